/*
 * Fires as a timeout for an ad request. If the call is still running, it cancels the call, logs it
 * and tells a splash listener through onTimeOut. A call that has already finished is left alone
 * and produces no callback.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.listener.AdLoadListener;

class SplashTimeoutTask implements Runnable {
    final AdLoader loader;
    final Call call;
    final AdLoadListener listener;

    SplashTimeoutTask(final AdLoader loader, final Call call, final AdLoadListener listener) {
        this.loader = loader;
        this.call = call;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (call.isRunning()) {
            call.cancel();
            ARMLog.i("KLEVINSDK_ads", "拉取超时");
            // Any other listener type gets no callback, even though the call has still been
            // cancelled.
            if (listener instanceof SplashAd.SplashAdLoadListener) {
                ((SplashAd.SplashAdLoadListener) listener).onTimeOut();
            }
        }
    }
}
