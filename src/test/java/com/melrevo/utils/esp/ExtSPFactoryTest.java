/*
 * Runs ExtSPFactory with external storage mounted and then unmounted. Prefs are written with
 * commit, and the tests check where their files lie. When mounted, each product gets its own data
 * directory holding shared_prefs/<name>.xml. A new ZenContext then reads each product's value back
 * from that directory after remove is called on it. When unmounted, the written file is still
 * found under the expected name.
 */
package com.melrevo.utils.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtSPFactoryTest {

    @Test
    public void eachProductKeepsItsPrefsInItsOwnDataFolderAcrossAFreshProcess() throws Exception {
        // The storage state is set before init and getInstance, which is the order both tests
        // keep.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExtSPFactory factory = ExtSPFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());
        // Checked before writing, so the existence checks below come from this test's commit.
        assertFalse(factory.isSharedPrefsFileExists("armyarena", "account"));

        // commit writes synchronously and returns true on success, so the file exists by the next
        // check.
        assertTrue(factory.getExtSharedPreferences("armyarena", "account").edit().putString("uid", "u-101").commit());
        assertTrue(factory.getExtSharedPreferences("arena.tools", "account").edit().putString("uid", "u-202").commit());
        for (String product : new String[]{"armyarena", "arena.tools"}) {
            assertTrue(factory.isSharedPrefsFileExists(product, "account"));
            // For armyarena, this is getDataDir("armyarena") followed by shared_prefs/account.xml.
            assertEquals(new File(factory.getDataDir(product), "shared_prefs/account.xml"), factory.getSharedPrefsFile(product, "account"));
        }

        ZenContext zen = new ZenContext();
        zen.remove(factory.getDataDir("armyarena"));
        zen.remove(factory.getDataDir("arena.tools"));
        // Each product reads back its own uid, so the two data directories do not share a file.
        assertEquals("u-101", zen.getSharedPreferences(factory.getDataDir("armyarena"), "account").getString("uid", null));
        assertEquals("u-202", zen.getSharedPreferences(factory.getDataDir("arena.tools"), "account").getString("uid", null));
    }

    @Test
    public void withoutExternalStorageTheAppsOwnPrefsFileIsTheOneFound() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ExtSPFactory factory = ExtSPFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());
        assertFalse(factory.isSharedPrefsFileExists("armyarena", "offline"));

        assertTrue(factory.getExtSharedPreferences("armyarena", "offline").edit().putString("uid", "u-303").commit());
        assertTrue(factory.isSharedPrefsFileExists("armyarena", "offline"));
        File file = factory.getSharedPrefsFile("armyarena", "offline");
        // Only the file name is checked, since its folder depends on the storage state.
        assertEquals("offline.xml", file.getName());
    }
}
