/*
 * Holds the granted and denied permission lists together with a status code. The constructor
 * stores the list references as given, without copying, and the getters return those same
 * references.
 */
package com.huawei.hms.nearby.common.internal;

import java.util.List;

/**
 * 权限回调结果。
 */
public class PermissionResult {
    private List<String> grantedPermissions;

    private List<String> deniedPermissions;

    private int statusCode;

    public PermissionResult(List<String> granted, List<String> denied, int statusCode) {
        this.grantedPermissions = granted;
        this.deniedPermissions = denied;
        this.statusCode = statusCode;
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }

    public List<String> getGrantedPermissions() {
        return grantedPermissions;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
