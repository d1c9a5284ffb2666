/*
 * Initialises the test ad channel. It walks the configured ad id aliases and, for every alias
 * named "ZGTEST", creates an AdsDispatcher and calls init with adsId "38", only logging when init
 * finishes.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

class AdEXTUtils {

    static String  TAG = "ZGEXT";
    public static void initTestAd(Activity activity) {
        try {
            // Keys are ad ids and values are their channel names, as read from the SDK config.
            SparseArray<String> adsArray = ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdAlias();
            int size = adsArray.size();
            int key;
            String value;
            for (int i = 0; i < size; i++) {
                key = adsArray.keyAt(i);
                value = adsArray.get(key);

                //相对广告sdk是广告池，这里写死指定某个渠道的id和名称
                if (value.equals("ZGTEST")) {
                    AdsDispatcher adsDispatcher = new AdsDispatcher("ZGTEST");
                    JSONObject params = new JSONObject();
                    params.put("adsId", "38");
                    //初始化
                    adsDispatcher.init(activity, params, new IAdPluginCallBack() {
                        @Override
                        public void onFinish(int type, String resultDescription, JSONObject extra) {
                            Log.i(TAG, "init" + " Test Ad " + "onFinish");
                        }
                    });

                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from put, is printed, and the remaining
            // aliases are skipped.
            e.printStackTrace();
        }
    }
}
