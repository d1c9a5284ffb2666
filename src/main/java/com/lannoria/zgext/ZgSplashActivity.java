/*
 * Shows the splash image full screen, then after SPLASH_MS hands control to the subclass and
 * closes itself.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lannoria.gamelib.R;

/**
 * 开屏页: shows the splash art; after SPLASH_MS the splash ends, onSplashStop runs and the splash
 * closes.
 */
public abstract class ZgSplashActivity extends Activity {
    /**
     * Delay in milliseconds before the splash ends.
     */
    protected static final long SPLASH_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.cysdk_lannoria_splash);
        setContentView(splash);
        // Posted to the main looper, so the subclass hook and finish run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hook runs before finish.
                onSplashStop();
                finish();
            }
        }, SPLASH_MS);
    }

    /**
     * 开屏结束
     */
    public abstract void onSplashStop();
}
