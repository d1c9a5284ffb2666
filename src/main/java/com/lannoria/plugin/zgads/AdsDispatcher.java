/*
 * Wraps one ad network found by reflection and fans calls out to that network's plugins, keyed by
 * ad type. The adapter is looked up once per dispatcher. When that lookup fails, every method does
 * nothing or returns an empty plugin set or id 0, and init answers the failure code. Network init
 * runs first, and only its success code makes the plugins initialise.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import com.melrevo.log.ZGLog;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Reaches the ad network named by its alias: com.lannoria.<alias, lower case>.AdSdk. When the
 * class is missing, init answers 15 and the rest do nothing.
 */
public class AdsDispatcher {
    /**
     * Null when the lookup failed; every method checks it.
     */
    private AdAdapter mAdapter;

    public AdsDispatcher(String alias) {
        // Any failure here, including a null alias, a missing class or a result that is not an
        // AdAdapter, is caught and leaves mAdapter null.
        try {
            Class<?> cls = Class.forName(String.format("com.lannoria.%s.AdSdk", alias.toLowerCase()));
            mAdapter = (AdAdapter) cls.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            ZGLog.e("AdsDispatcher", "no ad sdk for " + alias + ": " + e);
        }
    }

    public void initApp(Application app) {
        if (mAdapter != null) {
            mAdapter.initApp(app);
        }
    }

    /**
     * Once the network answers 14, each of its plugins is initialised with the same params and
     * callback.
     */
    public void init(final Activity activity, final JSONObject params, final IAdPluginCallBack callBack) {
        if (mAdapter == null) {
            callBack.onFinish(15, "ad sdk not found", (JSONObject) null);
            return;
        }
        mAdapter.init(activity, params, new IAdPluginCallBack() {
            @Override
            public void onFinish(int code, String msg, JSONObject jsonObject) {
                // The game's callback hears the network result before any plugin init, then the
                // plugins' own codes through the same callback.
                callBack.onFinish(code, msg, jsonObject);
                if (code == 14) {
                    SparseArray<AdRootInherit> plugins = plugins();
                    for (int i = 0; i < plugins.size(); i++) {
                        plugins.valueAt(i).init(activity, params, callBack);
                    }
                }
            }
        });
    }

    public int getAdsId() {
        return mAdapter != null ? mAdapter.getAdsId() : 0;
    }

    /**
     * The plugin for an ad type, or null.
     */
    public AdRootInherit getPlugin(int adType) {
        return plugins().get(adType);
    }

    /**
     * The ad types that any of the network's plugins has ready.
     */
    public Vector<Integer> getAdsCache() {
        // Types are merged without duplicates in plugin order; e.g. plugins holding [4, 8] and [8,
        // 2] give [4, 8, 2].
        Vector<Integer> cache = new Vector<>();
        SparseArray<AdRootInherit> plugins = plugins();
        for (int i = 0; i < plugins.size(); i++) {
            for (Integer type : plugins.valueAt(i).getAdCacheList()) {
                if (!cache.contains(type)) {
                    cache.add(type);
                }
            }
        }
        return cache;
    }

    public void onResume(Activity activity) {
        SparseArray<AdRootInherit> plugins = plugins();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.valueAt(i).onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        SparseArray<AdRootInherit> plugins = plugins();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.valueAt(i).onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        SparseArray<AdRootInherit> plugins = plugins();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.valueAt(i).onDestroy(activity);
        }
    }

    private SparseArray<AdRootInherit> plugins() {
        // An empty array is returned when no adapter exists, so callers loop zero times without
        // null checks.
        return mAdapter != null ? mAdapter.getPlugins() : new SparseArray<AdRootInherit>();
    }
}
