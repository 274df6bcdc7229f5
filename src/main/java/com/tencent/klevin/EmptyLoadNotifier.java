package com.tencent.klevin;

import com.tencent.klevin.listener.AdLoadListener;

/**
 * Completes a load with no ad.
 */
class EmptyLoadNotifier implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ AdLoadListener val$listener;

    EmptyLoadNotifier(final AdLoader this$0, final AdLoadListener val$listener) {
        this.this$0 = this$0;
        this.val$listener = val$listener;
    }

    @Override
    public void run() {
        try {
            if (val$listener != null) {
                // Listeners must accept a null ad here.
                val$listener.onAdLoaded(null);
            }
        } catch (Exception ignored) {
        }
    }
}
