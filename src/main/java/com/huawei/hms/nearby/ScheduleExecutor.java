/*
 * Runs the module's scheduled tasks on one shared ScheduledThreadPoolExecutor whose pool size and
 * keep-alive come from NearbyConfig and whose thread naming comes from NamedThreadFactory. The
 * static helpers wrap each task in SafeRunnable and submit it to the shared instance. If
 * scheduling throws, they log at debug level and return null.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduleExecutor extends ScheduledThreadPoolExecutor {
    private static volatile ScheduleExecutor instance = null;

    private ScheduleExecutor() {
        super(NearbyConfig.getCorePoolSize());

        setMaximumPoolSize(NearbyConfig.getMaxPoolSize());
        setKeepAliveTime(NearbyConfig.getKeepAliveSeconds(), TimeUnit.SECONDS);
        setThreadFactory(new NamedThreadFactory("nearby_service_schedule_thread"));
    }

    public static ScheduleExecutor getInstance() {
        if (instance == null) {
            synchronized (ScheduleExecutor.class) {
                if (instance == null) {
                    instance = new ScheduleExecutor();
                }
            }
        }

        return instance;
    }

    /**
     * These helpers read the instance field directly, so getInstance must have run first.
     * Otherwise the NullPointerException is caught and null is returned, just as after a rejected
     * submission, so callers must check for null.
     */
    public static ScheduledFuture<?> scheduleFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        try {
            return instance.scheduleAtFixedRate(new SafeRunnable(runnable), initialDelay, period, timeUnit);
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }

    public static ScheduledFuture<?> scheduleFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        try {
            return instance.scheduleWithFixedDelay(new SafeRunnable(runnable), initialDelay, delay, timeUnit);
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }

    public static ScheduledFuture<?> scheduleOnce(Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            return instance.schedule(new SafeRunnable(runnable), delay, timeUnit);
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }
}
