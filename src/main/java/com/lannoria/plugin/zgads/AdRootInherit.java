/*
 * Gives each ad plugin a shared list of ready ad types, no-op lifecycle hooks that the dispatcher
 * forwards, and two helpers that send ad load events to the report service as JSON.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.platform.define.ReportConstant;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Base of every ad plugin: the ad types it has ready, and the activity events it hears.
 */
public abstract class AdRootInherit {
    /**
     * Taken from the runtime subclass, so each plugin logs under its own class name.
     */
    protected final String LTAG = getClass().getSimpleName();

    /**
     * The ad types that are ready to show.
     */
    protected Vector<Integer> mAdCacheList = new Vector<>();

    public abstract void init(Activity activity, JSONObject paramsObj, IAdPluginCallBack callBack);

    public Vector<Integer> getAdCacheList() {
        // Returns the live list, not a copy; AdsDispatcher reads it to build the ready set.
        return mAdCacheList;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    protected void startLoadReport(int adType, int adsId, String appId, String adId, String msg) {
        report(ReportConstant.CODE_AD_START_LOAD, adType, adsId, appId, adId, msg);
    }

    protected void loadSuccessReport(int adType, int adsId, String appId, String adId, String msg) {
        report(ReportConstant.CODE_AD_LOADED, adType, adsId, appId, adId, msg);
    }

    /**
     * Both report helpers send the same five fields and differ only in the event code.
     */
    private void report(int code, int adType, int adsId, String appId, String adId, String msg) {
        ReportConstant.reportData(ReportConstant.TYPE_AD, code, new ZGJsonBuilder().add("adType", adType)
                .add("adsId", adsId).add("appId", appId).add("adId", adId).addMsg(msg).build().toString());
    }
}
