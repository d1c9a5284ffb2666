/*
 * Supplies two device identifiers, each cached in a static field after its first successful
 * lookup. The generated identifier is also persisted in the "gcc_uid" preferences, so the same
 * value comes back after a restart.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class CUidTools {
    private static String aId;

    public static String androidId(Context context) {
        // A failed lookup leaves the cache null, so the next call tries again.
        if (null == aId) {
            try {
                aId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception e){
                // 获取失败时保持为 null
            }
        }
        return aId;
    }

    private static String gccUid;

    public static String gccUid(Context context) {
        if (gccUid == null) {
            String id = getStringByKey(context, "id");
            if (TextUtils.isEmpty(id)) {
                // Format is the current time in milliseconds, a dash, then the first 18 hex digits
                // of a random UUID with its dashes removed, e.g. "<millis>-" followed by 18
                // characters.
                gccUid = String.valueOf(System.currentTimeMillis()) + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
                saveSP(context, "id", gccUid);
            }else {
                gccUid = id;
            }
        }
        return gccUid;
    }

    private static void saveSP(Context context, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharedPreferences preferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the id is stored before this returns.
            editor.commit();
        }
    }

    private static String getStringByKey(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            if (preferences != null) {
                // A missing key yields "", which gccUid treats as absent and replaces with a newly
                // generated id.
                return preferences.getString(key, "");
            }
        }
        return null;
    }
}
