// Stand-in for com.huawei.hms.common.internal.ResponseErrorCode (HMS base SDK): the header of an
// answer from HMS Core: status and error code (0 = OK), the reason, and an optional parcelable
// (a PendingIntent or Intent the user can act on).
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    private final int statusCode;
    private final int errorCode;
    private final String errorReason;
    private final Parcelable parcelable;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason, Parcelable parcelable) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.parcelable = parcelable;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    /** True when HMS Core sent something the user can act on. */
    public boolean hasResolution() {
        return parcelable != null;
    }

    @Override
    public String toString() {
        return "statusCode:" + statusCode + ", errorCode:" + errorCode + ", errorReason:" + errorReason;
    }
}
