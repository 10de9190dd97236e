package com.huawei.hms.nearby;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity the engine was initialized from: when it comes to the foreground the
 * engine is started, when it goes to the background the engine is stopped, and when it is
 * destroyed the engine is torn down and this handler unregisters itself. Other activities are
 * ignored.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final NearbyEngineService service;

    public ActivityLifecycleHandler(Activity activity, NearbyEngineService service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == this.activity) {
            service.scheduleStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.activity) {
            service.scheduleStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            service.scheduleDestroy();
        }
    }
}
