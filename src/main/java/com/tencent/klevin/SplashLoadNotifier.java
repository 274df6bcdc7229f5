package com.tencent.klevin;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.listener.AdLoadListener;

/**
 * Delivers a loaded splash ad to the listener.
 */
class SplashLoadNotifier implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ SplashAd val$splashAd;

    SplashLoadNotifier(final AdLoader this$0,
                                   final AdLoadListener val$listener,
                                   final SplashAd val$splashAd) {
        this.this$0 = this$0;
        this.val$listener = val$listener;
        this.val$splashAd = val$splashAd;
    }

    @Override
    public void run() {
        try {
            // Listeners of another type get nothing. Exceptions thrown by the listener are
            // swallowed.
            if (val$listener != null && val$listener instanceof SplashAd.SplashAdLoadListener) {
                ((SplashAd.SplashAdLoadListener) val$listener).onAdLoaded(val$splashAd);
            }
        } catch (Exception ignored) {
        }
    }
}
