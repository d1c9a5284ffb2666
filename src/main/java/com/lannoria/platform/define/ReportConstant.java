/*
 * Holds numeric report types with their codes and posts a report to the configured report URL. The
 * POST body carries the app ext info entries, then type, code and msg, and is sent through
 * ZGHttpClient. A wrapping listener logs each answer or error under its type and code before
 * passing it on.
 */
package com.lannoria.platform.define;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.ZGHttpClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Report types and codes, and the report that carries them to the configured report URL.
 */
public class ReportConstant {
    private static final String TAG = "ReportConstant";

    public static final int TYPE_AD = 9;
    /**
     * Each code begins with its type: type 9 has 9001 and 9002, and type 10 has 10001.
     */
    public static final int CODE_AD_START_LOAD = 9001;
    public static final int CODE_AD_LOADED = 9002;
    public static final int TYPE_PLAYER_INFO = 10;
    public static final int CODE_PLAYER_INFO = 10001;

    /**
     * Posts type, code and msg with the app ext info; the answer is only logged.
     */
    public static void reportData(int type, int code, String msg) {
        reportData(type, code, msg, null);
    }

    /**
     * As above; the answer is logged, then handed to listener when there is one.
     */
    public static void reportData(int type, int code, String msg, INetworkListener listener) {
        Map<String, Object> body = new HashMap<>();
        // A copy of the shared ext info, so iterating it here needs no lock.
        JSONObject ext = ZGSDKForLannoRia.getAppExtInfo();
        for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
            String key = keys.next();
            body.put(key, ext.opt(key));
        }
        // Put after the ext info, so an ext key named type, code or msg is overwritten by these
        // values.
        body.put("type", type);
        body.put("code", code);
        body.put("msg", msg);
        // The URL is read again on each report; when report_url is missing, the empty string is
        // passed as is.
        ZGHttpClient.request(new HttpParamBuilder()
                .setUri(ZGBaseConfigHelper.getInstance().getBaseInfo().getReportUrl())
                .setMethodType(MethodType.POST)
                .setBodyParams(body)
                .setListener(new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject result) {
                        ZGLog.i(TAG, "report " + type + "/" + code + ": " + result);
                        // A null listener, as the three-argument overload passes, leaves only the
                        // log line.
                        if (listener != null) {
                            listener.onFinished(result);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ZGLog.e(TAG, "report " + type + "/" + code + " failed: " + errorMsg);
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                })
                .getHttpParam());
    }
}
