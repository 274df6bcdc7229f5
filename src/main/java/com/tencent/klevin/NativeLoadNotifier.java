package com.tencent.klevin;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.listener.AdLoadListener;

import java.util.List;

/**
 * Delivers loaded native ads.
 */
class NativeLoadNotifier implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ List val$ads;

    NativeLoadNotifier(final AdLoader this$0,
                                   final AdLoadListener val$listener,
                                   final List val$ads) {
        this.this$0 = this$0;
        this.val$listener = val$listener;
        this.val$ads = val$ads;
    }

    @Override
    public void run() {
        ((NativeAd.NativeAdLoadListener) val$listener).onAdLoaded(val$ads);
    }
}
