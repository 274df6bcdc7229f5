/*
 * Decides whether the current process should skip the plug-in's work. It compares the running
 * process name with the package name, because an app's main process carries the package name.
 */
package com.dorvalor.plugin.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The plug-in works in the app's main process only.
 */
public class ContextChecker {

    /** True when the calling process is found and its name differs from the package name. */
    public static boolean shouldSkip(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null. In that case, as when no entry matches this pid,
        // the method returns false and the work is not skipped.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    // A secondary process named as the package plus ":remote" differs here, so the
                    // method returns true.
                    return !context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
