/*
 * Sends HTTP requests described by an HttpParam on a shared thread pool. request queues the job.
 * send opens the connection, sets the method, timeouts, headers and, for POST, a body, and returns
 * the reply text only on status 200. request parses that text as a JSON object and turns any
 * exception from sending or parsing into an error string. It then passes either the JSON or the
 * error to the param's listener on the main thread, and skips the hand-off when there is no
 * listener.
 */
package com.melrevo.net;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's HTTP client: sends an HttpParam off the main thread and answers its listener on the
 * main thread with the JSON reply, or with an error message.
 */
public class ZGHttpClient {
    private static final String TAG = "ZGHttpClient";
    /**
     * A cached pool starts a new thread whenever none is idle, so requests run side by side and
     * their answers can reach listeners in any order.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void request(final HttpParam param) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error;
                try {
                    // A reply that is not a JSON object makes this parse fail, and so does a null
                    // text from a failed read; the catch below reports either as an error, the
                    // same way as a network failure.
                    result = new JSONObject(send(param));
                    error = null;
                } catch (Exception e) {
                    error = String.valueOf(e);
                    ZGLog.e(TAG, "request " + param.uri + " failed: " + error);
                }
                // These copies are final so the Runnable posted to the main thread can capture
                // them.
                final JSONObject json = result;
                final String errorMsg = error;
                final INetworkListener listener = param.getListener();
                if (listener != null) {
                    AndroidUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorMsg == null) {
                                listener.onFinished(json);
                            } else {
                                listener.onError(errorMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The body is the byte body, else the string body, else the form-encoded body params.
     */
    private static String send(HttpParam param) throws Exception {
        // Method type 0 means GET; any other value is sent as POST.
        boolean get = param.getMethodType() == 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(param.getFullUrlByUri()).openConnection();
        conn.setRequestMethod(get ? "GET" : "POST");
        // A timeout of 0 or less leaves the connection's own defaults in place.
        if (param.getInitialTimeoutMs() > 0) {
            conn.setConnectTimeout(param.getInitialTimeoutMs());
            conn.setReadTimeout(param.getInitialTimeoutMs());
        }
        for (Map.Entry<String, String> header : param.getHeadersWithStrMap().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (!get) {
            byte[] body = param.getByteBody();
            if (body == null) {
                // Only the form-encoded fallback gets a Content-Type set here; a string body or a
                // byte body keeps whatever Content-Type the param's headers gave.
                String str = param.getStrBody() != null ? param.getStrBody() : param.getBodyParams2Str();
                body = str.getBytes("UTF-8");
                if (param.getStrBody() == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int code = conn.getResponseCode();
        // Any status other than 200, such as 201 or 404, becomes an exception with the text "http
        // <code>", and request passes that text on as the error message.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new Exception("http " + code);
        }
        return BaseUtils.convertStreamToString(conn.getInputStream());
    }
}
