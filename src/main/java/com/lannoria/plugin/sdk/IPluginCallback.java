package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

/**
 * A third-party SDK's answer to the platform.
 */
public interface IPluginCallback {
    void onFinished(ZGErrorCode code, String msg);
}
