/*
 * Small helpers around downloads. isDownloaded needs a successful task whose file still exists.
 * startDownload and finishDownload keep at most one DownloadManager listener per key in a shared
 * concurrent map, and they unregister a listener from the manager when it is replaced or finished.
 */
package com.tencent.klevin.utils;

import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.net.report.EventReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialUtils {
    private static final Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();

    /** A successful task whose file is there. */
    public static boolean isDownloaded(DownloadTask task) {
        return task != null && task.isSuccessful() && task.getFile().isFile();
    }

    public static void reportEvent(String requestId, String event) {
        EventReporter.report("", requestId, event, 0, "", "", 0, "", "success", null, 0);
    }

    /** Keeps the download's listener under its key, in place of an earlier one. */
    public static void startDownload(String key, DownloadListener listener) {
        // Removing any earlier listener first means a key never leaves an older listener attached
        // to the manager.
        finishDownload(key);
        listeners.put(key, listener);
        DownloadManager.getInstance().addListener(listener);
    }

    public static void finishDownload(String key) {
        // A key with no stored listener does nothing.
        DownloadListener listener = listeners.remove(key);
        if (listener != null) DownloadManager.getInstance().removeListener(listener);
    }
}
