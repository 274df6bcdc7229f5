/*
 * Called by ConfigManager.fetch with a newly parsed config, and only after the cached text has
 * parsed.
 */
package com.dorvalor.plugin.core.callback;

import com.dorvalor.plugin.config.ConfigData;

public interface ConfigCallback {
    void onConfigLoaded(ConfigData configData);
}
