/*
 * Thin static helpers over private SharedPreferences files, where each call names the file and the
 * key. A null context gives the default on reads and drops writes.
 */
package com.dorvalor.plugin.core.util;

import android.content.Context;

/**
 * Reads and writes one SharedPreferences file by name. Without a context reads give the default
 * and writes are dropped.
 */
public class SpUtils {

    public static String getString(Context context, String file, String key, String def) {
        if (context == null) return def;
        // The default comes back both for a missing key and for a missing context.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        if (context == null) return;
        // apply updates memory at once and writes to disk later, so a read right after this call
        // already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int def) {
        if (context == null) return def;
        // SharedPreferences.getInt throws ClassCastException when the key holds a value of another
        // type.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
    }
}
