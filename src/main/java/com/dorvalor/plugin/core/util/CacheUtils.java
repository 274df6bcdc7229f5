/*
 * Stores and reads the raw config text under one key in the plug-in's preferences file, using
 * ReceiverManager's context.
 */
package com.dorvalor.plugin.core.util;

import com.dorvalor.plugin.receiver.ReceiverManager;

/**
 * Keeps the last config text in the "dorvalor" preferences.
 */
public class CacheUtils {

    private static final String KEY = "config_cache";

    public static void save(String config) {
        SpUtils.putString(ReceiverManager.getInstance().getContext(), "dorvalor", KEY, config);
    }

    public static String load() {
        // Null when nothing was saved or when there is no context, and ConfigData.parse turns null
        // into no config.
        return SpUtils.getString(ReceiverManager.getInstance().getContext(), "dorvalor", KEY, null);
    }
}
