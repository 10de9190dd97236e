/*
 * Picks the richest context available and wraps it in a ContextChannelClient: an Activity when one
 * can be found, otherwise the given context.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.common.ActivityMgr;

public class NearbyClientFactory {
    /**
     * Returns the context itself if it is an Activity, else the activity ActivityMgr reports as
     * current, else null after logging.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Activity currActivity = ActivityMgr.INST.getCurrentActivity();
        if (currActivity != null) {
            return currActivity;
        }
        ApiLog.logDebug("NearbyClientFactory", "use normal context init API");
        return null;
    }

    public static ChannelClient createClient(Context context) {
        if (context == null) {
            return null;
        }
        Activity activity = getActivity(context);
        if (activity != null) {
            return new ContextChannelClient(activity);
        }
        return new ContextChannelClient(context);
    }
}
