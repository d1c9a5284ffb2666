/*
 * Sets up crash reporting through the Bugly CrashReport library and forwards script or engine
 * errors to it as custom exceptions. initApp is meant to run once at startup before
 * reportStackError, because posting relies on the reporter having been initialised. The user id
 * attached to reports is read from the preferences store that holds saved user info, under the
 * default SDK name taken from the base config.
 */
package com.lannoria.bugly;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.lannoria.gamelib.plugin.sdk.IException;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;

import org.json.JSONObject;

public class ThirdPartySdk implements IException {

    private static ThirdPartySdk sInstance;

    /**
     * Creates the single shared instance on first use; synchronized on the class so two threads
     * calling at once get the same object.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (null == sInstance) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    @Override
    public void initApp(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String channel = ZGSDKForLannoRia.getChannel();
        Log.i("Bugly", "channel " + channel);
        strategy.setAppChannel(channel); //设置渠道
        // Reports are sent 5000 ms after startup rather than immediately.
        strategy.setAppReportDelay(5000); //5s

        CrashReport.initCrashReport(context, strategy);

        
        // The preference key is the default SDK name; an empty name or an empty stored value
        // leaves reports without a user id.
        String sdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (!TextUtils.isEmpty(sdk)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
            String uid = sharedPreferences.getString(sdk, "");
            if (!TextUtils.isEmpty(uid)) {
                CrashReport.setUserId(uid);
            }
        }
    }

    /**
     * Expects a JSON object string with errorType, errorStack and errorName; errorMessage is
     * optional and defaults to an empty string. Unparseable text, or a missing errorType or
     * errorStack, returns without posting.
     */
    public void reportStackError(String exception) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(exception);
        } catch (Exception e) {

        }
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.has("errorType") || !jsonObject.has("errorStack")) {
            return;
        }

        try {
            int category = -1;
            // errorName must be present: getString throws otherwise and the catch below ends the
            // call with nothing posted. An empty name is replaced per type below.
            String errorname = jsonObject.getString("errorName");
            // Maps errorType 1..5 to categories 0, 2, 4, 5, 6 (e.g. type 4 posts as 5); other
            // types post with category -1 and errorName unchanged.
            switch (jsonObject.getInt("errorType")) {
                default:
                    break;
                case 1:
                    category = 0;
                    if (TextUtils.isEmpty(errorname)) {
                        errorname = "ReportJavaError";
                    }
                    break;
                case 2:
                    category = 2;
                    if (TextUtils.isEmpty(errorname)) {
                        errorname = "ReportNativeError";
                    }
                    break;
                case 3:
                    category = 4;
                    if (TextUtils.isEmpty(errorname)) {
                        errorname = "ReportU3dError";
                    }
                    break;
                case 4:
                    category = 5;
                    if (TextUtils.isEmpty(errorname)) {
                        errorname = "ReportCocos2dxJsError";
                    }
                    break;
                case 5:
                    category = 6;
                    if (TextUtils.isEmpty(errorname)) {
                        errorname = "ReportCocos2dxLuaError";
                    }
                    break;
            }

            // An exception thrown while reading fields or posting is swallowed here and does not
            // reach the caller.
            CrashReport.postException(category, errorname, jsonObject.optString
                    ("errorMessage", ""), jsonObject.optString("errorStack", ""), null);
        } catch (Exception ex) {

        }
    }
}
