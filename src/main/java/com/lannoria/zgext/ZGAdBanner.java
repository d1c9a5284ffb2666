/*
 * Shows and removes banner ads through ZGAdSdk. showBanner first calls checkAdState with
 * appAdTypes "1.5". Only when that reports type 1 does it call displayAd with the same params,
 * minus appAdTypes and plus a rect. The adEventCode in a JSONObject extra picks the listener
 * method, and other results become onError strings. The listener is also kept in a field so that
 * removeBanner can report one dismiss and then drop it.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.plugin.zgads.ZGAdSdk;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGAdBanner {

    /**
     * Set by each showBanner and cleared by removeBanner; display events use the listener passed
     * to their own showBanner call, not this field.
     */
    private AdBannerListener callBack;

    public void showBanner(final Activity activity, final String placementId, AdBannerListener callBack) {
        // An empty rect string selects the default rect {"type":1}.
        showBanner(activity, placementId, "", callBack);
    }

    public void showBanner(final Activity activity, final String placementId, String rectStr, AdBannerListener callBack) {
        this.callBack = callBack;
        JSONObject params = new JSONObject();
        try {
            params.put("placementId", placementId);
            params.put("appAdTypes", "1.5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.checkAdState(activity, params, new IAdCallBack() {
            @Override
            public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                // Any type other than 1 goes to onError as the four values in list form; for
                // example, type 2 and code 5 with nulls give "[2, 5, null, null]".
                if (type != 1) {
                    callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                    return;
                }
                // params is the same object the check used, so removing the key here changes it
                // for the display request.
                params.remove("appAdTypes");
                try {
                    JSONObject rect = new JSONObject();
                    // A rectStr that is not valid JSON throws and is printed, and display then
                    // runs with no rect.
                    if (TextUtils.isEmpty(rectStr)) {
                        rect.put("type", 1);
                        params.put("rect", rect);
                    } else {
                        params.put("rect", new JSONObject(rectStr));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZGAdSdk adSdk = new ZGAdSdk();
                adSdk.displayAd(activity, params, new IAdCallBack() {
                    @Override
                    public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                        if (extra instanceof JSONObject) {
                            // optInt yields 0 when the key is missing, so such an extra falls into
                            // the ignored case 0.
                            int adEventCode = ((JSONObject) extra).optInt("adEventCode");
                            switch (adEventCode) {
                                case 0:
                                case 5:
                                    break;
                                case 1:
                                    callBack.onAdShow(resultCode);
                                    break;
                                case 4:
                                    callBack.onAdClicked(resultCode);
                                    break;
                                case 3:
                                    callBack.onAdDismiss(resultCode);
                                    break;
                                case 6:
                                    callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                                    break;
                                default:
                                    // Unknown codes are only logged, not reported as errors.
                                    Log.e("error", Arrays.asList(type, resultCode, resultDescription, extra).toString());
                                    break;
                            }
                        } else {
                            // A result without a JSONObject extra is treated as an error.
                            callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Works without a prior showBanner, and a listener is notified only if one is stored.
     */
    public void removeBanner(final Activity activity, final String placementId) {
        JSONObject params = new JSONObject();
        try {
            params.put("placementId", placementId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.removeAd(activity, params, new IAdCallBack() {
            @Override
            public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                // Clearing the field makes the dismiss report happen at most once per stored
                // listener.
                if (callBack != null) {
                    callBack.onAdDismiss(resultCode);
                    callBack = null;
                }
            }
        });
    }

    /**
     * Each int parameter receives the resultCode from ZGAdSdk, and onError gets the list string.
     */
    public interface AdBannerListener {
        void onAdShow(int platform);
        void onAdClicked(int platform);
        void onAdDismiss(int platform);
        void onError(String platform);
    }
}
