/*
 * Builds a JSON object per SDK event and batches them in one static queue shared by all callers.
 * Ordinary events wait until the queue holds ten; a real-time event goes out together with
 * everything queued. Each batch is posted without a callback, so the reply is never read.
 */
package com.tencent.klevin.net.report;

import com.tencent.klevin.net.http.EventListener;
import com.tencent.klevin.net.http.HttpClient;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's events to the ad server's /report as a JSON array. Queued events go out ten at
 * a time, or with the next real-time event.
 */
public class EventReporter {
    private static final int BATCH_SIZE = 10;
    /**
     * Guarded by its own lock; shared by every reporting thread.
     */
    private static final List<JSONObject> queue = new ArrayList<>();
    private static final HttpClient client = new HttpClient(new EventListener());

    public static void report(String adType, String requestId, String event, int code, String message,
                              String extraData, int flag, String note, String result,
                              Sspservice.Position position, int costTime) {
        add(event(adType, requestId, event, code, message, extraData, flag, note, result, position, costTime), false);
    }

    public static void reportRealtime(String adType, String requestId, String event, int code, String message,
                                      String extraData, int flag, String note, String result,
                                      Sspservice.Position position, int costTime) {
        add(event(adType, requestId, event, code, message, extraData, flag, note, result, position, costTime), true);
    }

    private static void add(JSONObject json, boolean now) {
        List<JSONObject> batch;
        synchronized (queue) {
            queue.add(json);
            // Example: with nine queued, the tenth ordinary event makes the size ten, so all ten
            // are sent; with three queued, a real-time event sends four.
            if (!now && queue.size() < BATCH_SIZE) return;
            // Copying and clearing under the lock puts each event in exactly one batch; the post
            // happens after the lock is released.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        byte[] body = new JSONArray(batch).toString().getBytes(StandardCharsets.UTF_8);
        client.post(HttpClient.server() + "/report", body).enqueue(null);
    }

    private static JSONObject event(String adType, String requestId, String event, int code, String message,
                                    String extraData, int flag, String note, String result,
                                    Sspservice.Position position, int costTime) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null message, note or other string
            // just leaves that key out. The time is when the event was built, not when its batch
            // is sent.
            json.put("ad_type", adType).put("request_id", requestId).put("event", event).put("code", code)
                    .put("msg", message).put("extra", extraData).put("flag", flag).put("note", note)
                    .put("result", result).put("cost", costTime).put("time", System.currentTimeMillis());
            if (position != null) {
                json.put("pos_id", position.posId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
