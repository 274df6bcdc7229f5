/*
 * Drives the TKrnApplication real-name plug-in through U8SDK and AntiAddictionKit, with
 * Robolectric's main looper serving as the clock. Each test starts from reset singletons, a fresh
 * plug-in, a listener that records every onResult as code:msg, and an activity that init hands
 * over. The tests pin when the kit login starts, the stored user id, which kit codes reach the
 * game, the remote switch that skips the kit, and when lifecycle calls are forwarded.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8RemoteConfig;
import com.u8.sdk.tkrealname.AntiAddictionKit;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TKrnApplicationTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /** The host's singletons outlive a test in Robolectric's sandbox: start each test afresh. */
    @Before
    public void startHost() throws Exception {
        // The singleton references become null, so getInstance builds fresh ones, and
        // AntiAddictionKit's callback, id and int counters start over. Any type other than int
        // gets null, which set would reject for any other primitive type.
        for (Class<?> type : new Class<?>[]{U8SDK.class, U8RemoteConfig.class, AntiAddictionKit.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? 0 : null);
                }
            }
        }
        // The application is set before the plug-in is created. The listener is added to the
        // freshly built U8SDK, so it is the only one there.
        U8SDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        new TKrnApplication().onProxyCreate();
        U8SDK.getInstance().setSDKListener(new GameListener());
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Runs the main-looper tasks that fall due within the given simulated seconds, so delayed
     * posts fire without real waiting.
     */
    private void advance(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void realNameRunStartsFiveSecondsAfterCreateAndReportsAdult() {
        U8SDK.getInstance().init(activity);
        advance(4);
        assertEquals(0, AntiAddictionKit.getLoginCount());
        advance(1);
        assertEquals(1, AntiAddictionKit.getLoginCount());
        String userId = StoreUtils.getString(activity, "RN_USER_ID");
        assertTrue(userId.startsWith("App_User_"));
        assertEquals(userId, AntiAddictionKit.getUserId());

        // Codes 500 and 1010 are each expected to reach the game as code 27 with message 18.
        AntiAddictionKit.deliverResult(500, "");
        AntiAddictionKit.deliverResult(1010, "");
        assertEquals("[27:18, 27:18]", results.toString());
        assertTrue(new TKRealName().isSupportMethod("anyMethod"));
    }

    @Test
    public void otherKitCodesAreIgnoredAndStoredIdIsReused() {
        U8SDK.getInstance().init(activity);
        StoreUtils.putString(activity, "RN_USER_ID", "App_User_1");
        // The first recorded entry is this call's own broadcast, since U8SDK.onResult goes to
        // every listener. With an activity present, the login is expected at once, using the
        // stored id.
        U8SDK.getInstance().onResult(10001012, "");
        assertEquals("App_User_1", AntiAddictionKit.getUserId());
        // Kit codes 1030 and 0 are expected not to reach the game at all.
        AntiAddictionKit.deliverResult(1030, "");
        AntiAddictionKit.deliverResult(0, "");
        assertEquals("[10001012:]", results.toString());
    }

    @Test
    public void runWaitsForContextAndStartsOnlyOnce() {
        U8SDK.getInstance().onResult(10001012, "");
        advance(4);
        assertEquals(0, AntiAddictionKit.getLoginCount());
        U8SDK.getInstance().init(activity);
        advance(2);
        assertEquals(1, AntiAddictionKit.getLoginCount());
        // A repeated trigger plus ten more seconds must not log in a second time.
        U8SDK.getInstance().onResult(10001012, "");
        advance(10);
        assertEquals(1, AntiAddictionKit.getLoginCount());
    }

    @Test
    public void authViewSwitchedOffReportsAtOnceWithoutKit() {
        // With the switch at "0", the test expects no kit login and no stored id, only one report
        // to the game, 27 with message 18.
        U8RemoteConfig.getInstance().put("isShowAuthView", "0");
        U8SDK.getInstance().init(activity);
        advance(5);
        assertEquals(0, AntiAddictionKit.getLoginCount());
        assertNull(StoreUtils.getString(activity, "RN_USER_ID"));
        assertEquals("[27:18]", results.toString());
    }

    @Test
    public void lifecycleReachesKitOnlyAfterRunBegan() {
        U8SDK.getInstance().init(activity);
        U8SDK.getInstance().onResume();
        U8SDK.getInstance().onStop();
        assertEquals(0, AntiAddictionKit.getResumeCount() + AntiAddictionKit.getStopCount());
        advance(5);
        U8SDK.getInstance().onResume();
        U8SDK.getInstance().onStop();
        assertEquals(1, AntiAddictionKit.getResumeCount());
        assertEquals(1, AntiAddictionKit.getStopCount());
    }

    /**
     * An inner class, so it can add to results; every other callback is ignored.
     */
    private class GameListener implements IU8SDKListener {
        @Override public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        @Override public void onLoginResult(String loginResult) {}
        @Override public void onSwitchAccount() {}
        @Override public void onSwitchAccount(String result) {}
        @Override public void onLogout() {}
        @Override public void onAuthResult(UToken token) {}
        @Override public void onProductQueryResult(List<ProductQueryResult> list) {}
        @Override public void onSinglePayResult(int result, U8Order order) {}
        @Override public void onRealNameResult(URealNameInfo info) {}
    }
}
