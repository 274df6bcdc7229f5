/*
 * A mutable static slot holding one JSON object, shared by whatever code sets and reads it.
 */
package com.dorvalor.plugin.core.util;

import org.json.JSONObject;

/**
 * The config JSON last set through ReceiverManager.setConfigJson.
 */
public class ConfigHolder {
    public static JSONObject config;
}
