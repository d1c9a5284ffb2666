/*
 * Tests a ZenWebView built on a fresh plain Activity with FIRST. The page is played by the JS
 * interface object the shadow recorded under "dismiss", and the tests call its methods the way
 * page script would. The page's answers are read as the last URL the view loaded. Links are fed to
 * the view's client, and started activities and toasts are read back. ProtocolDispatcher.mCallback
 * is static, so it is shared between tests, and @After clears it.
 */
package com.lannoria.gamelib.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.gamelib.R;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The web view: its first page, links outside the web, back, and the page's JS bridge ("dismiss"):
 * protocols for the game reach it, and actions and pay answer the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenWebViewTest {
    private static final String FIRST = "http://localhost/page";
    private Activity activity;
    private ZenWebView webView;
    private ZenWebView.DismissJavaScriptInterface page;
    /**
     * Counts calls to the view's onDismiss callback. JUnit makes a new instance for each test, so
     * each test starts at zero.
     */
    private int dismissed;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new ZenWebView(activity, FIRST, new ZenWebView.Callback() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onDismiss() {
                dismissed++;
            }
        });
        activity.setContentView(webView);
        // The shadow keeps the object passed to addJavascriptInterface under its JS name. The cast
        // fails if another type is registered there.
        page = (ZenWebView.DismissJavaScriptInterface) shadowOf(webView).getJavascriptInterface("dismiss");
    }

    @After
    public void forgetGame() {
        // Without this, a game callback set by one test would keep receiving protocols in the next
        // test.
        ProtocolDispatcher.mCallback = null;
    }

    /** What the page asks of its host: action answers on error, pay answers paid. */
    private void host() {
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void action(int type, String data, IZGCallback callback) {
                // Every action fails with the data plus " failed", so the page's answer shows the
                // error path.
                callback.onError(ZGErrorCode.ERROR, data + " failed");
            }

            @Override
            public void onEvent(int type, String data, IZGCallback callback) {
            }

            @Override
            public void pay(String payInfo, IZGCallback callback) {
                // The apostrophe checks that the answer is escaped for the single-quoted JS string
                // in the javascript: URL.
                callback.onFinished("it's paid");
            }
        });
    }

    private void intercept(String url) {
        // The proxy answers every WebResourceRequest method with the parsed Uri, so only getUrl
        // gives a usable value. Any other method the client calls would get a Uri back and fail.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // The return value is ignored. What the client did is read from started activities,
        // toasts, loads and the dismiss count.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    @Test
    public void gameProtocolsReachTheGameAndPayAnswersThePage() {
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
        host();

        // Only the platType 2 protocol reaches the game callback, passed on verbatim. The platType
        // 1 one is dropped.
        page.onAndroidProtocol("{\"platType\":1,\"open\":\"account\"}");
        page.onAndroidProtocol("{\"platType\":2,\"open\":\"shop\"}");
        page.onAndroidPay("{\"orderId\":\"o1\"}");
        // The assertions come only after this, so anything the bridge posted to the main thread
        // has run by then.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("{\"platType\":2,\"open\":\"shop\"}"), game);
        // The pay answer is event type 35, with the onFinished text as its value and the
        // apostrophe escaped as \'.
        assertEquals("javascript:event('{\"type\":35,\"value\":\"it\\'s paid\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageOfAnotherOriginGetsNoAnswerFromTheBridge() {
        host();
        // Telling the client that a page of another origin started makes the bridge give no
        // answer, so the last load is still the first page.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://pay.example/page", null);
        page.onAndroidPay("{\"orderId\":\"o1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FIRST, shadowOf(webView).getLastLoadedUrl());

        // The same origin at a different path is answered, so the check is on the origin and not
        // on the full URL.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://localhost/next", null);
        page.onAndroidPay("{\"orderId\":\"o1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:event('{\"type\":35,\"value\":\"it\\'s paid\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void actionErrorAnswersThePageWithCodeAndMessage() {
        host();
        // The action's type, 12, comes back as the event type. ZGErrorCode.ERROR appears as code 1
        // next to the message.
        page.onAndroidAction(12, "share");
        shadowOf(Looper.getMainLooper()).idle();

        // the value is the error as JSON text, its backslashes escaped for the JS string
        assertEquals("javascript:event('{\"type\":12,\"value\":\"{\\\\\"code\\\\\":1,\\\\\"data\\\\\":\\\\\"share failed\\\\\"}\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksOpenTheirAppAndOtherSchemesFailBackToTheFirstUrl() {
        // Building the view loads FIRST, and that load is the baseline for the fallback below.
        assertEquals(FIRST, shadowOf(webView).getLastLoadedUrl());

        // This scheme is opened as a browsable ACTION_VIEW intent carrying the URL unchanged, and
        // the view dismisses itself once.
        intercept("weixin://wap/pay?prepayid=1");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("weixin://wap/pay?prepayid=1", open.getDataString());
        assertEquals(1, dismissed);

        webView.loadUrl("http://localhost/next");
        // A market link is not opened. The view shows the launch-fail toast and reloads FIRST
        // rather than the page loaded just before, and it does not dismiss.
        intercept("market://details?id=x");
        assertEquals(activity.getString(R.string.cysdk_lannoria_launch_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(FIRST, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, dismissed);
    }

    @Test
    public void backGoesBackWhileThereIsHistoryElseDismissesAndThePageDismissesAtOnce() {
        // With history, back calls goBack once and keeps the view open.
        shadowOf(webView).setCanGoBack(true);
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(0, dismissed);

        // The page's own dismiss call closes the view at once, with no key event.
        page.onDismiss();
        assertEquals(1, dismissed);

        // Without history, back dismisses the view, and goBack is not called again, so the count
        // stays at 1.
        shadowOf(webView).setCanGoBack(false);
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(2, dismissed);
    }
}
