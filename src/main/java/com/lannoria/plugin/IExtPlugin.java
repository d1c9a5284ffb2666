package com.lannoria.plugin;

import android.app.Activity;
import android.content.Intent;

import com.lannoria.zgsdk.IApplication;

/**
 * An external plugin: set up with the application, then told of each activity event.
 */
public interface IExtPlugin extends IApplication {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onKillProcess(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
