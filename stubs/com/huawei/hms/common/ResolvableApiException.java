// Stand-in for com.huawei.hms.common.ResolvableApiException (HMS base SDK): the ApiException of an
// HMS Core answer that came with something for the user to act on (a PendingIntent or Intent).
package com.huawei.hms.common;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(ResponseErrorCode code) {
        super(new Status(code.getErrorCode(), code.getErrorReason()));
    }
}
