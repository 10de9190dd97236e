package com.huawei.hms.nearby.framework.internal;

import android.content.Context;

import com.huawei.hms.nearby.ApiLog;
import com.huawei.hms.nearby.ApplicationContext;
import com.huawei.hms.nearby.NearbyInstallClient;
import com.huawei.hms.nearby.ScheduleExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The heartbeat with HMS Core: once a call through HMS Core has succeeded (ApiCall starts it), a
 * "nearby.hmsCoreHeartBeat" request goes out periodically so HMS Core keeps the kit alive for this
 * app. A failed heartbeat stops it; the next successful call starts it again.
 */
public final class ApkInitManager {
    private static final long HEARTBEAT_PERIOD_SECONDS = 30;

    private static volatile ApkInitManager instance;

    private ScheduledFuture<?> heartbeat;

    private ApkInitManager() {
    }

    public static ApkInitManager getInstance() {
        if (instance == null) {
            synchronized (ApkInitManager.class) {
                if (instance == null) {
                    instance = new ApkInitManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isRunning() {
        return heartbeat != null && !heartbeat.isDone();
    }

    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        heartbeat = ScheduleExecutor.scheduleFixedRate(this::beat, HEARTBEAT_PERIOD_SECONDS,
                HEARTBEAT_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void stop() {
        if (heartbeat != null) {
            heartbeat.cancel(false);
            heartbeat = null;
        }
    }

    private void beat() {
        Context context = ApplicationContext.getContext();
        if (context == null) {
            stop();
            return;
        }
        new NearbyInstallClient(context).requestInstallCheck().addOnFailureListener(e -> {
            ApiLog.logWarn("ApkInitManager", "HmsCoreHeartBeat failed: " + e.getMessage());
            stop();
        });
    }
}
