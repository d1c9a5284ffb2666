package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import org.json.JSONObject;

/**
 * An ad network (com.lannoria.<alias>.AdSdk): its ads id and its plugins by ad type.
 */
public abstract class AdAdapter {
    protected int mAdsId;
    protected final SparseArray<AdRootInherit> mPlugins = new SparseArray<>();

    public void initApp(Application app) {
    }

    /**
     * Answers 14 when the network is ready, 15 when it is not.
     */
    public abstract void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callback);

    public int getAdsId() {
        return mAdsId;
    }

    public SparseArray<AdRootInherit> getPlugins() {
        return mPlugins;
    }
}
