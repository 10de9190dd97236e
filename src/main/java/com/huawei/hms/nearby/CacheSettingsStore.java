/*
 * Key-value store that sends every read, write and removal to SettingsProperties under the single
 * group "nearby_cache_setting". Entries here are therefore kept apart from other groups that use
 * the same key names. Defaults are passed through to SettingsProperties unchanged.
 */
package com.huawei.hms.nearby;

public class CacheSettingsStore implements KeyValueStore {
    @Override
    public void setString(String name, String value) {
        SettingsProperties.setStringProperty(name, value, "nearby_cache_setting");
    }

    @Override
    public void remove(String name) {
        SettingsProperties.removeProperty(name, "nearby_cache_setting");
    }

    @Override
    public void setLong(String name, long value) {
        SettingsProperties.setLongProperty(name, value, "nearby_cache_setting");
    }

    @Override
    public long getLong(String name, long defaultValue) {
        return SettingsProperties.getLongProperty(name, defaultValue, "nearby_cache_setting");
    }

    @Override
    public String getString(String name, String defaultValue) {
        return SettingsProperties.getStringProperty(name, defaultValue, "nearby_cache_setting");
    }
}
