/*
 * The four ad kinds. AdLoader maps each one to the type name sent to the ad server.
 */
package com.tencent.klevin.core.model;

public enum AdType {
    REWARD_AD, SPLASH_AD, INTERSTITIAL_AD, NATIVE_AD
}
