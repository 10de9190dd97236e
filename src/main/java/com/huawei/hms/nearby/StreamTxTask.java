/*
 * Streams an InputStream payload over a ChannelConnection as type-3 data TLVs tagged with the
 * payload id. start submits a StreamTxRunnable that reads, copies each read into an array from
 * chunkBuffer and sends it through sendChunk. finishWithStatus reports progress (3) or a terminal
 * status through tlvSender. The first terminal status sets stopped and closes the stream, after
 * which every later send and status is dropped. closed, set by abortForId, tells the reader to
 * stop. cancel, finishForId and completeForId are the entry points TransferController uses.
 */
package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamTxTask {
    private static final String TAG = "StreamTxTask";
    private static final double TRANSFORM_MB = 1048576.0d;
    private byte[] buffer;
    private ChannelConnection channel;
    private ByteArrayMemoryPool chunkBuffer;
    /**
     * Bytes sent since the last progress report; also read by finishWithStatus to decide whether a
     * final progress report is owed.
     */
    private long chunkBytes;
    /**
     * Set by abortForId and read by the reader thread to stop sending or reporting after an abort.
     */
    private boolean closed;
    private byte[] idBytes;
    private InputStream inputStream;
    /**
     * The two sample fields keep the time and byte count of the last rate log; a zero time means
     * no sample yet.
     */
    private long lastSampleBytes;
    private long lastSampleNanos;
    private Object lock;
    private TransferData payload;
    private FutureTask sendTask;
    /**
     * Once set, sendChunk refuses to send and finishWithStatus ignores further statuses, so at
     * most one terminal status is reported.
     */
    private AtomicBoolean stopped;
    private TlvCallback tlvCallback;
    private TlvSender tlvSender;
    private long totalTransferred;

    public StreamTxTask(ChannelConnection channelConnection, TransferData transferData, ConnectionStatusListener connStatusListener) {
        this.closed = false;
        this.stopped = new AtomicBoolean(false);
        this.lock = new Object();
        this.totalTransferred = 0;
        this.chunkBytes = 0;
        this.tlvCallback = new TlvSendCallback(this);
        this.channel = channelConnection;
        this.payload = transferData;
        // The payload id is serialized once, and the same bytes tag every chunk and the failure
        // packet.
        this.idBytes = ByteUtils.longToBytes(transferData.getDataId());
        this.tlvSender = new TlvSender(connStatusListener);
        this.inputStream = this.payload.getStreamPayload().getStream();
        // The read buffer is sized to the configured buffer size, so no chunk is larger than that.
        this.buffer = new byte[NearbyConfig.getBufferSize()];
        this.chunkBuffer = new ByteArrayMemoryPool(128);
    }

    public static long addTransferred(StreamTxTask streamTxTask, long size) {
        long j = streamTxTask.totalTransferred + size;
        streamTxTask.totalTransferred = j;
        return j;
    }

    public static long setChunkBytes(StreamTxTask streamTxTask, long size) {
        streamTxTask.chunkBytes = size;
        return size;
    }

    public static long addChunkBytes(StreamTxTask streamTxTask, long size) {
        long j = streamTxTask.chunkBytes + size;
        streamTxTask.chunkBytes = j;
        return j;
    }

    public static void reportRate(StreamTxTask streamTxTask, long totalTransferred2) {
        streamTxTask.logTransferRate(totalTransferred2);
    }

    public static ByteArrayMemoryPool getChunkBuffer(StreamTxTask streamTxTask) {
        return streamTxTask.chunkBuffer;
    }

    public static long getTotalTransferred(StreamTxTask streamTxTask) {
        return streamTxTask.totalTransferred;
    }

    public static long getChunkBytes(StreamTxTask streamTxTask) {
        return streamTxTask.chunkBytes;
    }

    public static InputStream getInputStream(StreamTxTask streamTxTask) {
        return streamTxTask.inputStream;
    }

    public static FutureTask getSendTask(StreamTxTask streamTxTask) {
        return streamTxTask.sendTask;
    }

    /**
     * Called with the lock already held by finishWithStatus. It notifies tlvSender before closing,
     * and a close error is only logged.
     */
    private void closeStream() {
        synchronized (this.lock) {
            this.tlvSender.notifyFinish(3);
            if (this.inputStream == null) {
                return;
            }
            try {
                this.inputStream.close();
            } catch (IOException e) {
                NstackxLog.logError(TAG, "close stream error.");
            }
        }
    }

    public static boolean isFinished(StreamTxTask streamTxTask) {
        return streamTxTask.closed;
    }

    /**
     * The first call only records a sample. After that, a line is logged once more than one second
     * has passed since the last sample. The logged figure is the bytes sent since that sample
     * divided by 1048576; for example 3,145,728 bytes prints "3.00".
     */
    private void logTransferRate(long totalTransferred2) {
        long oldSampleTime = this.lastSampleNanos;
        long nowTime = System.nanoTime();
        if (oldSampleTime == 0) {
            this.lastSampleNanos = nowTime;
            this.lastSampleBytes = totalTransferred2;
            return;
        }
        long duration = nowTime - this.lastSampleNanos;
        if (duration > 1000000000) {
            this.lastSampleNanos = nowTime;
            long delta = totalTransferred2 - this.lastSampleBytes;
            this.lastSampleBytes = totalTransferred2;
            NstackxLog.logDebug(TAG, "Stream tx rate " + new DecimalFormat("#0.00").format(delta / TRANSFORM_MB) + " MB/s");
        }
    }

    public static byte[] getBuffer(StreamTxTask streamTxTask) {
        return streamTxTask.buffer;
    }

    /**
     * Must run before the task is used from outside: getSendTask stays null until this creates the
     * FutureTask.
     */
    public void start() {
        this.sendTask = new FutureTask(new StreamTxRunnable(this), null);
        CachedThreadPool.getInstance().submitTask(this.sendTask);
    }

    /**
     * Status 3 is progress: it is only reported, and the task keeps running. Any other status is
     * terminal. It marks the task stopped, first sends a final progress report if bytes have been
     * counted since the last one, closes the stream, then reports the status itself with the
     * payload's data type.
     */
    private void finishWithStatus(int result) {
        synchronized (this.lock) {
            if (this.stopped.get()) {
                return;
            }
            if (3 != result) {
                this.stopped.set(true);
                if (this.chunkBytes > 0) {
                    ControlMessage lastControlMessage = new ControlMessage(3, this.payload.getDataId(), -1, this.totalTransferred);
                    this.tlvSender.reportStatus(lastControlMessage, this.channel.getConnection().getType(), 3);
                }
                closeStream();
            }
            ControlMessage statusControlMessage = new ControlMessage(result, this.payload.getDataId(), -1, this.totalTransferred);
            this.tlvSender.reportStatus(statusControlMessage, this.channel.getConnection().getType(), this.payload.getDataType());
        }
    }

    /**
     * Interrupts the read loop, clears the chunk pool and aborts with status 2; unlike status 4,
     * this sends no chunk to the peer. It is safe before start because a null sendTask is skipped.
     */
    public boolean cancel() {
        if (this.sendTask != null) {
            this.sendTask.cancel(true);
        }
        this.chunkBuffer.clear();
        return abortForId(this.payload.getDataId(), 2);
    }

    public static void finishTransfer(StreamTxTask streamTxTask, int result) {
        streamTxTask.finishWithStatus(result);
    }

    public boolean finishForId(long pid, int result) {
        if (pid == this.payload.getDataId()) {
            return abortForId(this.payload.getDataId(), result);
        }
        return false;
    }

    /**
     * With needResult the chunk is queued through enqueueTlv; otherwise it is sent directly.
     * Either way tlvCallback learns the delivery result. Returns false without sending once the
     * task is stopped.
     */
    private boolean sendChunk(int flags, byte[] data, boolean needResult) {
        boolean sendResult = true;
        if (this.stopped.get()) {
            return false;
        }
        DataTlvPacket tlvPacket = new DataTlvPacket((byte) 3, this.idBytes, (byte) flags, data);
        tlvPacket.setCipher(this.chunkBuffer);
        if (needResult) {
            sendResult = this.channel.enqueueTlv(tlvPacket, this.tlvCallback);
        } else if (!this.channel.sendTlv(tlvPacket, this.tlvCallback)) {
            sendResult = false;
        }
        if (!sendResult) {
            NstackxLog.logDebug(TAG, "send stream data result error.");
            // The failure packet is sent directly on the channel after finishWithStatus(2) has set
            // stopped. Routing it through sendChunk would make the stopped check drop it.
            finishWithStatus(2);
            this.channel.sendTlv(new DataTlvPacket((byte) 3, this.idBytes, (byte) 2, new byte[0]), this.tlvCallback);
            return false;
        }
        this.channel.pauseKeepAlive();
        return true;
    }

    public boolean completeForId(long pid) {
        if (pid == this.payload.getDataId()) {
            finishWithStatus(1);
            return true;
        }
        return false;
    }

    /**
     * Needs a stream and a matching id. For result 4 the empty chunk goes out before
     * finishWithStatus, because finishWithStatus sets stopped and sendChunk would then refuse it.
     * Returns true even if an earlier terminal status makes finishWithStatus a no-op.
     */
    public boolean abortForId(long pid, int result) {
        if (this.inputStream == null || pid != this.payload.getDataId()) {
            return false;
        }
        this.closed = true;
        // Result 4 is also sent to the peer as an empty chunk.
        if (result == 4) {
            sendChunk(result, new byte[0], false);
        }
        finishWithStatus(result);
        return true;
    }

    public static boolean dispatchChunk(StreamTxTask streamTxTask, int flags, byte[] data, boolean needResult) {
        return streamTxTask.sendChunk(flags, data, needResult);
    }
}
