/*
 * Hands a list of native ads to onAdLoaded by casting the listener to
 * NativeAd.NativeAdLoadListener. Unlike the other notifiers, it has no null check, type check or
 * exception guard, so the listener must be of that type.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.listener.AdLoadListener;

import java.util.List;

class NativeLoadNotifier implements Runnable {
    final AdLoader loader;
    final AdLoadListener listener;
    final List<NativeAd> ads;

    NativeLoadNotifier(final AdLoader loader,
                       final AdLoadListener listener,
                       final List<NativeAd> ads) {
        this.loader = loader;
        this.listener = listener;
        this.ads = ads;
    }

    @Override
    public void run() {
        ((NativeAd.NativeAdLoadListener) listener).onAdLoaded(ads);
    }
}
