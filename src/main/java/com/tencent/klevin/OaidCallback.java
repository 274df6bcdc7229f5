/*
 * Receives device info values by key. For each "OAID" delivery, it stores the value in the loader
 * and then continues SDK initialisation with the saved context and listener. Any other key is
 * ignored.
 */
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;
import com.tencent.tgpa.lite.Callback;

/**
 * 获取OAID 回调
 */
class OaidCallback implements Callback {
    final AdLoader loader;
    final Context context;
    final InitializationListener listener;

    OaidCallback(final AdLoader loader, final Context context, final InitializationListener listener) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void getInfo(String key, String value) {
        if ("OAID".equals(key)) {
            // 保存OAID后继续初始化
            AdLoader.setOaid(loader, value);
            AdLoader.initSdk(this.loader, this.context, this.listener);
        }
    }
    
}
