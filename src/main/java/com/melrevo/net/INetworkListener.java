package com.melrevo.net;

import org.json.JSONObject;

/**
 * 网络请求回调
 */
public interface INetworkListener {
    /**
     * 返回网络请求json
     */
    void onFinished(JSONObject result);

    /**
     * 返回网络请求异常提示信息
     */
    void onError(String errorMsg);
}
