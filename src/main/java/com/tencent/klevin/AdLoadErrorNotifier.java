/*
 * Runs a failed ad load's callback as a task. It hands the stored error code and message to
 * onAdLoadError. It does nothing when the listener is null, and it swallows any exception the
 * listener throws, so the thread running it never sees one.
 */
package com.tencent.klevin;

import com.tencent.klevin.listener.AdLoadListener;

class AdLoadErrorNotifier implements Runnable {
    final AdLoader loader;
    final AdLoadListener listener;
    final int errorCode;
    final String errorMessage;

    AdLoadErrorNotifier(final AdLoader loader,
                        final AdLoadListener listener,
                        final int errorCode,
                        final String errorMessage) {
        this.loader = loader;
        this.listener = listener;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        try {
            if (listener != null) {
                listener.onAdLoadError(errorCode, errorMessage);
            }
        } catch (Exception ignored) {
        }
    }
}
