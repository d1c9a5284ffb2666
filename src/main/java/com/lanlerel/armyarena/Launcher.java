/*
 * Hosts the Unity player and connects the game to ZGExtSDK. On creation it hands itself to a
 * lazily created, process-wide Middleware, which keeps the activity as its context and starts SDK
 * initialisation. The start, resume, pause, stop, restart and destroy callbacks, plus focus
 * changes, new intents and activity results, go to the Unity base class first and then to ZGExtSDK
 * with this activity. Permission results go to PermissionUtils, and any denied permissions are
 * also logged.
 */
package com.lanlerel.armyarena;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lannoria.common.utils.PermissionUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.lannoria.zgext.ZGExtSDK;

import java.util.ArrayList;

public class Launcher extends UnityPlayerActivity {

    /**
     * Creates the shared Middleware on the first call. The method is synchronized, so two threads
     * calling at once still get a single instance. Because the field is public, code that reads
     * sMiddleware directly sees null until this method has run.
     */
    public static synchronized Middleware getsMiddleware() {
        if (null == sMiddleware)
            sMiddleware = new Middleware();
        return sMiddleware;
    }

    public static Middleware sMiddleware = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("SDKDebugger", "onCreate");
        // Middleware keeps this activity as the context for every later SDK call and for
        // getSafeInset, so each activity creation replaces the context it held.
        getsMiddleware().OnInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZGExtSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("SDKDebugger", "onResume");
        ZGExtSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("SDKDebugger", "onPause");
        ZGExtSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("SDKDebugger", "onDestroy");
        ZGExtSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("SDKDebugger", "onStop");
        ZGExtSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZGExtSDK.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZGExtSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZGExtSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZGExtSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    // region 权限申请回调

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dealRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permissions and grantResults are index-aligned. For example, permissions [CAMERA,
        // RECORD_AUDIO] with results [0, -1] record only RECORD_AUDIO, since PERMISSION_DENIED is
        // -1.
        ArrayList<String> _deniedPermissions = new ArrayList<String>();
        int i = 0;
        for (int length = permissions.length; i < length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 记录被拒绝的权限
                _deniedPermissions.add(permission);
            }
        }
        if (_deniedPermissions.size() != 0) {
            Log.e("SDKDebugger", "已拒绝的权限" + _deniedPermissions.toString());
        }
    }

    // endregion
}
