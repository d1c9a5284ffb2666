/*
 * Bundles a placement's callback and ad JSON with a creation time, all fixed at construction. Only
 * the view can be set later, and it stays null until setCustomView.
 */
package com.lannoria.plugin.zgads;

import org.json.JSONObject;

/**
 * One placement on screen: the caller's callback, its ad JSON, its view once added.
 */
public class AdCacheObj {
    private final IAdPluginCallBack callBack;
    private final JSONObject jsonAd;
    private final long createTime;
    private AdCustomView customView;

    public AdCacheObj(IAdPluginCallBack callBack, JSONObject jsonAd) {
        // Stamps the current wall-clock time in milliseconds.
        this(callBack, jsonAd, System.currentTimeMillis());
    }

    public AdCacheObj(IAdPluginCallBack callBack, JSONObject jsonAd, long createTime) {
        this.callBack = callBack;
        this.jsonAd = jsonAd;
        this.createTime = createTime;
    }

    public IAdPluginCallBack getCallBack() {
        return callBack;
    }

    public AdCustomView getCustomView() {
        return customView;
    }

    public void setCustomView(AdCustomView customView) {
        this.customView = customView;
    }
}
