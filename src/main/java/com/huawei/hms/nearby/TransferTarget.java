package com.huawei.hms.nearby;

/**
 * Where a transfer status came from: the link type ("bt" or "wifi") and the data type (1 file,
 * 2 bytes, 3 stream), for the analytics reports.
 */
public class TransferTarget {
    private final String targetInfo;

    private final int targetId;

    public TransferTarget(String targetInfo, int targetId) {
        this.targetInfo = targetInfo;
        this.targetId = targetId;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public int getTargetId() {
        return targetId;
    }
}
