/*
 * Decides whether ad material must be fetched. It looks up the download task for materialUrl. When
 * that task is already downloaded, it finishes the load from cache; otherwise it delegates to
 * AdLoader.downloadMaterial with the same arguments. The cached path removes handler messages
 * tagged with adRequest, records filePath in the material cache, checks and unzips "compression"
 * material, calls onMaterialReady and reports a "hit_cache" event.
 */
package com.tencent.klevin;

import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.net.report.EventReporter;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.FileDeleter;
import com.tencent.klevin.utils.FileHasher;
import com.tencent.klevin.utils.MaterialUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class CachedMaterialLoader implements Runnable {
    final AdLoader loader;
    final String materialUrl;
    final AdRequest adRequest;
    final String filePath;
    final String materialType;
    final String md5;
    final AdType adType;
    final Sspservice.SspRequest sspRequest;
    final Sspservice.SspResponse sspResponse;
    final long templateId;
    final AdRecord adRecord;
    final AdLoadListener listener;
    final long loadStartTime;

    CachedMaterialLoader(final AdLoader loader,
                         final String materialUrl,
                         final AdRequest adRequest,
                         final String filePath,
                         final String materialType,
                         final String md5,
                         final AdType adType,
                         final Sspservice.SspRequest sspRequest,
                         final Sspservice.SspResponse sspResponse,
                         final long templateId,
                         final AdRecord adRecord,
                         final AdLoadListener listener,
                         final long loadStartTime) {
        this.loader = loader;
        this.materialUrl = materialUrl;
        this.adRequest = adRequest;
        this.filePath = filePath;
        this.materialType = materialType;
        this.md5 = md5;
        this.adType = adType;
        this.sspRequest = sspRequest;
        this.sspResponse = sspResponse;
        this.templateId = templateId;
        this.adRecord = adRecord;
        this.listener = listener;
        this.loadStartTime = loadStartTime;
    }

    @Override
    public void run() {
        // 如果存在直接回调成功，展示广告
        DownloadTask task = DownloadManager.getInstance().getTask(materialUrl,
                materialUrl.substring(materialUrl.lastIndexOf("/") + 1));
        if (MaterialUtils.isDownloaded(task)) {
            // 素材已下载，进入展示流程
            AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
            ARMLog.i("KLEVINSDK_ads", "素材已存在");
            // The cache is only used once it has been set, as StartupTask does. Until then,
            // filePath is not tracked.
            if (AdLoader.getMaterialCache(this.loader) != null) {
                AdLoader.getMaterialCache(this.loader).add(filePath);
            }
            // 如果是压缩文件，校验后解压
            if (materialType.equals("compression")) {
                // 文件的md5
                String curMd5 = FileHasher.getMd5(new File(filePath));
                // 如果文件不一样
                if (!md5.equals(curMd5)) {
                    // 删除当前文件
                    FileDeleter.delete(filePath);
                    // 重新下载压缩包
                    AdLoader.downloadMaterial(this.loader, adRequest, filePath, materialType, sspResponse, sspRequest, templateId, adRecord, listener, loadStartTime
                            , materialUrl, adType, md5);
                    // md5 must be non-null for compressed material, since it is compared first. On
                    // a mismatch this return skips onMaterialReady and the hit_cache report, so
                    // only the re-download can complete the load.
                    return;
                }
                // 解压
                AdLoader.unzipMaterial(this.loader, filePath, md5, AdLoader.getAdTypeName(this.loader, adType), sspRequest.requestId, sspRequest.position[0]);
            }
            // 调用素材下成功回调函数
            AdLoader.onMaterialReady(this.loader, sspResponse, adRequest, filePath, adRecord, listener);
            // Converts bytes to KiB by integer division. For example, 1,536,000 bytes gives 1500.
            long size = task.size / 1024L;
            String extraData = "";
            JSONObject extras = new JSONObject();
            try {
                extras.put("template", templateId);
                extras.put("materital_type", materialType);
                extras.put("material_size", size);
                extras.put("hit_cache", 1);
                // If a put fails, extraData stays the empty string and the report is still sent.
                extraData = extras.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Measured from loadStartTime after the material is ready. The download path uses
            // the download's own start instead.
            int costTime = (int) (System.currentTimeMillis() - loadStartTime);
            // 上报素材下载命中缓存
            EventReporter.report(AdLoader.getAdTypeName(this.loader, adType), sspResponse.requestId,
                    "hit_cache",
                    0,
                    "",
                    extraData,
                    0,
                    "",
                    "success",
                    sspRequest.position[0], costTime);
        } else {
            // 如果不存在执行下载
            AdLoader.downloadMaterial(this.loader, adRequest, filePath, materialType, sspResponse, sspRequest, templateId, adRecord, listener, loadStartTime
                    , materialUrl, adType, md5);
        }
    }
    
}
