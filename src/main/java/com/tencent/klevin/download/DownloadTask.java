/*
 * Holds one download's source, target, ad data and outcome. Success depends only on the volatile
 * state, and an APK counts as pending install only while it completed and its file still exists.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download.core.DownloadItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One download of url into dirPath/fileName.
 */
public class DownloadTask extends DownloadItem {
    public DownloadType type;
    public String url;
    public String dirPath;
    public String fileName;
    public long adId;
    public List<String> trackUrls;
    public Map<String, String> extras = new HashMap<>();
    public long size;
    public Error error;
    /**
     * Volatile so a state written on one thread is seen by readers such as isSuccessful on
     * another.
     */
    volatile DownloadState state;

    public DownloadTask(DownloadType type, String url, String dirPath, String fileName) {
        this.type = type;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public boolean isSuccessful() {
        return state == DownloadState.COMPLETE;
    }

    @Override
    public DownloadType getType() {
        return type;
    }

    @Override
    public File getFile() {
        return new File(dirPath, fileName);
    }

    @Override
    public boolean isPendingInstall() {
        // All three must hold; the file is checked last, so a completed APK whose file was later
        // deleted reports false.
        return type == DownloadType.APK && isSuccessful() && getFile().isFile();
    }

    public static class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            // Example: code 404 with message "Not Found" prints "404: Not Found".
            return code + ": " + message;
        }
    }
}
