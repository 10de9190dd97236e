/*
 * Starts an activity without letting failures escape: success returns true, while any exception is
 * caught, logged under the IntentUtils tag (with a message naming ActivityNotFoundException when
 * that was the cause) and reported as false.
 */
package com.huawei.hms.nearby;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    public static boolean safeStartActivity(Context context, Intent intent) {
        String logInfo = "safeStartActivityForResult: Exception";
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logInfo = "safeStartActivity: ActivityNotFoundException";
        } catch (Exception e2) {
            // any other failure is logged with the default message
        }
        ApiLog.logError("IntentUtils", logInfo);
        return false;
    }
}
