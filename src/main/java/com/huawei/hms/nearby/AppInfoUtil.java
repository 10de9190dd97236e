/*
 * Static helpers that read the app's identity and settings from the Android PackageManager, the
 * AGConnect services config and NearbyApiContext. Most lookups log under the "StatusUtil" tag on
 * failure and return a fallback: 1 for the minimum API level, "" for the version name, -1 for the
 * uid, "UNKNOWN" for the region. getPackageName and getAgcValue pass their result to
 * ParcelHeader.requireNonNull with an error message instead of choosing a fallback.
 */
package com.huawei.hms.nearby;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import com.huawei.hms.nearby.common.internal.ParcelHeader;

public final class AppInfoUtil {
    /**
     * Prefers the key held by NearbyApiContext and reads the AGConnect key "client/api_key" only
     * when that one is null or empty.
     */
    public static String getApiKey2(Context context) {
        String apiKey = NearbyApiContext.getInstance().getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            ApiLog.logDebug("StatusUtil", "can't get api key from api context, try agc.");
            apiKey = getAgcValue(context, "client/api_key");
        }
        return apiKey;
    }

    public static int getMinApiLevel(Context context) {
        String message = "Get package info failed";
        try {
            // ApplicationInfo.metaData is null when the manifest declares no meta-data, and the
            // NullPointerException is caught below. Bundle.getInt returns 0 when the key is
            // missing.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("com.huawei.hms.min_api_level:nearby:nearby");
        } catch (PackageManager.NameNotFoundException e) {
            message = "Not Found PkgName, use default value.";
        } catch (RuntimeException e) {
            message = "Get package info failed";
        }

        ApiLog.logDebug("StatusUtil", message);
        // Reached only after one of the exceptions above.
        return 1;
    }

    /**
     * The application's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        ParcelHeader.requireNonNull(packageName, "can't get package name.");
        return packageName;
    }

    public static String getVersionName(Context context) {
        String packageName = getPackageName(context);
        String message = "Get Package Info Failed";
        // Stays "" when getPackageInfo returns null or throws. versionName itself may be null.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
            if (packageInfo != null) {
                version = packageInfo.versionName;
                ApiLog.logDebug("StatusUtil", "packageName: " + packageName + ", " + "version: " + version);
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            message = "Package name not found";
        } catch (RuntimeException e) {
            message = "Get Package Info Failed";
        }
        ApiLog.logDebug("StatusUtil", message);
        return version;
    }

    public static String getRegion(Context context) {
        String region = AGConnectServicesConfig.fromContext(context)
                .getString("region");
        // Both a null and an empty config value map to "UNKNOWN".
        return TextUtils.isEmpty(region) ? "UNKNOWN" : region;
    }

    public static int getAppUid(Context context) {
        // A null context and an unknown package both give -1, so callers cannot tell the two
        // apart.
        if (context == null) {
            return -1;
        }

        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            ApiLog.logError("StatusUtil", "can't get package name");
            return -1;
        }
    }

    /**
     * Shared lookup for the AGConnect config. getApiKey2 uses it as its fallback.
     */
    private static String getAgcValue(Context context, String key) {
        String agcValue = AGConnectServicesConfig.fromContext(context)
                .getString(key);
        ParcelHeader.requireNonNull(
                agcValue,
                "can't get value from agc, please check project has agconnect-services.json.");
        return agcValue;
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so those devices report
        // false.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }
}
