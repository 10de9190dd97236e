// Stand-in for Umeng crash reporting (com.umeng.umcrash.UMCrash), which is not served here.
// Only the member the app calls; it keeps the configuration and reports nothing.
package com.umeng.umcrash;

import android.os.Bundle;

public class UMCrash {
    private static Bundle config;

    public static void initConfig(Bundle bundle) {
        config = bundle;
    }
}
