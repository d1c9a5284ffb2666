package com.melrevo.download;

/**
 * 下载监听器
 */
public interface IDownloadListener {
    /**
     * The download could not start: the download module is not initialised or not present.
     */
    void onNotYetStart();

    /**
     * The task changed state (see ZGDownloadInfo); the module calls this on its download thread.
     */
    void onStateChanged(ZGDownloadInfo info);
}
