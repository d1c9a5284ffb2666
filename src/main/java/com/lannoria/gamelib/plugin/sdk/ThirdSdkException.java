package com.lannoria.gamelib.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * Starts the configured crash-report SDK (an IException) through its ThirdPartySdk.
 */
public class ThirdSdkException {

    public void initApp(Context context) {
        String sdk = ZGBaseConfigHelper.getInstance().getSDKConfig().getExceptionSdk();
        ThirdSdkReflect.invoke(sdk, "initApp", new Class<?>[]{Context.class}, new Object[]{context});
    }
}
