// Stand-in for com.huawei.hms.utils.HMSPackageManager (HMS base SDK): finds HMS Core (the phone's
// HMS service app) through the PackageManager. On a device without it, the version code is 0.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class HMSPackageManager {
    /** HMS Core's package names, the usual one first. */
    private static final String[] HMS_PACKAGES = {"com.huawei.hwid", "com.huawei.hms", "com.huawei.hwid.tv"};

    private static volatile HMSPackageManager instance;

    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HMSPackageManager.class) {
                if (instance == null) {
                    instance = new HMSPackageManager(context);
                }
            }
        }
        return instance;
    }

    private PackageInfo findInstalled() {
        PackageManager packageManager = context.getPackageManager();
        for (String name : HMS_PACKAGES) {
            try {
                PackageInfo info = packageManager.getPackageInfo(name, 0);
                if (info != null) {
                    return info;
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // try the next name
            }
        }
        return null;
    }

    /** The installed HMS Core package, or the usual name when none is installed. */
    public String getHMSPackageName() {
        PackageInfo info = findInstalled();
        return info != null ? info.packageName : HMS_PACKAGES[0];
    }

    /** HMS Core's version code, 0 when it is not installed. */
    @SuppressWarnings("deprecation")
    public int getHmsVersionCode() {
        PackageInfo info = findInstalled();
        return info != null ? info.versionCode : 0;
    }
}
