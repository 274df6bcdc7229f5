/*
 * Wraps the AdRecord of a loaded native ad. Its listener takes a list, which AdLoader fills with a
 * single NativeAd.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.listener.AdLoadListener;

import java.util.List;

public class NativeAd {
    private final AdRecord adRecord;

    public NativeAd(AdRecord adRecord) {
        this.adRecord = adRecord;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public interface NativeAdLoadListener extends AdLoadListener<List<NativeAd>> { }
}
