package com.lannoria.droidplugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The plug-in package module ThirdSdkDroidPlugin reaches by name: keeps plug-in APKs in the app's
 * private storage as app_plugins/<package name>.apk and reads their PackageInfo with Android's
 * PackageManager. Running a plug-in APK is the plug-in host's part and is not rebuilt here.
 */
public class ThirdPartySdk {
    private static final String TAG = "DroidPlugin";

    private Context mContext;

    public void initApp(Application app) {
        mContext = app;
    }

    public void attachBaseContext(Context base) {
        mContext = base;
    }

    /**
     * Copies the APK at path into the plug-in folder; flag is not read.
     *
     * @return 0 when installed, -1 when path is no APK (or missing) or the copy fails
     */
    public int installPackage(String path, int flag) {
        PackageInfo info = getPackageInfo(path, 0);
        if (info == null) {
            ZGLog.e(TAG, "not an apk: " + path);
            return -1;
        }
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(apk(info.packageName))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            ZGLog.e(TAG, "install failed: " + e);
            return -1;
        }
        ZGLog.i(TAG, "installed " + info.packageName);
        return 0;
    }

    /**
     * The PackageInfo of the APK file at apkPath, or null when there is no such APK.
     */
    public PackageInfo getPackageInfo(String apkPath, int flag) {
        if (!new File(apkPath).isFile()) {
            return null;
        }
        return mContext.getPackageManager().getPackageArchiveInfo(apkPath, flag);
    }

    /**
     * Deletes the installed plug-in; flag is not read.
     *
     * @return 0 when deleted, -1 when no plug-in of that name is installed
     */
    public int deletePackage(String packageName, int flag) {
        return apk(packageName).delete() ? 0 : -1;
    }

    private File apk(String packageName) {
        return new File(mContext.getDir("plugins", Context.MODE_PRIVATE), packageName + ".apk");
    }
}
