/*
 * Runs a TopOn interstitial used as an interstitial video, with the same preload cycle as the
 * plain interstitial but its own id, attempt count, callback and key 8 in mAdCacheList. init
 * stores interstitialVideoId, reports -8, builds the ATInterstitial and preloads;
 * displayInterstitialVideoAd shows a ready ad, or reports 6 and preloads. The listener also tracks
 * whether playback reached its end through playFinished. Once a show starts, a completed video
 * reports 3 and a close before the end reports 2, never both.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lannoria.plugin.zgads.AInterstitialVideo;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponInterstitialVideo extends AInterstitialVideo {

    private static final String TAG = "TOP_ON_INTERSTITIAL_VIDEO";
    private static ToponInterstitialVideo sInstance;
    private String interstitialVideoId = "";
    private int currentLoadTime = 0;
    private ATInterstitial atInterstitial = null;
    private IAdPluginCallBack mCallback = null;

    /**
     * Set false on each show and true when the video ends; onInterstitialAdClose reads it to
     * decide whether to report an early close.
     */
    private boolean playFinished = false;

    private ToponInterstitialVideo() {
    }

    public static synchronized ToponInterstitialVideo getInstance() {
        if (sInstance == null) {
            sInstance = new ToponInterstitialVideo();
        }
        return sInstance;
    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callback) {
        mCallback = callback;
        if (jsonObject != null) {
            interstitialVideoId = jsonObject.optString("interstitialVideoId");
        }
        // A missing id reports 15 and stops before any ad object is created or any load is
        // scheduled.
        if (TextUtils.isEmpty(interstitialVideoId)) {
            callback.onFinish(15, "interstitialId is null", null);
            return;
        }
        // Reported before any load, so success here does not mean an ad is ready.
        mCallback.onFinish(-8, " ad init succeed", null);
        initInterstitialVideo(activity);
        preLoad(activity);
    }

    @Override
    public void displayInterstitialVideoAd(Activity activity, int materialId, JSONObject jsonObject, IAdPluginCallBack callback) {
        mCallback = callback;
        // Builds the ad object on demand so the readiness check below always has one.
        if (null == atInterstitial) {
            ZGLog.i(TAG, "atInterstitial is null");
            initInterstitialVideo(activity);
        }
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            // The caller gets 6 and a fresh load is queued behind the backoff delay.
            mCallback.onFinish(6, " ad is not ready", null);
            preLoad(activity);
        }
    }


    private void initInterstitialVideo(Activity activity) {
        ZGLog.i(TAG, "init ad placementAd:" + atInterstitial);
        atInterstitial = new ATInterstitial(activity, interstitialVideoId);
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                ZGLog.i(TAG, "onInterstitialAdLoaded");
                if (!mAdCacheList.contains(8)) {
                    mAdCacheList.add(8);
                }
                // A success resets the count, so the next scheduled load waits the base 6000 ms.
                currentLoadTime = 0;
                loadSuccessReport(8, AdSdk.getInstance().getAdsId(),
                        AdSdk.getInstance().getAppId(), interstitialVideoId,"loaded succeed!");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                ZGLog.i(TAG, "onInterstitialAdLoadFail " + adError.printStackTrace());
                // Each failure reschedules with the count one higher, slowing by 30 s per attempt
                // after the sixth.
                preLoad(activity);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                ZGLog.i(TAG, "onInterstitialAdClicked");
                if (mCallback != null) {
                    mCallback.onFinish(4, null, null);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                ZGLog.i(TAG, "onInterstitialAdShow");
                // Cleared before the callback check, so a true left over from the previous show
                // cannot suppress this show's close report.
                playFinished = false;
                if (null == mCallback) {
                    return;
                }
                MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(atAdInfo.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
                String report_extra = AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), "");

                mCallback.onFinish(1, "ToponInterstitialVideo onInterstitialAdShow", report_extra);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                ZGLog.i(TAG, "onInterstitialAdClose");
                // The next ad is queued before the close is reported; code 2 goes out only when
                // the video never reached its end, since a finished play has already reported 3.
                preLoad(activity);
                if (!playFinished && mCallback != null) {
                    mCallback.onFinish(2, null, null);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                ZGLog.i(TAG, "onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                ZGLog.i(TAG, "onInterstitialAdVideoEnd");
                playFinished = true;
                if (mCallback != null) {
                    mCallback.onFinish(3, null, null);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                ZGLog.i(TAG, "onInterstitialAdVideoError: " + adError.printStackTrace());
                if (mCallback != null) {
                    // A playback error reports 6 and queues a fresh load, as the current ad cannot
                    // be shown again.
                    mCallback.onFinish(6, null, null);
                }
                preLoad(activity);
            }
        });
    }

    private void preLoad(Activity activity) {
        ZGLog.i(TAG, "preLoad");
        // Key 8 stays off the list until a ready ad is confirmed here or onInterstitialAdLoaded
        // puts it back.
        if (mAdCacheList.contains(8)) {
            mAdCacheList.removeElement(8);
        }
        if (null == atInterstitial) {
            initInterstitialVideo(activity);
        }
        if (atInterstitial.isAdReady()) {
            if (!mAdCacheList.contains(8)) {
                mAdCacheList.add(8);
            }
            return;
        }
        // The delay comes from AdSdk.myLoadAdStrategy: attempts 1 to 6 wait 6000 ms, and attempt 9
        // waits 6000 + 3 × 30000 = 96000 ms.
        AdSdk.getInstance().myLoadAdStrategy(activity, () -> {
            startLoadReport(8, AdSdk.getInstance().getAdsId(),
                    AdSdk.getInstance().getAppId(), interstitialVideoId,
                    "prepare to load " + TAG + " ad");
            atInterstitial.load();
        }, ++currentLoadTime);
    }

}
