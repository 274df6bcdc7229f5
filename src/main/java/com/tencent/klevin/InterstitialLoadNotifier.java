/*
 * Delivers a loaded interstitial ad to its listener as a task. The listener is called only when it
 * is an InterstitialAd.InterstitialAdLoadListener. Any other listener type, or null, gets nothing,
 * and exceptions thrown from onAdLoaded are swallowed so they do not reach the thread running this
 * task.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.listener.AdLoadListener;

class InterstitialLoadNotifier implements Runnable {
    final AdLoader loader;
    final AdLoadListener listener;
    final InterstitialAd interstitialAd;

    InterstitialLoadNotifier(final AdLoader loader,
                             final AdLoadListener listener,
                             final InterstitialAd interstitialAd) {
        this.loader = loader;
        this.listener = listener;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void run() {
        try {
            if (listener != null && listener instanceof InterstitialAd.InterstitialAdLoadListener) {
                ((InterstitialAd.InterstitialAdLoadListener) listener)
                        .onAdLoaded(interstitialAd);
            }
        } catch (Exception ignored) {
        }
    }
}
