/*
 * Connects the TopOn (ATSDK) ad network to the plugin framework through a lazily created singleton
 * whose constructor registers the four format singletons in mPlugins. initApp runs on the
 * Application first. init then reads appId and key from the config JSON, starts the EU-traffic
 * check and ATSDK.init, and reports the outcome through the callback. The format classes read
 * getAdsId and getAppId for their load reports and schedule their retries through
 * myLoadAdStrategy, whose delay grows as failed attempts pile up.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.anythink.core.api.NetTrafficeCallback;
import com.lannoria.plugin.zgads.AdAdapter;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class AdSdk extends AdAdapter {

    private static AdSdk sInstance;

    /**
     * Synchronized so that simultaneous first calls cannot build two instances, which means the
     * plugin registrations in the constructor happen once.
     */
    public static synchronized AdSdk getInstance() {
        if (sInstance == null) {
            sInstance = new AdSdk();
        }
        return sInstance;
    }

    private static final String TOP_ON_TAG = "TOP_ON";

    /**
     * Attempt count after which myLoadAdStrategy starts adding extra delay; attempts 1 through 6
     * wait only baseTime.
     */
    private static final int SlowDownTime = 6;

    /**
     * Fixed part of every scheduled load delay, 6000 ms.
     */
    private static final int baseTime = 1000 * 6;

    /**
     * Empty until init reads the config; an init with null JSON keeps whatever values are already
     * here.
     */
    String appId = "";
    String appKey = "";

    @Override
    public void initApp(Application app) {
        // From Android 9 a WebView data directory cannot be shared between processes, so each
        // process whose name differs from the package name gets its own suffix before any WebView
        // exists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = app.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        ATSDK.integrationChecking(app);
    }

    private AdSdk(){
        mAdsId = 43;

        // Keys 1, 2 and 8 are also the type numbers the banner, interstitial and interstitial
        // video use in mAdCacheList and in their load reports.
        mPlugins.put(1, ToponBanner.getInstance());
        mPlugins.put(2, ToponInterstitialAd.getInstance());
        mPlugins.put(4, ToponVideo.getInstance());
        mPlugins.put(8, ToponInterstitialVideo.getInstance());
    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callback) {
        if (jsonObject != null) {
            appId = jsonObject.optString("appId", "");
            appKey = jsonObject.optString("key", "");
        }
        // Both values are required; without them init reports 15, the same code ATSDK.init's
        // onFail sends, and the SDK is never started.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onFinish(15, null, null);
            return;
        }
        ATSDK.setNetworkLogDebug(true);

        ZGLog.d(TOP_ON_TAG, "appId: " + appId);
        // The EU check runs alongside ATSDK.init, not before it, and its result only decides
        // whether the consent dialog appears; it never reaches the callback.
        ATSDK.checkIsEuTraffic(activity.getApplicationContext(), new NetTrafficeCallback() {
            @Override
            public void onResultCallback(boolean euTraffic) {
                if (euTraffic) {
                    int gDPRDataLevel = ATSDK.getGDPRDataLevel(activity.getApplicationContext());
                    if (gDPRDataLevel == 2) {
                        //Show GDPR consent dialog
                        ATSDK.showGdprAuth(activity.getApplicationContext());
                    }
                }
            }

            @Override
            public void onErrorCallback(String s) {

            }
        });
        // The callback hears 14 from onSuccess or 15 from onFail, asynchronously, once the SDK
        // answers.
        ATSDK.init(activity, appId, appKey, new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                ZGLog.d(TOP_ON_TAG, "topon init succeed!");

                callback.onFinish(14, null, null);
            }

            @Override
            public void onFail(String s) {
                ZGLog.d(TOP_ON_TAG, "topon init failed!");
                callback.onFinish(15, null, null);
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Waits baseTime for attempts up to SlowDownTime, then adds 30 s for each attempt beyond it.
     * For example, attempt 7 waits 6000 + 30000 = 36000 ms and attempt 8 waits 66000 ms. The
     * caller owns the attempt counter and resets it after a successful load.
     */
    protected void myLoadAdStrategy(Activity activity, Runnable runnable, int currentLoadTime) {
        int delay = baseTime;
        if(currentLoadTime > SlowDownTime){
            delay += 1000 * 30 * (currentLoadTime - SlowDownTime);
        }
        AdUtils.runOnWorkThread(runnable, delay);
    }
}
