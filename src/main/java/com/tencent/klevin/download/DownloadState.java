/*
 * Stages a download reports: started, completed, or failed.
 */
package com.tencent.klevin.download;

public enum DownloadState {
    START, COMPLETE, FAILED
}
