/*
 * Shows video ads through ZGAdSdk with a check-then-display flow, using appAdTypes "4.8" and
 * adding a cancel event. videoReady answers whether any configured ad channel has a video cached.
 * It scans the channel alias map and checks each channel's AdsDispatcher cache for 4, the same
 * value ToponVideo puts into mAdCacheList when an ad loads.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.plugin.zgads.ZGAdSdk;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGAdVideo {

    public void showVideo(final Activity activity, final String placementId, AdVideoListener callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("placementId", placementId);
            params.put("appAdTypes", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.checkAdState(activity, params, new IAdCallBack() {
            public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                // Any type other than 1 ends here with onError and no display.
                if (type != 1) {
                    callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                    return;
                }
                // params is shared with the check, so the display request no longer carries
                // appAdTypes.
                params.remove("appAdTypes");
                ZGAdSdk adSdk = new ZGAdSdk();
                adSdk.displayAd(activity, params, new IAdCallBack() {
                    @Override
                    public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                        if (extra instanceof JSONObject) {
                            // optInt returns 0 for a missing code, which falls into the ignored
                            // case 0.
                            switch (((JSONObject) extra).optInt("adEventCode")) {
                                case 1:
                                    callBack.onAdShow(resultCode);
                                    break;
                                case 4:
                                    callBack.onAdClicked(resultCode);
                                    break;
                                case 3:
                                    callBack.onAdDismiss(resultCode);
                                    break;
                                // Code 2 goes to onAdCancel rather than onAdDismiss, so callers
                                // can handle the two apart.
                                case 2:
                                    callBack.onAdCancel(resultCode);
                                    break;
                                case 6:
                                    callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                                    break;
                                // Codes 0 and 5 reach no listener method.
                                case 0:
                                case 5:
                                    break;
                                default:
                                    Log.e("error", Arrays.asList(type, resultCode, resultDescription, extra).toString());
                                    break;
                            }
                        } else {
                            callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Static and independent of showVideo; it reads the SDK config on every call.
     */
    public static boolean videoReady() {
        ZGBaseConfigHelper helper = ZGBaseConfigHelper.getInstance();
        ZGSDKConfig config = helper.getSDKConfig();
        // A missing config or alias map means no video is ready.
        if (config != null && config.getAdsIdAlias() != null) {
            SparseArray<String> ads = config.getAdsIdAlias();
            int size = ads.size();
            for (int i = 0; i < size; i++) {
                int id = ads.keyAt(i);
                String ch = ads.get(id);
                // Channels with an empty name are skipped.
                if (!TextUtils.isEmpty(ch)) {
                    // A new dispatcher is built per channel on each call, just to read its cache.
                    AdsDispatcher adsDispatcher = new AdsDispatcher(ch);
                    Vector<Integer> vector = adsDispatcher.getAdsCache();
                    Log.e("adsinfo", Arrays.asList(ch, vector).toString());
                    // For example, a cache of [2, 4] returns true at once, while [2, 3] or null
                    // moves on to the next channel.
                    if (vector != null && vector.size() > 0 && vector.contains(4)) {
                        return true;
                    }
                }
            }
            // Reached when no channel's cache holds 4, including when the alias map is empty.
            return false;
        }
        return false;
    }

    public interface AdVideoListener {
        void onAdShow(int platform);
        void onAdClicked(int platform);
        void onAdDismiss(int platform);
        void onAdCancel(int platform);
        void onError(String platform);
    }
}
