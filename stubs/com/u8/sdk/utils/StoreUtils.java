// Stand-in for the host SDK framework's key-value store, over the app's SharedPreferences.
package com.u8.sdk.utils;

import android.content.Context;

public class StoreUtils {
    private static final String PREFS = "u8sdk";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
