/*
 * Receives the loaded ad, or an error code with its message.
 */
package com.tencent.klevin.listener;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onAdLoadError(int code, String message);
}
