package com.huawei.hms.nearby;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Used to Get Context,set the Context
 */
public class ApplicationContext {
    /**
     * A weak reference, so the context can be collected. getContext() may then return null, even
     * after init.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Get context.
     *
     * @return Context
     */
    public static Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Set application context.
     * @param context Context
     */
    private static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
        NstackxLog.logDebug("NstackxApplicationContext", "set application context success.");
    }

    /**
     * Init application context.
     * @param context Context
     */
    public static void init(Context context) {
        setContext(context);
    }
}
