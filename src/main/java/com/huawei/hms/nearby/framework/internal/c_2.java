package com.huawei.hms.nearby.framework.internal;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.nearby.ApplicationContext;
import com.huawei.hms.support.common.ActivityMgr;

/**
 * The kit's start-up step, run by NearbyInstaller when the process starts, or directly by the app
 * when it enables the installer after the user's consent: keeps the application context and has
 * ActivityMgr follow the app's activities (the SDK looks up the current activity through it).
 */
public final class c_2 {
    private c_2() {
    }

    public static void a(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ApplicationContext.init(appContext);
        if (appContext instanceof Application) {
            ActivityMgr.INST.init((Application) appContext);
        }
    }
}
