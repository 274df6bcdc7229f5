/*
 * Reacts only to completed APK downloads. It reports the download-complete tracking URLs, logs the
 * file path, passes the path to FileCleaner.clean and reports a "download_complete" material
 * event, using the request id taken from the task's extras.
 */
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.ads.bean.TrackBean;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadState;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.utils.DownloadUtils;
import com.tencent.klevin.utils.FileCleaner;
import com.tencent.klevin.utils.MaterialUtils;
import com.tencent.klevin.utils.ReportTracker;

class ApkDownloadTracker implements DownloadListener {
    final AdLoader loader;
    final Context context;

    ApkDownloadTracker(final AdLoader loader, final Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onStateChanged(DownloadState state, DownloadTask item) {
        if (item.type == DownloadType.APK && state == DownloadState.COMPLETE) {
            // The task's own trackUrls are used when present. Otherwise the URLs are looked up by
            // adId, and no tracking report is sent if no TrackBean is found.
            if (item.trackUrls == null) {
                TrackBean trackBean = DownloadUtils.getTrackBean(this.context, item.adId);
                if (trackBean != null) {
                    // 上报下载完成
                    ReportTracker.getInstance().report(trackBean.getDownloadTrackUrls(), "ad_apk_download_complete",
                            "{DOWNLOAD_EVENT_TYPE}");
                }
            } else {
                // 上报下载完成
                ReportTracker.getInstance().report(item.trackUrls, "ad_apk_download_complete",
                        "{DOWNLOAD_EVENT_TYPE}");
            }
            // Joins the directory and file name with "/". For example, "/data/apk" and "a.apk"
            // give "/data/apk/a.apk".
            String apkPath = item.dirPath + "/" + item.fileName;
            ARMLog.v("KLEVINSDK_downloadApk", loader.getContext().getString(R.string.klevin_download_complete, apkPath));
            FileCleaner.clean(apkPath);
            MaterialUtils.reportEvent(item.extras.get("requestId"), "download_complete");
        }
    }
}
