/*
 * Delivers a loaded splash ad to its listener as a task. The call is made only when the listener
 * is a SplashAd.SplashAdLoadListener, and exceptions from onAdLoaded are swallowed.
 * SplashTimeoutTask sends onTimeOut to the same listener type.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.listener.AdLoadListener;

class SplashLoadNotifier implements Runnable {
    final AdLoader loader;
    final AdLoadListener listener;
    final SplashAd splashAd;

    SplashLoadNotifier(final AdLoader loader,
                       final AdLoadListener listener,
                       final SplashAd splashAd) {
        this.loader = loader;
        this.listener = listener;
        this.splashAd = splashAd;
    }

    @Override
    public void run() {
        try {
            if (listener != null && listener instanceof SplashAd.SplashAdLoadListener) {
                ((SplashAd.SplashAdLoadListener) listener).onAdLoaded(splashAd);
            }
        } catch (Exception ignored) {
        }
    }
}
