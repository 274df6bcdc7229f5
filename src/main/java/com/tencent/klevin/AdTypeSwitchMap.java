package com.tencent.klevin;

import com.tencent.klevin.core.model.AdType;

/**
 * Maps each AdType ordinal to a switch case number. Unmapped ordinals stay 0.
 */
class AdTypeSwitchMap {
    static final int[] $SwitchMap$com$tencent$klevin$core$model$AdType;
    
    static {
        $SwitchMap$com$tencent$klevin$core$model$AdType = new int[AdType.values().length];
        // Each NoSuchFieldError is caught separately, so a missing constant leaves only its own
        // entry unset and the class still loads.
        try {
            AdTypeSwitchMap.$SwitchMap$com$tencent$klevin$core$model$AdType[AdType.REWARD_AD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AdTypeSwitchMap.$SwitchMap$com$tencent$klevin$core$model$AdType[AdType.SPLASH_AD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            AdTypeSwitchMap.$SwitchMap$com$tencent$klevin$core$model$AdType[AdType.INTERSTITIAL_AD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            AdTypeSwitchMap.$SwitchMap$com$tencent$klevin$core$model$AdType[AdType.NATIVE_AD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
