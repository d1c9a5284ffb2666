// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/** A rewarded video. load() always fills; show() plays to the end, rewards, then closes. */
public class ATRewardVideoAd {
    private static final String TAG = "TopOnStub";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private volatile boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills with no network request and never calls onRewardedVideoAdFailed; with no
     * listener set, the posted call is skipped and ready stays false.
     */
    public void load() {
        Log.d(TAG, "reward video " + placementId + ": load -> filled");
        post(() -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Plays no video; it posts play start, play end, reward and close in that order, so the reward
     * always comes before close.
     */
    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            Log.d(TAG, "reward video " + placementId + ": show while not ready");
            post(() -> listener.onRewardedVideoAdPlayFailed(new AdError("-2", "ad is not ready"), info));
            return;
        }
        Log.d(TAG, "reward video " + placementId + ": show -> play, reward, close");
        ready = false;
        post(() -> listener.onRewardedVideoAdPlayStart(info));
        post(() -> listener.onRewardedVideoAdPlayEnd(info));
        post(() -> listener.onReward(info));
        post(() -> listener.onRewardedVideoAdClosed(info));
    }

    private void post(final Runnable call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }
}
