/*
 * Runs the inherited ZGExtApp start-up, then logs that the application was created.
 */
package com.lanlerel.armyarena;

import android.util.Log;

import com.lannoria.zgext.ZGExtApp;

public class LauncherApplication extends ZGExtApp {
    private String TAG = LauncherApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

}
