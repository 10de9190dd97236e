package com.huawei.hms.nearby.common;

import com.huawei.hms.nearby.message.BaseRequest;

import java.util.List;

/**
 * Asks HMS Core to check (and, through the answer's PendingIntent, request) the given permissions
 * for the calling app; sent as JSON by CheckPermissionApiCall.
 */
public class PermissionRequest extends BaseRequest {
    private final List<String> permissions;

    public PermissionRequest(List<String> permissions) {
        this.permissions = permissions;
    }
}
