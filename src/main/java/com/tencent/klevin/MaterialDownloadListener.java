/*
 * Finishes or fails one ad load from the final state of its material download, and records timing
 * along the way. On success it removes handler messages tagged with adRequest, records filePath in
 * the material cache, unzips "compression" material, calls onMaterialReady and sends a real-time
 * "meterial_success" report. On failure it notifies an error chosen by material type and sends
 * "meterial_fail". Both outcomes call MaterialUtils.finishDownload(downloadKey).
 */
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
 * Watches material downloads and, for the one matching downloadKey, finishes or fails the ad
 * load and reports the outcome.
 */
class MaterialDownloadListener implements DownloadListener {
    /**
     * Zero means no NORMAL START event seen yet; the elapsed time then falls back to
     * startTime.
     */
    private long downloadStartTime = 0;
    final AdLoader loader;
    /**
     * Compared with DownloadTask.fileName, so it must be the bare file name rather than the full
     * URL.
     */
    final String downloadKey;
    final long startTime;
    final AdRequest adRequest;
    final String filePath;
    final String materialType;
    /**
     * Passed to unzipMaterial in the same argument position where CachedMaterialLoader passes md5.
     */
    final String cacheKey;
    final AdType adType;
    final Sspservice.SspRequest sspRequest;
    final Sspservice.SspResponse sspResponse;
    final AdRecord adRecord;
    final AdLoadListener listener;
    final long templateId;

    MaterialDownloadListener(
            final AdLoader loader,
            final String downloadKey,
            final long startTime,
            final AdRequest adRequest,
            final String filePath,
            final String materialType,
            final String cacheKey,
            final AdType adType,
            final Sspservice.SspRequest sspRequest,
            final Sspservice.SspResponse sspResponse,
            final AdRecord adRecord,
            final AdLoadListener listener,
            final long templateId) {
        this.loader = loader;
        this.downloadKey = downloadKey;
        this.startTime = startTime;
        this.adRequest = adRequest;
        this.filePath = filePath;
        this.materialType = materialType;
        this.cacheKey = cacheKey;
        this.adType = adType;
        this.sspRequest = sspRequest;
        this.sspResponse = sspResponse;
        this.adRecord = adRecord;
        this.listener = listener;
        this.templateId = templateId;
    }

    @Override
    public void onStateChanged(DownloadState state, DownloadTask item) {
        // The listener sees every download's events, so anything not named downloadKey is
        // ignored.
        if (!item.fileName.equals(this.downloadKey)) {
            return;
        } else {
            // Only the first START is recorded. A repeated START event leaves the earlier
            // timestamp in place because of the zero check.
            if (item.type == DownloadType.NORMAL && state == DownloadState.START && this.downloadStartTime == 0) {
                this.downloadStartTime = System.currentTimeMillis();
            }
            String extraData = "";
            // Success needs both COMPLETE and isSuccessful(). A COMPLETE that is not successful
            // matches neither branch and has no effect.
            if (item.type == DownloadType.NORMAL && state == DownloadState.COMPLETE && item.isSuccessful()) {
                long downloadEndTime = System.currentTimeMillis();
                // Example: START at 10,000 ms and COMPLETE at 12,500 ms give costTime 2500. With
                // no START and a startTime of 9,000, the same COMPLETE gives 3500.
                long timeCost = downloadEndTime - (downloadStartTime == 0 ? this.startTime : downloadStartTime);
                int costTime = (int) (timeCost);
                AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
                ARMLog.i("KLEVINSDK_ads", "素材下载成功");
                if (AdLoader.getMaterialCache(this.loader) != null) {
                    AdLoader.getMaterialCache(this.loader).add(filePath);
                }
                if (materialType.equals("compression")) {
                    AdLoader.unzipMaterial(this.loader, filePath, cacheKey, AdLoader.getAdTypeName(this.loader, adType), sspRequest.requestId, sspRequest.position[0]);
                }
                AdLoader.onMaterialReady(this.loader, sspResponse, adRequest, filePath, adRecord, listener);
                long size = item.size / 1024L;
                JSONObject extras = new JSONObject();
                try {
                    extras.put("template", templateId);
                    extras.put("materital_type", materialType);
                    extras.put("material_size", size);
                    extras.put("hit_cache", 0);
                    extraData = extras.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventReporter.reportRealtime(AdLoader.getAdTypeName(this.loader, adType), sspResponse.requestId,
                        "meterial_success",
                        0, "", extraData, 0, "", "success",
                        sspRequest.position[0], costTime);
                MaterialUtils.finishDownload(downloadKey);
            } else if (item.type == DownloadType.NORMAL && state == DownloadState.FAILED) {
                long downloadEndTime = System.currentTimeMillis();
                long timeCost = downloadEndTime - (downloadStartTime == 0 ? this.startTime : downloadStartTime);
                int costTime = (int) (timeCost);
                AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
                // "video" and "image" have their own codes; any other type, such as "compression",
                // gets the general material code.
                if (materialType.equals("video")) {
                    AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.message);
                } else if (materialType.equals("image")) {
                    AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
                } else {
                    AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.code,
                            AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.message);
                }
                // Failure extras carry only the template and type; size and hit_cache are left
                // out.
                JSONObject extras = new JSONObject();
                try {
                    extras.put("template", templateId);
                    extras.put("materital_type", materialType);
                    extraData = extras.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called before the report, so the key is released even if the report step below
                // throws.
                MaterialUtils.finishDownload(downloadKey);
                // If item.error is null, the NullPointerException catch skips both the log and the
                // report. The load has still been failed above, but no "meterial_fail" event is
                // sent.
                try {
                    ARMLog.i("KLEVINSDK_ads", "下载失败，发生异常:" + item.error.toString());
                    EventReporter.reportRealtime(AdLoader.getAdTypeName(this.loader, adType), sspResponse.requestId,
                            "meterial_fail",
                            item.error.code, item.error.message, extraData, 0, "", "error",
                            sspRequest.position[0], costTime);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
