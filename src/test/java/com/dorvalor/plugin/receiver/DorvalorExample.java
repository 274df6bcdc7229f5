/*
 * Runs the receiver plug-in end to end and prints what happens. It starts a local HTTP endpoint on
 * a free port that prints each posted body, applies a config whose only channel points at that
 * endpoint, sends two game.LEVEL_UP broadcasts and prints the day count. Sleeps give the
 * background posts time to arrive, and idling the main looper lets the local broadcasts reach
 * their receivers.
 */
package com.dorvalor.plugin.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the plug-in as a game would, with a stats listener on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DorvalorExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the OS pick a free port, which getAddress().getPort() reads back for the
        // channel url.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/stats", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("listener received: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A response length of -1 tells HttpServer that no body follows the 204.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        listener.start();
        Context context = RuntimeEnvironment.getApplication();
        ReceiverManager manager = ReceiverManager.getInstance();
        manager.init(context);
        manager.applyConfig("{\"actions\": [\"game.LEVEL_UP\"], \"channels\": [{\"id\": \"local\", \"url\": "
                + "\"http://127.0.0.1:" + listener.getAddress().getPort() + "/stats\"}]}");
        // The wait lets the work scheduled by init and applyConfig run before any broadcast is
        // sent.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("game.LEVEL_UP"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("today's count: " + manager.getDailyCount());
        // Leaves time for the report posts to reach the endpoint before it stops.
        Thread.sleep(500);
        listener.stop(0);
    }
}
