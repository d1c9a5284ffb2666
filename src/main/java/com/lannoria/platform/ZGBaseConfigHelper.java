/*
 * Loads zg_config.json from the class path once, on the first getInstance call. It splits the file
 * into base info, SDK config and a platform-name map, all kept for the life of the process. Every
 * later call returns the same objects.
 */
package com.lannoria.platform;

import com.lannoria.platform.define.ZGBaseInfo;
import com.lannoria.platform.define.ZGSDKConfig;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads zg_config.json from the class path on first use. A missing or malformed file gives an
 * empty config.
 */
public class ZGBaseConfigHelper {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ZGBaseConfigHelper sInstance;

    private final ZGBaseInfo mBaseInfo;
    private final ZGSDKConfig mSDKConfig;
    private final Map<String, String> mSDKNameAdapter = new HashMap<>();

    private ZGBaseConfigHelper() {
        // Starts empty, so a missing resource or bad JSON leaves every optString getter returning
        // its empty default.
        JSONObject config = new JSONObject();
        InputStream in = ZGBaseConfigHelper.class.getClassLoader().getResourceAsStream("zg_config.json");
        try {
            if (in != null) {
                config = new JSONObject(BaseUtils.convertStreamToString(in));
            }
        } catch (Exception e) {
            // Logged only; the empty object above is kept.
            ZGLog.e("ZGBaseConfigHelper", "zg_config.json: " + e);
        }
        mBaseInfo = new ZGBaseInfo(config);
        mSDKConfig = new ZGSDKConfig(config);
        // Example: {"sdk_name_adapter":{"A":"B"}} maps A to B; optString stores a non-string value
        // in its string form.
        JSONObject adapter = config.optJSONObject("sdk_name_adapter");
        if (adapter != null) {
            for (Iterator<String> keys = adapter.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mSDKNameAdapter.put(key, adapter.optString(key));
            }
        }
    }

    public static synchronized ZGBaseConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ZGBaseConfigHelper();
        }
        return sInstance;
    }

    public ZGBaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    public ZGSDKConfig getSDKConfig() {
        return mSDKConfig;
    }

    /**
     * Maps a platform name to the name its SDK class is found under.
     */
    public Map<String, String> getSDKNameAdapter() {
        // The live map, not a copy.
        return mSDKNameAdapter;
    }
}
