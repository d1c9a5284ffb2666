package com.lannoria.gamelib.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's JS bridge ("dismiss"): protocols for the game reach it, and pay answers the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenWebViewTest {

    @After
    public void forgetGame() {
        ProtocolDispatcher.mCallback = null;
    }

    @Test
    public void gameProtocolsReachTheGameAndPayAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenWebView webView = new ZenWebView(activity, "http://localhost/page", new ZenWebView.Callback() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onDismiss() {
            }
        });
        activity.setContentView(webView);
        List<String> game = new ArrayList<>();
        ProtocolDispatcher.mCallback = new IZGCallback() {
            @Override
            public void onFinished(String data) {
                game.add(data);
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
            }
        };
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void action(int type, String data, IZGCallback callback) {
            }

            @Override
            public void onEvent(int type, String data, IZGCallback callback) {
            }

            @Override
            public void pay(String payInfo, IZGCallback callback) {
                callback.onFinished("it's paid");
            }
        });
        ZenWebView.DismissJavaScriptInterface page =
                (ZenWebView.DismissJavaScriptInterface) shadowOf(webView).getJavascriptInterface("dismiss");

        page.onAndroidProtocol("{\"platType\":1,\"open\":\"account\"}");
        page.onAndroidProtocol("{\"platType\":2,\"open\":\"shop\"}");
        page.onAndroidPay("{\"orderId\":\"o1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("{\"platType\":2,\"open\":\"shop\"}"), game);
        assertEquals("javascript:event('{\"type\":35,\"value\":\"it\\'s paid\"}')", shadowOf(webView).getLastLoadedUrl());
    }
}
