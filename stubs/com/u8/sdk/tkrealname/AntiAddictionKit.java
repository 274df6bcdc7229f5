// Stand-in for the real-name sign-in service: it keeps what it is given and never answers by
// itself; deliverResult stands for the person finishing the service's dialog.
package com.u8.sdk.tkrealname;

import android.content.Context;

public class AntiAddictionKit {
    public interface AntiAddictionCallback {
        void onAntiAddictionResult(int code, String msg);
    }

    private static AntiAddictionCallback callback;
    private static String userId;
    private static int loginCount;
    private static int resumeCount;
    private static int stopCount;

    public static void init(Context context, AntiAddictionCallback antiAddictionCallback) {
        callback = antiAddictionCallback;
    }

    public static void login(String id, int type) {
        userId = id;
        loginCount++;
    }

    public static void onResume() {
        resumeCount++;
    }

    public static void onStop() {
        stopCount++;
    }

    /** Stand-in only: delivers a result code to the kept callback. */
    public static void deliverResult(int code, String msg) {
        if (callback != null) {
            callback.onAntiAddictionResult(code, msg);
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static int getLoginCount() {
        return loginCount;
    }

    public static int getResumeCount() {
        return resumeCount;
    }

    public static int getStopCount() {
        return stopCount;
    }
}
