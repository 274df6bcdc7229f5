/*
 * DownloadManager calls this on every state change of a task, on the thread that made the change.
 */
package com.tencent.klevin.download;

public interface DownloadListener {
    void onStateChanged(DownloadState state, DownloadTask item);
}
