/*
 * Adds to AdRootInherit one call that shows an interstitial and answers through a callback.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 插屏广告接口定义
 */
public abstract class AInterstitial extends AdRootInherit {
    public abstract void displayInterstitialAd(Activity activity, int type, JSONObject paramsObj, IAdPluginCallBack callBack);
}
