package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;
import com.tencent.tgpa.lite.Callback;

/**
 * 获取OAID 回调
 */
class OaidCallback implements Callback {
    final /* synthetic */ AdLoader this$0;
    final /* synthetic */ Context val$context;
    final /* synthetic */ InitializationListener val$listener;

    OaidCallback(final AdLoader this$0, final Context val$context, final InitializationListener val$listener) {
        this.this$0 = this$0;
        this.val$context = val$context;
        this.val$listener = val$listener;
    }

    @Override
    public void getInfo(String key, String value) {
        // Other keys are ignored, so initialization only continues once the "OAID" key arrives.
        if ("OAID".equals(key)) {
            // 保存OAID后继续初始化
            AdLoader.setOaid(this$0, value);
            AdLoader.initSdk(this.this$0, this.val$context, this.val$listener);
        }
    }
    
}
