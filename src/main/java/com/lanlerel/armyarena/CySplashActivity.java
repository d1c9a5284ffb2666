/*
 * When the inherited splash screen reports that it has stopped, starts the Launcher activity that
 * hosts the game.
 */
package com.lanlerel.armyarena;

import android.content.Intent;

import com.lannoria.zgext.ZgSplashActivity;

public class CySplashActivity extends ZgSplashActivity {

    @Override
    public void onSplashStop() {
        // 开屏结束
        jumpGameActivity();
    }

    private void jumpGameActivity() {
        // 跳转到主页面
        startActivity(new Intent(this, Launcher.class));
    }
}
