/*
 * Immutable pair of an integer code and a message, set once in the constructor.
 */
package com.huawei.hms.nearby;

public class StatusInfo {
    private int code;
    private String message;

    public StatusInfo(int errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
