// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

/** A banner view. loadAd() reports loaded, then shown; destroy() silences it. */
public class ATBannerView extends FrameLayout {
    private static final String TAG = "TopOnStub";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String placementId = "";
    private ATBannerListener listener;
    private volatile boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds with no network request: onBannerLoaded then onBannerShow are posted,
     * never onBannerFailed, click or auto-refresh callbacks.
     */
    public void loadAd() {
        if (destroyed) {
            Log.d(TAG, "banner " + placementId + ": loadAd after destroy, ignored");
            return;
        }
        Log.d(TAG, "banner " + placementId + ": loadAd -> loaded, shown");
        final ATAdInfo info = new ATAdInfo(placementId);
        postToListener(() -> listener.onBannerLoaded());
        postToListener(() -> listener.onBannerShow(info));
    }

    public void destroy() {
        Log.d(TAG, "banner " + placementId + ": destroy");
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void postToListener(final Runnable call) {
        mainHandler.post(() -> {
            if (!destroyed && listener != null) {
                call.run();
            }
        });
    }
}
