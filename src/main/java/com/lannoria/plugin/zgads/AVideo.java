/*
 * Subclasses show their video ad in displayVideoAd and answer through the given callback.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 激励视频广告接口定义
 */
public abstract class AVideo extends AdRootInherit {
    public abstract void displayVideoAd(Activity activity, int type, JSONObject paramsObj, IAdPluginCallBack callBack);
}
