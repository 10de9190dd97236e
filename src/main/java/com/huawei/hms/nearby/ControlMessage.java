package com.huawei.hms.nearby;

/**
 * A transfer status report for one data item: the status (1 success, 2 failure, 3 in progress,
 * 4 cancelled), the data id, the total size and the bytes transferred so far (-1 where the total
 * of a stream is not known).
 */
public class ControlMessage {
    private final int status;

    private final long dataId;

    private final long totalBytes;

    private final long transferredBytes;

    public ControlMessage(int status, long dataId, long totalBytes, long transferredBytes) {
        this.status = status;
        this.dataId = dataId;
        this.totalBytes = totalBytes;
        this.transferredBytes = transferredBytes;
    }

    public int getStatus() {
        return status;
    }

    public long getDataId() {
        return dataId;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }
}
