/*
 * Builds the base JSON of app_id, app_key, channel and sub_channel from the loaded config; the
 * context argument is not read.
 */
package com.lannoria.platform;

import android.content.Context;

import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.platform.define.ZGBaseInfo;

import org.json.JSONObject;

public class ZGInit {

    /**
     * app_id, app_key, channel and sub_channel from the config.
     */
    public static JSONObject buildBaseJson(Context context) {
        // Missing settings come out as empty strings from optString.
        ZGBaseInfo info = ZGBaseConfigHelper.getInstance().getBaseInfo();
        return new ZGJsonBuilder()
                .add("app_id", info.getAppId())
                .add("app_key", info.getAppKey())
                .add("channel", info.getChannel())
                .add("sub_channel", info.getSubChannel())
                .build();
    }
}
