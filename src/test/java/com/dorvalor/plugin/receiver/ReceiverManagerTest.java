/*
 * Checks ReceiverManager under Robolectric against a MockWebServer that answers every request with
 * an empty 200. init counts the day and posts a report, applied configs decide which broadcast
 * actions are counted, and the stored day-count value decides the count and whether the day is
 * new. Static state of the plug-in's singletons is cleared before each test and pending background
 * work is drained after it, so no test sees another's state. The drain and broadcast helpers hold
 * the waiting on TaskExecutor and the main looper.
 */
package com.dorvalor.plugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvalor.plugin.config.ConfigData;
import com.dorvalor.plugin.config.ConfigManager;
import com.dorvalor.plugin.core.StatsReporter;
import com.dorvalor.plugin.core.util.ActionNames;
import com.dorvalor.plugin.core.util.ConfigHolder;
import com.dorvalor.plugin.core.util.SpUtils;
import com.dorvalor.plugin.core.util.task.TaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {
    /**
     * Eight digits of year, month and day, matching the prefix of the value stored under P_IL_O.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ReceiverManager manager;

    /** The plug-in's singletons outlive a test in Robolectric's sandbox: start each test afresh. */
    @Before
    public void setUp() throws Exception {
        // Every static field that isn't final is set to null, clearing cached instances and other
        // static state left by an earlier test.
        for (Class<?> type : new Class<?>[]{ReceiverManager.class, ConfigManager.class, StatsReporter.class,
                LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        server.start();
        context = RuntimeEnvironment.getApplication();
        manager = ReceiverManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        drain(1100); // a day check that init left due must not report into the next test
        server.shutdown();
    }

    /**
     * A config with one action to listen for and one channel posting to the mock server's /stats.
     */
    private String config(String action) {
        return "{\"actions\": [\"" + action + "\"], \"channels\": [{\"id\": \"c1\", \"url\": \""
                + server.url("/stats") + "\"}]}";
    }

    /** Waits until the background work due within delayMs, and what it queued, has run. */
    private void drain(long delayMs) throws InterruptedException {
        // The first latch runs on TaskExecutor after delayMs and the other two at once, and the
        // main looper is idled after each, so work due in that window and whatever it posts in
        // turn both get to run. A latch not reached within 5 s fails the test.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            TaskExecutor.getInstance().runDelayed(latch::countDown, i == 0 ? delayMs : 0);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void broadcast(String action, String config) {
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled to
        // run the receivers before this returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("config", config));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject nextReport() throws Exception {
        // Waits up to 5 s for the next request, expects a POST and parses its body as one JSON
        // report.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void initListensForOwnActionAndReportsTheDay() throws Exception {
        manager.init(context);
        String pkg = context.getPackageName();
        // The plug-in's own action, built from the package name, carries a config in its config
        // extra, and receiving it applies that config.
        broadcast(ActionNames.build(pkg + pkg), config("game.OPEN"));
        drain(1100);
        assertEquals("game.OPEN", ConfigManager.getInstance(context).getConfig().getActions().get(0));
        JSONObject report = nextReport();
        assertEquals(pkg, report.getString("package"));
        // With nothing stored, the first day counts 1 and is not reported as a new day.
        assertEquals(1, report.getInt("count"));
        assertFalse(report.getBoolean("newDay"));
        // The count is persisted as day, dash, count, here TODAY-1.
        assertEquals(TODAY + "-1", SpUtils.getString(context, "dorvalor", "P_IL_O", null));
    }

    @Test
    public void appliedConfigCountsAndReportsItsActions() throws Exception {
        manager.init(context);
        manager.applyConfig(config("game.OPEN"));
        drain(1100);
        // Consumes the day report from init so that the later takes see only the broadcast
        // reports.
        nextReport();
        broadcast("game.OPEN", null);
        broadcast("game.OPEN", null);
        broadcast("game.OTHER", null);
        // init counted 1, the two game.OPEN broadcasts make 2 and 3, and game.OTHER, which isn't
        // in the config, adds nothing. Each counted broadcast posts a report carrying its count.
        assertEquals(3, manager.getDailyCount());
        assertEquals(TODAY + "-3", SpUtils.getString(context, "dorvalor", "P_IL_O", null));
        assertEquals(2, nextReport().getInt("count"));
        assertEquals(3, nextReport().getInt("count"));

        manager.applyConfig(config("game.NEXT"));
        drain(0);
        // Applying a second config leaves a value under P_CE_PE.
        assertFalse(SpUtils.getString(context, "dorvalor", "P_CE_PE", "").isEmpty());
        broadcast("game.OPEN", null);
        broadcast("game.NEXT", null);
        // After the switch, the two broadcasts raise the count by only one, from 3 to 4.
        assertEquals(4, manager.getDailyCount());
    }

    @Test
    public void storedDayDecidesCountAndNewDay() throws Exception {
        manager.init(context);
        manager.applyConfig(config("game.OPEN"));
        drain(1100);
        nextReport();
        // Each case is the stored value, the expected count and the expected newDay. An earlier
        // day restarts at 1 and is new, today's value keeps its count 7 through a re-init, and an
        // unparsable count falls back to 1.
        String[][] cases = {{"20000101-5", "1", "true"}, {TODAY + "-7", "7", "false"}, {TODAY + "-x", "1", "false"}};
        for (String[] c : cases) {
            SpUtils.putString(context, "dorvalor", "P_IL_O", c[0]);
            // Running init again reads the stored value afresh and posts a new day report.
            manager.init(context);
            drain(1100);
            JSONObject report = nextReport();
            assertEquals(Integer.parseInt(c[1]), manager.getDailyCount());
            assertEquals(Integer.parseInt(c[1]), report.getInt("count"));
            assertEquals(Boolean.parseBoolean(c[2]), report.getBoolean("newDay"));
        }
    }

    @Test
    public void configThatIsNoJsonListensForNothing() throws Exception {
        manager.init(context);
        manager.applyConfig("not json");
        drain(1100);
        // Text that isn't JSON leaves no config, so game.OPEN isn't counted and the count stays at
        // init's 1.
        assertNull(ConfigManager.getInstance(context).getConfig());
        broadcast("game.OPEN", null);
        assertEquals(1, manager.getDailyCount());
    }

    @Test
    public void startLoadsOnceAndAgainTwoMinutesLater() {
        manager.init(context);
        ConfigData first = ConfigData.parse(config("game.OPEN"));
        manager.start(null);
        // start ignores null and keeps the first config it receives, so the later call with
        // game.OTHER doesn't replace it.
        manager.start(first);
        manager.start(ConfigData.parse(config("game.OTHER")));
        assertEquals(first, ConfigManager.getInstance(context).getConfig());
        ConfigManager.getInstance(context).setConfig(null);
        // Advancing the looper clock two minutes runs the scheduled reload, which restores the
        // first config after it was cleared.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(first, ConfigManager.getInstance(context).getConfig());
    }

    @Test
    public void configJsonIsReplacedOnlyByJson() throws Exception {
        manager.setConfigJson("{\"a\": 1}");
        manager.setConfigJson("{broken");
        drain(0);
        // The broken text is dropped, so the earlier object stays in ConfigHolder.
        assertEquals(1, ConfigHolder.config.getInt("a"));
    }

    @Test
    public void whitelistAndAreaCode() {
        assertFalse(manager.isInWhitelist("a"));
        // A null entry makes isInWhitelist(null) true, while other names still have to be listed.
        manager.setWhitelist(new String[]{"a", null});
        assertTrue(manager.isInWhitelist("a"));
        assertTrue(manager.isInWhitelist(null));
        assertFalse(manager.isInWhitelist("b"));

        manager.init(context);
        // After init the area code counts as default until setAreaCode changes it.
        assertTrue(manager.isAreaCodeDefault());
        manager.setAreaCode(86);
        assertEquals(86, manager.getAreaCode());
        assertFalse(manager.isAreaCodeDefault());
    }
}
