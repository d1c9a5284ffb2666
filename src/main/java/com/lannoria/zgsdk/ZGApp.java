/*
 * Sets up the SDK's modules as the application process starts. attachBaseContext creates the droid
 * plugin and hands it the base context, so the plugin exists before onCreate runs. onCreate then
 * calls initApp in a fixed order: the external plugin dispatcher, one AdsDispatcher per ad alias
 * in the SDK config, the download and location helpers, and last the droid plugin. inMainProcess
 * lets subclasses tell the process named after the package apart from any other process of the
 * app.
 */
package com.lannoria.zgsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.SparseArray;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkDroidPlugin;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.melrevo.download.ZGDownLoadUtils;
import com.melrevo.location.LocationHelper;

/**
 * The SDK's Application: sets up each part that has an initApp.
 */
public class ZGApp extends Application {
    protected String mAppId;
    protected String mAppKey;
    private ThirdSdkDroidPlugin mDroidPlugin;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Built here and not in onCreate because onCreate ends by calling this plugin's initApp,
        // which needs the field already set.
        mDroidPlugin = new ThirdSdkDroidPlugin();
        mDroidPlugin.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ExternalPluginDispatcher.getInstance().initApp(this);
        SparseArray<String> ads = ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdAlias();
        // Creates one dispatcher per alias value in the SparseArray, in index order; an empty
        // alias array creates none.
        for (int i = 0; i < ads.size(); i++) {
            new AdsDispatcher(ads.valueAt(i)).initApp(this);
        }
        ZGDownLoadUtils.initApp(this);
        LocationHelper.getsInstance().initApp(this);
        mDroidPlugin.initApp(this);
    }

    /**
     * True when this process is the one named after the package.
     */
    protected boolean inMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        // When no listed process has this pid, the loop ends and the method answers false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
