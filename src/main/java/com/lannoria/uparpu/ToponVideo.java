/*
 * Adapts an ATRewardVideoAd rewarded video to the AVideo plugin contract as one shared instance.
 * init reads the placement id from the params, reports the outcome through the callback, then
 * creates the ad and starts preloading it. The ad listener turns each playback event into a
 * numeric onFinish code. That code goes to whichever callback init or displayVideoAd stored last.
 * A loaded ad is marked by putting 4 into mAdCacheList, and preLoad, failed loads and closed ads
 * all reload through AdSdk's myLoadAdStrategy.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lannoria.plugin.zgads.AVideo;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 激励视频广告
 */
public class ToponVideo extends AVideo {
    private static final String TOP_ON_VIDEO = "TOP_ON_VIDEO";
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static ToponVideo sInstance;
    /**
     * Stays empty until init finds a non-empty incentivizedId; a null paramsObj keeps the previous
     * value.
     */
    private String incentivizedId = "";
    /**
     * Overwritten by every init and displayVideoAd call, so listener events go to the latest
     * caller.
     */
    private IAdPluginCallBack mCallback = null;

    private ToponVideo() {
    }

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public synchronized static ToponVideo getInstance() {
        if (null == sInstance) {
            sInstance = new ToponVideo();
        }
        return sInstance;
    }

    @Override
    public void init(final Activity activity, JSONObject paramsObj, IAdPluginCallBack callBack) {
        mCallback = callBack;
        if (null != paramsObj) {
            incentivizedId = paramsObj.optString("incentivizedId");
        }

        // An empty id reports code 15 and returns before any ad object is created or loaded.
        if (TextUtils.isEmpty(incentivizedId)) {
            mCallback.onFinish(15, "incentivizedId is null", null);
            return;
        } else {
            // Code -8 is sent before the ad is created, so it does not mean an ad has loaded.
            mCallback.onFinish(-8, " ad init succeed", null);
        }
        initVideo(activity);
        preLoad(activity);
    }

    /**
     * Null until initVideo runs; displayVideoAd and preLoad create it on demand.
     */
    private ATRewardVideoAd atRewardVideoAd = null;

    /**
     * Each call replaces atRewardVideoAd with a fresh ad; the listener captures activity, so every
     * reload started by these events uses that same activity.
     */
    private ATRewardVideoAd initVideo(final Activity activity) {
        ZGLog.d(TOP_ON_VIDEO, "init ad placementAd:"+incentivizedId);
        atRewardVideoAd = new ATRewardVideoAd(activity, incentivizedId);
        atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdLoaded");

                // The guard keeps 4 in the cache at most once.
                if (!mAdCacheList.contains(4)) {
                    mAdCacheList.add(4);
                }
                // Resets the attempt counter so the next preLoad passes 1 to the strategy again.
                currentLoadTime = 0;
                loadSuccessReport(4, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), incentivizedId, "loaded succeed!");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdFailed: "+errorCode.printStackTrace());
                // Retries through preLoad, so the counter grows: the init preload passes 1, a
                // failure passes 2, a second failure passes 3.
                preLoad(activity);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayStart");

                // Cleared at each play start so that a close with no onReward during this play is
                // reported as a cancel.
                hadReward = false;
                if (null != mCallback) {
                    mCallback.onFinish(5, "start playing!", null);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayEnd");

                if (null == mCallback) {
                    return;
                }
                // The report extra carries the played ad's eCPM and the network firm id mapped by
                // ToponUtils.
                MaterialBean material = new MaterialBean();
                material.setEcpm(entity.getEcpm());
                material.setUnionAdsId(ToponUtils.getUnionAdsId(entity.getNetworkFirmId()));

                mCallback.onFinish(1, "start playing!",
                        AdUtils.buildReportExtra(material, entity.getAdsourceId(), ""));
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayFailed :"+errorCode.printStackTrace());
                if (null != mCallback) {
                    mCallback.onFinish(6, "play failed", null);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdClosed");

                // Loading the next ad starts before the cancel is reported.
                preLoad(activity);
                // Code 2 is sent only when onReward did not fire since the last play start.
                if (!hadReward) {
                    if (null != mCallback) {
                        mCallback.onFinish(2, "ad was canceled", null);
                    }
                }

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayClicked");

                if (null != mCallback) {
                    mCallback.onFinish(4, "ad was clicked!", null);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                ZGLog.d(TOP_ON_VIDEO, "onReward");

                // Read by onRewardedVideoAdClosed to decide whether to report a cancel.
                hadReward = true;
                if (null != mCallback) {
                    mCallback.onFinish(3, "ad was played completely!", null);
                }
            }
        });
        return atRewardVideoAd;
    }

    private boolean hadReward = false;


    @Override
    public void displayVideoAd(Activity activity, int type, JSONObject paramsObj, IAdPluginCallBack callBack) {
        mCallback = callBack;

        if (atRewardVideoAd == null)  {
            ZGLog.d(TOP_ON_VIDEO, "atRewardVideoAd is null");
            initVideo(activity);
        }
        // Shows only a ready ad; otherwise it reports code 6 and starts a new preload, so the
        // caller has to try again later.
        if (atRewardVideoAd.isAdReady())  {
            atRewardVideoAd.show(activity);
        } else {
            mCallback.onFinish(6, " ad is not ready", null);
            preLoad(activity);
        }

    }

    /**
     * Counts preLoad attempts since the last successful load and is passed to myLoadAdStrategy.
     */
    private int currentLoadTime = 0;

    private void preLoad(final Activity activity) {
        ZGLog.i(TOP_ON_VIDEO, "preLoad");
        // Drops the ready marker first so the cache reflects only what isAdReady reports now.
        if (mAdCacheList.contains(4))
            mAdCacheList.removeElement(4);

        if (atRewardVideoAd == null) {
            initVideo(activity);
        }
        // An ad that is already ready is marked again and not reloaded.
        if (atRewardVideoAd.isAdReady()) {
            if (!mAdCacheList.contains(4))
                mAdCacheList.add(4);
        } else {
            // let myLoadAdStrategy decide when to load
            currentLoadTime += 1;
            AdSdk.getInstance().myLoadAdStrategy(activity, () -> {
                // The start report and the load run only when the strategy invokes this runnable.
                startLoadReport(4, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), incentivizedId, "prepare to load ad");
                atRewardVideoAd.load();
            }, currentLoadTime);

        }
    }
}
