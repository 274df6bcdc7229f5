/*
 * Reports a load that produced no ad: onAdLoaded receives null. It does nothing when the listener
 * is null, and exceptions from the listener are swallowed.
 */
package com.tencent.klevin;

import com.tencent.klevin.listener.AdLoadListener;

class EmptyLoadNotifier implements Runnable {
    final AdLoader loader;
    final AdLoadListener listener;

    EmptyLoadNotifier(final AdLoader loader, final AdLoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener != null) {
                listener.onAdLoaded(null);
            }
        } catch (Exception ignored) {
        }
    }
}
