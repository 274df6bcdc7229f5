/*
 * A process-wide wrapper over a single-thread scheduled executor. run queues a task now and
 * runDelayed queues it after a delay. Every task runs on that one thread, so a slow task holds up
 * the rest.
 */
package com.dorvalor.plugin.core.util.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread; tasks run in the order they are due.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runDelayed(Runnable runnable, long delayMs) {
        // A delay of zero or less runs as soon as the thread is free. Delayed tasks are ordered by
        // when they fall due, not by when they were queued.
        executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
