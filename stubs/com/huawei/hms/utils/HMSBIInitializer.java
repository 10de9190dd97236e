// Stand-in for com.huawei.hms.utils.HMSBIInitializer (HMS base SDK): switches on HMS BI reporting
// (HiAnalytics) for the app once.
package com.huawei.hms.utils;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;

public final class HMSBIInitializer {
    private static volatile HMSBIInitializer instance;

    private final Context context;

    private HMSBIInitializer(Context context) {
        this.context = context;
    }

    public static HMSBIInitializer getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (instance == null) {
            synchronized (HMSBIInitializer.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new HMSBIInitializer(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /** Switches on HiAnalytics reporting for this app. */
    public void initBI() {
        HiAnalyticsUtils.getInstance().enable(context);
    }
}
