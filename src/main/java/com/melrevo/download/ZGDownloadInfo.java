package com.melrevo.download;

/**
 * One download task as the download module reports it. States: 1 downloading, 2 paused,
 * 3 failed, 4 finished.
 */
public class ZGDownloadInfo {
    private final String url;
    private final int state;
    private final String targetPath;

    public ZGDownloadInfo(String url, int state, String targetPath) {
        this.url = url;
        this.state = state;
        this.targetPath = targetPath;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
