/*
 * Reports whether an ad preload succeeded, or why it failed.
 */
package com.lannoria.plugin.zgads;

public interface IAdPreloadCallBack {
    void success();

    void failure(String msg);
}
