/*
 * Wraps the AdRecord of a loaded interstitial ad. AdLoader gives one instance to the interstitial
 * listener when the material is ready.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.listener.AdLoadListener;

public class InterstitialAd {
    private final AdRecord adRecord;

    public InterstitialAd(AdRecord adRecord) {
        this.adRecord = adRecord;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public interface InterstitialAdLoadListener extends AdLoadListener<InterstitialAd> { }
}
