/*
 * Creates one shared reporter per process. It sets up the HMS BI component once and then forwards
 * analytics events only if that setup succeeded. getInstance uses double-checked locking on a
 * volatile field, and the private constructor runs initHiAnalyticBase. reportEvent reads the
 * isHitAnalyticsOpen flag that this setup writes.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.hms.utils.HMSBIInitializer;

import java.util.Map;

public final class AnalyticsReporter {
    private volatile boolean initializeStarted = false;
    private volatile boolean isHitAnalyticsOpen = false;
    private static volatile AnalyticsReporter instance = null;
    private AnalyticsReporter() {
        initHiAnalyticBase();
    }
    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }
    /**
     * The constructor is the only caller. If no application context exists yet, this returns
     * without setting initializeStarted, and the singleton never reports events.
     */
    private synchronized void initHiAnalyticBase() {
        if (initializeStarted) {
            return;
        }
        Context context = ApplicationContext.getContext();
        if (context == null) {
            ApiLog.logWarn("HiAnalyticsBase", "Kit context is null when initHiAnalyticBase");
            return;
        }
        initializeStarted = true;

        try {
            ApiLog.logDebug("HiAnalyticsBase", "Init HiAnalyticBase success");
            // isHitAnalyticsOpen becomes true only when initBI returns normally. A
            // NullPointerException leaves it false, and any other exception propagates out of the
            // constructor.
            HMSBIInitializer.getInstance(context).initBI();
            isHitAnalyticsOpen = true;
        } catch (NullPointerException exception) {
            isHitAnalyticsOpen = false;
            ApiLog.logError("HiAnalyticsBase", "Can't init HiAnalyticBase!");
        }
    }
    public void reportEvent(String eventId, Map<String, String> params) {
        // Events are dropped without notice while setup has not succeeded.
        if (!isHitAnalyticsOpen) {
            return;
        }
        Context context = ApplicationContext.getContext();
        HiAnalyticsUtils.getInstance().onNewEvent(context, eventId, params);
    }
}
