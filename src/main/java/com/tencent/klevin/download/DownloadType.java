/*
 * Kind of download; APK files may be handed to the installer.
 */
package com.tencent.klevin.download;

public enum DownloadType {
    NORMAL, APK
}
