// Stand-in for the host SDK framework's tools: reads a properties file from the app's assets.
package com.u8.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {
    /** A missing asset gives an empty map. */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (IOException ignored) {
        }
        return configs;
    }
}
