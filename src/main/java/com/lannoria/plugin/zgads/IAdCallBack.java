package com.lannoria.plugin.zgads;

import org.json.JSONObject;

/**
 * ZGAdSdk's answer to the game.
 */
public interface IAdCallBack {
    void onFinish(int type, int resultCode, JSONObject resultDescription, Object extra);
}
