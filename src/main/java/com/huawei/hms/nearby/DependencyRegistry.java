package com.huawei.hms.nearby;

/**
 * Installs the engine's dependencies: the settings store behind SettingsApi and the analysis hook
 * behind AnalysisUtil.
 */
public class DependencyRegistry {
    private DependencyRegistry() {
    }

    public static void register(DefaultDependencies dependencies) {
        if (dependencies == null) {
            return;
        }
        SettingsApi.install(dependencies.getKeyValueStore());
        AnalysisUtil.setAnalysisHook(dependencies.getAnalysisListener());
    }
}
