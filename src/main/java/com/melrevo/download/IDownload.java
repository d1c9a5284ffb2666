/*
 * Declares the download module's operations: setup with the application, starting a URL download
 * into a directory and file name, resuming, pausing and deleting, and reading one or all task
 * infos.
 */
package com.melrevo.download;

import android.app.Application;

import java.util.List;

/**
 * The download module's operations, as ZGDownloadHelper forwards them.
 */
interface IDownload {
    void initApp(Application application);

    String startDownload(String restoreDir, String fileName, String uriString, IDownloadListener listener);

    void resumeDownload(String url);

    void resumeDownload(IDownloadListener listener);

    void pauseDownload(String url);

    void deleteDownload(String url);

    ZGDownloadInfo getDownloadInfo(String url);

    List<ZGDownloadInfo> getAllDownloadInfo();
}
