/*
 * Forwards info and verbose messages to android.util.Log unchanged, under the caller's tag.
 */
package com.tencent.klevin.base.log;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class ARMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
