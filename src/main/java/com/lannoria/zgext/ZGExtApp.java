/*
 * Application class for the game. onCreate registers game type and version info and sets up
 * third-party exception collection in the main process only. It then builds the base parameter
 * JSON, hands it to the SDK and fills mAppId, mAppKey and report info. Last it runs
 * ZGApp.onCreate, then third-party analytics in the main process. The report channel is built from
 * config values plus an optional channel read from mmiap.xml, and read failures are recorded as
 * error codes in SharedPreferences.
 */
package com.lannoria.zgext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.gamelib.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkException;
import com.lannoria.platform.ZGInit;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.zgsdk.ZGApp;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 自定义游戏的Application
 */
public class ZGExtApp extends ZGApp {
    /**
     * Computed once in onCreate and reused by both main-process-only steps.
     */
    protected boolean isMainProcess = false;

    @Override
    public void onCreate() {
        /**
         * 当前游戏类型
         */
        ZGSDKForLannoRia.addAppExtInfo("game_type", "ZGEXT");
        ZGSDKForLannoRia.addSpecialConfig("game_type", "ZGEXT");
        ZGSDKForLannoRia.addAppExtInfo("gameVersion", AndroidUtils.getApkVersion(this));

        /**
         * 以下部分只在主进程中初始化
         */
        isMainProcess = inMainProcess();
        if (isMainProcess) {
            /**
             * 第三方sdk的异常收集
             */
            ThirdSdkException exception = new ThirdSdkException();
            exception.initApp(this);
        }

        /**
         * 组装基础参数
         */
        JSONObject paramsObj = ZGInit.buildBaseJson(this);
        ZGSDKForLannoRia.setZGSDKBaseInfo(paramsObj);
        // Runs before super.onCreate(), so mAppId and mAppKey are already set when it runs.
        initParams(paramsObj);

        /**
         * 调用ZGApp的onCreate方法
         */
        super.onCreate();

        /**
         * 初始化第三方统计，在super.onCreate()之后执行
         */
        if (isMainProcess) {
            ThirdSdkAnalytics.getInstance().initApp(this);
        }
    }

    //设置mAppId和mAppKey的值
    private void initParams(JSONObject paramsObj) {
        // optString yields "" for a missing key, so neither field is set to null here.
        mAppId = paramsObj.optString("app_id");
        mAppKey = paramsObj.optString("app_key");

        //设置游戏上报信息
        ZGSDKForLannoRia.addAppExtInfo("gameId", paramsObj.optString("app_id"));
        ZGSDKForLannoRia.addAppExtInfo("chargeGameId", paramsObj.optString("app_id"));
        ZGSDKForLannoRia.addAppExtInfo("embedGameId", paramsObj.optString("app_id"));

        //渠道拼接为：channel.subChannel.buyChannel，buyChannel取自mmiap.xml，没有时省略
        StringBuilder sb = new StringBuilder();
        // For example, channel "a", sub_channel "b" and buy channel "c" give "a.b.c"; with no buy
        // channel the result is "a.b".
        sb.append(paramsObj.optString("channel"));
        sb.append('.');
        sb.append(paramsObj.optString("sub_channel"));
        String buyChannel = parseMarketChannel(this);
        if (!TextUtils.isEmpty(buyChannel)) {
            sb.append('.');
            sb.append(buyChannel);
        }
        ZGSDKForLannoRia.addAppExtInfo("channel", sb.toString());
    }

    /**
     * 从mmiap.xml获取版本渠道，失败时记录错误码
     *
     * @param context Context
     * @return String
     */
    private static String parseMarketChannel(Context context) {
        InputStream in = context.getClass().getClassLoader()
                .getResourceAsStream("mmiap.xml");
        // Error codes go to the "tChReport" preferences: 19001 when the file is missing, 19002
        // when it is empty, 19003 when no channel tag is found; success writes nothing, so an
        // earlier code stays.
        SharedPreferences infos = context.getSharedPreferences("tChReport",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = infos.edit();
        if (in == null) {
            edit.putInt("errorCode", 19001);
            edit.apply();
            return null;
        }
        String content = BaseUtils.convertStreamToString(in);
        if (TextUtils.isEmpty(content)) {
            edit.putInt("errorCode", 19002);
            edit.apply();
            return null;
        }
        String channel = BaseUtils.parseXmlByTag(content, "channel");
        if (TextUtils.isEmpty(channel)) {
            edit.putInt("errorCode", 19003);
            edit.apply();
            return null;
        }
        return channel;
    }
}
