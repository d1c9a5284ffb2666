package com.lannoria.platform.define;

import android.util.SparseArray;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The third-party SDKs from zg_config.json: crash report, analytics and ad networks.
 */
public class ZGSDKConfig {
    private final JSONObject config;
    private final SparseArray<String> adsIdAlias = new SparseArray<>();

    public ZGSDKConfig(JSONObject config) {
        this.config = config;
        JSONObject ads = config.optJSONObject("ads");
        if (ads != null) {
            for (Iterator<String> ids = ads.keys(); ids.hasNext(); ) {
                String id = ids.next();
                adsIdAlias.put(Integer.parseInt(id), ads.optJSONObject(id).optString("alias"));
            }
        }
    }

    /**
     * Ads id to network alias, e.g. 43 to UPARPU.
     */
    public SparseArray<String> getAdsIdAlias() {
        return adsIdAlias;
    }

    /**
     * The network's init params (app id, key and ad unit ids), or an empty object.
     */
    public JSONObject getAdsParams(int adsId) {
        JSONObject ads = config.optJSONObject("ads");
        JSONObject network = ads != null ? ads.optJSONObject(String.valueOf(adsId)) : null;
        JSONObject params = network != null ? network.optJSONObject("params") : null;
        return params != null ? params : new JSONObject();
    }

    public String getExceptionSdk() {
        return config.optString("sdk_exception");
    }

    /**
     * Comma-separated analytics platform names.
     */
    public String getAnalyticsSdks() {
        return config.optString("sdk_analytics");
    }
}
