package com.tencent.klevin;

import com.tencent.klevin.core.model.AdErrorCode;
import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.net.report.EventReporter;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadState;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.MaterialUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches material downloads and, for the one matching val$downloadKey, finishes or fails the ad
 * load and reports the outcome.
 */
class MaterialDownloadListener implements DownloadListener {
    /**
     * Zero means no NORMAL START event seen yet; the elapsed time then falls back to
     * val$startTime.
     */
    private long downloadStartTime = 0;
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ String val$downloadKey;
    final /* synthetic */ long val$startTime;
    final /* synthetic */ AdRequest val$adRequest;
    final /* synthetic */ String val$filePath;
    final /* synthetic */ String val$materialType;
    final /* synthetic */ String val$cacheKey;
    final /* synthetic */ AdType val$adType;
    final /* synthetic */ Sspservice.SspRequest val$sspRequest;
    final /* synthetic */ Sspservice.SspResponse val$sspResponse;
    final /* synthetic */ AdRecord val$adRecord;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ long val$templateId;

    MaterialDownloadListener(
            final AdLoader this$0,
            final String val$downloadKey,
            final long val$startTime,
            final AdRequest val$adRequest,
            final String val$filePath,
            final String val$materialType,
            final String val$cacheKey,
            final AdType val$adType,
            final Sspservice.SspRequest val$sspRequest,
            final Sspservice.SspResponse val$sspResponse,
            final AdRecord val$adRecord,
            final AdLoadListener val$listener,
            final long val$templateId) {
        this.this$0 = this$0;
        this.val$downloadKey = val$downloadKey;
        this.val$startTime = val$startTime;
        this.val$adRequest = val$adRequest;
        this.val$filePath = val$filePath;
        this.val$materialType = val$materialType;
        this.val$cacheKey = val$cacheKey;
        this.val$adType = val$adType;
        this.val$sspRequest = val$sspRequest;
        this.val$sspResponse = val$sspResponse;
        this.val$adRecord = val$adRecord;
        this.val$listener = val$listener;
        this.val$templateId = val$templateId;
    }

    @Override
    public void onStateChanged(DownloadState state, DownloadTask item) {
        // The listener sees every download's events, so anything not named val$downloadKey is
        // ignored.
        if (!item.fileName.equals(this.val$downloadKey)) {
            return;
        } else {
            // Only the first START is recorded, so a restarted download still measures from its
            // first start.
            if (item.type == DownloadType.NORMAL && state == DownloadState.START && this.downloadStartTime == 0) {
                this.downloadStartTime = System.currentTimeMillis();
            }
            String extraData = "";
            if (item.type == DownloadType.NORMAL && state == DownloadState.COMPLETE && item.isSuccessful()) {
                long downloadEndTime = System.currentTimeMillis();
                // Start 1000 and end 3500 give 2500 ms. The int cast only wraps after about 24
                // days.
                long timeCost = downloadEndTime - (downloadStartTime == 0 ? this.val$startTime : downloadStartTime);
                int costTime = (int) (timeCost);
                // Drops any handler messages queued under this request before the load is
                // completed.
                AdLoader.getHandler(this.this$0).removeCallbacksAndMessages(val$adRequest);
                ARMLog.s("KLEVINSDK_ads", "素材下载成功");
                if (AdLoader.getMaterialCache(this.this$0) != null) {
                    AdLoader.getMaterialCache(this.this$0).add(val$filePath);
                }
                // Only compressed material is unpacked, and it is unpacked before onMaterialReady
                // is called.
                if (val$materialType.equals("compression")) {
                    AdLoader.unzipMaterial(this.this$0, val$filePath, val$cacheKey, AdLoader.getAdTypeName(this.this$0, val$adType), val$sspRequest.requestId, val$sspRequest.position[0]);
                }
                AdLoader.onMaterialReady(this.this$0, val$sspResponse, val$adRequest, val$filePath, val$adRecord, val$listener);
                // Reported in whole KB: 3,000,000 bytes gives 2929.
                long size = item.size / 1024L;
                JSONObject extras = new JSONObject();
                try {
                    extras.put("template", val$templateId);
                    extras.put("materital_type", val$materialType);
                    extras.put("material_size", size);
                    // 0 marks a fresh download. The cache path in CachedMaterialLoader reports 1.
                    extras.put("hit_cache", 0);
                    extraData = extras.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventReporter.reportRealtime(AdLoader.getAdTypeName(this.this$0, val$adType), val$sspResponse.requestId,
                        "meterial_success",
                        0, "", extraData, 0, "", "success",
                        val$sspRequest.position[0], costTime);
                // Runs after the report is sent, on the success path.
                MaterialUtils.finishDownload(val$downloadKey);
            } else if (item.type == DownloadType.NORMAL && state == DownloadState.FAILED) {
                long downloadEndTime = System.currentTimeMillis();
                long timeCost = downloadEndTime - (downloadStartTime == 0 ? this.val$startTime : downloadStartTime);
                int costTime = (int) (timeCost);
                AdLoader.getHandler(this.this$0).removeCallbacksAndMessages(val$adRequest);
                // "video" and "image" have their own codes; any other type, such as "compression",
                // gets the general material code.
                if (val$materialType.equals("video")) {
                    AdLoader.notifyLoadError(this.this$0, val$listener, AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.message);
                } else if (val$materialType.equals("image")) {
                    AdLoader.notifyLoadError(this.this$0, val$listener, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
                } else {
                    AdLoader.notifyLoadError(this.this$0, val$listener, AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.message);
                }
                JSONObject extras = new JSONObject();
                try {
                    extras.put("template", val$templateId);
                    extras.put("materital_type", val$materialType);
                    extraData = extras.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs before the report, so it still happens when item.error is null and the
                // report below throws.
                MaterialUtils.finishDownload(val$downloadKey);
                // A null item.error skips both the log and the report. The NullPointerException is
                // caught so the callback does not throw.
                try {
                    ARMLog.s("KLEVINSDK_ads", "下载失败，发生异常:" + item.error.toString());
                    EventReporter.reportRealtime(AdLoader.getAdTypeName(this.this$0, val$adType), val$sspResponse.requestId,
                            "meterial_fail",
                            item.error.code, item.error.message, extraData, 0, "", "error",
                            val$sspRequest.position[0], costTime);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
