package com.lannoria.zgdownload;

import android.app.Application;

import com.melrevo.download.IDownloadListener;
import com.melrevo.download.ZGDownloadInfo;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The download module ZGDownloadHelper reaches by name: a plain HTTP download of each URL into its
 * folder and file name on a worker thread, one task a URL, keyed by the URL. A task goes on from
 * the bytes already in its file with a Range request; its listener hears each state change.
 */
public class ZGDownload {
    private static final String TAG = "ZGDownload";
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_FINISHED = 4;

    private final Map<String, Task> mTasks = new LinkedHashMap<>();

    /**
     * One URL's task. Only the thread in worker may write its file; pause and delete clear worker,
     * so a stopped thread writes nothing more.
     */
    private static class Task {
        final String url;
        final File file;
        IDownloadListener listener;
        int state;
        Thread worker;

        Task(String url, File file, IDownloadListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }
    }

    public void initApp(Application application) {
        ZGLog.i(TAG, "initApp");
    }

    /**
     * Downloads uriString into restoreDir/fileName, going on from what the file holds already.
     * Returns the task's key, its URL.
     */
    public String startDownload(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        return start(new Task(uriString, new File(restoreDir, fileName), listener), false);
    }

    /**
     * As startDownload, but starts the file afresh.
     */
    public String startDownload2(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        return start(new Task(uriString, new File(restoreDir, fileName), listener), true);
    }

    public void resumeDownload(String url) {
        Task task = task(url);
        if (task != null && task.worker == null && task.state != STATE_FINISHED) {
            run(task);
        }
    }

    /**
     * Resumes every paused or failed task, telling listener of them from now on.
     */
    public void resumeDownload(IDownloadListener listener) {
        List<Task> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks.values());
        }
        for (Task task : tasks) {
            if (task.worker == null && task.state != STATE_FINISHED) {
                task.listener = listener;
                run(task);
            }
        }
    }

    public void pauseDownload(String url) {
        Task task = task(url);
        if (task != null && stop(task, null, STATE_PAUSED)) {
            notifyState(task);
        }
    }

    /**
     * Stops the task, forgets it and deletes its file.
     */
    public void deleteDownload(String url) {
        Task task;
        synchronized (mTasks) {
            task = mTasks.remove(url);
        }
        if (task != null) {
            stop(task, null, STATE_PAUSED);
            task.file.delete();
        }
    }

    public ZGDownloadInfo getDownloadInfo(String url) {
        Task task = task(url);
        return task == null ? null : info(task);
    }

    public List<ZGDownloadInfo> getAllDownloadInfo() {
        List<ZGDownloadInfo> list = new ArrayList<>();
        synchronized (mTasks) {
            for (Task task : mTasks.values()) {
                list.add(info(task));
            }
        }
        return list;
    }

    private String start(Task task, boolean fresh) {
        Task old;
        synchronized (mTasks) {
            old = mTasks.put(task.url, task);
        }
        if (old != null) {
            stop(old, null, STATE_PAUSED);
        }
        if (fresh) {
            task.file.delete();
        }
        run(task);
        return task.url;
    }

    private void run(Task task) {
        Thread worker = new Thread(() -> download(task), TAG);
        synchronized (task) {
            task.worker = worker;
            task.state = STATE_DOWNLOADING;
        }
        notifyState(task);
        worker.start();
    }

    private void download(Task task) {
        Thread me = Thread.currentThread();
        HttpURLConnection conn = null;
        int state = STATE_FINISHED;
        try {
            task.file.getParentFile().mkdirs();
            long done = task.file.length();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // 416: nothing lies past what the file holds, so it is complete
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL && code != 416) {
                throw new IOException("HTTP " + code);
            }
            if (code != 416) {
                OutputStream out;
                synchronized (task) {
                    if (task.worker != me) {
                        return;
                    }
                    // a server that ignores Range sends the whole file
                    out = new FileOutputStream(task.file, code == HttpURLConnection.HTTP_PARTIAL);
                }
                try (InputStream in = conn.getInputStream(); OutputStream o = out) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        synchronized (task) {
                            if (task.worker != me) {
                                return;
                            }
                            o.write(buf, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            ZGLog.e(TAG, task.url + " failed: " + e);
            state = STATE_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (stop(task, me, state)) {
            notifyState(task);
        }
    }

    /**
     * Ends the task's run if worker still runs it (any run for null); false when it did not.
     */
    private boolean stop(Task task, Thread worker, int state) {
        synchronized (task) {
            if (task.worker == null || (worker != null && task.worker != worker)) {
                return false;
            }
            task.worker = null;
            task.state = state;
            return true;
        }
    }

    private void notifyState(Task task) {
        ZGDownloadInfo info = info(task);
        ZGLog.i(TAG, task.url + " state " + info.getState());
        if (task.listener != null) {
            task.listener.onStateChanged(info);
        }
    }

    private Task task(String url) {
        synchronized (mTasks) {
            return mTasks.get(url);
        }
    }

    private static ZGDownloadInfo info(Task task) {
        synchronized (task) {
            return new ZGDownloadInfo(task.url, task.state, task.file.getPath());
        }
    }
}
