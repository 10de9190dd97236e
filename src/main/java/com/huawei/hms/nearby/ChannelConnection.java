/*
 * Wraps a StreamConnection in a framed TLV channel driven by four tasks on a four-thread executor.
 * enqueueTlv and sendTlv put SendTasks on sendQueue; prepareSend packs a Tlv and, for TLVs that
 * are not owned, AES-GCM encrypts the value with a random 12-byte IV placed in front when a key is
 * set, then encodes it into the task. On receive, readPacket frames one packet, parses it into a
 * Tlv and queues it on recvTlvQueue, and decryptTlv reverses the encryption. The runnable classes
 * reach these private steps, queues and pools through the static accessors. startReceiving and
 * startSending must follow construction, and shutdown cancels all four tasks and clears the
 * queues.
 */
package com.huawei.hms.nearby;

import com.huawei.secure.android.common.util.SafeString;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ChannelConnection {
    /**
     * Matches the four tasks started by startReceiving and startSending together, two each.
     */
    private static final int CHANNEL_CAPACITY = 4;

    private static final String IO_CHANNEL = "IoChannel";

    /**
     * Keyed by the handler's type byte, so adding a second handler of the same type replaces the
     * first.
     */
    private Map<Byte, TlvListener> tlvHandlers = new ConcurrentHashMap<>();

    private StreamConnection connection;

    private boolean isClient;

    private ByteArrayMemoryPool recvBufferPool;

    /**
     * Cleared by shutdown or setRunning; once false, enqueueTlv and sendTlv refuse new work and
     * return false.
     */
    private boolean running = true;

    private BlockingQueue<SendTask> reserveQueue;

    /**
     * Bounded by bufferSize, so put blocks producers while the queue is full.
     */
    private BlockingQueue<SendTask> sendQueue;

    /**
     * Bounded by chunkSize; enqueueReceivedTlv blocks the reader while this queue is full.
     */
    private BlockingQueue<Tlv> recvTlvQueue;

    private ThreadPoolExecutor executor;

    /**
     * Stays null until setAesKey receives an id of at least 32 characters. While it is null,
     * outgoing values go out unencrypted, and incoming last-segment TLVs are rejected.
     */
    private byte[] aesKey = null;

    /**
     * ISO-8859-1 maps each character with a code up to 0xFF to one byte, so a 32-character id
     * gives a 32-byte AES key.
     */
    private String charsetName = "ISO-8859-1";

    private ByteArrayMemoryPool sendBufferPool;

    private LinkedBlockingQueue<SendTask> sendTaskPool;

    /**
     * The two-argument constructor passes true, so SendTasks and byte buffers are then allocated
     * fresh instead of drawn from the pools.
     */
    private boolean unpooled;

    // 任务
    private FutureTask writeTask;

    private FutureTask readTask;

    private FutureTask writeLoopTask;

    private FutureTask readLoopTask;

    /**
     * Created only when the connection is already open at construction; each keep-alive call
     * checks it for null.
     */
    private HeartbeatChannel keepAlive = null;

    public ChannelConnection(StreamConnection connection, boolean isClient) {
        this(connection, isClient, NearbyConfig.getBufferSize(), NearbyConfig.getChunkSize(), true);
    }

    public ChannelConnection(StreamConnection connection, boolean isClient, int bufferSize, int chunkSize,
        boolean unpooled) {
        this.connection = connection;
        this.isClient = isClient;
        reserveQueue = new LinkedBlockingQueue<>(bufferSize);
        sendQueue = new LinkedBlockingQueue<>(bufferSize);
        recvTlvQueue = new LinkedBlockingDeque<>(chunkSize);

        this.unpooled = unpooled;
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(CHANNEL_CAPACITY);
        if (!this.unpooled) {
            initPools(bufferSize, chunkSize);
        }

        if (connection.isOpen()) {
            keepAlive = new HeartbeatChannel(this, new ChannelTimeoutHandler(this), this.isClient);
        }
    }

    /**
     * Example: a bufferSize of 8 gives 40 empty pre-made SendTasks and a send buffer pool sized
     * 40, while the receive pool is sized by chunkSize.
     */
    private void initPools(int bufferSize, int chunkSize) {
        int sendCapacity = bufferSize * 5;
        sendTaskPool = new LinkedBlockingQueue<>(sendCapacity);
        for (int i = 0; i < sendCapacity; i++) {
            if (!sendTaskPool.offer(new SendTask(null, null))) {
                NstackxLog.logWarn(IO_CHANNEL, "Failed to add task to pool");
            }
        }
        sendBufferPool = new ByteArrayMemoryPool(128, sendCapacity);
        recvBufferPool = new ByteArrayMemoryPool(128, chunkSize);
    }

    /**
     * Carries the Tlv and callback from the producer, plus the encoded bytes and valid length that
     * encodeTlv fills in for the writer.
     */
    public static class SendTask {
        private Tlv tlv;

        private TlvCallback callback;

        private byte[] payload;

        private int length;

        public SendTask(Tlv tlv, TlvCallback callback) {
            this.tlv = tlv;
            this.callback = callback;
        }

        public Tlv getTlv() {
            return tlv;
        }

        public static TlvCallback getListener(SendTask task) {
            return task.callback;
        }

        public static byte[] getBuffer(SendTask task) {
            return task.payload;
        }

        public static byte[] setBuffer(SendTask task, byte[] payload) {
            task.payload = payload;
            return payload;
        }

        /**
         * Equality compares the tlv reference and the hash uses the same tlv, so the two agree;
         * all empty pooled tasks, whose tlv is null, are equal to each other.
         */
        @Override
        public boolean equals(Object obj) {
            return (obj instanceof SendTask) && (tlv == ((SendTask) obj).getTlv());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(tlv);
        }
    }

    /**
     * Does nothing when no heartbeat was created at construction.
     */
    public void pauseKeepAlive() {
        if (keepAlive != null) {
            keepAlive.resetCount();
        }
    }

    public void resumeKeepAlive() {
        if (keepAlive != null) {
            keepAlive.markStopped();
        }
    }

    /**
     * The reader loop is started before the queue-consuming task, and both run on the shared
     * executor.
     */
    public void startReceiving() {
        // 启动接收线程
        startReaderLoop();
        // 启动接收队列线程
        readTask = new FutureTask(new IoReadRunnable(this), null);
        executor.execute(readTask);
    }

    public void startSending() {
        // 启动发送线程
        startWriterLoop();
        // 启动发送队列线程
        writeTask = new FutureTask(new SendRunnable(this), null);
        executor.execute(writeTask);
    }

    private void startReaderLoop() {
        readLoopTask = new FutureTask(new IoDispatchRunnable(this), null);
        executor.execute(readLoopTask);
    }

    private void startWriterLoop() {
        writeLoopTask = new FutureTask(new PackingRunnable(this), null);
        executor.execute(writeLoopTask);
    }

    /**
     * running is cleared first so no new TLVs are accepted while teardown proceeds. cancel(true)
     * interrupts tasks blocked on the queues or the stream. After executor.shutdown no new tasks
     * are accepted, so the channel cannot be restarted.
     */
    public void shutdown() {
        running = false;

        if (writeTask != null) {
            writeTask.cancel(true);
        }
        if (writeLoopTask != null) {
            writeLoopTask.cancel(true);
        }
        if (readTask != null) {
            readTask.cancel(true);
        }
        if (readLoopTask != null) {
            readLoopTask.cancel(true);
        }

        // recvBufferPool exists only in pooled mode, so it is cleared only then.
        if (!unpooled) {
            recvBufferPool.clear();
        }

        if (!sendQueue.offer(new SendTask(null, null))) {
            NstackxLog.logWarn(IO_CHANNEL, "Pack buffer pool is full during shutdown");
        }
        reserveQueue.poll();
        sendQueue.clear();
        if (keepAlive != null) {
            keepAlive.stopTimer();
        }
        tlvHandlers.clear();
        executor.shutdown();
    }

    /**
     * In pooled mode a SendTask is reused from the pool, and a new one is made only when the pool
     * is empty. put blocks while sendQueue is full, and an interrupt during that wait returns
     * false.
     */
    public boolean enqueueTlv(Tlv tlv, TlvCallback callback) {
        if (!running) {
            return false;
        }
        try {
            if (unpooled) {
                sendQueue.put(new SendTask(tlv, callback));
            } else {
                SendTask task = sendTaskPool.poll();
                if (task != null) {
                    task.tlv = tlv;
                    task.callback = callback;
                } else {
                    NstackxLog.logDebug(IO_CHANNEL, "Send task pool empty");
                    task = new SendTask(tlv, callback);
                }
                sendQueue.put(task);
            }
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    /**
     * Fails if packing fails, before any encryption or encoding is attempted.
     */
    private boolean prepareSend(Tlv tlv, SendTask task) {
        if (!tlv.pack2()) {
            return false;
        }
        return encryptAndEncode(tlv, task);
    }

    /**
     * The pooled buffer is larger than the TLV, which is why the real size goes into task.length
     * and the writer sends only that many bytes. On a failed write the pooled buffer is released
     * so the pool keeps its capacity.
     */
    private boolean encodeTlv(Tlv tlv, SendTask task) {
        boolean unpooled = this.unpooled;
        int dataLength = tlv.getLength();
        byte[] data;
        if (this.unpooled) {
            data = new byte[dataLength];
        } else {
            // get a buffer with 64K, which can message the largest tlv
            // which value size in the frame head is the largest value 65535
            // totalLen = 2byte marker + value + 2byte
            data = sendBufferPool.borrow(65539);
        }

        // put the whole tlv into it
        if (Tlv.writeTo(tlv, data, unpooled)) {
            task.payload = data;
            task.length = dataLength;
            return true;
        } else {
            if (!this.unpooled) {
                sendBufferPool.release(data);
            }
            return false;
        }
    }

    /**
     * Owned TLVs are encoded unchanged. Without a key, the value is sent as plain text and not
     * marked as the last segment, so the receiver's decryptTlv passes it through unchanged.
     * Example with a key: a 20-byte value becomes 36 bytes of cipher text with the 128-bit tag,
     * and 48 bytes once the IV is prepended.
     */
    private boolean encryptAndEncode(Tlv tlv, SendTask task) {
        if (tlv.isOwned()) {
            return encodeTlv(tlv, task);
        } else {
            if (aesKey == null) {
                NstackxLog.logDebug(IO_CHANNEL, "mAesKey is null");
            } else {
                tlv.markLastSegment();
                byte[] plainData = tlv.getValue();
                byte[] key = aesKey;
                byte[] iv = RandomUtil.SecureBytes.generate(12);
                byte[] cipherData;

                if (plainData != null && plainData.length != 0 && key != null && key.length >= 16
                    && iv.length >= 12) {
                    try {
                        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
                        cipherData = cipher.doFinal(plainData);
                    } catch (GeneralSecurityException e) {
                        SecureLog.Printer.error("AesGcm", "GCM encrypt data error" + e.getMessage());
                        cipherData = new byte[0];
                    }
                } else {
                    SecureLog.Printer.error("AesGcm", "gcm encrypt param is not right");
                    cipherData = new byte[0];
                }

                // the IV is sent in front of the cipher text
                byte[] allTogetherTlv = new byte[iv.length + cipherData.length];
                System.arraycopy(iv, 0, allTogetherTlv, 0, iv.length);
                System.arraycopy(cipherData, 0, allTogetherTlv, iv.length, cipherData.length);

                tlv.setValue(allTogetherTlv);
            }
            return encodeTlv(tlv, task);
        }
    }

    /**
     * Callback status 1 reports a completed write and flush, and 2 reports an IOException. The
     * exception is rethrown so the caller sees the stream failure.
     */
    private void writeSendTask(SendTask task, OutputStream outputStream) throws IOException {
        byte[] buf = task.payload;
        Tlv tlv = task.tlv;
        TlvCallback callback = task.callback;
        try {
            outputStream.write(buf, 0, task.length);
            outputStream.flush();
        } catch (IOException e) {
            if (callback != null) {
                callback.onSend2(tlv, 2);
            }
            throw new IOException(e);
        }
        if (callback != null) {
            callback.onSend2(tlv, 1);
        }
    }

    /**
     * Unlike enqueueTlv, this always allocates a new SendTask, even in pooled mode.
     */
    public boolean sendTlv(Tlv tlv, TlvCallback callback) {
        if (!running) {
            return false;
        }

        try {
            sendQueue.put(new SendTask(tlv, callback));
            return true;
        } catch (InterruptedException e) {
            NstackxLog.logError(IO_CHANNEL, "send tlv error" + e.getMessage());
            return false;
        }
    }

    public boolean addTlvHandler(TlvListener handler) {
        if (handler == null) {
            return false;
        }

        tlvHandlers.put(handler.getType(), handler);
        return true;
    }

    public void removeTlvHandler(TlvListener handler) {
        if (handler == null) {
            return;
        }

        tlvHandlers.remove(handler.getType());
    }

    public StreamConnection getConnection() {
        return connection;
    }

    private void closeQuietly(Closeable obj, String info) {
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException e) {
                NstackxLog.logError(IO_CHANNEL, info + " " + e.getMessage());
            }
        }
    }

    /**
     * Ids shorter than 32 characters leave the current key unchanged, and only the first 32
     * characters are used.
     */
    public void setAesKey(String deviceId) {
        if (deviceId.length() < 32) {
            return;
        }

        String key = SafeString.substring(deviceId, 0, 32);
        try {
            aesKey = key.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            NstackxLog.logDebug(IO_CHANNEL, "mAesKey is invalid." + e.toString());
        }
    }

    /**
     * A null parse result drops the packet without error. An interrupt while queueing becomes an
     * IOException, so the reading caller sees it as a stream failure.
     */
    private void enqueueReceivedTlv(byte[] payload, int payloadLength) throws IOException {
        Tlv tlv = Tlv.parse(payload, payloadLength, recvBufferPool);
        if (tlv == null) {
            return;
        }

        try {
            recvTlvQueue.put(tlv);
        } catch (InterruptedException e) {
            NstackxLog.logDebug(IO_CHANNEL, "mTlvRecvQueue.put() is interrupted.");
            throw new IOException("mTlvRecvQueue.put() is interrupted.");
        }
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked; end of stream before the
     * requested count is treated as an error.
     */
    private void readFully(byte[] buffer, int offset, int readLength, InputStream inputStream) throws IOException {
        int toRead = readLength;
        int startOffset = offset;
        while (toRead > 0) {
            int numByteRead = inputStream.read(buffer, startOffset, toRead);
            if (numByteRead == -1) {
                throw new IOException("inputStream is closed");
            }
            startOffset += numByteRead;
            toRead -= numByteRead;
        }
    }

    /**
     * Example: a header whose length field reads 10 causes 10 more bytes to be read at offset 4,
     * and 14 bytes are passed to the parser. An oversized length throws before the body is read,
     * and the heartbeat counter is reset only after a full packet is queued.
     */
    private void readPacket(byte[] packetBuffer, InputStream inputStream) throws IOException, IndexOutOfBoundsException {
        final int packetOverheadLen = 4; // head marker 1byte + type 1byte + length 2 byte
        readFully(packetBuffer, 0, packetOverheadLen, inputStream);

        int dataLength = ByteUtils.readUnsignedShort(packetBuffer, 2);
        if (dataLength + 2 > packetBuffer.length) {
            NstackxLog.logError(IO_CHANNEL, "invalid packet, dataLength: " + dataLength);
            throw new IndexOutOfBoundsException("invalid packet");
        }

        readFully(packetBuffer, packetOverheadLen, dataLength, inputStream);
        enqueueReceivedTlv(packetBuffer, packetOverheadLen + dataLength);

        if (keepAlive != null) {
            keepAlive.resetCount();
        }
    }

    /**
     * Returns true without change for TLVs not marked as the last segment. A last-segment TLV with
     * no key returns false. Otherwise the first 12 bytes are the IV and the rest is cipher text;
     * for example a 48-byte value gives 36 cipher bytes and 20 plain bytes. An empty cipher text,
     * a key under 16 bytes or a failed tag check all leave the plaintext empty, so the method
     * returns false.
     */
    private boolean decryptTlv(Tlv tlv) {
        String logMsg = "";
        if (!tlv.isLastSegment() || aesKey == null) {
            if (!tlv.isLastSegment() || aesKey != null) {
                return true;
            } else {
                logMsg = "tlv is encrypted, but we have no ability to parse it.";
            }
        } else {
            byte[] value = tlv.getValue();
            byte[] key = aesKey;

            // In pooled mode the short value is returned to the pool before rejection.
            if (value == null || value.length < 12) {
                if (!unpooled && value != null) {
                    recvBufferPool.release(value);
                }
                NstackxLog.logDebug(IO_CHANNEL, "tlv value is too short to decrypt.");
                return false;
            }

            int ivStartIndex = 0;
            byte[] iv = new byte[12];
            System.arraycopy(value, ivStartIndex, iv, 0, 12);

            int cipherLength = value.length - 12;
            byte[] cipherData = new byte[cipherLength];
            System.arraycopy(value, 12, cipherData, 0, value.length - 12);

            byte[] plainData = new byte[0];
            if (cipherLength != 0 && key != null && key.length >= 16) {
                try {
                    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
                    plainData = cipher.doFinal(cipherData);
                } catch (GeneralSecurityException e) {
                    SecureLog.Printer.error("AesGcm", "GCM decrypt data exception: " + e.getMessage());
                }
            }

            // Releases the pooled encrypted value before it is replaced, whether or not decryption
            // succeeded.
            if (!unpooled) {
                recvBufferPool.release(tlv.getValue());
            }
            if (plainData.length != 0) {
                tlv.setValue(plainData);
                return true;
            }
            logMsg = "AesGcm decrypt abnormally.";
        }
        NstackxLog.logDebug(IO_CHANNEL, logMsg);
        return false;
    }

    /**
     * Static accessors for the read, dispatch, packing and send runnables.
     */
    public static StreamConnection getConnection(ChannelConnection channel) {
        return channel.connection;
    }

    public static FutureTask getReadTask(ChannelConnection channel) {
        return channel.readTask;
    }

    public static FutureTask getReadLoopTask(ChannelConnection channel) {
        return channel.readLoopTask;
    }

    public static FutureTask getWriteTask(ChannelConnection channel) {
        return channel.writeTask;
    }

    public static FutureTask getWriteLoopTask(ChannelConnection channel) {
        return channel.writeLoopTask;
    }

    public static BlockingQueue<Tlv> getRecvTlvQueue(ChannelConnection channel) {
        return channel.recvTlvQueue;
    }

    public static BlockingQueue<SendTask> getSendQueue(ChannelConnection channel) {
        return channel.sendQueue;
    }

    public static BlockingQueue<SendTask> getReserveQueue(ChannelConnection channel) {
        return channel.reserveQueue;
    }

    public static LinkedBlockingQueue<SendTask> getSendTaskPool(ChannelConnection channel) {
        return channel.sendTaskPool;
    }

    public static ByteArrayMemoryPool getRecvBufferPool(ChannelConnection channel) {
        return channel.recvBufferPool;
    }

    public static ByteArrayMemoryPool getSendBufferPool(ChannelConnection channel) {
        return channel.sendBufferPool;
    }

    public static Map<Byte, TlvListener> getTlvHandlers(ChannelConnection channel) {
        return channel.tlvHandlers;
    }

    public static boolean isUnpooled(ChannelConnection channel) {
        return channel.unpooled;
    }

    /**
     * Returns the value that was passed in, not the field's previous value.
     */
    public static boolean setRunning(ChannelConnection channel, boolean running) {
        channel.running = running;
        return running;
    }

    public static boolean packTlv(ChannelConnection channel, Tlv tlv, SendTask task) {
        return channel.prepareSend(tlv, task);
    }

    public static void writePacket(ChannelConnection channel, SendTask task, OutputStream outputStream)
        throws IOException {
        channel.writeSendTask(task, outputStream);
    }

    public static void readPacketBody(ChannelConnection channel, byte[] packetBuffer, InputStream inputStream)
        throws IOException {
        channel.readPacket(packetBuffer, inputStream);
    }

    public static boolean decryptTlv(ChannelConnection channel, Tlv tlv) {
        return channel.decryptTlv(tlv);
    }

    public static void closeQuietly(ChannelConnection channel, Closeable obj, String info) {
        channel.closeQuietly(obj, info);
    }
}
