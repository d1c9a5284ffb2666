package com.lannoria.platform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide SDK information: the app ext info sent with each report, special config and the
 * base info built at application start.
 */
public class ZGSDKForLannoRia {
    private static final JSONObject sAppExtInfo = new JSONObject();
    private static final Map<String, String> sSpecialConfig = new HashMap<>();
    private static JSONObject sBaseInfo;

    public static synchronized void addAppExtInfo(String key, String value) {
        try {
            sAppExtInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A copy, so callers may add to it.
     */
    public static synchronized JSONObject getAppExtInfo() {
        try {
            return new JSONObject(sAppExtInfo.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static synchronized void addSpecialConfig(String key, String value) {
        sSpecialConfig.put(key, value);
    }

    public static synchronized void setZGSDKBaseInfo(JSONObject baseInfo) {
        sBaseInfo = baseInfo;
    }

    /**
     * The configured channel; read from the config, so it is there before the base info is set.
     */
    public static String getChannel() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getChannel();
    }
}
