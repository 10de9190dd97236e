/*
 * Maps a numeric permission type to a list of Android permissions and checks whether an app holds
 * all of them. The result is a status code: 0 when every permission is granted, -1 when the check
 * cannot be made, or the code for the first missing permission. checkPermissions checks the
 * current app via its PackageInfo, and checkPermissionsForUid checks the package named by a uid.
 * Both end in checkPackagePermissions, which uses getPermissionsForType to choose the list and
 * getStatusCode to turn the first failure into a code.
 */
package com.huawei.hms.nearby.common.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hms.nearby.ApiLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 权限检查工具类。
 */
public final class PermissionCheck {
    /**
     * Used up to API level R; it asks for BLUETOOTH and BLUETOOTH_ADMIN, where
     * BLUETOOTH_PERMISSIONS asks for the split advertise, connect and scan permissions instead.
     */
    private static final List<String> LEGACY_BLUETOOTH_PERMISSIONS =
            Arrays.asList(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * Order matters: checkPackagePermissions stops at the first missing entry. If both
     * BLUETOOTH_ADVERTISE and BLUETOOTH_SCAN are missing, the result is 8024, not 8023.
     */
    private static final List<String> BLUETOOTH_PERMISSIONS = Arrays.asList(
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

    private static final List<String> STORAGE_PERMISSIONS =
            Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);

    private static final List<String> INTERNET_PERMISSIONS =
            Arrays.asList(Manifest.permission.INTERNET);

    private static final List<String> NO_PERMISSIONS = Collections.emptyList();

    /**
     * 根据权限类型检查 App 是否有对应的权限。
     *
     * @param context    Context 实例
     * @param permission int 类型的权限数值
     * @return 检查通过返回 0，缺少权限时返回对应的错误码，处理失败返回 -1
     */
    public static int checkPermissions(Context context, int permission) {
        // Type 0 passes here without any lookup. checkPermissionsForUid has no such shortcut, so
        // type 0 there reaches the empty default list and returns -1.
        if (permission == 0) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            if (packageInfo == null) {
                ApiLog.logError("PermissionCheck", "packageInfo is null");
                return -1;
            }

            return checkPackagePermissions(context, packageInfo.packageName, permission);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            ApiLog.logError("PermissionCheck", e.getMessage());
            return -1;
        }
    }

    /**
     * 检查 App 权限。
     *
     * @param context    Context 实例
     * @param callingUid 调用者 Uid
     * @param permission int 类型的权限数值
     * @return 权限检查结果
     */
    public static int checkPermissionsForUid(Context context, int callingUid, int permission) {
        PackageManager packageManager = context.getPackageManager();
        // The uid is resolved to a package name, and that name is checked by
        // checkPackagePermissions.
        String packageName = packageManager.getNameForUid(callingUid);
        return checkPackagePermissions(context, packageName, permission);
    }

    /**
     * 检查包权限。
     */
    private static int checkPackagePermissions(Context context, String packageName, int permission) {
        PackageManager packageManager;
        List<String> permissions = getPermissionsForType(permission);
        // An unknown type, including a combined value such as 3, yields an empty list and
        // therefore -1 rather than 0.
        if (permissions.isEmpty()) {
            return -1;
        }
        packageManager = context.getPackageManager();
        for (String perm : permissions) {
            // Example: on API R with every permission granted except ACCESS_COARSE_LOCATION, the
            // loop passes the four Bluetooth and Wi-Fi entries and returns 8014.
            if (packageManager.checkPermission(perm, packageName) != PackageManager.PERMISSION_GRANTED) {
                int statusCode = getStatusCode(perm);
                ApiLog.logError("PermissionCheck", " Permission:" + perm + " check failure, statusCode:" +
                        statusCode);
                return statusCode;
            }
        }
        return 0;
    }

    /**
     * 根据申请的权限返回对应的错误码。
     */
    public static int getStatusCode(String permission) {
        int statusCode;
        switch (permission) {
            case Manifest.permission.BLUETOOTH:
                statusCode = 8016;
                break;
            case Manifest.permission.BLUETOOTH_ADMIN:
                statusCode = 8017;
                break;
            case Manifest.permission.ACCESS_WIFI_STATE:
                statusCode = 8015;
                break;
            case Manifest.permission.CHANGE_WIFI_STATE:
                statusCode = 8018;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                statusCode = 8014;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                statusCode = 8063;
                break;
            case Manifest.permission.INTERNET:
                statusCode = 8064;
                break;
            case Manifest.permission.BLUETOOTH_ADVERTISE:
                statusCode = 8024;
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
                statusCode = 8025;
                break;
            case Manifest.permission.BLUETOOTH_SCAN:
                statusCode = 8023;
                break;
            default:
                statusCode = -1;
                break;
        }
        return statusCode;
    }

    /**
     * 根据权限类型返回对应的权限列表。
     */
    private static List<String> getPermissionsForType(int permission) {
        List<String> permissions;
        // The type must equal one of these values exactly; values are not split into bits, so 1, 2
        // and 4 are the only types with permission lists.
        switch (permission) {
            case 1: // 蓝牙、WLAN 与位置
                // The same type 1 checks different permissions depending on the running API level,
                // so results for one app can change across OS versions.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    permissions = LEGACY_BLUETOOTH_PERMISSIONS;
                } else {
                    permissions = BLUETOOTH_PERMISSIONS;
                }
                break;
            case 2: // 存储
                permissions = STORAGE_PERMISSIONS;
                break;
            case 4: // 网络
                permissions = INTERNET_PERMISSIONS;
                break;
            default:
                permissions = NO_PERMISSIONS;
                break;
        }
        return permissions;
    }
}
