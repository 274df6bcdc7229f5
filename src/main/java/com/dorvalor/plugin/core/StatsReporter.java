/*
 * Posts a small JSON report to the url of every known stats channel. The report holds the package
 * name, ReceiverManager's daily count and a new-day flag. The channel set is seeded from the
 * config in force when the singleton is first built, is replaced by updateChannels and is emptied
 * by reset. Each post is its own task on TaskExecutor's single background thread, so posts go out
 * one at a time in queue order.
 */
package com.dorvalor.plugin.core;

import android.content.Context;

import com.dorvalor.plugin.config.ConfigData;
import com.dorvalor.plugin.config.ConfigManager;
import com.dorvalor.plugin.core.model.ChannelInfo;
import com.dorvalor.plugin.core.util.task.TaskExecutor;
import com.dorvalor.plugin.receiver.ReceiverManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the day's count to each channel of the config in force.
 */
public class StatsReporter {

    private static StatsReporter instance;
    private final Context context;
    /**
     * Copy-on-write, so report can iterate while another thread replaces the channels. An
     * iteration sees the set as it was when it began.
     */
    private final Set<ChannelInfo> channels = new CopyOnWriteArraySet<>();

    private StatsReporter(Context context) {
        this.context = context;
        ConfigData config = ConfigManager.getInstance(context).getConfig();
        if (config != null) {
            // With no config in force yet, the reporter starts with no channels and sends nothing
            // until updateChannels fills them.
            channels.addAll(config.getChannels());
        }
    }

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter(context);
        }
        return instance;
    }

    public void report(boolean newDay) {
        final byte[] body;
        try {
            // The body is built once before any post is queued, so every channel gets the same
            // count even if the count changes while posts wait.
            body = new JSONObject()
                    .put("package", context.getPackageName())
                    .put("count", ReceiverManager.getInstance().getDailyCount())
                    .put("newDay", newDay)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // If the JSON cannot be built, nothing is sent.
            return;
        }
        // An empty channel set queues no posts.
        for (final ChannelInfo channel : channels) {
            TaskExecutor.getInstance().run(new Runnable() {
                @Override
                public void run() {
                    // Each task captured its channel, so replacing the channel set later does not
                    // change where an already queued post goes.
                    post(channel.getUrl(), body);
                }
            });
        }
    }

    private static void post(String url, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the status code completes the exchange. The response body is never read.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // A failure in one post is only printed, so it does not stop the posts to the other
            // channels.
            e.printStackTrace();
        }
    }

    public void reset() {
        channels.clear();
    }

    /**
     * The set is rebuilt from the second argument alone. Posts already queued keep the url they
     * captured.
     */
    public void updateChannels(ConfigData config, Set<ChannelInfo> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
    }
}
