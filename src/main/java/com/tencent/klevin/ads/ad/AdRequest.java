/*
 * An immutable description of one ad request: the position id, the ad type and the number of ads
 * wanted. AdLoader.loadAd reads it to build the server request, and it also serves as the splash
 * timeout's handler token.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.model.AdType;

/**
 * What the game asks for: a position, an ad type and how many ads.
 */
public class AdRequest {
    private final long posId;
    private final AdType adType;
    private final int adCount;

    public AdRequest(long posId, AdType adType, int adCount) {
        this.posId = posId;
        this.adType = adType;
        this.adCount = adCount;
    }

    public long getPosId() {
        return posId;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }
}
