/*
 * Runs the plug-in flow once from start to end and prints what happens instead of asserting it.
 * The order matters: the application is set, the plug-in is created, then the printing listener is
 * registered before init hands over an activity. The main looper is then advanced so the kit login
 * has begun before the kit answers and the params are read.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.tkrealname.AntiAddictionKit;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Plays the host framework: starts the real-name plug-in, lets the kit answer, asks the params. */
@RunWith(RobolectricTestRunner.class)
public class U8Example {

    @Test
    public void run() {
        U8SDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        new TKrnApplication().onProxyCreate();
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override public void onResult(int code, String msg) { System.out.println("game heard: " + code + ", " + msg); }
            @Override public void onLoginResult(String loginResult) {}
            @Override public void onSwitchAccount() {}
            @Override public void onSwitchAccount(String result) {}
            @Override public void onLogout() {}
            @Override public void onAuthResult(UToken token) {}
            @Override public void onProductQueryResult(List<ProductQueryResult> list) {}
            @Override public void onSinglePayResult(int result, U8Order order) {}
            @Override public void onRealNameResult(URealNameInfo info) {}
        });
        U8SDK.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        // Six seconds is past the five at which TKrnApplicationTest expects the kit login, so a
        // user id is printed below.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        System.out.println("real-name kit logged in as " + AntiAddictionKit.getUserId());
        // Per TKrnApplicationTest, code 500 reaches the game as code 27 with message 18, so the
        // listener prints that.
        AntiAddictionKit.deliverResult(500, "adult");
        System.out.println("TKRealName supports login: " + new TKRealName().isSupportMethod("login"));
        // If the asset config holds 7 for tkg_int, as the label assumes, the printed number is 7
        // and not the passed 3.
        SDKParams params = new TKGCustomSDKParams(Collections.singletonMap("tkg_int", "3"));
        System.out.println("tkg_int (asset 7 over passed 3): " + params.getInt("tkg_int"));
    }
}
