/*
 * Wraps the AdRecord of a loaded splash ad. Its listener adds onTimeOut for loads that outlast the
 * splash timeout.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.listener.AdLoadListener;

public class SplashAd {
    private final AdRecord adRecord;

    public SplashAd(AdRecord adRecord) {
        this.adRecord = adRecord;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public interface SplashAdLoadListener extends AdLoadListener<SplashAd> {
        void onTimeOut();
    }
}
