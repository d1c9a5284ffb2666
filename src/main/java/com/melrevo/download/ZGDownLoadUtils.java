/*
 * Static entry point for download tasks that records, in one shared state code, whether the
 * reflective download helper was set up and usable. initApp must run first: it creates the helper,
 * then either marks downloads unsupported or initializes the helper and marks them ready. Each
 * later guarded call switches on that code. Until the state is ready it logs and returns a
 * fallback ("-1", null, or nothing); once ready it forwards to the helper. getDownloadFile builds
 * on getAllDownloadInfo to find a finished file that still exists on disk.
 */
package com.melrevo.download;

import android.app.Application;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.List;

public class ZGDownLoadUtils {
    private static final String TAG = "DOWNLOAD";
    private static ZGDownloadHelper sDownLoadHelper;

    private static final int STATE_DOWNLOAD_NOT_INIT = 0;
    private static final int STATE_DOWNLOAD_NOT_SUPPORT = 1;
    private static final int STATE_DOWNLOAD_NORMAL = 2;
    /**
     * Starts at not-init and is changed only by initApp; guarded methods read it before touching
     * sDownLoadHelper, which stays null until initApp runs.
     */
    private static int sDownloadCode = STATE_DOWNLOAD_NOT_INIT;

    public static void initApp(Application application) {
        sDownLoadHelper = new ZGDownloadHelper();
        // When the reflective target could not be loaded, the helper's initApp is skipped and the
        // state becomes not-support, so later guarded calls never reach the helper.
        if (!sDownLoadHelper.isSupport()) {
            sDownloadCode = STATE_DOWNLOAD_NOT_SUPPORT;
            return;
        }
        sDownLoadHelper.initApp(application);
        sDownloadCode = STATE_DOWNLOAD_NORMAL;
    }

    /**
     * 启动下载任务
     *
     * @param restoreDir 下载文件存储的目录
     * @param fileName   下载文件名
     * @param uriString  下载文件URL
     * @param listener   下载监听器
     */
    public static String startDownload(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        // Before readiness the listener still receives onNotYetStart, so a caller waiting on a
        // callback hears back, and "-1" is returned in place of the helper's result; listener must
        // be non-null on these paths.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                listener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                listener.onNotYetStart();
                return "-1";
            default:
                return sDownLoadHelper.startDownload(restoreDir, fileName, uriString, listener);
        }
    }

    /**
     * 启动下载任务
     *
     * @param restoreDir 下载文件存储的目录
     * @param fileName   下载文件名
     * @param uriString  下载文件URL
     * @param listener   下载监听器
     */
    public static String startDownload2(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        // Same guard as startDownload; only the forwarded helper method differs.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                listener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                listener.onNotYetStart();
                return "-1";
            default:
                return sDownLoadHelper.startDownload2(restoreDir, fileName, uriString, listener);
        }
    }

    /**
     * 恢复下载任务
     *
     * @param url 下载文件URL
     */
    public static void resumeDownload(String url) {
        // When not ready, resume, pause and delete only log and return, and the caller gets no
        // signal that the call was dropped.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(url);
                break;
        }
    }

    public static void resumeDownload(IDownloadListener listener) {
        sDownLoadHelper.resumeDownload(listener);
    }

    /**
     * 暂停下载任务
     *
     * @param url 下载文件URL
     */
    public static void pauseDownload(String url) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.pauseDownload(url);
                break;
        }
    }

    /**
     * 删除下载任务
     *
     * @param url 下载文件URL
     */
    public static void deleteDownload(String url) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.deleteDownload(url);
                break;
        }
    }

    /**
     * 返回下载任务信息
     *
     * @param url 下载文件URL
     */
    public static ZGDownloadInfo getDownloadInfo(String url) {
        // A null result means either not ready or no result from the helper; callers cannot tell
        // these apart.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
            default:
                return sDownLoadHelper.getDownloadInfo(url);
        }
    }

    /**
     * 返回所有下载任务信息
     */
    public static List<ZGDownloadInfo> getAllDownloadInfo() {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
            default:
                return sDownLoadHelper.getAllDownloadInfo();
        }
    }

    /**
     * 返回下载完成的文件存储路径
     * param url 下载路径
     */
    public static String getDownloadFile(String url) {
        // A null or empty list, including the not-ready case, yields null.
        List<ZGDownloadInfo> mLists = getAllDownloadInfo();
        if (mLists == null || mLists.size() == 0) {
            return null;
        }
        for (ZGDownloadInfo info : mLists) {
            // An entry matches only when its URL equals url character for character and its state
            // is exactly 4. The first match whose target path exists on disk wins, and a match
            // with a missing file is skipped. Example: two entries share the URL, the first file
            // is gone and the second is present, so the second path is returned.
            if (url.contentEquals(info.getUrl()) && info.getState() == 4) {
                String path = info.getTargetPath();
                File newFile = new File(path);
                if (newFile.exists()) {
                    return path;
                }
            }
        }
        return null;
    }
}
