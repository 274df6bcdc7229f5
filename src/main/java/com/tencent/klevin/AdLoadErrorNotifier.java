package com.tencent.klevin;

import com.tencent.klevin.listener.AdLoadListener;

/**
 * Delivers a load failure code and message to the listener.
 */
class AdLoadErrorNotifier implements Runnable {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ AdLoadListener val$listener;
    final /* synthetic */ int val$errorCode;
    final /* synthetic */ String val$errorMessage;

    AdLoadErrorNotifier(final AdLoader this$0,
                                    final AdLoadListener val$listener,
                                    final int val$errorCode,
                                    final String val$errorMessage) {
        this.this$0 = this$0;
        this.val$listener = val$listener;
        this.val$errorCode = val$errorCode;
        this.val$errorMessage = val$errorMessage;
    }

    @Override
    public void run() {
        // Listener exceptions are swallowed so the posted task never throws. A null listener is
        // skipped.
        try {
            if (val$listener != null) {
                val$listener.onAdLoadError(val$errorCode, val$errorMessage);
            }
        } catch (Exception ignored) {
        }
    }
}
