package com.huawei.hms.nearby;

/**
 * The engine's default dependencies: settings kept in the "nearby_cache_setting" preferences and
 * analysis reports forwarded to analytics as crash info.
 */
public class DefaultDependencies {
    public KeyValueStore getKeyValueStore() {
        return new CacheSettingsStore();
    }

    public KeyValueListener getAnalysisListener() {
        return new CrashInfoReporter();
    }
}
