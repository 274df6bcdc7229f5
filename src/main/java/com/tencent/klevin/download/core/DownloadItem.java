/*
 * The view of a download that the install path needs: its type, its file on disk, and whether it
 * waits to be installed.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.DownloadType;

import java.io.File;

/**
 * What the DownloadManager knows of one download.
 */
public abstract class DownloadItem {
    public abstract DownloadType getType();

    public abstract File getFile();

    /** A completed APK whose file is still there. */
    public abstract boolean isPendingInstall();
}
