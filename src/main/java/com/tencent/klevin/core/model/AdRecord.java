/*
 * An immutable record of one loaded ad, as built by AdLoader.handleAdResponse. It holds the
 * response's request id, the ad id, type, template, material type and the local path of its
 * material.
 */
package com.tencent.klevin.core.model;

/**
 * A loaded ad and where its material lies.
 */
public class AdRecord {
    public final String requestId;
    public final long adId;
    public final AdType adType;
    public final long templateId;
    public final String materialType;
    /**
     * Set before the download starts, so the file may not exist yet.
     */
    public final String localPath;

    public AdRecord(String requestId, long adId, AdType adType, long templateId, String materialType,
                    String localPath) {
        this.requestId = requestId;
        this.adId = adId;
        this.adType = adType;
        this.templateId = templateId;
        this.materialType = materialType;
        this.localPath = localPath;
    }
}
