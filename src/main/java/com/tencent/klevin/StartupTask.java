package com.tencent.klevin;

import com.tencent.klevin.utils.MaterialCache;

/**
 * Runs the startup steps in order.
 */
class StartupTask implements Runnable {
    final /* synthetic */ AdLoader this$0;

    StartupTask(final AdLoader this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Any exception skips the remaining steps, including creating the material cache. That
        // cache can stay null, which is why callers check it.
        try {
            AdLoader.initDeviceInfo(this.this$0, this.this$0.getContext());
            AdLoader.initDownloadManager(this.this$0, this.this$0.getContext());
            AdLoader.registerDownloadListener(this.this$0);
            AdLoader.resumePendingInstalls(this.this$0);
            // 创建素材缓存
            AdLoader.setMaterialCache(this.this$0, new MaterialCache(AdLoader.getCacheDir(this$0), 52428800L,
                    50));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
