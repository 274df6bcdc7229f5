/*
 * Holds one process-wide manager. Once it has a context, it registers a local broadcast receiver
 * keyed on the package name. A second later it reads a stored date-and-count record to keep a
 * per-day counter, and reports through StatsReporter whether a new day began. Configuration
 * arrives in two ways: as text passed to applyConfig, which caches it, re-registers a config
 * receiver for the listed actions and asks ConfigManager for a fresh copy; or as a ConfigData
 * handed to start, which loads it now and again two minutes later. The context, both receivers,
 * the counter and the whitelist are shared mutable fields, and several methods read context
 * without checking it, so init must run first.
 */
package com.dorvalor.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvalor.plugin.core.ActionReceiver;
import com.dorvalor.plugin.core.ConfigReceiver;
import com.dorvalor.plugin.core.StatsReporter;
import com.dorvalor.plugin.core.model.ChannelInfo;
import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.util.ActionNames;
import com.dorvalor.plugin.core.util.CacheUtils;
import com.dorvalor.plugin.core.util.ConfigHolder;
import com.dorvalor.plugin.core.util.ConfigLoader;
import com.dorvalor.plugin.core.util.ContextChecker;
import com.dorvalor.plugin.core.util.SpUtils;
import com.dorvalor.plugin.core.util.task.TaskExecutor;
import com.dorvalor.plugin.config.ConfigData;
import com.dorvalor.plugin.config.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ReceiverManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ReceiverManager instance;
    private Context context;
    private BroadcastReceiver localReceiver;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set only while a stored record is being checked; checkDailyCount clears it again after
     * reporting.
     */
    private boolean isNewDay;
    /**
     * Stays -1 until the stored record is read; after that it holds the parsed count, or 1 when
     * the record was reset or unparsable.
     */
    private int dailyCount = -1;

    public final Context getContext()
    {
        return this.context;
    }

    /**
     * Stores the application context rather than the caller's, so the singleton does not keep an
     * Activity alive. The caller's own context is still what ContextChecker inspects and what the
     * delayed daily check hands to StatsReporter. A null argument changes nothing, and each step
     * swallows Throwable, so a failed registration goes unnoticed.
     */
    public final void init(Context callerContext) {
        if (callerContext == null) {
            return;
        }
        try {
            context = callerContext.getApplicationContext();
            if (!ContextChecker.shouldSkip(callerContext)) {
                try {
                    // Unregistering first means repeated init calls leave only one ActionReceiver
                    // listening.
                    if (actionReceiver != null) {
                        LocalBroadcastManager.getInstance(context)
                                .unregisterReceiver(actionReceiver);
                        actionReceiver = null;
                    }
                } catch (Throwable e) {
                }
                try {
                    actionReceiver = new ActionReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    String packageName = context.getPackageName();
                    // The action is built from the package name written twice, e.g. package "a.b"
                    // passes "a.ba.b" to ActionNames.build, so each app listens on its own action.
                    intentFilter.addAction(ActionNames.build(packageName + packageName));
                    LocalBroadcastManager.getInstance(context)
                            .registerReceiver(actionReceiver, intentFilter);
                } catch (Throwable e) {
                }
                // The daily check runs on TaskExecutor one second later, not on the calling
                // thread.
                TaskExecutor.getInstance()
                        .runDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ReceiverManager.this.checkDailyCount(callerContext);
                            }
                        }, 1000);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Keeps the stored record in the form date-count and reports whether the day changed. An empty
     * record, or one whose date part is not today, is rewritten as today followed by "-1" and the
     * counter becomes 1. A matching date keeps the parsed count. Example: with a stored record
     * holding yesterday's date and count 5, the record becomes today's date plus "-1", dailyCount
     * becomes 1 and report receives true.
     */
    private void checkDailyCount(Context callerContext) {
        boolean shouldReset;
        String today;
        // With the empty-string default, an absent record takes the reset branch; the null branch
        // writes nothing and leaves dailyCount as it was.
        String saved = SpUtils.getString(context, "dorvalor", "P_IL_O", "");
        isNewDay = false;
        today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        if (saved == null) {
            shouldReset = false;
        } else {
            if (TextUtils.isEmpty(saved)) {
                shouldReset = true;
            } else {
                // The text before the first hyphen is the date; the next piece is the count.
                String[] split = saved.split("-");
                if (!TextUtils.equals(split[0], today)) {
                    isNewDay = true;
                    shouldReset = true;
                } else {
                    try {
                        dailyCount = Integer.parseInt(split[1]);
                        shouldReset = false;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // A non-numeric count is treated as 1 but not written back, so the bad
                        // record stays stored.
                        dailyCount = 1;
                        shouldReset = false;
                    }
                }
            }
        }
        if (shouldReset) {// 之前没有记录或者是一个新的一天
            SpUtils.putString(context, "dorvalor", "P_IL_O", today + "-1");
            dailyCount = 1;
        }
        // Reports this call's result, then clears the flag so later reads see false.
        StatsReporter.getInstance(callerContext)
                .report(isNewDay);
        isNewDay = false;
    }

    /**
     * Same parse-and-reset rules as checkDailyCount, but nothing is reported and isNewDay is left
     * true after a date change.
     */
    private void loadDailyCount() {
        String saved = SpUtils.getString(context, "dorvalor", "P_IL_O", "");
        boolean shouldReset = false;
        isNewDay = false;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (saved == null) {
            shouldReset = false;
        } else {
            if (TextUtils.isEmpty(saved)) {
                shouldReset = true;
            } else {
                String[] split = saved.split("-");
                if (!TextUtils.equals(split[0], today)) {
                    isNewDay = true;
                    shouldReset = true;
                } else {
                    try {
                        this.dailyCount = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.dailyCount = 1;
                    }
                }
            }
        }
        if (shouldReset) {
            // 之前没有记录或者是一个新的一天
            SpUtils.putString(context, "dorvalor", "P_IL_O", today + "-1");
            this.dailyCount = 1;
        }
    }

    /**
     * Registers the config receiver for the actions in ConfigManager's current config first, so it
     * listens at once; the background fetch that follows may then replace it.
     */
    private void syncConfig(Context context) {
        ConfigManager manager = ConfigManager
                .getInstance(context);
        registerLocalReceiver(manager.getConfig());
        fetchConfig(context);
    }

    /**
     * Kept so that a later init can unregister the receiver it registered earlier.
     */
    private BroadcastReceiver actionReceiver;

    /**
     * A null config leaves this false, so a later call with real data can still start.
     */
    boolean started = false;

    /**
     * synchronized so that two concurrent calls cannot both pass the started check.
     */
    public final synchronized void start(final ConfigData config) {
        if (started) return;
        if (config != null) {
            started = true;
            ConfigLoader.getInstance()
                    .load(config);

            // The same ConfigData is loaded again 120000 ms later on the main-thread handler.
            getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfigLoader.getInstance()
                            .load(config);
                }
            }, 2 * 60 * 1000);//两分钟后再次加载
        }
    }

    /**
     * On a TaskExecutor task, fetches only when ConfigManager allows it. On load, it re-registers
     * the config receiver for the new actions, resets StatsReporter and then passes it the data
     * and its channel set. StatsReporter is given the stored application context, not the
     * argument.
     */
    public final void fetchConfig(final Context context) {
        TaskExecutor.getInstance()
                .run(new Runnable() {
                    @Override
                    public final void run() {
                        if (ConfigManager.getInstance(context).shouldFetch()) {
                            ConfigManager.getInstance(context)
                                    .fetch(new ConfigCallback() {
                                        @Override
                                        public void onConfigLoaded(ConfigData configData) {
                                            registerLocalReceiver(configData);
                                            StatsReporter.getInstance(ReceiverManager.this.context)
                                                    .reset();

                                            Set<ChannelInfo> channels = configData.getChannels();
                                            StatsReporter.getInstance(ReceiverManager.this.context)
                                                    .updateChannels(configData, channels);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * On the main thread, replaces any earlier ConfigReceiver with a new one whose filter holds
     * each action in configData. With null data or an empty list, the receiver is still registered
     * but with an empty filter, so it receives nothing. Does nothing before init has set context.
     */
    private void registerLocalReceiver(final ConfigData configData) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null) return;
                    List<String> list = null;
                    try {
                        if (localReceiver != null) { // 注销旧广播
                            LocalBroadcastManager.getInstance(context)
                                    .unregisterReceiver(localReceiver);
                            localReceiver = null;
                        }
                    } catch (Throwable e) {
                    }

                    localReceiver = new ConfigReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    if (configData != null) {
                        list = configData.getActions();
                    }
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                intentFilter.addAction(list.get(i));
                            }
                        }
                    }
                    LocalBroadcastManager.getInstance(context)
                            .registerReceiver(localReceiver, intentFilter);
                } catch (Throwable e) {
                }
            }
        });
    }


    /**
     * Null until setWhitelist runs; while null, isInWhitelist returns false for every value.
     */
    private String[] whitelist;
    public final void setWhitelist(String[] list) {
        this.whitelist = list;
    }
    public final boolean isInWhitelist(String value) {
        if (this.whitelist == null) {
            return false;
        }
        for (String allowed : whitelist) {
            // TextUtils.equals treats two nulls as equal, so a null entry matches a null value.
            if (TextUtils.equals(allowed, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In one background task, clears the stored "P_CE_PE" value, caches the given text and then
     * re-syncs receivers and config, in that order.
     */
    public final void applyConfig(final String configText) {
        TaskExecutor.getInstance()
                .run(new Runnable() {
                    @Override
                    public final void run() {
                        SpUtils.putString(context, "dorvalor", "P_CE_PE", "");
                        CacheUtils.save(configText);
                        syncConfig(context);
                    }
                });
    }

    /**
     * Parses on a background task and replaces the shared ConfigHolder.config; invalid JSON is
     * printed and the previous object stays.
     */
    public final void setConfigJson(final String json) {
        TaskExecutor.getInstance()
                .run(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            ConfigHolder.config = new JSONObject(json);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final int getDailyCount() {
        return dailyCount;
    }

    public final void setDailyCount(int count) {
        dailyCount = count;
    }

    /**
     * Bound to the main looper, so anything posted through runOnMainThread or postDelayed runs on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread and otherwise queues the work, so receiver
     * registration always happens on the main thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postBackground(Runnable runnable) {
        TaskExecutor.getInstance()
                .run(runnable);
    }

    public final void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    private void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    private static void postBackgroundDelayed(Runnable runnable, long delayMillis) {
        TaskExecutor.getInstance()
                .runDelayed(runnable, delayMillis);
    }

    private static void noop() {
    }


    /**
     * With nothing stored, this compares AreaConfig.Entry.defaultCode with targetCode.
     */
    public final boolean isAreaCodeDefault() {
        return SpUtils.getInt(this.context, "dorvalor", "area_code", AreaConfig.Entry.defaultCode) == AreaConfig.Entry.targetCode;
    }
    public final int getAreaCode() {
        return SpUtils.getInt(this.context, "dorvalor", "area_code", AreaConfig.Entry.defaultCode);
    }
    /**
     * Writes to the same "dorvalor" file and "area_code" key that the getters read through
     * SpUtils. Mode 0 is MODE_PRIVATE, and apply saves asynchronously. With no context the call
     * does nothing, and any Exception or Error is swallowed.
     */
    public final void setAreaCode(int areaCode) {
        Context current = context;
        if (current != null) {
            try {
                SharedPreferences.Editor edit = current.getSharedPreferences("dorvalor", 0)
                        .edit();
                edit.putInt("area_code", areaCode);
                edit.apply();
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }
        }
    }

}
