/*
 * Splits the configured comma-separated analytics names and calls initApp(Context) on each
 * platform's SDK through ThirdSdkReflect; one shared instance.
 */
package com.lannoria.gamelib.plugin.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * Starts each configured analytics SDK through its ThirdPartySdk.
 */
public class ThirdSdkAnalytics {
    private static ThirdSdkAnalytics sInstance;

    public static synchronized ThirdSdkAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdSdkAnalytics();
        }
        return sInstance;
    }

    public void initApp(Context context) {
        for (String sdk : ZGBaseConfigHelper.getInstance().getSDKConfig().getAnalyticsSdks().split(",")) {
            // Skips the empty pieces left by an empty setting or doubled commas: "a,,b" starts
            // only a and b.
            if (!TextUtils.isEmpty(sdk)) {
                ThirdSdkReflect.invoke(sdk, "initApp", new Class<?>[]{Context.class}, new Object[]{context});
            }
        }
    }
}
