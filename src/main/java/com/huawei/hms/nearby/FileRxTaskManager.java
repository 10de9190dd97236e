/*
 * Receives files over a channel connection, one task per data id. onPacket routes start, data, end
 * and cancel packets to handlers that, under one lock, create, advance or close entries in
 * rxTasks. Each handler that ends a task closes its stream, drops the entry and reports a
 * ControlMessage status through progressReporter. stopTask only flags a task, so the cancel takes
 * effect on the next data or end packet for it.
 */
package com.huawei.hms.nearby;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileRxTaskManager {
    private static final String TAG = "FileRxTaskManager";
    private ChannelConnection channel;
    /**
     * Serializes the check-then-act steps on rxTasks so packets and stop or shutdown calls for the
     * same id cannot interleave.
     */
    private final Object lock = new Object();
    /**
     * Given to the accept send in handleStart; it is built with this manager so the send outcome
     * can be routed back here.
     */
    private TlvCallback sendCallback = new FileRxTaskListener(this);
    private TlvSender progressReporter;
    /**
     * Live receive tasks keyed by the string form of the data id; an entry exists from handleStart
     * until closeTask, and later packets for an id without an entry are dropped.
     */
    private Map<String, FileTransferRecord> rxTasks = new ConcurrentHashMap();

    public FileRxTaskManager(ChannelConnection channel, ConnectionStatusListener connectionStatusListener) {
        this.channel = channel;
        this.progressReporter = new TlvSender(connectionStatusListener);
    }

    /**
     * Finds the record by the payload's numeric data id with a linear search and only marks it,
     * returning 0 when found and -1 otherwise; the stream stays open until handleData or handleEnd
     * sees the mark.
     */
    public int stopTask(long payloadId) {
        synchronized (this.lock) {
            for (FileTransferRecord fileTransferRecord : this.rxTasks.values()) {
                if (fileTransferRecord.getPayload().getDataId() == payloadId) {
                    fileTransferRecord.markComplete();
                    return 0;
                }
            }
            return -1;
        }
    }

    public void shutdown2() {
        synchronized (this.lock) {
            // Iterating the ConcurrentHashMap while closeTask removes entries is allowed, since
            // its iterators are weakly consistent and do not throw
            // ConcurrentModificationException. Each open task is reported with status 2, the same
            // code used for write failures.
            for (Map.Entry<String, FileTransferRecord> entry : this.rxTasks.entrySet()) {
                NstackxLog.logDebug(TAG, "shutdown(), find a rxTask, dataIdStr=" + entry.getKey());
                FileTransferRecord value = entry.getValue();
                closeTask(entry.getKey(), value.getOutputStream());
                ControlMessage control = new ControlMessage(2, value.getDataId(), value.getTotalSize(), value.getBytesSent());
                this.progressReporter.reportStatus(control, (byte) 2, 1);
            }
        }
    }

    /**
     * Called with a record already marked by stopTask; the peer is told only when the record state
     * is 1, but the task is always closed and reported with status 4.
     */
    public void handleAppCancel(FileTransferRecord fileTransferRecord, byte[] dataId, String dataIdStr) {
        NstackxLog.logError(TAG, "file rx task is cancelled by APP. cancelStatus: " + fileTransferRecord.getState());
        if (fileTransferRecord.getState() == 1) {
            notifyCancelToPeer(dataId);
        }
        closeTask(dataIdStr, fileTransferRecord.getOutputStream());
        ControlMessage control = new ControlMessage(4, fileTransferRecord.getDataId(), fileTransferRecord.getTotalSize(), fileTransferRecord.getBytesSent());
        this.progressReporter.reportStatus(control, (byte) 2, 1);
    }

    /**
     * Static bridge to the private onStartAcceptResult for callers that hold only the manager.
     */
    public static void handleSendResult(FileRxTaskManager fileRxTaskManager, String dataIdStr, int sendResult) {
        fileRxTaskManager.onStartAcceptResult(dataIdStr, sendResult);
    }

    /**
     * Cancellation from the peer: unlike handleAppCancel it sends nothing back, it just closes and
     * reports status 4.
     */
    private void handleCancel(String dataIdStr) {
        AdapterCallback.logWithTag("receive a File pkt(TX_CANCEL), dataIdStr: ", dataIdStr, TAG);
        synchronized (this.lock) {
            FileTransferRecord fileTransferRecord = this.rxTasks.get(dataIdStr);
            if (fileTransferRecord == null) {
                NstackxLog.logDebug(TAG, "not found rxTask, dataIdStr: " + dataIdStr);
                return;
            }
            closeTask(dataIdStr, fileTransferRecord.getOutputStream());
            ControlMessage control = new ControlMessage(4, fileTransferRecord.getDataId(), fileTransferRecord.getTotalSize(), fileTransferRecord.getBytesSent());
            this.progressReporter.reportStatus(control, (byte) 2, 1);
        }
    }

    /**
     * A result of 1 means the accept packet went out, so the payload is handed to
     * progressReporter; any other result closes the task, which also drops it from rxTasks.
     */
    private void onStartAcceptResult(String dataIdStr, int sendResult) {
        synchronized (this.lock) {
            FileTransferRecord fileTransferRecord = this.rxTasks.get(dataIdStr);
            if (fileTransferRecord == null) {
                NstackxLog.logDebug(TAG, "not find FileRxTask. dataIdStr:" + dataIdStr);
                return;
            }
            if (sendResult != 1) {
                NstackxLog.logDebug(TAG, "send FILE_START_ACCEPT to peer fail.");
                closeTask(dataIdStr, fileTransferRecord.getOutputStream());
            } else {
                NstackxLog.logDebug(TAG, "START_ACCEPT packet has sent out.");
                this.progressReporter.reportData(fileTransferRecord.getPayload());
            }
        }
    }

    /**
     * Tolerates null arguments so callers can pass whatever the record holds; the map entry is
     * removed before closing, and a close failure is only logged.
     */
    private void closeTask(String dataIdStr, FileOutputStream outputStream) {
        if (dataIdStr != null) {
            this.rxTasks.remove(dataIdStr);
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                NstackxLog.logError(TAG, "close stream exception.");
            }
        }
    }

    private void notifyCancelToPeer(byte[] dataId) {
        NstackxLog.logError(TAG, "APP has cancelled this task, notify peer.");
        ChannelConnection channelConnection = this.channel;
        DataTlvPacket packet = new DataTlvPacket((byte) 1, dataId, (byte) 5, new byte[0]);
        if (!channelConnection.sendTlv(packet, null)) {
            NstackxLog.logError(TAG, "Cancel notify send to peer fail.");
        }
    }

    private void handleStart(byte[] dataId, String dataIdStr, byte[] payload) {
        FileOutputStream fileOutputStream;
        AdapterCallback.logWithTag("receive a File pkt(START), dataIdStr: ", dataIdStr, TAG);
        synchronized (this.lock) {
            // A second start for an id still in progress is ignored, leaving the existing task
            // untouched.
            if (this.rxTasks.containsKey(dataIdStr)) {
                NstackxLog.logError(TAG, "dataId has exist, something wrong. dataIdStr: " + dataIdStr);
                return;
            }
            long id = ByteUtils.bytesToLong(dataId);
            FileData fileHeader = FileData.parseStartPacket2(payload, id);
            if (fileHeader == null) {
                NstackxLog.logError(TAG, "parse file header fail");
                return;
            }
            String filePath = fileHeader.getFileName();
            if (filePath == null) {
                NstackxLog.logError(TAG, "file path is null");
                return;
            }
            File file = new File(filePath);
            NstackxLog.logDebug(TAG, "create file success, filePath: " + fileHeader.getFileName());
            try {
                // Opening the stream creates or truncates the file named in the header; a failure
                // here drops the request without touching rxTasks.
                fileOutputStream = new FileOutputStream(file);
                NstackxLog.logDebug(TAG, "create outputStream success");
                try {
                    // If the read-side source cannot be opened, the stream just created is closed
                    // so its handle is not left open.
                    TransferData payload2 = TransferData.fromFile(TransferData.FileSource.open(file, file.length()), id);
                    long totalBytes = fileHeader.getFileSize();
                    long bytesSent = 0;
                    FileTransferRecord task = new FileTransferRecord(payload2, dataIdStr, totalBytes, bytesSent, fileOutputStream);
                    // Stored before sending so the accept callback can find it in rxTasks; a
                    // failed send removes it again through closeTask.
                    this.rxTasks.put(dataIdStr, task);
                    DataTlvPacket packet = new DataTlvPacket((byte) 1, dataId, (byte) 6, new byte[0]);
                    if (!this.channel.sendTlv(packet, this.sendCallback)) {
                        NstackxLog.logError(TAG, "send FILE_START_ACCEPT fail");
                        closeTask(dataIdStr, fileOutputStream);
                    }
                } catch (FileNotFoundException e) {
                    NstackxLog.logError(TAG, "create data fail.");
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        NstackxLog.logError(TAG, "close outputStream fail." + e2.getMessage());
                    }
                }
            } catch (FileNotFoundException e3) {
                NstackxLog.logError(TAG, "open outputStream fail, drop this file request.");
            }
        }
    }

    private void handleData(byte[] dataId, String dataIdStr, byte[] payload) {
        AdapterCallback.logWithTag("receive a File pkt(PROCESS), dataIdStr: ", dataIdStr, TAG);
        synchronized (this.lock) {
            FileTransferRecord fileTransferRecord = this.rxTasks.get(dataIdStr);
            if (fileTransferRecord == null) {
                NstackxLog.logDebug(TAG, "unknown dataIdStr: " + dataIdStr);
            } else if (fileTransferRecord.isComplete()) {
                handleAppCancel(fileTransferRecord, dataId, dataIdStr);
            } else {
                try {
                    fileTransferRecord.getOutputStream().write(payload);
                    fileTransferRecord.getOutputStream().flush();
                    // Counts only bytes actually written and flushed, then reports status 3 with
                    // the new count, e.g. 900 of 1000 after 600- and 300-byte packets.
                    fileTransferRecord.addBytesSent(payload.length);
                    ControlMessage control = new ControlMessage(3, fileTransferRecord.getDataId(), fileTransferRecord.getTotalSize(), fileTransferRecord.getBytesSent());
                    this.progressReporter.reportStatus(control, (byte) 2, 1);
                } catch (IOException e) {
                    NstackxLog.logError(TAG, "FileOutputStream.write() fail." + e.getMessage());
                    closeTask(dataIdStr, fileTransferRecord.getOutputStream());
                    ControlMessage control2 = new ControlMessage(2, fileTransferRecord.getDataId(), fileTransferRecord.getTotalSize(), fileTransferRecord.getBytesSent());
                    this.progressReporter.reportStatus(control2, (byte) 2, 1);
                }
            }
        }
    }

    private void handleEnd(byte[] dataId, String dataIdStr) {
        int controlStatus;
        AdapterCallback.logWithTag("receive a File pkt(END), dataIdStr: ", dataIdStr, TAG);
        synchronized (this.lock) {
            FileTransferRecord fileTransferRecord = this.rxTasks.get(dataIdStr);
            if (fileTransferRecord == null) {
                NstackxLog.logDebug(TAG, "unknown dataIdStr: " + dataIdStr);
            } else if (fileTransferRecord.isComplete()) {
                handleAppCancel(fileTransferRecord, dataId, dataIdStr);
            } else {
                int nextStatus = 7;
                // A header size of 1000 with 600 and 300 bytes received gives 900, so the partial
                // file is deleted, the peer gets status 8 and the listener status 2; equal sizes
                // give 7 and 1.
                if (fileTransferRecord.getTotalSize() != fileTransferRecord.getBytesSent()) {
                    NstackxLog.logDebug(TAG, "received file error, receive END_STATUS, but size not equal.");
                    NstackxLog.logDebug(TAG, "fileTotalSize: " + fileTransferRecord.getTotalSize() + ", fileTransferredSize:" + fileTransferRecord.getBytesSent());
                    if (!fileTransferRecord.getFile().delete()) {
                        NstackxLog.logError(TAG, "transfer fail, but delete the broken file fail. Id: " + fileTransferRecord.getDataId());
                    }
                    nextStatus = 8;
                    controlStatus = 2;
                } else {
                    controlStatus = 1;
                }
                DataTlvPacket reply = new DataTlvPacket((byte) 1, dataId, (byte) nextStatus, new byte[0]);
                // The reply is tried before closing, and a failed send is only logged; the task is
                // closed and reported either way.
                if (!this.channel.sendTlv(reply, null)) {
                    NstackxLog.logWarn(TAG, "send FILE_END response fail");
                }
                closeTask(dataIdStr, fileTransferRecord.getOutputStream());
                ControlMessage control = new ControlMessage(controlStatus, fileTransferRecord.getDataId(), fileTransferRecord.getTotalSize(), fileTransferRecord.getBytesSent());
                this.progressReporter.reportStatus(control, (byte) 2, 1);
            }
        }
    }

    public void onPacket(byte[] dataId, byte[] payload, byte status) {
        String dataIdStr = ByteUtils.bytesToString(dataId);
        // A null id string drops the packet, and status values other than 1 to 4 fall through and
        // are ignored.
        if (dataIdStr == null) {
            NstackxLog.logError(TAG, "dataIdStr is null");
        } else if (status == 1) {
            handleStart(dataId, dataIdStr, payload);
        } else if (status == 2) {
            handleData(dataId, dataIdStr, payload);
        } else if (status == 3) {
            handleEnd(dataId, dataIdStr);
        } else if (status == 4) {
            handleCancel(dataIdStr);
        }
    }

    public boolean isValidPacketType(byte packetType) {
        if (packetType == 1 || packetType == 2 || packetType == 3 || packetType == 4) {
            return true;
        }
        return false;
    }
}
