/*
 * Starts the system package installer on the item's file, using a view intent typed as an Android
 * package archive.
 */
package com.tencent.klevin.download.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.klevin.download.core.DownloadItem;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstaller {
    private final Context context;
    private final DownloadItem item;

    public ApkInstaller(Context context, DownloadItem item) {
        this.context = context;
        this.item = item;
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(item.getFile()), "application/vnd.android.package-archive");
        // The new-task flag lets a non-activity context start the installer, and the grant flag
        // lets the installer read the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
