/*
 * Routes tag and data pairs to one process-wide KeyValueListener, and logs a warning when no hook
 * has been installed.
 */
package com.huawei.hms.nearby;

public class AnalysisUtil {

    private static KeyValueListener analysisHook;

    public static void setAnalysisHook(KeyValueListener hook) {
        // A null hook is ignored, so once a hook is set it can be replaced but never cleared.
        if (hook != null) {
            analysisHook = hook;
        }
    }

    public static void reportAnalysis(String tag, String data) {
        // The field is read once into a local so the null check and the call use the same hook
        // even if another thread swaps it.
        KeyValueListener hook = analysisHook;
        if (hook != null) {
            hook.onKeyValue(tag, data);
        } else {
            NstackxLog.logWarn("NstackxAnalysisUtil", "nStackX analysis hook null");
        }
    }

}
