/*
 * Runs a TopOn interstitial as a lazily created singleton that tries to keep one ad loaded. init
 * stores the placement id, reports -8, creates the ATInterstitial and calls preLoad. preLoad
 * clears key 2 from mAdCacheList and sets it again if an ad is already ready; otherwise it
 * schedules a load through AdSdk.myLoadAdStrategy with a growing attempt count. The listener
 * restores key 2 and resets the count on load, and calls preLoad again after a load failure, a
 * close or a video error. displayInterstitialAd shows a ready ad, or reports 6 and preloads.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lannoria.plugin.zgads.AInterstitial;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponInterstitialAd extends AInterstitial {

    private static ToponInterstitialAd sInstance;

    private static final String TOP_ON_INTERSTITIAL = "TOP_ON_INTERSTITIAL";
    /**
     * Read by init; an init with null JSON keeps the previous id.
     */
    private String interstitialId = "";
    /**
     * Load attempts since the last success; preLoad increments it before scheduling, so the first
     * attempt passes 1 to myLoadAdStrategy.
     */
    private int currentLoadTime = 0;
    private ATInterstitial atInterstitial = null;
    /**
     * Callback of the latest init or display call; listener events reach whichever callback is
     * stored here when they fire.
     */
    private IAdPluginCallBack mCallback = null;

    private ToponInterstitialAd(){
    }

    public static synchronized ToponInterstitialAd getInstance() {
        if (sInstance == null) {
            sInstance = new ToponInterstitialAd();
        }
        return sInstance;
    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callback) {
        mCallback = callback;
        if (jsonObject != null) {
            interstitialId = jsonObject.optString("interstitialId");
        }
        // Without an id, init stops after reporting 15: no ATInterstitial is created and nothing
        // preloads.
        if (TextUtils.isEmpty(interstitialId)) {
            callback.onFinish(15, "interstitialId is null", null);
            return;
        }
        ZGLog.d(TOP_ON_INTERSTITIAL, "interstitialId:" + interstitialId);

        // Success is reported before the first load is even scheduled, so it says nothing about
        // whether an ad is available.
        mCallback.onFinish(-8, " ad init succeed", null);

        initInterstitial(activity);
        preLoad(activity);
    }

    @Override
    public void displayInterstitialAd(Activity activity, int materialId, JSONObject jsonObject, IAdPluginCallBack callback) {
        mCallback = callback;
        // Builds the ad object on demand if none exists yet, so isAdReady below always has an
        // object to ask.
        if (null == atInterstitial) {
            ZGLog.d(TOP_ON_INTERSTITIAL, "atInterstitial is null");
            initInterstitial(activity);
        }
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            // With nothing ready the caller gets 6, and a new load is queued after the usual
            // backoff delay.
            mCallback.onFinish(6, " ad is not ready", null);
            preLoad(activity);
        }
    }

    /**
     * Replaces atInterstitial with a new object and listener; the activity captured here is reused
     * for every preLoad the listener triggers.
     */
    private void initInterstitial(Activity activity){
        ZGLog.d(TOP_ON_INTERSTITIAL, "init ad placementAd:" + atInterstitial);
        atInterstitial = new ATInterstitial(activity, interstitialId);
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdLoaded");
                if (!mAdCacheList.contains(2)) {
                    mAdCacheList.add(2);
                }
                // Resetting the count after a success means the next scheduled load waits only the
                // base 6000 ms.
                currentLoadTime = 0;
                loadSuccessReport(2, AdSdk.getInstance().getAdsId(),
                        AdSdk.getInstance().getAppId(), interstitialId,"loaded succeed!");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdLoadFail " + adError.printStackTrace());
                // Each failure schedules another attempt with the count one higher; from attempt 7
                // on, the wait grows by 30 s each time, so retries slow down but never stop.
                preLoad(activity);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdClicked");
                if (mCallback != null) {
                    mCallback.onFinish(4, null, null);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdShow");
                if (null == mCallback) {
                    return;
                }

                // The show report packs the eCPM, the mapped network id and the ad source id into
                // the extra string.
                MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(atAdInfo.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
                String report_extra = AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), "");

                mCallback.onFinish(1, "onInterstitialAdShow", report_extra);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdClose");
                if (mCallback != null) {
                    mCallback.onFinish(3, null, null);
                }
                // A shown ad is used up, so closing reports 3 and at once queues the next load.
                preLoad(activity);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoError: " + adError.printStackTrace());
                if (mCallback != null) {
                    mCallback.onFinish(6, null, null);
                }
                preLoad(activity);
            }
        });
    }

    private void preLoad(Activity activity) {
        // Key 2 is dropped first, so the format counts as unavailable until a ready ad is
        // confirmed below or onInterstitialAdLoaded adds the key back.
        if (mAdCacheList.contains(2)) {
            mAdCacheList.removeElement(2);
        }
        if (null == atInterstitial) {
            initInterstitial(activity);
        }
        if (atInterstitial.isAdReady()) {
            if (!mAdCacheList.contains(2)) {
                mAdCacheList.add(2);
            }
            return;
        }
        // The load runs on a worker thread after the backoff delay. Each preLoad call that finds
        // no ready ad schedules its own load, and the pre-increment numbers attempts from 1.
        AdSdk.getInstance().myLoadAdStrategy(activity, () -> {
            startLoadReport(2, AdSdk.getInstance().getAdsId(),  AdSdk.getInstance().getAppId(), interstitialId,
                    "prepare to load " + TOP_ON_INTERSTITIAL + " ad");
            atInterstitial.load();
        }, ++ currentLoadTime);
    }
}
