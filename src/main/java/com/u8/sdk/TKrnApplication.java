/*
 * On proxy creation, installs an SDK listener and an activity callback that start real-name
 * verification through AntiAddictionKit. Verification starts either when the SDK reports result
 * 10001012 or five seconds after the activity's onCreate. A flag stops repeat starts and is
 * cleared only when the SDK has no context yet, in which case a retry follows two seconds later.
 * If the remote isShowAuthView setting is not "1", or the kit returns 500 or 1010, code 27 with
 * "18" is sent to the SDK.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.u8.sdk.base.IActivityCallback;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8RemoteConfig;
import com.u8.sdk.tkrealname.AntiAddictionKit;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public class TKrnApplication implements IApplicationListener {

    /**
     * Set before verification begins, so any later trigger is ignored; it also gates forwarding
     * onResume and onStop to the kit.
     */
    private boolean isDoRealName = false;//是否已经进行了

    @Override
    public void onProxyCreate() {
        showAuth();
    }

    private void showAuth() {
        // Replaces whatever listener and activity callback the SDK held before; only onResult,
        // onResume, onStop and onCreate do anything.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // Only this code starts verification; all other results are ignored.
                if (code == 10001012) {
                    doRealName();
                }
            }

            @Override
            public void onLoginResult(String loginResult) {

            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String result) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onAuthResult(UToken token) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onSinglePayResult(int result, U8Order order) {

            }

            @Override
            public void onRealNameResult(URealNameInfo info) {

            }
        });
        U8SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
                // Forwarded only after verification has begun, so the kit is not called before
                // init.
                if (isDoRealName) AntiAddictionKit.onResume();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                if (isDoRealName) AntiAddictionKit.onStop();
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onCreate() {
                // A new main-looper Handler delays the start by 5000 ms after onCreate.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRealName();
                    }
                }, 5000);
            }

            @Override
            public void attachBaseContext(Context context) {

            }
        });
    }

    private void doRealName() {
        if (isDoRealName) return;
        isDoRealName = true;
        // With no context, clears the flag so the retry posted 2000 ms later can pass the guard;
        // retries repeat until a context exists.
        if (U8SDK.getInstance().getContext() == null) {
            isDoRealName = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRealName();
                }
            }, 2000);
        } else {
            // The default "1" means verification runs unless the remote config sets a different
            // value.
            if ("1".equals(U8RemoteConfig.getInstance().getString("isShowAuthView", "1"))) {
                // The stored user id is reused. The first run builds one from "App_User_" plus the
                // current milliseconds, such as "App_User_1700000000000", and saves it so later
                // launches log in as the same user.
                String userId = StoreUtils.getString(U8SDK.getInstance().getContext(), "RN_USER_ID");
                if (TextUtils.isEmpty(userId)) {
                    userId = "App_User_" + System.currentTimeMillis();
                    StoreUtils.putString(U8SDK.getInstance().getContext(), "RN_USER_ID", userId);
                }
                AntiAddictionKit.init(U8SDK.getInstance().getContext(), new AntiAddictionKit.AntiAddictionCallback() {
                    @Override
                    public void onAntiAddictionResult(int code, String msg) {
                        // Only codes 500 and 1010 send the SDK result; other codes fall through
                        // with no action.
                        switch (code) {
                            case 500:
                            case 1010:
                                U8SDK.getInstance().onResult(27, "18");
                                break;
                        }
                    }
                });
                // Called after init has registered the result callback.
                AntiAddictionKit.login(userId, 0);
            } else {
                U8SDK.getInstance().onResult(27, "18");
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public Priority priority() {
        return Priority.MIDDLE_PRIORITY;
    }
}
