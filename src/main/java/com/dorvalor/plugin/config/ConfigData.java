/*
 * Turns a config text into an ordered list of action strings and an ordered set of stats channels.
 * parse is the only way to fill an instance, and the getters hand out the live collections, so a
 * change made through a getter is seen by every holder of the same instance.
 */
package com.dorvalor.plugin.config;

import com.dorvalor.plugin.core.model.ChannelInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config text: {"actions": ["..."], "channels": [{"id": "...", "url": "..."}]}.
 */
public class ConfigData {

    private final List<String> actions = new ArrayList<>();
    private final Set<ChannelInfo> channels = new LinkedHashSet<>();

    /** Null when the text is not such JSON. */
    public static ConfigData parse(String text) {
        // A null text gives null, just like text that is not valid JSON.
        if (text == null) return null;
        try {
            JSONObject json = new JSONObject(text);
            ConfigData data = new ConfigData();
            JSONArray actions = json.optJSONArray("actions");
            // A missing or non-array "actions" value leaves the list empty instead of failing.
            for (int i = 0; actions != null && i < actions.length(); i++) {
                data.actions.add(actions.getString(i));
            }
            JSONArray channels = json.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // Each channel needs both "id" and "url", and a missing one throws JSONException.
                // ChannelInfo equality is by id, so a later channel with an id already seen is
                // dropped and the first url is kept.
                data.channels.add(new ChannelInfo(channel.getString("id"), channel.getString("url")));
            }
            return data;
        } catch (JSONException e) {
            // Any JSON fault anywhere gives null, never a partly filled config.
            return null;
        }
    }

    public List<String> getActions() {
        return actions;
    }

    public Set<ChannelInfo> getChannels() {
        return channels;
    }
}
