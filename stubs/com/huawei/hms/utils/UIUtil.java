// Stand-in for com.huawei.hms.utils.UIUtil (HMS base SDK).
package com.huawei.hms.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class UIUtil {
    private UIUtil() {
    }

    /**
     * True when this process is not in the foreground: its importance is not FOREGROUND, it is
     * not listed at all, or the screen is locked.
     */
    public static boolean isBackground(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (activityManager == null) {
            return true;
        }
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid || context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
