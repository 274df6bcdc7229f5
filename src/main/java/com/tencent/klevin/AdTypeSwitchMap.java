/*
 * Maps each AdType's ordinal to a fixed case number: REWARD_AD 1, SPLASH_AD 2, INTERSTITIAL_AD 3,
 * NATIVE_AD 4. Any other constant keeps 0.
 */
package com.tencent.klevin;

import com.tencent.klevin.core.model.AdType;

class AdTypeSwitchMap {
    static final int[] CASE_NUMBERS;
    
    static {
        // Each store is guarded on its own, so a constant that is absent at run time leaves its
        // slot at 0 and the class still initialises.
        CASE_NUMBERS = new int[AdType.values().length];
        try {
            CASE_NUMBERS[AdType.REWARD_AD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[AdType.SPLASH_AD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[AdType.INTERSTITIAL_AD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[AdType.NATIVE_AD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
