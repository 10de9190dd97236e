package com.huawei.hms.nearby;

import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.internal.PermissionResult;

import java.util.List;

public interface ChannelClient {
    AppAuthInfo getAuthInfo();

    tasks.TaskEmitter<PermissionResult> requestAuthorization(List<String> list);

    tasks.TaskEmitter<ResolutionResult> requestAppInfo();
}
