/*
 * Holds a result code plus either an intent or an error message, depending on the constructor
 * used; isResolved is true only when the code equals 1212.
 */
package com.huawei.hms.nearby;

import android.content.Intent;

public class ResolutionResult {
    private Intent data;
    private String errorMessage;

    private int resultCode;

    public ResolutionResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return this.data;
    }

    public boolean isResolved() {
        return resultCode == 1212;
    }

    public ResolutionResult(int resultCode, String errorMessage) {
        this.errorMessage = errorMessage;
        this.resultCode = resultCode;
    }
}
