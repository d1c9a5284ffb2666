/*
 * Matches game placements to ready ads across the configured networks and routes display and
 * removal to the plugin for the chosen ad type. checkAdState must run before displayAd or removeAd
 * for a placement, because both read the choice it stores in a static map shared by all instances.
 * Each call builds fresh AdsDispatcher objects from the network alias, and forward repackages
 * plugin events for the game.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.util.Pair;
import android.util.SparseArray;

import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.platform.ZGBaseConfigHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The game's ads front. checkAdState picks a network with an ad ready for a placement, displayAd
 * shows it and removeAd takes it off. Display events reach the callback as
 * onFinish(1, adsId, {"msg": msg}, {"adEventCode": code, ...}).
 */
public class ZGAdSdk {

    /**
     * placementId to the network alias and ad type that checkAdState chose.
     */
    private static final Map<String, Pair<String, Integer>> sPlacements = new ConcurrentHashMap<>();

    /**
     * params: placementId and appAdTypes, the wanted types joined by dots, e.g. "4.8". Answers
     * type 1 when the first configured network with one of them ready is chosen, type 0 when none.
     */
    public void checkAdState(Activity activity, JSONObject params, IAdCallBack callBack) {
        String placementId = params.optString("placementId");
        // An empty appAdTypes yields one empty string, which fails the digit check below, so the
        // answer is type 0.
        String[] types = params.optString("appAdTypes").split("\\.");
        SparseArray<String> ads = ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdAlias();
        // Networks are tried in config order and, within each, types in the game's order, so an
        // earlier network wins: with "4.8", a first network holding only 8 is chosen over a later
        // one holding 4.
        for (int i = 0; i < ads.size(); i++) {
            Vector<Integer> cache = new AdsDispatcher(ads.valueAt(i)).getAdsCache();
            for (String type : types) {
                if (type.matches("\\d+") && cache.contains(Integer.valueOf(type))) {
                    sPlacements.put(placementId, new Pair<>(ads.valueAt(i), Integer.valueOf(type)));
                    // The second argument is the network's adsId (the config key) and the extra is
                    // the chosen ad type.
                    callBack.onFinish(1, ads.keyAt(i), msg("ad is ready"), Integer.valueOf(type));
                    return;
                }
            }
        }
        callBack.onFinish(0, 0, msg("no ad is ready for " + placementId), null);
    }

    /**
     * params: placementId and, for banners and icons, rect.
     */
    public void displayAd(Activity activity, JSONObject params, IAdCallBack callBack) {
        String placementId = params.optString("placementId");
        // The choice stays in the map after display; only removeAd drops it.
        Pair<String, Integer> chosen = sPlacements.get(placementId);
        if (chosen == null) {
            callBack.onFinish(0, 0, msg("checkAdState has chosen no ad for " + placementId), null);
            return;
        }
        AdsDispatcher dispatcher = new AdsDispatcher(chosen.first);
        int type = chosen.second;
        AdRootInherit plugin = dispatcher.getPlugin(type);
        IAdPluginCallBack pluginCallBack = forward(dispatcher.getAdsId(), callBack);
        // Banner and icon plugins also get the placementId; interstitial and video plugins are
        // shown by type and params alone.
        if (plugin instanceof ABanner) {
            ((ABanner) plugin).displayBannerAd(activity, type, placementId, params, pluginCallBack);
        } else if (plugin instanceof AIconNative) {
            ((AIconNative) plugin).displayIconAd(activity, type, placementId, params, pluginCallBack);
        } else if (plugin instanceof AIconNativeJson) {
            ((AIconNativeJson) plugin).displayAIconNativeJsonAd(activity, type, placementId, params, pluginCallBack);
        } else if (plugin instanceof AInterstitial) {
            ((AInterstitial) plugin).displayInterstitialAd(activity, type, params, pluginCallBack);
        } else if (plugin instanceof AVideo) {
            ((AVideo) plugin).displayVideoAd(activity, type, params, pluginCallBack);
        } else if (plugin instanceof AInterstitialVideo) {
            ((AInterstitialVideo) plugin).displayInterstitialVideoAd(activity, type, params, pluginCallBack);
        } else {
            // Also reached when getPlugin returns null; the game then sees type 1 with adEventCode
            // 6.
            pluginCallBack.onFinish(6, "no plugin for ad type " + type, (JSONObject) null);
        }
    }

    /**
     * Takes a shown placement off; an unknown placement is not answered.
     */
    public void removeAd(Activity activity, JSONObject params, IAdCallBack callBack) {
        String placementId = params.optString("placementId");
        // Removed before the plugin is looked up, so a second call for the same placement does
        // nothing.
        Pair<String, Integer> chosen = sPlacements.remove(placementId);
        if (chosen == null) {
            return;
        }
        AdsDispatcher dispatcher = new AdsDispatcher(chosen.first);
        AdRootInherit plugin = dispatcher.getPlugin(chosen.second);
        IAdPluginCallBack pluginCallBack = forward(dispatcher.getAdsId(), callBack);
        // Only banner and icon kinds are taken off screen; for other ad types the placement is
        // just forgotten.
        if (plugin instanceof ABanner) {
            ((ABanner) plugin).removeAd(activity, chosen.second, placementId, params, pluginCallBack);
        } else if (plugin instanceof AIconNative) {
            ((AIconNative) plugin).removeAd(activity, chosen.second, placementId, params, pluginCallBack);
        } else if (plugin instanceof AIconNativeJson) {
            ((AIconNativeJson) plugin).removeAd(activity, chosen.second, placementId, params, pluginCallBack);
        }
    }

    private static IAdPluginCallBack forward(final int adsId, final IAdCallBack callBack) {
        return new IAdPluginCallBack() {
            @Override
            public void onFinish(int code, String msg, JSONObject jsonObject) {
                // The plugin's JSON keys are copied first and adEventCode is added last; a null
                // jsonObject gives an extra holding only adEventCode.
                ZGJsonBuilder extra = new ZGJsonBuilder();
                if (jsonObject != null) {
                    for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        extra.add(key, jsonObject.opt(key));
                    }
                }
                // The game always sees type 1 here; the plugin's event code travels only inside
                // the extra.
                callBack.onFinish(1, adsId, msg(msg), extra.add("adEventCode", code).build());
            }
        };
    }

    private static JSONObject msg(String msg) {
        return new ZGJsonBuilder().addMsg(msg).build();
    }
}
