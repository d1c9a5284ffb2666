/*
 * Runs ad work on one shared background thread and builds the JSON report extra for a shown ad.
 */
package com.lannoria.plugin.zgads;

import android.os.Handler;
import android.os.HandlerThread;

import com.lannoria.common.utils.ZGJsonBuilder;

public class AdUtils {
    private static Handler sWorkHandler;

    /**
     * Runs on the ads' own worker thread after delayMs.
     */
    public static synchronized void runOnWorkThread(Runnable runnable, long delayMs) {
        // Created lazily under the class lock, so all callers share one looper thread and their
        // runnables run one at a time in posting order.
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("zg_ads_work");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        sWorkHandler.postDelayed(runnable, delayMs);
    }

    /**
     * The report extra of a shown ad, as JSON text.
     */
    public static String buildReportExtra(MaterialBean material, String adSourceId, String extra) {
        // Plugins pass this text to IAdPluginCallBack's Object overload, which parses it back into
        // JSON.
        return new ZGJsonBuilder()
                .add("ecpm", material.getEcpm())
                .add("unionAdsId", material.getUnionAdsId())
                .add("adSourceId", adSourceId)
                .add("extra", extra)
                .build().toString();
    }
}
