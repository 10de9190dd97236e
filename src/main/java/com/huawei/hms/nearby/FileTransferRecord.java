/*
 * Holds the state of one file transfer: the payload with its file, the output stream, the expected
 * total size, a running byte count and a completion flag.
 */
package com.huawei.hms.nearby;

import java.io.File;
import java.io.FileOutputStream;

public class FileTransferRecord {
    private TransferData payload;

    private String fileName;

    private long totalBytes;

    private long bytesSent;

    private FileOutputStream outputStream;

    /**
     * Stays 0 until markComplete sets it to 1; isComplete reports any nonzero value as complete.
     */
    private int state;

    public FileTransferRecord(TransferData payload, String fileName, long totalBytes, long bytesSent,
            FileOutputStream outputStream) {
        this.payload = payload;
        this.fileName = fileName;
        this.totalBytes = totalBytes;
        this.bytesSent = bytesSent;
        this.outputStream = outputStream;
    };

    public int getState() {
        return state;
    }

    public TransferData getPayload() {
        return payload;
    }

    /**
     * Reads the data id from the payload; getTotalSize returns the totalBytes constructor value.
     */
    public long getDataId() {
        return payload.getDataId();
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    public File getFile() {
        return payload.getFilePayload().getFile();
    }

    public long getTotalSize() {
        return totalBytes;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public boolean isComplete() {
        return state != 0;
    }

    public void markComplete() {
        state = 1;
    }

    /**
     * Adds to the running count without comparing it to totalBytes; completion is recorded only by
     * markComplete.
     */
    public void addBytesSent(long bytes) {
        bytesSent += bytes;
    }
}
