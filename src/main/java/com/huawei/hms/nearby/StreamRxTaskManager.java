/*
 * Receives incoming stream chunks for one connection and pipes them to the app. enqueueStreamData
 * copies each chunk into a pooled buffer and queues it, and a single receive task drains the queue
 * into handleStreamData. On a stream's first data chunk that method creates a pipe and reports its
 * read end to the listener, then writes each chunk to the write end. Control types finish the
 * stream; its ID then sits in finishedStreams, so late packets are dropped until the minute
 * cleanup task removes it. Byte totals, reports every 8192 bytes and a rate log at most once per
 * second are kept per manager, not per stream.
 */
package com.huawei.hms.nearby;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StreamRxTaskManager {
    private ChannelConnection connection;
    /**
     * Capacity is the chunk size from NearbyConfig, counted in entries, so put blocks producers
     * when the receive task falls behind.
     */
    private BlockingQueue<StreamData> dataQueue;
    private StreamDetector.ProgressListener rateListener;
    private TlvSender receiveCallback;
    private FutureTask rxTask;
    /**
     * Open streams by ID, each holding the pipe's write end, read end and a detector; an ID leaves
     * this map when its stream finishes.
     */
    private Map<Long, StreamChannel> outStreams;
    /**
     * Finished IDs mapped to a cleanup mark: 0 when added, 1 after the first cleanup pass, removed
     * on the second.
     */
    private Map<Long, Integer> finishedStreams;
    private Object lock;
    private ScheduledFuture rateTimer;
    /**
     * Bytes written in total and since the last progress report. Both are shared by all streams of
     * this manager and reset when any stream finishes or a new one opens.
     */
    private long totalBytes;
    private long pendingBytes;
    /**
     * Start of the current rate window in nanoTime, 0 when none is open, and the byte total at
     * that moment.
     */
    private long lastRateTime;
    private long lastRateBytes;
    private ByteArrayMemoryPool bufferPool;

    public StreamRxTaskManager(ChannelConnection connection, ConnectionStatusListener listener) {
        super();
        this.outStreams = new ConcurrentHashMap();
        this.finishedStreams = new ConcurrentHashMap();
        this.lock = new Object();
        this.rateTimer = null;
        this.totalBytes = 0;
        this.pendingBytes = 0;
        this.rateListener = new StreamRateListener(this);
        this.connection = connection;
        this.receiveCallback = new TlvSender(listener);
        this.dataQueue = new LinkedBlockingQueue(NearbyConfig.getChunkSize());
        this.bufferPool = new ByteArrayMemoryPool(128, NearbyConfig.getChunkSize());
        // The cleanup schedule and receive task start here, and within this class only
        // cancelAllStreams stops them.
        this.startRateTimer();
        this.startRxTask();
    }

    public static BlockingQueue getDataQueue(StreamRxTaskManager manager) {
        return manager.dataQueue;
    }

    public static ByteArrayMemoryPool getBufferPool(StreamRxTaskManager manager) {
        return manager.bufferPool;
    }

    public static Map getFinishedStreams(StreamRxTaskManager manager) {
        return manager.finishedStreams;
    }

    private void cancelRateTimer() {
        if(this.rateTimer != null) {
            this.rateTimer.cancel(true);
        }
    }

    /**
     * Commands 5, 6 and 7 are control commands and every other value counts as data. cancelStream
     * sends 5, a failed write sends 6, and a type 1 packet is answered with 7.
     */
    public boolean isDataCommand(byte command) {
        boolean isData = command != 5 && command != 6 && command != 7 ? true : false;
        return isData;
    }

    /**
     * Returns -1 for a stream that is unknown or already finished. Otherwise it tells the peer
     * with command 5 and finishes the stream locally with status 4, notifying the listener.
     */
    public int cancelStream(long streamId) {
        if(!this.outStreams.containsKey(streamId)) {
            return -1;
        }

        DataTlvPacket packet = new DataTlvPacket(((byte)3), ByteUtils.longToBytes(streamId), ((byte)5), new byte[0]);
        this.connection.sendTlv(packet, null);
        this.finishStream(streamId, 4, true);
        return 0;
    }

    public static FutureTask getRxTask(StreamRxTaskManager manager) {
        return manager.rxTask;
    }

    private void startRxTask() {
        this.rxTask = new FutureTask(new StreamRxTaskLoop(this), null);
        CachedThreadPool.getInstance().submitTask(this.rxTask);
    }

    /**
     * The read end goes to the app inside a stream TransferData built from this stream ID. The
     * write end, wrapped so that closing it closes the descriptor, is stored in outStreams
     * together with a new detector. Returns null if the pipe has fewer than two ends.
     */
    private TransferData createStreamPipe(long streamId) {
        TransferData transferData = null;
        try {
            ParcelFileDescriptor[] descriptors = ParcelFileDescriptor.createPipe();
            if(descriptors.length <= 1) {
                NstackxLog.logError("StreamRxTaskManager", "create pipe error");
                return null;
            }

            ParcelFileDescriptor.AutoCloseOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptors[1]);
            transferData = TransferData.fromStream(TransferData.StreamPayload.fromDescriptor(descriptors[0]), streamId);
            StreamDetector detector = new StreamDetector(this.connection, ByteUtils.longToBytes(streamId), this.rateListener);
            StreamChannel channel = new StreamChannel(transferData.getDataId(), outputStream, transferData.getStreamPayload().getStream(), detector);
            this.outStreams.put(Long.valueOf(streamId), channel);
            return transferData;
        }
        catch(IOException e) {
            NstackxLog.logError("StreamRxTaskManager", "create pipe error");
            return transferData;
        }
    }

    private void cancelRxTask() {
        if(this.rxTask != null) {
            this.rxTask.cancel(true);
        }
    }

    /**
     * The first call opens a window; later calls log only when more than one second has passed and
     * then open a new window. Example: a window opened at 0 bytes and a call 1.2 s later at
     * 3145728 bytes logs 3.00, the byte delta divided by 1048576.
     */
    private void updateRxRate(long receivedBytes) {
        long lastTime = this.lastRateTime;
        long now = System.nanoTime();
        if(lastTime == 0) {
            this.lastRateTime = now;
            this.lastRateBytes = receivedBytes;
        }
        else if(now - this.lastRateTime > 1000000000) {
            this.lastRateTime = now;
            long bytesDelta = receivedBytes - this.lastRateBytes;
            this.lastRateBytes = receivedBytes;
            NstackxLog.logDebug("StreamRxTaskManager", "Stream rx rate " + new DecimalFormat("#0.00").format(((double)bytesDelta) / 1048576.0) + " MB/s");
            return;
        }
    }

    /**
     * Runs CancelReceiveCleanupTask every minute, starting one minute from now.
     */
    private void startRateTimer() {
        ScheduleExecutor.getInstance();
        this.rateTimer = ScheduleExecutor.scheduleFixedRate(new CancelReceiveCleanupTask(this), 1, 1, TimeUnit.MINUTES);
    }

    /**
     * Finishes every open stream with status 2 and notification, then stops the receive task and
     * the cleanup schedule and clears the buffer pool.
     */
    public void cancelAllStreams() {
        for(Long streamId : this.outStreams.keySet()) {
            this.finishStream(streamId.longValue(), 2, true);
        }

        this.cancelRxTask();
        this.cancelRateTimer();
        this.bufferPool.clear();
    }

    private void sendStreamCommand(int command, long streamId) {
        DataTlvPacket packet = new DataTlvPacket(((byte)3), ByteUtils.longToBytes(streamId), ((byte)command), new byte[0]);
        this.connection.sendTlv(packet, null);
    }

    /**
     * Runs on the receive task. Type 3 carries payload; any other type ends the stream with that
     * type as its status, and type 1 is also answered with command 7. A type 3 chunk for an
     * unknown stream first opens a new pipe, reports it and resets the byte counters.
     */
    private void handleStreamData(long streamId, byte[] data, int type) {
        if(this.finishedStreams.containsKey(Long.valueOf(streamId))) {
            NstackxLog.logDebug("StreamRxTaskManager", "stream has been finished, this pack discard...");
            return;
        }

        if(!this.outStreams.containsKey(Long.valueOf(streamId))) {
            if(3 == type) {
                TransferData transferData = this.createStreamPipe(streamId);
                if(transferData == null) {
                    NstackxLog.logDebug("StreamRxTaskManager", "getStreamCallbackData return null");
                    return;
                }

                this.receiveCallback.reportData(transferData);
                this.totalBytes = 0;
                this.pendingBytes = 0;
            }
        }

        StreamChannel channel = this.outStreams.get(Long.valueOf(streamId));
        // A non-3 type for a stream that was never opened ends here, without any report.
        if(channel == null) {
            NstackxLog.logError("StreamRxTaskManager", "outStream is not exist.");
            this.outStreams.remove(Long.valueOf(streamId));
            return;
        }

        if(3 != type) {
            this.finishStream(streamId, type, true);
            if(1 == type) {
                this.sendStreamCommand(7, streamId);
            }

            return;
        }

        OutputStream outputStream = channel.getOutputStream();
        StreamDetector detector = channel.getDetector();
        try {
            detector.resetTimeout();
            outputStream.write(data);
            outputStream.flush();
            detector.cancelTimeout(type);
        }
        catch(IOException e) {
            // A failed write, such as after the app closed the read end, tells the peer with
            // command 6 and finishes the stream with status 2.
            NstackxLog.logError("StreamRxTaskManager", "outStream write error." + e.getMessage());
            this.sendStreamCommand(6, streamId);
            this.finishStream(streamId, 2, true);
            return;
        }

        this.connection.resumeKeepAlive();
        this.updateReceivedBytes(streamId, data, type);
    }

    /**
     * Example: 4096-byte chunks send a type 3 progress report with totalBytes on every second
     * chunk, when 8192 is reached. A single 10000-byte chunk reports at once, and pendingBytes
     * then restarts at 0, dropping the 1808 over the threshold.
     */
    private void updateReceivedBytes(long streamId, byte[] data, int type) {
        this.totalBytes += ((long)data.length);
        this.pendingBytes += ((long)data.length);
        this.updateRxRate(this.totalBytes);
        if(this.pendingBytes >= 8192) {
            this.pendingBytes = 0;
            ControlMessage message = new ControlMessage(type, streamId, -1, this.totalBytes);
            this.receiveCallback.reportStatus(message, this.connection.getConnection().getType(), 3);
        }
    }

    /**
     * Does nothing for a stream that is not open, so a second finish reports nothing. Otherwise it
     * cancels the detector with the status, closes both pipe ends and drops the stream. It then
     * reports a final type 3 progress if bytes are pending since the last report, and the status
     * itself when notify is true, before all counters reset.
     */
    private void finishStream(long streamId, int status, boolean notify) {
        synchronized(this.lock) {
            StreamChannel channel = this.outStreams.get(Long.valueOf(streamId));
            if(channel == null) {
                return;
            }

            // Marking the ID before closing makes handleStreamData discard late type 3 packets
            // instead of opening a new pipe for the same ID.
            this.finishedStreams.put(Long.valueOf(streamId), Integer.valueOf(0));
            channel.getDetector().cancelTimeout(status);
            this.closeStreams(channel.getOutputStream(), channel.getInputStream());
            this.outStreams.remove(Long.valueOf(streamId));
            if(this.pendingBytes > 0) {
                ControlMessage progressMessage = new ControlMessage(3, streamId, -1, this.totalBytes);
                this.receiveCallback.reportStatus(progressMessage, this.connection.getConnection().getType(), 3);
            }

            if(notify) {
                ControlMessage statusMessage = new ControlMessage(status, streamId, -1, this.totalBytes);
                this.receiveCallback.reportStatus(statusMessage, this.connection.getConnection().getType(), 3);
            }

            NstackxLog.logDebug("StreamRxTaskManager", "Stream receive done. total transferred " + this.totalBytes);
            this.totalBytes = 0;
            this.pendingBytes = 0;
            this.lastRateTime = 0;
            this.lastRateBytes = 0;
        }
    }

    /**
     * The bytes are copied into a pooled buffer because the receive task releases that buffer back
     * to the pool after handling it. put blocks while the queue is full, and an interrupted put
     * drops the chunk after logging.
     */
    public void enqueueStreamData(long streamId, byte[] data, int type) {
        try {
            byte[] copy = this.bufferPool.borrow(data.length);
            System.arraycopy(data, 0, copy, 0, data.length);
            this.dataQueue.put(new StreamData(streamId, copy, type));
        }
        catch(InterruptedException e) {
            NstackxLog.logError("StreamRxTaskManager", "Putting stream data was interrupted");
        }
    }

    public static void finishStreamFor(StreamRxTaskManager manager, long streamId, int status, boolean notify) {
        manager.finishStream(streamId, status, notify);
    }

    public static void handleStreamDataFor(StreamRxTaskManager manager, long streamId, byte[] data, int type) {
        manager.handleStreamData(streamId, data, type);
    }

    /**
     * Closing the write end gives the app's reader end of stream. An IOException from the output
     * close skips closing the input.
     */
    private void closeStreams(OutputStream outputStream, InputStream inputStream) {
        try {
            if(outputStream != null) {
                outputStream.close();
            }

            if(inputStream == null) {
                return;
            }

            inputStream.close();
        }
        catch(IOException e) {
            NstackxLog.logError("StreamRxTaskManager", "outstream close error.");
        }
    }

    /**
     * One queued chunk holding the stream ID, the pooled buffer and the packet type, read back by
     * the receive loop through the static getters.
     */
    public static class StreamData {
        private long streamId;
        private byte[] data;
        private int type;

        public StreamData(long streamId, byte[] data, int type) {
            super();
            this.streamId = streamId;
            this.data = data;
            this.type = type;
        }

        public static long getStreamId(StreamData streamData) {
            return streamData.streamId;
        }

        public static byte[] getData(StreamData streamData) {
            return streamData.data;
        }

        public static int getType(StreamData streamData) {
            return streamData.type;
        }
    }

}
