/*
 * Wraps the parsed config and reads each setting by key with optString on every call. A missing
 * key gives an empty string, and a number comes back in its string form.
 */
package com.lannoria.platform.define;

import org.json.JSONObject;

/**
 * The app's base settings from zg_config.json.
 */
public class ZGBaseInfo {
    /**
     * The same object that ZGBaseConfigHelper also hands to ZGSDKConfig, held without a copy.
     */
    private final JSONObject config;

    public ZGBaseInfo(JSONObject config) {
        this.config = config;
    }

    public String getAppId() {
        return config.optString("app_id");
    }

    public String getAppKey() {
        return config.optString("app_key");
    }

    public String getChannel() {
        return config.optString("channel");
    }

    public String getSubChannel() {
        return config.optString("sub_channel");
    }

    /**
     * The platform whose ThirdPartySdk logs in and pays, e.g. GOOGLE_PLAY.
     */
    public String getSdkDefault() {
        return config.optString("sdk_default");
    }

    /**
     * Comma-separated external plugin names.
     */
    public String getExtPlugin() {
        return config.optString("ext_plugin");
    }

    public String getPayResultUrl() {
        return config.optString("pay_result_url");
    }

    public String getReportUrl() {
        return config.optString("report_url");
    }
}
