package com.tencent.klevin;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.listener.AdLoadListener;

/**
 * Cancels a splash request that is still in progress and tells the listener it timed out.
 */
class SplashTimeoutTask implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ Call val$call;
    final /* synthetic */ AdLoadListener val$listener;

    SplashTimeoutTask(final AdLoader this$0, final Call val$call, final AdLoadListener val$listener) {
        this.this$0 = this$0;
        this.val$call = val$call;
        this.val$listener = val$listener;
    }

    @Override
    public void run() {
        if (val$call.b()) {
            // The call is cancelled before the listener is told.
            val$call.cancel();
            ARMLog.s("KLEVINSDK_ads", "拉取超时");
            // Only splash listeners get onTimeOut.
            if (val$listener instanceof SplashAd.SplashAdLoadListener) {
                ((SplashAd.SplashAdLoadListener) val$listener).onTimeOut();
            }
        }
    }
}
