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

/**
 * Uses already downloaded material if it is present. Otherwise it starts the download.
 */
class CachedMaterialLoader implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ String val$materialUrl;
    final /* synthetic */ AdRequest val$adRequest;
    final /* synthetic */ String val$filePath;
    final /* synthetic */ String val$materialType;
    final /* synthetic */ String val$md5;
    final /* synthetic */ AdType val$adType;
    final /* synthetic */ Sspservice.SspRequest val$sspRequest;
    final /* synthetic */ Sspservice.SspResponse val$sspResponse;
    final /* synthetic */ long val$templateId;
    final /* synthetic */ AdRecord val$adRecord;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ long val$loadStartTime;

    CachedMaterialLoader(final AdLoader this$0,
                                     final String val$materialUrl,
                                     final AdRequest val$adRequest,
                                     final String val$filePath,
                                     final String val$materialType,
                                     final String val$md5,
                                     final AdType val$adType,
                                     final Sspservice.SspRequest val$sspRequest,
                                     final Sspservice.SspResponse val$sspResponse,
                                     final long val$templateId,
                                     final AdRecord val$adRecord,
                                     final AdLoadListener val$listener,
                                     final long val$loadStartTime) {
        this.this$0 = this$0;
        this.val$materialUrl = val$materialUrl;
        this.val$adRequest = val$adRequest;
        this.val$filePath = val$filePath;
        this.val$materialType = val$materialType;
        this.val$md5 = val$md5;
        this.val$adType = val$adType;
        this.val$sspRequest = val$sspRequest;
        this.val$sspResponse = val$sspResponse;
        this.val$templateId = val$templateId;
        this.val$adRecord = val$adRecord;
        this.val$listener = val$listener;
        this.val$loadStartTime = val$loadStartTime;
    }

    @Override
    public void run() {
        // 如果存在直接回调成功，展示广告
        DownloadTask task = DownloadManager.getInstance().getTask(val$materialUrl,
                val$materialUrl.substring(val$materialUrl.lastIndexOf("/") + 1));
        if (MaterialUtils.isDownloaded(task)) {
            // 素材已下载，进入展示流程
            AdLoader.getHandler(this.this$0).removeCallbacksAndMessages(val$adRequest);
            ARMLog.s("KLEVINSDK_ads", "素材已存在");
            // The path is added to the cache before the md5 check, even if the file is then
            // deleted.
            if (AdLoader.getMaterialCache(this.this$0) != null) {
                AdLoader.getMaterialCache(this.this$0).add(val$filePath);
            }
            // 如果是压缩文件，校验后解压
            if (val$materialType.equals("compression")) {
                // 文件的md5
                String curMd5 = FileHasher.getMd5(new File(val$filePath));
                // 如果文件不一样
                if (!val$md5.equals(curMd5)) {
                    // 删除当前文件
                    FileDeleter.delete(val$filePath);
                    // 重新下载压缩包
                    AdLoader.downloadMaterial(this.this$0, val$adRequest, val$filePath, val$materialType, val$sspResponse, val$sspRequest, val$templateId, val$adRecord, val$listener, val$loadStartTime
                            , val$materialUrl, val$adType, val$md5);
                    return;
                }
                // 解压
                AdLoader.unzipMaterial(this.this$0, val$filePath, val$md5, AdLoader.getAdTypeName(this.this$0, val$adType), val$sspRequest.requestId, val$sspRequest.position[0]);
            }
            // 调用素材下成功回调函数
            AdLoader.onMaterialReady(this.this$0, val$sspResponse, val$adRequest, val$filePath, val$adRecord, val$listener);
            // Reported in whole KB, for example 2048 bytes gives 2.
            long size = task.size / 1024L;
            String extraData = "";
            JSONObject extras = new JSONObject();
            try {
                extras.put("template", val$templateId);
                extras.put("materital_type", val$materialType);
                extras.put("material_size", size);
                extras.put("hit_cache", 1);
                extraData = extras.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Measured from val$loadStartTime after the material is ready. The download path uses
            // the download's own start instead.
            int costTime = (int) (System.currentTimeMillis() - val$loadStartTime);
            // 上报素材下载命中缓存
            EventReporter.report(AdLoader.getAdTypeName(this.this$0, val$adType), val$sspResponse.requestId,
                    "hit_cache",
                    0,
                    "",
                    extraData,
                    0,
                    "",
                    "success",
                    val$sspRequest.position[0], costTime);
        } else {
            // 如果不存在执行下载
            AdLoader.downloadMaterial(this.this$0, val$adRequest, val$filePath, val$materialType, val$sspResponse, val$sspRequest, val$templateId, val$adRecord, val$listener, val$loadStartTime
                    , val$materialUrl, val$adType, val$md5);
        }
    }
    
}
