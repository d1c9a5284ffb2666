/*
 * Shows an interaction ad through ZGAdSdk. It calls checkAdState with appAdTypes "2.9", then, when
 * the check returns type 1, calls displayAd with appAdTypes removed. Each adEventCode from a
 * JSONObject extra is mapped to a listener method. The listener is only captured per call, never
 * stored in a field.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.util.Log;

import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.plugin.zgads.ZGAdSdk;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGAdInteraction {

    public void showInteraction(final Activity activity, final String placementId, AdInteractionListener callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("placementId", placementId);
            // Sent only with the state check and removed before display.
            params.put("appAdTypes", "2.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.checkAdState(activity, params, new IAdCallBack() {
            public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                // Any type other than 1 skips display and goes to onError.
                if (type == 1) {
                    params.remove("appAdTypes");
                    ZGAdSdk adSdk = new ZGAdSdk();
                    adSdk.displayAd(activity, params, new IAdCallBack() {
                        @Override
                        public void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra) {
                            if (extra instanceof JSONObject) {
                                // A missing adEventCode reads as 0; with no case for 0 or 5 here,
                                // those codes land in default and are only logged.
                                int adEventCode = ((JSONObject) extra).optInt("adEventCode");
                                switch (adEventCode) {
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
                                        Log.e("error", Arrays.asList(type, resultCode, resultDescription, extra).toString());
                                        break;
                                }
                            } else {
                                // Extras that are not a JSONObject are reported as errors in list
                                // form, for example "[1, 0, null, null]".
                                callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                            }
                        }
                    });
                } else {
                    callBack.onError(Arrays.asList(type, resultCode, resultDescription, extra).toString());
                }
            }
        });
    }

    /**
     * The int parameters receive ZGAdSdk's resultCode.
     */
    public interface AdInteractionListener {
        void onAdShow(int platform);
        void onAdClicked(int platform);
        void onAdDismiss(int platform);
        void onError(String resultDescription);
    }
}
