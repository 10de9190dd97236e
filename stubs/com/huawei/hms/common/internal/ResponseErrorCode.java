// Stand-in for com.huawei.hms.common.internal.ResponseErrorCode (HMS base SDK): the header of an
// answer from HMS Core (status, error code and reason, optional resolution parcelable).
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    private int statusCode;
    private int errorCode;
    private String errorReason;
    private String resolution;
    private String transactionId;
    private Parcelable parcelable;

    public ResponseErrorCode() {
    }

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    /** True when HMS Core sent something the user can act on (a PendingIntent or an Intent). */
    public boolean hasResolution() {
        return parcelable != null;
    }

    @Override
    public String toString() {
        return "statusCode:" + statusCode + ", errorCode:" + errorCode + ", errorReason:" + errorReason
                + ", transactionId:" + transactionId + ", resolution:" + resolution;
    }
}
