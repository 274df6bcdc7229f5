/*
 * Keeps one process-wide config, first parsed from the cached text when the singleton is built.
 * fetch parses the cache again and replaces the config only when the text parses. It then stamps
 * the load time in the plug-in's preferences file and calls back. shouldFetch reads that stamp,
 * and setConfig replaces the config directly.
 */
package com.dorvalor.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.util.CacheUtils;
import com.dorvalor.plugin.core.util.SpUtils;

/**
 * Holds the config in force. There is no config server: a fetch loads the text the caller cached
 * with ReceiverManager.applyConfig, and "P_CE_PE" keeps the time of the last load.
 */
public class ConfigManager {

    private static ConfigManager instance;
    private final Context context;
    /**
     * Volatile, so a config swapped in by fetch or setConfig is seen by readers on other threads.
     * It is null while no cached text has parsed.
     */
    private volatile ConfigData config;

    private ConfigManager(Context context) {
        this.context = context;
        this.config = ConfigData.parse(CacheUtils.load());
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public ConfigData getConfig() {
        return config;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }

    /** True while no load has been recorded since the cached text changed. */
    public boolean shouldFetch() {
        // Only fetch writes this stamp, so the method stays true until a fetch has succeeded.
        return TextUtils.isEmpty(SpUtils.getString(context, "dorvalor", "P_CE_PE", ""));
    }

    /** A cached text that is no config loads nothing. */
    public void fetch(ConfigCallback callback) {
        ConfigData data = ConfigData.parse(CacheUtils.load());
        // Returning here skips both the stamp and the callback, so the callback only ever sees a
        // parsed config.
        if (data == null) return;
        config = data;
        // The stamp holds the epoch milliseconds of this load, as text.
        SpUtils.putString(context, "dorvalor", "P_CE_PE", String.valueOf(System.currentTimeMillis()));
        callback.onConfigLoaded(data);
    }
}
