/*
 * Puts a parsed config in force in one step. It makes the config ConfigManager's config and
 * replaces StatsReporter's channels with its channels, both through ReceiverManager's context.
 */
package com.dorvalor.plugin.core.util;

import android.content.Context;

import com.dorvalor.plugin.config.ConfigData;
import com.dorvalor.plugin.config.ConfigManager;
import com.dorvalor.plugin.core.StatsReporter;
import com.dorvalor.plugin.receiver.ReceiverManager;

/**
 * Puts a config in force and hands its channels to the stats.
 */
public class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    public void load(ConfigData config) {
        Context context = ReceiverManager.getInstance().getContext();
        // The config is set first, so if the next line builds StatsReporter for the first time,
        // its constructor also seeds from this config.
        ConfigManager.getInstance(context).setConfig(config);
        StatsReporter.getInstance(context).updateChannels(config, config.getChannels());
    }
}
