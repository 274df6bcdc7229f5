// Stand-in for the host SDK framework's remote-config service: values are what the host put.
package com.u8.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

public class U8RemoteConfig {
    private static U8RemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static U8RemoteConfig getInstance() {
        if (instance == null) {
            instance = new U8RemoteConfig();
        }
        return instance;
    }

    /** Host: a value the remote config delivered. */
    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }
}
