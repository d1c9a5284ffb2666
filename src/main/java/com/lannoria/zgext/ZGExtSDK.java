/*
 * Connects the game's SDK calls to the configured ad networks, the external plugins and the
 * default SDK, which is reached by reflection under the name held in the base config. init starts
 * every ad network and the default SDK and answers at once. login stores a device-derived uid in
 * shared preferences. pay and onActivityResult go to the default SDK, and ad-plugin lifecycle
 * events are forwarded before external-plugin ones. getInstance hands out a single instance.
 */
package com.lannoria.zgext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.gamelib.R;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGPlayerInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.net.INetworkListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK as the game sees it: init, guest login, pay, exit, reports, and the activity events
 * that the ad networks, external plugins and default SDK hear.
 */
public class ZGExtSDK implements IZGExt {
    private static final String TAG = "ZGExtSDK";
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static ZGExtSDK sInstance;

    private ZGExtSDK() {
    }

    public static synchronized ZGExtSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZGExtSDK();
        }
        return sInstance;
    }

    /**
     * Looked up from the base config on each call rather than stored.
     */
    private static String sdkDefault() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
    }

    /**
     * Builds a new dispatcher for each configured alias, in config order; each one looks its
     * network up by reflection again.
     */
    private static List<AdsDispatcher> adsDispatchers() {
        List<AdsDispatcher> list = new ArrayList<>();
        SparseArray<String> ads = ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdAlias();
        for (int i = 0; i < ads.size(); i++) {
            list.add(new AdsDispatcher(ads.valueAt(i)));
        }
        return list;
    }

    /**
     * Starts each configured ad network, the test ads and the default SDK, then answers.
     */
    @Override
    public void init(Context context, IZGCallback callback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
        SparseArray<String> ads = config.getAdsIdAlias();
        for (int i = 0; i < ads.size(); i++) {
            final String alias = ads.valueAt(i);
            // Each network gets the params stored under its adsId key; its results, including
            // those of its plugins, are only logged.
            new AdsDispatcher(alias).init(activity, config.getAdsParams(ads.keyAt(i)), new IAdPluginCallBack() {
                @Override
                public void onFinish(int code, String msg, JSONObject jsonObject) {
                    ZGLog.i(TAG, alias + " ads init: " + code + " " + msg);
                }
            });
        }
        AdEXTUtils.initTestAd(activity);
        // The default SDK's init is called by name with this exact parameter signature and an
        // empty params object; its result is only logged.
        ThirdSdkReflect.invoke1(sdkDefault(), "init",
                new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class},
                new Object[]{context, new IPluginCallback() {
                    @Override
                    public void onFinished(ZGErrorCode code, String msg) {
                        ZGLog.i(TAG, sdkDefault() + " init: " + code + " " + msg);
                    }
                }, new JSONObject()});
        // Success is answered right away, without waiting for any ad network or the default SDK to
        // finish.
        callback.onFinished(new ZGJsonBuilder().addRet(1).addMsg("init succeed").build().toString());
    }

    /**
     * Guest login: the device's guest id is the account, saved under the default SDK's name.
     */
    @Override
    public void login(Context context, IZGCallback callback, JSONObject paramsObj) {
        // The preferences key is the default SDK's name, so each default SDK keeps its own saved
        // uid; apply writes in the background.
        String uid = CUidTools.gccUid(context);
        context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).edit()
                .putString(sdkDefault(), uid).apply();
        callback.onFinished(new ZGJsonBuilder().add("uid", uid).add("sdk", sdkDefault()).build().toString());
    }

    /**
     * Forgets the saved account and logs in again.
     */
    @Override
    public void switchAccount(Context context, IZGCallback callback) {
        context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).edit()
                .remove(sdkDefault()).apply();
        // paramsObj is null here; login does not read it.
        login(context, callback, null);
    }

    /**
     * Pays through the default SDK: the game's orderId is the paymentId, the itemId extra the
     * product, and the config's pay-result URL verifies the purchase.
     */
    @Override
    public void pay(Context context, final IZGCallback callback, ZGPayInfo payInfo) {
        final ZGPayObject payObject = new ZGPayObject(payInfo);
        // itemId comes from the pay info's extra map, and subscribe is always sent as 0.
        JSONObject sdkPayInfo = new ZGJsonBuilder()
                .add("productId", payInfo.getExtraKV().get("itemId"))
                .add("cbUrl", ZGBaseConfigHelper.getInstance().getBaseInfo().getPayResultUrl())
                .add("subscribe", 0)
                .build();
        // The default SDK gets the product JSON, the payment id and the whole pay object; its
        // callback maps SUCCEED to an orderId answer and every other code to onError with the same
        // code and message.
        ThirdSdkReflect.invoke1(sdkDefault(), "pay",
                new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class, String.class, ZGPayObject.class},
                new Object[]{context, new IPluginCallback() {
                    @Override
                    public void onFinished(ZGErrorCode code, String msg) {
                        if (code == ZGErrorCode.SUCCEED) {
                            callback.onFinished(new ZGJsonBuilder().add("orderId", payObject.getPaymentId())
                                    .addMsg(msg).build().toString());
                        } else {
                            callback.onError(code, msg);
                        }
                    }
                }, sdkPayInfo, payObject.getPaymentId(), payObject});
    }

    /**
     * True when the game may close now. With showTipDialog a confirm dialog asks first, its OK
     * finishes the activity, and the answer is false.
     */
    @Override
    public boolean exit(Context context, boolean showTipDialog) {
        final Activity activity = (Activity) context;
        // Without a dialog, the external plugins are told of the kill at once and the game may
        // close itself.
        if (!showTipDialog) {
            ExternalPluginDispatcher.getInstance().onKillProcess(activity);
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.cysdk_lannoria_exit_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK the plugins are told first, then the activity finishes; cancel
                        // just closes the dialog.
                        ExternalPluginDispatcher.getInstance().onKillProcess(activity);
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // False because closing, if any, happens later from the dialog's OK button.
        return false;
    }

    @Override
    public void customizedReport(int event, int plugin, String content) {
        // Sent as given, with event as the report type and plugin as its code.
        ReportConstant.reportData(event, plugin, content);
    }

    @Override
    public void submitPlayerInfo(ZGPlayerInfo player, IZGCallback callback) {
        // The player info is sent as text; the listener's result is passed back as a string, and
        // an error as ERROR with its message.
        ReportConstant.reportData(ReportConstant.TYPE_PLAYER_INFO, ReportConstant.CODE_PLAYER_INFO,
                String.valueOf(player.getInfo()), new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject result) {
                        // String.valueOf turns a null result into the text "null".
                        callback.onFinished(String.valueOf(result));
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(ZGErrorCode.ERROR, errorMsg);
                    }
                });
    }

    public void onStart(Activity activity) {
        ExternalPluginDispatcher.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ExternalPluginDispatcher.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        // Ad plugins hear resume before external plugins.
        for (AdsDispatcher ads : adsDispatchers()) {
            ads.onResume(activity);
        }
        ExternalPluginDispatcher.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        for (AdsDispatcher ads : adsDispatchers()) {
            ads.onPause(activity);
        }
        ExternalPluginDispatcher.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ExternalPluginDispatcher.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        for (AdsDispatcher ads : adsDispatchers()) {
            ads.onDestroy(activity);
        }
        ExternalPluginDispatcher.getInstance().onDestroy(activity);
        // The default SDK hears destroy last, after ad and external plugins.
        ThirdSdkReflect.invoke1(sdkDefault(), "onDestroy", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ExternalPluginDispatcher.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ExternalPluginDispatcher.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ExternalPluginDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        // External plugins see the result before the default SDK, which also receives it by
        // reflection.
        ThirdSdkReflect.invoke1(sdkDefault(), "onActivityResult",
                new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }
}
