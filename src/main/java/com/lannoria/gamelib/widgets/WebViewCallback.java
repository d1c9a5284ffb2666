package com.lannoria.gamelib.widgets;

import com.lannoria.zgsdk.IZGCallback;

/**
 * What ZenWebView's page asks of its host; the widget's caller hands one in.
 */
public interface WebViewCallback {
    void action(int type, String data, IZGCallback callback);

    void onEvent(int type, String data, IZGCallback callback);

    void pay(String payInfo, IZGCallback callback);
}
