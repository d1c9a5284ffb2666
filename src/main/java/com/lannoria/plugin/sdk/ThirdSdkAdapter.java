/*
 * Base for a platform's SDK adapter. Subclasses must supply init and pay, which answer through an
 * IPluginCallback, and may override the empty activity-result and destroy hooks.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannoria.platform.pay.ZGPayObject;

import org.json.JSONObject;

/**
 * Base of a platform's ThirdPartySdk, which ThirdSdkReflect reaches by name.
 */
public abstract class ThirdSdkAdapter {
    protected final String mSdkName;
    /**
     * The platform's pay type.
     */
    protected int mType;

    public ThirdSdkAdapter(String sdkName) {
        mSdkName = sdkName;
    }

    public abstract void init(Context context, IPluginCallback callback, JSONObject sdkInitParams);

    public abstract void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String paymentId, ZGPayObject payObject);

    /**
     * Empty by default, so adapters that get no activity results need no override.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }
}
