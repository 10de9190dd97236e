/*
 * Provides one shared Timer running on a single named thread. Its static helpers wrap tasks in
 * SafeTimerTask and schedule them either once after a delay or repeatedly at a fixed rate.
 */
package com.huawei.hms.nearby;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared timer for nearby connection tasks.
 */
public class TimeoutScheduler extends Timer {
    private static volatile TimeoutScheduler instance;

    private TimeoutScheduler() {
        super("nearby_connection_timer");
    }

    public static TimeoutScheduler getInstance() {
        if (instance == null) {
            synchronized (TimeoutScheduler.class) {
                if (instance == null) {
                    instance = new TimeoutScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the static instance directly, so getInstance must have been called first. Any exception
     * while scheduling is logged at debug level, and the wrapper is still returned without having
     * been scheduled.
     */
    public static SafeTimerTask scheduleDelayed(TimerTask timerTask, long del) {
        SafeTimerTask task = null;
        try {
            task = new SafeTimerTask(timerTask);
            instance.schedule(task, del);
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxTimer", "schedule task failed, " + e.getMessage());
        }
        return task;
    }

    /**
     * Follows the same rule as scheduleDelayed; at a fixed rate, runs are spaced from their
     * scheduled start times rather than from when the previous run ended.
     */
    public static SafeTimerTask scheduleRepeating(TimerTask timerTask, long del, long period) {
        SafeTimerTask task = null;
        try {
            task = new SafeTimerTask(timerTask);
            instance.scheduleAtFixedRate(task, del, period);
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxTimer", "schedule task failed, " + e.getMessage());
        }
        return task;
    }
}
