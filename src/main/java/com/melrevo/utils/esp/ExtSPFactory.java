/*
 * Decides where a product's SharedPreferences files live: under <external
 * storage>/<productId>/data when external storage is mounted, otherwise in the app's own
 * shared_prefs directory. getInstance hands out one process-wide instance, and init must supply a
 * Context before the file queries, which otherwise throw ExtSPException. External paths are
 * handled by a ZenContext, which caches one preferences object per path and file name.
 */
package com.melrevo.utils.esp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.io.File;

public class ExtSPFactory {

    private static final String TAG = "ExtSPFactory";
    private static ExtSPFactory sInstance = null;
    private Context mContext;

    private ZenContext mZenContext = new ZenContext();

    private ExtSPFactory() {
    }

    public synchronized static ExtSPFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ExtSPFactory();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * 判断SharedPerferences文件是否存在
     */
    public boolean isSharedPrefsFileExists(String productId, String prefsFile) throws ExtSPException {
        if (mContext == null) {
            throw new ExtSPException("ExtSPFacdtory is not inited, Context is null");
        }

        // Example: productId "game" with storage at /storage/emulated/0 gives
        // /storage/emulated/0/game/data, so the file checked is
        // .../game/data/shared_prefs/<prefsFile>.xml.
        String path = getDataDir(productId);
        if (!TextUtils.isEmpty(path)) {
            return mZenContext.getSharedPrefsFile(path, prefsFile).exists();
        } else {
            // SDCard不可用时使用应用内部目录
            if (mContext != null) {
                // Context.getDir returns a directory named app_shared_prefs and creates it if
                // missing. Renaming it to shared_prefs points at the directory Android uses for
                // getSharedPreferences, so this checks the ordinary app prefs file.
                String appPrefPath = mContext.getDir("shared_prefs", Context.MODE_PRIVATE).getAbsolutePath();
                appPrefPath = appPrefPath.replace("app_shared_prefs", "shared_prefs");
                String prefPath = appPrefPath + File.separator + prefsFile + ".xml";
                return new File(prefPath).exists();
            } else {
                ZGLog.e(TAG, "ExtSPFactory is not inited");
                return false;
            }
        }
    }

    /**
     * 获取SharedPerferences存储文件
     */
    public File getSharedPrefsFile(String productId, String prefsFile) throws ExtSPException {
        if (mContext == null) {
            throw new ExtSPException("ExtSPFacdtory is not inited, Context is null");
        }

        String path = getDataDir(productId);
        if (!TextUtils.isEmpty(path)) {
            return mZenContext.getSharedPrefsFile(path, prefsFile);
        } else {
            // SDCard不可用时使用应用内部目录
            String appPrefPath = mContext.getDir("shared_prefs", Context.MODE_PRIVATE).getAbsolutePath();
            appPrefPath = appPrefPath.replace("app_shared_prefs", "shared_prefs");
            String prefPath = appPrefPath + File.separator + prefsFile + ".xml";
            return new File(prefPath);
        }
    }

    /**
     * 获取SDCard上data路径
     */
    public String getDataDir(String productId) {
        // An empty string means external storage is not mounted; callers test for it with
        // TextUtils.isEmpty to choose the internal fallback.
        String path = "";
        // sdcard已挂载
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            path = sdCardDir.getAbsolutePath() + File.separatorChar
                    + productId + File.separatorChar + "data";
            path = buildPath(path);
        }
        return path;
    }

    /**
     * 从SDCard获取数据
     */
    public SharedPreferences getExtSharedPreferences(String productid,
                                                     String prefsFile) {
        String path = getDataDir(productid);
        if (!TextUtils.isEmpty(path)) {
            // SDCard可用
            return mZenContext.getSharedPreferences(path, prefsFile);
        } else {
            // Unlike the file methods, this does not check for init, so mContext must already be
            // set when this fallback is reached.
            return mContext.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        }
    }

    /**
     * 判断文件夹是否存在,不存在则创建
     */
    private String buildPath(String path) {
        File filePath = new File(path);
        // The path is returned whether or not mkdirs succeeds.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        return path;
    }
}
