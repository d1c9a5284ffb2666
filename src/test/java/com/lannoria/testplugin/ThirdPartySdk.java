package com.lannoria.testplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * An external plugin for tests, reached by ThirdSdkReflect as "TEST_PLUGIN": logs each activity
 * event it hears under the tag TestPlugin.
 */
public class ThirdPartySdk {
    private static final ThirdPartySdk sInstance = new ThirdPartySdk();

    public static ThirdPartySdk getInstance() {
        return sInstance;
    }

    public void onResume(Activity activity) {
        Log.i("TestPlugin", "onResume");
    }

    public void onPause(Activity activity) {
        Log.i("TestPlugin", "onPause");
    }

    public void onDestroy(Activity activity) {
        Log.i("TestPlugin", "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("TestPlugin", "onActivityResult " + requestCode);
    }
}
