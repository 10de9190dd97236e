package com.huawei.hms.nearby.common.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file opened with the given mode; each write is applied at once.
 */
public class PropertyStore {
    private final SharedPreferences preferences;

    public PropertyStore(Context context, String name, int mode) {
        this.preferences = context.getSharedPreferences(name, mode);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
