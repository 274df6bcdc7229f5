// Stand-in for the device-id provider (outside code, not served by any registry): it answers
// "OAID" with the device's ANDROID_ID.
package com.tencent.tgpa.lite;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public static void requestOaid(Context context, Callback callback) {
        callback.getInfo("OAID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
