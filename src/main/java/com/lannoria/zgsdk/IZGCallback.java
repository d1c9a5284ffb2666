package com.lannoria.zgsdk;

/**
 * Result of an SDK call: onFinished with the result data, or onError with its code.
 */
public interface IZGCallback {
    void onFinished(String data);

    void onError(ZGErrorCode code, String msg);
}
