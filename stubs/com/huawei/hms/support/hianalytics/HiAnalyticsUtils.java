// Stand-in for com.huawei.hms.support.hianalytics.HiAnalyticsUtils (HMS base SDK): reports kit
// events to HiAnalytics once HMSBIInitializer has switched reporting on. There is no HiAnalytics
// service on this host: an event is written to the Android log under the tag "HiAnalytics".
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HiAnalyticsUtils {
    private static final HiAnalyticsUtils INSTANCE = new HiAnalyticsUtils();

    private volatile boolean enabled;

    public static HiAnalyticsUtils getInstance() {
        return INSTANCE;
    }

    /** Called by HMSBIInitializer.initBI. */
    public void enable(Context context) {
        enabled = true;
    }

    public void onNewEvent(Context context, String eventId, Map<String, String> params) {
        if (!enabled || eventId == null) {
            return;
        }
        Log.i("HiAnalytics", eventId + " " + params);
    }
}
