/*
 * Adds to AdRootInherit one call that shows an interstitial video, answering through a callback.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 插屏视频广告接口定义
 */
public abstract class AInterstitialVideo extends AdRootInherit {
    public abstract void displayInterstitialVideoAd(Activity activity, int type, JSONObject paramsObj, IAdPluginCallBack callBack);
}
