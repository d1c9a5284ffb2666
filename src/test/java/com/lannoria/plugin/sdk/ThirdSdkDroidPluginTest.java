/*
 * Installs the build's resource APK through ThirdSdkDroidPlugin, which returns 0 and leaves a copy
 * named after the APK's package in the app's private plugins directory. getPackageInfo reads that
 * copy's versionName from its manifest. After deletePackage, called by package name, it gives
 * null. Installing a file that does not exist returns -1.
 */
package com.lannoria.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkDroidPluginTest {

    @Test
    public void installedApkIsFoundUntilDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdSdkDroidPlugin plugin = new ThirdSdkDroidPlugin();
        plugin.initApp(app);
        // aapt's resource APK of this app, made by the build
        assertEquals(0, plugin.installPackage("target/resources.ap_", 0));
        String installed = new File(app.getDir("plugins", Context.MODE_PRIVATE), "com.lanlerel.armyarena.apk").getPath();
        assertEquals("1.02.005", plugin.getPackageInfo(installed, 0).versionName);

        assertEquals(0, plugin.deletePackage("com.lanlerel.armyarena", 0));
        assertNull(plugin.getPackageInfo(installed, 0));
        assertEquals(-1, plugin.installPackage("target/missing.apk", 0));
    }
}
