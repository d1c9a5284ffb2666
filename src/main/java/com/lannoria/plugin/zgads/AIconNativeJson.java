/*
 * Base for plugins that show native icon ads delivered as JSON, supporting several placements at
 * once with preloading and timed retries. Display stores an AdCacheObj with the caller's callback
 * and creation time under the placement id. The subclass display gets a wrapper callback that
 * forwards results and drops the slot on codes 3, 2 or 6. addNativeJsonView attaches the created
 * view, and removal hides it. isVisible tracks resume and pause.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 多条广告位接口定义
 */
public abstract class AIconNativeJson extends AdRootInherit {
    /**
     * Retry waits in seconds for failed preloads, used in order.
     */
    final static int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    /**
     * True until the first pause; only onResume and onPause here change it.
     */
    protected boolean isVisible = true;

    protected void subLoad(final Activity activity) {
        // Marker 7 marks a preloaded JSON icon ad; it is removed before loading so it reappears
        // only on success.
        if (mAdCacheList.contains(7)) {
            mAdCacheList.removeElement(7);
        }
        preLoadIconNativeJson(activity, new IAdPreloadCallBack() {
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载成功");
                if (!mAdCacheList.contains(7)) {
                    mAdCacheList.add(7);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载失败，重试第" + (index + 1) + "次");
                    final IAdPreloadCallBack callBack = this;
                    // Index 0 to 4 picks waits of 3, 3, 3, 6 and 9 seconds. The sixth failure logs
                    // and stops, since index has then reached the array length.
                    int delayTime = RETRY_LIST[index++];
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadIconNativeJson(activity, callBack);
                        }
                    }, delayTime * 1000);
                } else {
                    ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载失败，重试失败");
                }
            }
        });
    }

    public void preLoadIconNativeJson(Activity activity, IAdPreloadCallBack callBack) {

    }

    public abstract void displayAIconNativeJsonAd(final Activity activity, final int adType, final JSONObject jsonAd, IAdPluginCallBack callBack);

    public void displayAIconNativeJsonAd(final Activity activity, final int adType, final String placementId, final JSONObject jsonAd, final IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
            return;
        }

        // Code 6 rejects a missing or already used id before anything is registered.
        if (AdObjManager.containsAdView(placementId)) {
            callBack.onFinish(6, "广告位" + placementId + "已添加", null);
            return;
        } else {
            AdCacheObj adCacheObj = new AdCacheObj(callBack, jsonAd, System.currentTimeMillis());
            AdObjManager.addAdView(placementId, adCacheObj);
        }

        displayAIconNativeJsonAd(activity, adType, jsonAd, new IAdPluginCallBack() {
            @Override
            public void onFinish(int code, String msg, JSONObject jsonObject) {
                // Forwards first so the caller sees the final code, then drops the slot and hides
                // its view.
                multiNativeJsonCallback(placementId, code, msg, jsonObject);
                if (3 == code ||
                        2 == code ||
                        6 == code) {
                    multiNativeJsonRemove(placementId);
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

        // Nothing happens, and no callback runs, for an id that is not registered.
        if (AdObjManager.containsAdView(placementId)) {
            multiNativeJsonRemove(placementId);
            removeAd(activity, adType, jsonAd, callBack);
        }
    }

    protected void addNativeJsonView(String placementId, AdCustomView bannerView) {
        // The entry stays in place while the view is set. If the slot is already gone, the view is
        // hidden instead of being left on screen.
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
    private void multiNativeJsonRemove(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Only an AdCacheObj entry is cleared, and its view is hidden before the entry is dropped.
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
    private void multiNativeJsonCallback(String placementId, int code, String msg, JSONObject jsonObject) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // The callback is looked up on each call, so results that arrive after removal are no
        // longer forwarded.
        Object object = AdObjManager.getAdView(placementId);
        if (object instanceof AdCacheObj) {
            IAdPluginCallBack callBack = ((AdCacheObj) object).getCallBack();
            if (callBack != null) {
                callBack.onFinish(code, msg, jsonObject);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        isVisible = true;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isVisible = false;
    }
}
