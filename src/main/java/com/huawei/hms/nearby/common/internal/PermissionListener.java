package com.huawei.hms.nearby.common.internal;

import java.util.List;

/**
 * Receives the outcome of a permission request made through PermissionActivityProxy.
 */
public interface PermissionListener {
    void onResult(List<String> grantedPermissions, List<String> deniedPermissions, int statusCode);
}
