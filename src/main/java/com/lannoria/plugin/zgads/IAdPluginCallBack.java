package com.lannoria.plugin.zgads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's codes: -8 plugin ready, 14/15 network init ok/failed, 1 shown, 2 cancelled or closed
 * early, 3 dismissed or completed, 4 clicked, 5 started, 6 failed, 16 removed.
 */
public interface IAdPluginCallBack {
    void onFinish(int code, String msg, JSONObject jsonObject);

    /**
     * A report extra from AdUtils.buildReportExtra (JSON text) arrives as its JSON.
     */
    default void onFinish(int code, String msg, Object reportExtra) {
        JSONObject json = null;
        try {
            json = new JSONObject(String.valueOf(reportExtra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onFinish(code, msg, json);
    }
}
