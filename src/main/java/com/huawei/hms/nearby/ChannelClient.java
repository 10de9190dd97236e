/*
 * Declares asynchronous client calls for reading app auth info, requesting authorization for a
 * list of strings, and fetching app info.
 */
package com.huawei.hms.nearby;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.internal.PermissionResult;

import java.util.List;

public interface ChannelClient {
    AppAuthInfo getAuthInfo();

    Task<PermissionResult> requestAuthorization(List<String> list);

    Task<ResolutionResult> requestAppInfo();
}
