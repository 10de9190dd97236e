package com.huawei.hms.nearby.framework.internal;

import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * A RemoteException that carries the Status of the failed service call, so ApiTasks can hand it
 * to the caller as an ApiException with the same status.
 */
public class NearbyRemoteException extends RemoteException {
    private final Status status;

    public NearbyRemoteException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public ApiException toApiException() {
        return new ApiException(status);
    }
}
