package com.tencent.klevin;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.listener.AdLoadListener;

/**
 * Delivers a loaded interstitial ad to the listener.
 */
class InterstitialLoadNotifier implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ InterstitialAd val$interstitialAd;

    InterstitialLoadNotifier(final AdLoader this$0,
                                         final AdLoadListener val$listener,
                                         final InterstitialAd val$interstitialAd) {
        this.this$0 = this$0;
        this.val$listener = val$listener;
        this.val$interstitialAd = val$interstitialAd;
    }

    @Override
    public void run() {
        try {
            // Only InterstitialAdLoadListener receives the ad. Other types are skipped, and
            // listener exceptions are swallowed.
            if (val$listener != null && val$listener instanceof InterstitialAd.InterstitialAdLoadListener) {
                ((InterstitialAd.InterstitialAdLoadListener) val$listener)
                        .onAdLoaded(val$interstitialAd);
            }
        } catch (Exception ignored) {
        }
    }
}
