/*
 * Base for icon ad plugins that supports several icons at once, each keyed by a placement id, plus
 * preloading with timed retries. Display registers an AdCacheObj with the caller's callback and a
 * creation time, then calls the subclass display with a wrapper that forwards results and drops
 * the entry on codes 3, 2 or 6. Subclasses attach their view with addNativeBannerView, and removal
 * hides it. isVisible follows the activity's resume and pause so subclasses can check it.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 支持多个实例
 * <p/>
 * 非json-icon
 * <p/>
 * 广告接口定义
 *
 */
public abstract class AIconNative extends AdRootInherit {

    // 重试间隔列表
    final static int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    protected void subLoad(final Activity activity) {
        // Marker 5 means an icon ad is preloaded; it is cleared first so it returns only when this
        // preload succeeds.
        if (mAdCacheList.contains(5)) {
            mAdCacheList.removeElement(5);
        }
        preLoadIconNative(activity, new IAdPreloadCallBack() {
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载成功");
                if (!mAdCacheList.contains(5)) {
                    mAdCacheList.add(5);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载失败，重试第" + (index + 1) + "次");
                    final IAdPreloadCallBack callBack = this;
                    // Same schedule as the banner base: waits of 3, 3, 3, 6 and 9 seconds, giving
                    // up on the sixth failure. The activity captured by subLoad is reused for
                    // every retry.
                    int delayTime = RETRY_LIST[index++];

                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadIconNative(activity, callBack);
                        }
                    }, delayTime * 1000);
                } else {
                    ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载失败，重试失败");
                }
            }
        });
    }

    /**
     * Starts true, so it reads as visible before the first resume.
     */
    protected boolean isVisible = true;

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Updated after the superclass handler runs; onPause follows the same order when setting
        // it false.
        isVisible = true;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isVisible = false;
    }

    public void preLoadIconNative(Activity activity, IAdPreloadCallBack callBack) {

    }

    public abstract void displayIconAd(final Activity activity, final int adType, final JSONObject jsonAd, IAdPluginCallBack callBack);

    public void displayIconAd(final Activity activity, final int adType, final String placementId, final JSONObject jsonAd, final IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
            return;
        }

        // A repeated id or a missing id gets code 6 and no new entry. Otherwise the entry, stamped
        // with the current time, is registered before the subclass display runs.
        if (AdObjManager.containsAdView(placementId)) {
            callBack.onFinish(6, "广告位" + placementId + "已添加", null);
            return;
        } else {
            AdCacheObj adCacheObj = new AdCacheObj(callBack, jsonAd, System.currentTimeMillis());
            AdObjManager.addAdView(placementId, adCacheObj);
        }

        displayIconAd(activity, adType, jsonAd, new IAdPluginCallBack() {
            @Override
            public void onFinish(int code, String msg, JSONObject jsonObject) {
                // Forwarding comes before removal so the final code reaches the caller; codes
                // other than 3, 2 and 6 leave the slot open for further results.
                multiNativeBannerCallback(placementId, code, msg, jsonObject);
                if (3 == code ||
                        2 == code ||
                        6 == code) {
                    multiNativeBannerRemove(placementId);
                }
            }
        });
    }

    public abstract void removeAd(final Activity activity, final int adType, final JSONObject jsonAd, IAdPluginCallBack callBack);

    public void removeAd(final Activity activity, final int adType, String placementId, final JSONObject jsonAd, IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
            return;
        }

        // An unregistered id returns without calling callBack.
        if (AdObjManager.containsAdView(placementId)) {
            multiNativeBannerRemove(placementId);
            removeAd(activity, adType, jsonAd, callBack);
        }
    }

    protected void addNativeBannerView(String placementId, AdCustomView bannerView) {
        // Unlike the banner base, the entry stays in place while the view is set and is then
        // stored again under the same id. With no entry, the view is hidden.
        Object obj = AdObjManager.getAdView(placementId);
        if (obj instanceof AdCacheObj) {
            AdCacheObj adCacheObj = (AdCacheObj) obj;
            adCacheObj.setCustomView(bannerView);
            AdObjManager.addAdView(placementId, adCacheObj);
        } else if (bannerView != null) {
            // 隐藏添加的View
            bannerView.removeView();
        }
    }

    /**
     * delete the AdCustomView
     */
    private void multiNativeBannerRemove(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Hides the attached view, if any, then drops the entry; an id without an AdCacheObj is
        // left untouched.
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

    /**
     * callback
     */
    private void multiNativeBannerCallback(String placementId, int code, String msg, JSONObject jsonObject) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Looks the callback up by id each time, so once the entry is removed further results are
        // not forwarded.
        Object object = AdObjManager.getAdView(placementId);
        if (object instanceof AdCacheObj) {
            IAdPluginCallBack callBack = ((AdCacheObj) object).getCallBack();
            if (callBack != null) {
                callBack.onFinish(code, msg, jsonObject);
            }
        }
    }
}
