/*
 * Counts each received broadcast. It raises ReceiverManager's daily count by one, stores the count
 * with today's date in the plug-in's preferences file, and has StatsReporter post it.
 */
package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.core.util.SpUtils;
import com.dorvalor.plugin.receiver.ReceiverManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens for the config's actions: each broadcast adds one to the day's count, which is stored as
 * "yyyyMMdd-count" and reported.
 */
public class ConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverManager manager = ReceiverManager.getInstance();
        int count = manager.getDailyCount() + 1;
        manager.setDailyCount(count);
        // The date uses the device's default time zone. A third broadcast stores the eight date
        // digits, a dash and 3.
        SpUtils.putString(context, "dorvalor", "P_IL_O",
                new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-" + count);
        // false marks this report as a count update rather than the start of a new day.
        StatsReporter.getInstance(context).report(false);
    }
}
