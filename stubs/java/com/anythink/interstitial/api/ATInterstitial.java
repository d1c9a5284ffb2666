// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/** An interstitial. load() always fills; show() plays the ad straight through to its close. */
public class ATInterstitial {
    private static final String TAG = "TopOnStub";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private volatile boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills with no network request and never calls onInterstitialAdLoadFail; with no
     * listener set, the posted call is skipped and ready stays false.
     */
    public void load() {
        Log.d(TAG, "interstitial " + placementId + ": load -> filled");
        post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows no ad screen; it posts show, video start, video end and close in that order.
     */
    public void show(Activity activity) {
        if (!ready) {
            Log.d(TAG, "interstitial " + placementId + ": show while not ready");
            post(() -> listener.onInterstitialAdVideoError(new AdError("-2", "ad is not ready")));
            return;
        }
        Log.d(TAG, "interstitial " + placementId + ": show -> play to close");
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        post(() -> listener.onInterstitialAdShow(info));
        post(() -> listener.onInterstitialAdVideoStart(info));
        post(() -> listener.onInterstitialAdVideoEnd(info));
        post(() -> listener.onInterstitialAdClose(info));
    }

    private void post(final Runnable call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }
}
