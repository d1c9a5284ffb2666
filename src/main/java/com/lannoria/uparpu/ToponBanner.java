/*
 * Wraps a TopOn banner for the plugin framework as a lazily created singleton. init only stores
 * the TopOn placement id and marks key 1 available in mAdCacheList; nothing loads until
 * displayBannerAd. That method checks the request JSON, tears down any previous view, builds a
 * fresh ATBannerView, starts its load, and attaches it inside an AdCustomView at the given rect
 * under the caller's placementId. The listener built in initBannerAd forwards load, click, show,
 * close and refresh events to mCallback. removeAd and onDestroy release the current view.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lannoria.plugin.zgads.ABanner;
import com.lannoria.plugin.zgads.AdCustomView;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponBanner extends ABanner {

    private static ToponBanner sInstance;

    private static final String TOP_ON_BANNER = "TOP_ON_BANNER";
    /**
     * Set only by init; an init with null JSON keeps the earlier id, and displayBannerAd refuses
     * to show while it is empty.
     */
    private String bannerId = "";
    /**
     * The single live banner view: replaced on each display and set to null once destroyed.
     */
    private ATBannerView atBannerView = null;
    private IAdPluginCallBack mCallback = null;
    private int currentLoadTime = 0;

    public static synchronized ToponBanner getInstance() {
        if (sInstance == null) {
            sInstance = new ToponBanner();
        }
        return sInstance;
    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callback) {
        ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + "banner init :" + jsonObject);
        mCallback = callback;
        if (jsonObject != null) {
            bannerId = jsonObject.optString("bannerId");
        }
        // A missing id reports 15 and leaves mAdCacheList unchanged, so the banner is not marked
        // available.
        if (TextUtils.isEmpty(bannerId)) {
            callback.onFinish(15, "bannerId is null", null);
            return;
        }

        // Key 1 is marked at init, before any ad exists, because loading only happens on display;
        // the contains check keeps the list free of duplicates.
        if (!mAdCacheList.contains(1)) {
            mAdCacheList.add(1);
        }
        callback.onFinish(-8,
                TOP_ON_BANNER +" ad init succeed", null);
    }

    /**
     * Uses bannerId as the TopOn placement of the new view, and marks key 1 available again even
     * before the load completes.
     */
    private void initBannerAd(Activity activity) {
        atBannerView = new ATBannerView(activity);
        atBannerView.setPlacementId(bannerId);
        atBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " loaded succeed!" );
                if (!mAdCacheList.contains(1)) {
                    mAdCacheList.add(1);
                }
                currentLoadTime = 0;
                // The report uses the ads id and app id held by AdSdk, so AdSdk.init must have
                // read the config for the app id to be non-empty.
                loadSuccessReport(1, AdSdk.getInstance().getAdsId(),
                        AdSdk.getInstance().getAppId(), bannerId, "load succeed" + LTAG + " ad");
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A failed load only reports code 6; the banner is not reloaded here and key 1
                // stays in mAdCacheList.
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER+ " loaded failed! :" + adError.printStackTrace());
                if (mCallback != null) {
                    mCallback.onFinish(6, TOP_ON_BANNER + " loaded failed!", null);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " was clicked!");
                if (mCallback != null) {
                    mCallback.onFinish(4, TOP_ON_BANNER + " was clicked!", null);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " is showing!");

                if (null == mCallback) {
                    return;
                }

                // Packs the eCPM, the network id mapped by ToponUtils, the ad source id and an
                // empty last field into the extra string that goes out with code 1.
                MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(atAdInfo.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
                String report_extra = AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), "");

                mCallback.onFinish(1, TOP_ON_BANNER + " is showing!", report_extra);
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " was closed!");
                if (mCallback != null) {
                    mCallback.onFinish(2, TOP_ON_BANNER + " was closed!", null);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " refreshed!");

                if (null == mCallback) {
                    return;
                }

                // Builds the same extra as onBannerShow, so each auto-refreshed creative is
                // reported to the caller as another show with code 1.
                MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(atAdInfo.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
                String report_extra = AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), "");

                mCallback.onFinish(1, TOP_ON_BANNER + " " +" refreshed!!", report_extra);
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // Refresh failures are only logged; the callback hears nothing.
                ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " refreshed filed! :" + adError.printStackTrace());
            }
        });

        if (!mAdCacheList.contains(1)) {
            mAdCacheList.add(1);
        }
    }

    @Override
    public void displayBannerAd(Activity activity, int materialId, JSONObject jsonObject, IAdPluginCallBack callback) {
        mCallback = callback;
        // An empty id means init never stored one, so key 1 is removed and the banner stops
        // counting as available. The later checks report 6 but leave the list as it is.
        if (TextUtils.isEmpty(bannerId)) {
            ZGLog.d(TOP_ON_BANNER, "bannerId is null!");
            mCallback.onFinish(6, "bannerId is null!", null);
            if (mAdCacheList.contains(1)) {
                mAdCacheList.removeElement(1);
            }
            return;
        }

        if (null == jsonObject) {
            ZGLog.d(TOP_ON_BANNER, "jsonObject is null!");
            mCallback.onFinish(6, "jsonObject is null!", null);
            return;
        }

        // placementId is the slot name that addBannerView files the view under; it is separate
        // from bannerId, which is the TopOn placement being loaded.
        String placementId = jsonObject.optString("placementId");
        if (TextUtils.isEmpty(placementId)) {
            ZGLog.d(TOP_ON_BANNER, "placementId is null!");
            mCallback.onFinish(6, "placementId is null!", null);
            return;
        }
        // The rect object is handed as-is to AdCustomView.addView to place the banner view.
        JSONObject rect = jsonObject.optJSONObject("rect");
        if (null == rect) {
            ZGLog.d(TOP_ON_BANNER, "jsonObject is not rect!");
            mCallback.onFinish(6, "jsonObject is not rect!", null);
            return;
        }
        // Every display builds a new ATBannerView with its own listener. Its events go to
        // whichever callback mCallback holds at that moment, so only the latest caller hears them.
        // A banner shown before is destroyed first, as later cleanup reaches only the latest view.
        removeAd(activity, materialId, jsonObject, null);
        initBannerAd(activity);
        // The load is asynchronous; the view is attached straight away and its listener reports
        // the result later.
        atBannerView.loadAd();
        startLoadReport(1, AdSdk.getInstance().getAdsId(),
                AdSdk.getInstance().getAppId(), bannerId,
                "prepare to load " + TOP_ON_BANNER + " ad");

        AdCustomView banner = new AdCustomView();
        banner.addView(activity, atBannerView, rect);
        addBannerView(placementId, banner);
    }

    @Override
    public void removeAd(Activity activity, int materialId, JSONObject jsonObject, IAdPluginCallBack callback) {
        // A null callback, as displayBannerAd passes, skips the code-16 report, so the internal
        // teardown stays silent.
        if (null != callback) {
            callback.onFinish(16, null, null);
        }
        if (atBannerView != null) {
            atBannerView.destroy();
            atBannerView = null;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Base cleanup runs first; then the live view is destroyed and cleared, so the next
        // display starts fresh.
        super.onDestroy(activity);
        if (atBannerView != null) {
            atBannerView.destroy();
            atBannerView = null;
        }
    }

}
