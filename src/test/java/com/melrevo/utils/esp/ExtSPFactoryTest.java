package com.melrevo.utils.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtSPFactoryTest {

    @Test
    public void extPrefsAreKeptInTheProductsDataFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExtSPFactory factory = ExtSPFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());
        assertFalse(factory.isSharedPrefsFileExists("p1", "cfg"));

        assertTrue(factory.getExtSharedPreferences("p1", "cfg").edit().putString("uid", "42").commit());
        assertTrue(factory.isSharedPrefsFileExists("p1", "cfg"));

        String dir = factory.getDataDir("p1");
        ZenContext zen = new ZenContext();
        zen.remove(dir);
        assertEquals("42", zen.getSharedPreferences(dir, "cfg").getString("uid", null));
    }
}
