/*
 * Reads and writes long and string values, and removes keys, in a named PropertyStore built from
 * the application context. Each call fetches the context again and creates a new PropertyStore
 * with mode 0, so nothing is cached between calls. When the context is null, getters return the
 * caller's default, and setters and remove only log an error.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.nearby.common.internal.PropertyStore;

public class SettingsProperties {
    public static long getLongProperty(String key, long defaultValue, String name) {
        Context kitContext = ApplicationContext.getContext();
        if (kitContext == null) {
            ApiLog.logError(TAG, "Context is null, just return when getProperty.");
            return defaultValue;
        }
        return new PropertyStore(kitContext, name, 0).getLong(key, defaultValue);
    }

    public static void setLongProperty(String key, long value, String name) {
        Context kitContext = ApplicationContext.getContext();
        // A null context turns the write into a logged no-op, and the caller gets no signal that
        // nothing was stored.
        if (kitContext == null) {
            ApiLog.logError(TAG, "Context is null, just return when setProperty.");
        } else {
            new PropertyStore(kitContext, name, 0).putLong(key, value);
        }
    }

    public static String getStringProperty(String key, String defaultValue, String name) {
        Context kitContext = ApplicationContext.getContext();
        if (kitContext == null) {
            ApiLog.logError(TAG, "Context is null, just return when getProperty.");
            return defaultValue;
        }
        return new PropertyStore(kitContext, name, 0).getString(key, defaultValue);
    }

    public static void setStringProperty(String key, String value, String name) {
        Context kitContext = ApplicationContext.getContext();
        if (kitContext == null) {
            ApiLog.logError(TAG, "Context is null, just return when setProperty.");
        } else {
            new PropertyStore(kitContext, name, 0).putString(key, value);
        }
    }

    public static void removeProperty(String key, String name) {
        Context kitContext = ApplicationContext.getContext();
        if (kitContext == null) {
            ApiLog.logError(TAG, "Context is null, just return when removeProperty.");
        } else {
            new PropertyStore(kitContext, name, 0).remove(key);
        }
    }

    private static final String TAG = "BaseSettings";
}
