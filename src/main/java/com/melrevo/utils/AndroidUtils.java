/*
 * Android helpers: they read this app's version name, check whether a package is installed and
 * open this app's launcher activity. runOnMainThread moves work onto the main thread through a
 * single Handler bound to the main looper.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtils {

    /**
     * The Handler is bound to the main looper when the class loads, so any thread can post to it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package shows up only as NameNotFoundException, which is answered as
            // false.
            return false;
        }
    }

    /**
     * Opens this app's launcher activity.
     */
    public static void launchGame(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent nothing is started. FLAG_ACTIVITY_NEW_TASK lets a context that
        // is not an activity start it.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Runs inline on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later, so callers must not count on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
