/*
 * Base for banner ad plugins that adds preloading with timed retries and lets several banners
 * exist at once, each keyed by a placement id. A display call registers an AdCacheObj holding the
 * caller's callback under that id in AdObjManager. It then calls the subclass display method with
 * a wrapper callback that forwards results to the registered caller and drops the entry on codes
 * 3, 2 or 6. Subclasses hand the created view back through addBannerView, which attaches it to the
 * entry, and removal hides that view before the subclass removeAd runs.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 广告接口定义
 */
public abstract class ABanner extends AdRootInherit {

    // 重试间隔列表
    final static int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    protected void subLoad() {
        // Marker 1 in mAdCacheList means a banner is preloaded; it is cleared before each new
        // preload so it is present again only after this load succeeds.
        if (mAdCacheList.contains(1)) {
            mAdCacheList.removeElement(1);
        }
        preLoadBanner(new IAdPreloadCallBack() {
            // Retry counter for this one preload; each subLoad call creates a fresh callback
            // starting at 0, and success does not reset it.
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载成功");
                if (!mAdCacheList.contains(1)) {
                    mAdCacheList.add(1);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载失败，重试第" + (index + 1) + "次");
                    final IAdPreloadCallBack callBack = this;
                    // Waits by attempt are 3, 3, 3, 6 and 9 seconds, and the sixth failure gives
                    // up after up to 24 seconds of waiting in total. The same callback object is
                    // passed to each retry so the counter carries over.
                    int delayTime = RETRY_LIST[index++];
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadBanner(callBack);
                        }
                    }, delayTime * 1000);
                } else {
                    ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载失败，重试失败");
                }
            }
        });
    }

    /**
     * 初始化Banner接口
     *
     * @param callBack 预加载回调
     */
    public void preLoadBanner(IAdPreloadCallBack callBack) {

    }

    public void displayBannerAd(final Activity activity, final int adType, final JSONObject jsonAd, IAdPluginCallBack callBack) {

    }

    /**
     * 显示Banner接口以及多条Banner处理
     *
     * @param activity
     * @param adType
     * @param placementId
     * @param jsonAd
     * @param callBack
     */
    public void displayBannerAd(final Activity activity, final int adType, final String placementId, final JSONObject jsonAd, final IAdPluginCallBack callBack) {
        // A missing id or an id already in use gets code 6 on the caller's callback, and no entry
        // is created.
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
            return;
        }

        if (AdObjManager.containsAdView(placementId)) {
            callBack.onFinish(6, "广告位" + placementId + "已添加", null);
            return;
        }
        AdCacheObj adCacheObj = new AdCacheObj(callBack, jsonAd);
        // Registered before the subclass display call, so a result that arrives synchronously can
        // already find the entry.
        AdObjManager.addAdView(placementId, adCacheObj);

        displayBannerAd(activity, adType, jsonAd, adCacheObj, new IAdPluginCallBack() {
            @Override
            public void onFinish(int code, String msg, JSONObject jsonObject) {
                // The result is forwarded before any removal, so the caller also receives the
                // final code. Other codes keep the entry so later results still reach the caller.
                multiBannerCallback(placementId, code, msg, jsonObject);
                if (3 == code ||
                        2 == code ||
                        6 == code) {
                    multiBannerRemove(placementId);
                }
            }
        });
    }

    /**
     * 显示Banner接口
     *
     * @param activity
     * @param adType
     * @param jsonAd
     * @param adCacheObj
     * @param callBack
     */
    public void displayBannerAd(final Activity activity, final int adType, final JSONObject jsonAd, AdCacheObj adCacheObj, IAdPluginCallBack callBack) {
        // Falls back to the four-argument form, so a subclass that overrides only that form still
        // works; by default that form does nothing.
        displayBannerAd(activity, adType, jsonAd, callBack);
    }

    /**
     * 关闭当前Banner接口
     *
     * @param activity
     * @param adType
     * @param jsonAd
     * @param callBack
     */
    public abstract void removeAd(final Activity activity, final int adType, final JSONObject jsonAd, IAdPluginCallBack callBack);

    public void removeAd(final Activity activity, final int adType, String placementId, final JSONObject jsonAd, IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
            return;
        }

        // An unknown id does nothing and does not call callBack. A known id has its view hidden
        // and its entry dropped before the subclass removeAd runs.
        if (AdObjManager.containsAdView(placementId)) {
            multiBannerRemove(placementId);
            removeAd(activity, adType, jsonAd, callBack);
        }
    }

    /**
     * add the AdCustomView
     *
     * @param activity
     * @param placementId
     * @param adCacheObj
     * @param bannerView
     * @param layoutParam
     */
    protected void addBannerView(final Activity activity, final String placementId, final AdCacheObj adCacheObj,
                                 final View bannerView, final JSONObject layoutParam, final boolean isSmartBanner) {
        // Adds the view only if the slot still holds an entry equal to this request, so a view
        // that loads after its slot was removed or re-registered is discarded.
        if (adCacheObj.equals(AdObjManager.getAdView(placementId))) {
            ZGLog.e("ward", "same object ,add view");
            AdCustomView customView = new AdCustomView();
            customView.addView(activity, bannerView, layoutParam, isSmartBanner);
            addBannerView(placementId, customView);
        } else {
            ZGLog.e("ward", "object is not equals");
        }
    }

    protected void addBannerView(String placementId, AdCustomView adCustomView) {
        // The entry is taken out and put back once the view is set. If the slot is gone, the new
        // view is hidden so nothing stays on screen without an owner.
        Object obj = AdObjManager.removeAdView(placementId);
        if (obj instanceof AdCacheObj) {
            AdCacheObj adCacheObj = (AdCacheObj) obj;
            adCacheObj.setCustomView(adCustomView);
            AdObjManager.addAdView(placementId, adCacheObj);
        } else if (adCustomView != null) {
            // 隐藏添加的View
            adCustomView.removeView();
        }
    }

    private void multiBannerRemove(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        Object object = AdObjManager.getAdView(placementId);
        if (object instanceof AdCacheObj) {
            AdCustomView adCustomView = ((AdCacheObj) object).getCustomView();
            if (adCustomView != null) {
                // 隐藏添加的View
                adCustomView.removeView();
            }
            AdObjManager.removeAdView(placementId);
        }
    }

    private void multiBannerCallback(String placementId, int code, String msg, JSONObject jsonObject) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        Object object = AdObjManager.getAdView(placementId);
        if (object instanceof AdCacheObj) {
            IAdPluginCallBack callBack = ((AdCacheObj) object).getCallBack();
            if (callBack != null) {
                callBack.onFinish(code, msg, jsonObject);
            }
        }
    }
}
