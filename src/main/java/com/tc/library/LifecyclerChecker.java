/*
 * Lifecycle observer that opens the password screen on each ON_START event when the user has a
 * 4-character password set. The ON_STOP hook does nothing.
 */
package com.tc.library;

import app.resource.AppInitializer;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tc.library.ui.PsdActivity;

public class LifecyclerChecker implements LifecycleObserver {
    // 应用在后台
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        
    }

    // 应用在前台
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if(AppInitializer.instance.appSetting.havePsd()){
            Context context = AppInitializer.instance.context;
            Intent intent = new Intent(context, PsdActivity.class);
            intent.putExtra("psdType", 2);
            // NEW_TASK allows the launch from a context that may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
