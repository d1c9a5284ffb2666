/*
 * Shows a full-screen, transparent web page with JavaScript on, and reports page-finished,
 * load-error and dismiss events to a Callback. Non-web URLs are caught while loading. A recognised
 * app link goes to the system as a browsable intent and the view dismisses; any other shows a
 * toast and reloads the first URL. The page reaches native code through a bridge object named
 * dismiss. Its calls run off the main thread, are served only while mPageUrl (set by
 * onPageStarted) shares the first URL's origin, and send results back through the page's event()
 * function.
 */
package com.lannoria.gamelib.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.gamelib.R;
import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.widget.ZGToast;

import org.json.JSONObject;

public class ZenWebView extends WebView
{
    /**
     * Required: the web client and goBack call it with no null check, so a null Callback fails on
     * the first finished page, load error or dismiss.
     */
    Callback mCallback;
    Context mContext;
    /**
     * Optional and set after construction; while it is null, the bridge's action, event and pay
     * calls are dropped without a reply.
     */
    WebViewCallback mWebViewCallback;
    /**
     * The URL passed to the constructor; isFirstOrigin compares every page against it.
     */
    String mFirstUrl;
    // the page now shown, read by the page bridge on its own thread
    volatile String mPageUrl;

    /**
     * onDismiss is how the view signals it is finished: after an app link is handed off, on the
     * bridge's dismiss call, or when back has no history left.
     */
    public interface Callback
    {
        public void onPageFinished(WebView webView, String url);

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        public void onDismiss();
    }

    /**
     * Uses the built-in bridge object.
     */
    public ZenWebView(final Context context, final String url, Callback callback)
    {
        this(context, url, callback, null);
    }

    /**
     * The clients, settings and bridge object are all installed before loadUrl, so the first page
     * already has the bridge and its events reach mCallback.
     */
    public ZenWebView(final Context context, final String firstUrl, Callback callback, Object javaInterface)
    {
        super(context);
        
        setWebChromeClient(new WebChromeClient());

        mContext = context;
        mCallback = callback;
        mFirstUrl = firstUrl;
        mPageUrl = firstUrl;

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mCallback.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Recorded before any check, so the bridge's origin test sees the latest start
                // even for a URL that is then replaced.
                mPageUrl = url;
                // For a non-web URL containing the recognised substring, the page start is not
                // passed on and the first URL is loaded again; any URL beginning with "http" takes
                // the normal path.
                if (!url.startsWith("http") && !url.startsWith("https") && url.contains("qq"))
                {
                    runUiFirstUrl(firstUrl);
                }
                else
                {
                    super.onPageStarted(view, url, favicon);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // Runs on a WebView background thread for each resource request. Only URLs not
                // starting with "http" are handled here, and for them null is returned, so no
                // replacement response is supplied.
                if (!url.startsWith("http") && !url.startsWith("https"))
                {
                    // If the link names the app whose package is checked but that app is absent, a
                    // toast explains it and the first URL is reloaded on the main thread, since
                    // this callback is not on it.
                    if (url.contains("qq") && !AndroidUtils.isApkInstalled(mContext, "com.tencent.mobileqq"))
                    {
                        ZGToast.showToast(context, context.getString(R.string.cysdk_lannoria_not_install_qq), 500);
                        runUiFirstUrl(firstUrl);
                    }
                    else
                    {
                        // Links containing one of the three recognised substrings are opened by an
                        // external app; any other non-web scheme fails with a toast and a reload
                        // of the first URL.
                        if (url.contains("qq") || url.contains("weixin") || url.contains("alipay"))
                        {
                            // The browsable category, together with the cleared component and
                            // selector, limits the intent to activities that accept links from a
                            // browser rather than a component named by the page.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            mContext.startActivity(intent);
                            // Once the link is handed off, the view asks its owner to close.
                            mCallback.onDismiss();
                        }
                        else
                        {
                            ZGToast.showToast(context, context.getString(R.string.cysdk_lannoria_launch_fail), 500);
                            runUiFirstUrl(firstUrl);
                        }
                    }
                    return null;
                }

                return super.shouldInterceptRequest(view, url);
            }

            // Same routing as the String overload above; newer platform versions call this one
            // with a request object.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                if (!request.getUrl().toString().startsWith("http") && !request.getUrl().toString().startsWith("https"))
                {
                    if (request.getUrl().toString().contains("qq")
                            && !AndroidUtils.isApkInstalled(mContext, "com.tencent.mobileqq"))
                    {
                        ZGToast.showToast(context, context.getString(R.string.cysdk_lannoria_not_install_qq), 500);
                        runUiFirstUrl(firstUrl);
                    }
                    else
                    {
                        if (request.getUrl().toString().contains("qq") || request.getUrl().toString().contains("weixin")
                                || request.getUrl().toString().contains("alipay"))
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            mContext.startActivity(intent);
                            mCallback.onDismiss();
                        }
                        else
                        {
                            ZGToast.showToast(context, context.getString(R.string.cysdk_lannoria_launch_fail), 500);
                            runUiFirstUrl(firstUrl);
                        }
                    }
                    return null;
                }

                return super.shouldInterceptRequest(view, request);
            }
        });

        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        WebSettings webSettings = getSettings();
        if (webSettings != null)
        {
            webSettings.setJavaScriptEnabled(true);
        }

        // 向页面脚本暴露名为 dismiss 的接口对象
        if (javaInterface != null)
        {
            // A caller-supplied object is exposed under the same name in place of
            // DismissJavaScriptInterface, so the page then sees only the caller's methods.
            addJavascriptInterface(javaInterface, "dismiss");
        }
        else
        {
            addJavascriptInterface(new DismissJavaScriptInterface(this), "dismiss");
        }

        loadUrl(firstUrl);

    }

    /**
     * Posts loadUrl to the main thread because its callers run in WebViewClient callbacks, one of
     * which is off the main thread, and WebView methods must run on the UI thread.
     */
    private void runUiFirstUrl(final String firstUrl)
    {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                loadUrl(firstUrl);
            }
        });
    }

    /**
     * The page bridge serves only pages of the first URL's origin (scheme, host and port), not a
     * page that a link or redirect leads to elsewhere.
     */
    private boolean isFirstOrigin()
    {
        Uri page = Uri.parse(mPageUrl);
        Uri first = Uri.parse(mFirstUrl);
        // Each part must match exactly, and getPort gives -1 when a URL names no port. So a page
        // URL that spells out its port does not match a first URL that leaves it implicit.
        return TextUtils.equals(page.getScheme(), first.getScheme()) && TextUtils.equals(page.getHost(), first.getHost())
                && page.getPort() == first.getPort();
    }

    public void setWebViewCallback(WebViewCallback callback)
    {
        this.mWebViewCallback = callback;
    }

    /**
     * @param dismiss
     *            为 true 时直接关闭, 不回退页面历史
     */
    public void goBack(final boolean dismiss)
    {
        // Posted to the main thread because the bridge calls this from its own thread. Loading
        // stops first. With dismiss false and history present, the view steps back one page;
        // otherwise the owner gets onDismiss, so back on the first page closes the view.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                stopLoading();
                if (canGoBack() && !dismiss)
                {
                    goBack();
                }
                else
                {
                    mCallback.onDismiss();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed here, so nothing above this view sees it; goBack(false)
        // either pops history or dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            goBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class DismissJavaScriptInterface {
        ZenWebView mWebView;

        /**
         * With this constructor, mWebView stays null, so callbackWeb sends no results back to the
         * page.
         */
        public DismissJavaScriptInterface()
        {
        }

        public DismissJavaScriptInterface(ZenWebView webview)
        {
            mWebView = webview;
        }

        @JavascriptInterface
        public void onDismiss()
        {
            // Closes the view outright rather than stepping back, and is not gated by origin.
            goBack(true);
        }

        @JavascriptInterface
        public void onAndroidProtocol(final String msg)
        {
            // Calls from pages that have moved away from the first URL's origin are ignored
            // silently.
            if (!isFirstOrigin())
            {
                return;
            }
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                    // The message goes to ProtocolDispatcher on the main thread, with the view's
                    // context.
                    ProtocolDispatcher.handleProtocol(mContext, msg);
                }
            });
        }

        @JavascriptInterface
        public void onAndroidAction(final int type, final String data)
        {
            if (mWebViewCallback != null && isFirstOrigin())
            {
                // The request's type number is echoed to the page with the reply, so the page can
                // match each answer to its request.
                mWebViewCallback.action(type, data, new IZGCallback() {
                    @Override
                    public void onFinished(final String data)
                    {
                        callbackWeb(type, data);
                    }

                    @Override
                    public void onError(ZGErrorCode code, String msg)
                    {
                        // Failures reach the page under the request's type as the JSON text with
                        // "code" set to code.getCode() and "data" set to msg.
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("code", code.getCode());
                            obj.put("data", msg);
                            callbackWeb(type, obj.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onAndroidEvent(final int type, final String data)
        {
            if (mWebViewCallback != null && isFirstOrigin())
            {
                // Fire-and-forget: null is passed as the callback, so nothing is sent back to the
                // page.
                mWebViewCallback.onEvent(type, data, null);
            }
        }

        @JavascriptInterface
        public void onAndroidPay(final String payInfo)
        {
            if (mWebViewCallback != null && isFirstOrigin())
            {
                mWebViewCallback.pay(payInfo, new IZGCallback() {
                    @Override
                    public void onFinished(final String data)
                    {
                        // Pay results always go back to the page under type 35, both on success
                        // and in the JSON error form.
                        callbackWeb(35, data);
                    }

                    @Override
                    public void onError(ZGErrorCode code, String msg)
                    {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("code", code.getCode());
                            obj.put("data", msg);
                            callbackWeb(35, obj.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Does nothing when mWebView is null. Otherwise it posts to the view, because loadUrl must
         * run on the main thread and the result callbacks may arrive on any thread.
         */
        private void callbackWeb(final int type, final String value)
        {
            ZGLog.v("callback", "type=>" + type + " value=>" +value);
            if (null != mWebView)
            {
                mWebView.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // 以 JSON 字符串调用页面的 event() 方法
                        try
                        {
                            JSONObject json = new JSONObject();
                            json.putOpt("type", type);
                            json.putOpt("value", value);
                            // 转义后作为单引号 JS 字符串字面量传入
                            String jsArg = json.toString().replace("\\", "\\\\").replace("'", "\\'");
                            mWebView.loadUrl("javascript:event('" + jsArg + "')");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

}
