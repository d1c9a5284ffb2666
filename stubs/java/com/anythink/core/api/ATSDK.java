// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** SDK entry points. Init always succeeds for non-empty ids; traffic is never treated as EU. */
public final class ATSDK {
    private static final String TAG = "TopOnStub";

    /** Data level reported by getGDPRDataLevel: data use allowed, no consent dialog needed. */
    private static final int GDPR_LEVEL_ALLOWED = 0;

    private ATSDK() {
    }

    public static void integrationChecking(Context context) {
        Log.d(TAG, "integrationChecking: nothing to check");
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.d(TAG, "setNetworkLogDebug: " + debug);
    }

    public static void checkIsEuTraffic(Context context, final NetTrafficeCallback callback) {
        Log.d(TAG, "checkIsEuTraffic: not EU");
        post(() -> callback.onResultCallback(false));
    }

    public static int getGDPRDataLevel(Context context) {
        return GDPR_LEVEL_ALLOWED;
    }

    public static void showGdprAuth(Context context) {
        Log.d(TAG, "showGdprAuth: no consent dialog in the stand-in");
    }

    public static void init(Context context, String appId, String appKey, final ATSDKInitListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        Log.d(TAG, "init appId=" + appId + " -> " + (ok ? "success" : "fail"));
        post(() -> {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFail("appId or appKey is empty");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
