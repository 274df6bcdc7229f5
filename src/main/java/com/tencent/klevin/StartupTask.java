/*
 * Runs SDK start-up in a fixed order: device info, the download manager, listener registration,
 * resuming pending installs, and finally a MaterialCache in the cache directory built with
 * 52428800L and 50. The first exception stops the remaining steps and is only printed, so the
 * material cache can stay unset; the null checks elsewhere allow for that.
 */
package com.tencent.klevin;

import com.tencent.klevin.utils.MaterialCache;

class StartupTask implements Runnable {
    final AdLoader loader;

    StartupTask(final AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            AdLoader.initDeviceInfo(this.loader, this.loader.getContext());
            AdLoader.initDownloadManager(this.loader, this.loader.getContext());
            AdLoader.registerDownloadListener(this.loader);
            AdLoader.resumePendingInstalls(this.loader);
            // 创建素材缓存
            AdLoader.setMaterialCache(this.loader, new MaterialCache(AdLoader.getCacheDir(loader), 52428800L,
                    50));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
