/*
 * Queues outgoing file, bytes and stream items in three bounded queues and sends each on a pool
 * thread, through Wi-Fi or the basic manager. submitData checks and enqueues an item, or, when a
 * file or stream must wait for the P2P result, queues it quietly and starts one wait task. Each
 * queue change posts a message to a main-looper handler, whose dispatch methods take the next item
 * under that type's lock and submit a task. Files and streams are sent one at a time through
 * fileSending and streamSending, bytes use bytesSending and lastBytesData, and notifyDataSent
 * clears a flag and posts the next dispatch.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.nearby.nstackx.service.transfer.wifi.WifiDataTransferManager;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <br>Class       : DataTransferEngine</br>
 * <br>Function    : 数据发送队列管理<br/>
 */
public class DataTransferEngine {
    // 发送文件数据队列
    private LinkedBlockingQueue<TransferData> fileQueue = new LinkedBlockingQueue<>();

    private LinkedBlockingQueue<TransferData> streamQueue = new LinkedBlockingQueue<>();

    /**
     * Unlike the file and stream queues, a bytes item stays at the head while it is being sent.
     */
    private LinkedBlockingQueue<TransferData> bytesQueue = new LinkedBlockingQueue<>();

    /**
     * Becomes true once setP2pConnected runs; until then, messages posted with wait true are
     * suppressed and scheduleSend starts a wait task.
     */
    private volatile boolean sendReady = false;

    private boolean p2pConnected;

    /**
     * Set once a P2P wait task has been started; it also sends later small files down the
     * scheduleSend path.
     */
    private boolean sendScheduled = false;

    private boolean fileSending = false;

    private boolean streamSending = false;

    /**
     * Set by DataSendTask when a send returns 8013 or 8003 and cleared by notifyDataSent(2); while
     * true, no bytes item is dispatched.
     */
    private boolean bytesSending = false;

    private boolean released;

    private volatile Object stateLock = new Object();

    private Object fileLock = new Object();

    private Object streamLock = new Object();

    private Object bytesLock = new Object();

    private ConnectionStatusListener sendCallback;

    private BasicDataTransferManager basicManager;

    private WifiDataTransferManager wifiManager;

    private ChannelConnection channelManager;

    //发送需要端到端的endpoint
    private NearbyEndpoint endpoint = null;

    private TransferHandler handler;

    /**
     * Head item most recently handed to a DataSendTask, compared by data id so the same head is
     * not dispatched twice.
     */
    private TransferData lastBytesData = null;

    /**
     * <br>Class       : DataTransferEngine</br>
     * <br>Function    : 在主线程上分发各类数据的发送<br/>
     */
    public class TransferHandler extends Handler {
        public TransferHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message what values match data types: 1 file, 2 bytes, 3 stream; each case only
            // calls a dispatch method, which hands the actual send to the thread pool.
            switch (msg.what) {
                case 1:
                    DataTransferEngine.dispatchFileDataStatic(DataTransferEngine.this);
                    break;
                case 2:
                    DataTransferEngine.dispatchBytes(DataTransferEngine.this);
                    break;
                // Case 0 has no break, so after dispatching file and bytes it falls into case 3
                // and dispatches stream as well.
                case 0:
                    DataTransferEngine.dispatchFileDataStatic(DataTransferEngine.this);
                    DataTransferEngine.dispatchBytes(DataTransferEngine.this);
                case 3:
                    DataTransferEngine.dispatchStream(DataTransferEngine.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The constructor.
     *
     * @param callback      ConnectionStatusListener.
     * @param dataManager   BasicDataTransferManager.
     * @param wifiManager   WifiDataTransferManager.
     * @param channel   ChannelConnection.
     */
    public DataTransferEngine(ConnectionStatusListener callback, BasicDataTransferManager dataManager, WifiDataTransferManager wifiManager, ChannelConnection channel) {
        sendCallback = callback;
        basicManager = dataManager;
        this.wifiManager = wifiManager;
        channelManager = channel;
        // Bound to the main looper, so every dispatch method invoked through it runs on the main
        // thread, whichever thread posted the message.
        handler = new TransferHandler(Looper.getMainLooper());
    }

    /**
     * 取消数据传输
     *
     * @param dataId dataId
     */
    public int cancelDataTransfer(long dataId) {
        // Waiters on stateLock are woken before the queues are searched, so any thread blocked on
        // it re-checks its state.
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        // Queues are searched file, stream, then bytes, each under its own lock, and the first hit
        // returns 0; file and stream items already polled for sending are not in a queue and fall
        // through to the managers below.
        synchronized (fileLock) {
            if (removeFromQueue(fileQueue.iterator(), dataId) == 0) {
                return 0;
            }
        }
        synchronized (streamLock) {
            if (removeFromQueue(streamQueue.iterator(), dataId) == 0) {
                return 0;
            }
        }
        synchronized (bytesLock) {
            if (removeFromQueue(bytesQueue.iterator(), dataId) == 0) {
                return 0;
            }
        }
        NstackxLog.logDebug(TAG, "try to cancelDataTransfer from mBasicDataTransferManager: " + dataId);
        // An id missing from every queue goes to the basic manager's handleTimeout; only when that
        // does not return 0 is the Wi-Fi manager asked to cancel.
        if (basicManager != null && basicManager.handleTimeout(dataId) == 0) {
            return 0;
        }
        int ret = -1;
        if (wifiManager != null) {
            NstackxLog.logDebug(TAG, "try to cancelDataTransfer from mWifiDataTransferManager: " + dataId);
            ret = wifiManager.cancelData(dataId);
            NstackxLog.logDebug(TAG, "ret: " + ret);
        }
        // Stays -1 when there is no Wi-Fi manager; otherwise it carries cancelData's own code.
        return ret;
    }

    private static final String TAG = "DataTransferEngine";

    /**
     * <br>Function: sendData<br/>
     * <br>Description: 发送数据，优先经由wifi p2p发送<br/>
     */
    private int sendData(TransferData data) {
        // Returns -1 after release, before submitData has stored an endpoint, or when any
        // collaborator is null.
        if (released || endpoint == null || wifiManager == null || sendCallback == null || basicManager == null) {
            NstackxLog.logDebug(TAG, "send data channel is released, send data failed");
            return -1;
        }
        NstackxLog.logInfo(TAG, "[SEND_DATA]start send data, dataId: " + data.getDataId() + ", dataType: "
            + data.getDataType() + ", EndpointName: " + endpoint.getEndpointName());
        NstackxLog.logDebug(TAG, "endpoint DeviceType: " + endpoint.getDeviceType() + " (2:BT, 4:WLan)");
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]WifiP2pConnectResult=" + p2pConnected);

        // Wi-Fi is tried only on a type 4 connection or after P2P connected, and only while
        // getSessionCount is below 1. Example: type 4, zero sessions, Wi-Fi returns 8013, so 8013
        // is returned; any other nonzero code goes on to sendData2.
        if (channelManager.getConnection().getType() == 4 || p2pConnected) {
            int activeConnAfterStart = wifiManager.getSessionCount();
            if (activeConnAfterStart < 1) {
                int ret = wifiManager.sendData(data);
                if (ret == 0 || ret == 8013 || ret == 8003) {
                    return ret;
                }
                NstackxLog.logDebug(TAG, "wifi p2p send data failed, ret：" + ret);
            }
        }
        return basicManager.sendData2(data);
    }

    /**
     * Only one file send runs at a time; fileSending is set under fileLock and cleared by
     * notifyDataSent(1).
     */
    private void dispatchFileData() {
        TransferData first;
        synchronized (fileLock) {
            if (fileSending) {
                return;
            }
            first = fileQueue.poll();
            if (first == null) {
                return;
            }
            fileSending = true;
        }
        // Submitted outside fileLock; fileSending stays true until notifyDataSent(1), so later
        // dispatches return early even while files are queued.
        CachedThreadPool.getInstance().submitTask(new FileDispatchTask(this, first));
    }

    private void dispatchStreamData() {
        TransferData streamFirst;
        synchronized (streamLock) {
            if (streamSending) {
                return;
            }
            streamFirst = streamQueue.poll();
            if (streamFirst == null) {
                return;
            }
            streamSending = true;
        }
        // Same pattern as file dispatch; streamSending is cleared by notifyDataSent(3).
        CachedThreadPool.getInstance().submitTask(new StreamDispatchTask(this, streamFirst));
    }

    /**
     * <br>Function: submitData<br/>
     * <br>Description: 将待发送数据添加至发送队列中<br/>
     *
     * @param data 待发送数据
     * @param endpoint 对端endpoint
     * @return 发送队列足够-0，否则-1
     */
    public int submitData(TransferData data, NearbyEndpoint endpoint) {
        if (data == null || endpoint == null) {
            NstackxLog.logError(TAG, "send data failed, invalid param.");
            return -1;
        }
        // Overwritten on every call, so sendData uses whichever endpoint was submitted last.
        this.endpoint = endpoint;
        if (data.getDataType() == 1) {
            NstackxLog.logDebug(TAG,
                    "add hash map " + data.getDataId() + ", file size is " + data.getFilePayload().getSize()
                            + ", mWifiP2pConnectResult is " + p2pConnected + ", send queue num is "
                            + fileQueue.size());
            // Capacity is checked before any other decision, so a full file queue rejects even a
            // file that would skip the P2P wait.
            if (!hasQueueCapacity(fileQueue)) {
                return -1;
            }
            // A file skips the wait only when all of these hold: size within getMaxPayloadBytes, a
            // type 4 connection, fewer queued files than getMaxSendAttempts, no P2P connection and
            // no wait already scheduled; otherwise it reaches scheduleSend below.
            if (data.getFilePayload().getSize() <= NearbyConfig
                    .getMaxPayloadBytes() && channelManager.getConnection().getType() == 4
                && fileQueue.size() < NearbyConfig.getMaxSendAttempts() && !p2pConnected && !sendScheduled) {
                NstackxLog.logDebug(TAG, "NO need to wait p2p");
                enqueue(data, false);
                return 0;
            }
            NstackxLog.logDebug(TAG, "need to wait p2p");
        } else if (data.getDataType() == 2) {
            if (!hasQueueCapacity(bytesQueue)) {
                return -1;
            }
            int length = data.getBytes().length;
            // Bytes must be 1 to 32768 long; a bad length is reported through onTransferUpdate as
            // a ControlMessage carrying the length, and the call still returns 0 without queueing.
            if (length == 0 || length > 32768) {
                NstackxLog.logError(TAG, "invalid bytes length: " + length);
                ControlMessage controlMessage =
                        new ControlMessage(2, data.getDataId(), length, 0L);
                TransferTarget target = new TransferTarget("wifi", data.getDataType());

                sendCallback.onTransferUpdate(controlMessage, target);
                return 0;
            }
            enqueue(data, false);
            return 0;
        } else if (data.getDataType() == 3) {
            if (!hasQueueCapacity(streamQueue)) {
                return -1;
            }
            // Streams on a type 4 connection are queued at once; other streams go through
            // scheduleSend.
            if (channelManager.getConnection().getType() == 4) {
                enqueue(data, false);
                return 0;
            }
        } else {
            // Unknown data types are rejected before anything is queued.
            return -1;
        }
        scheduleSend(data);
        return 0;
    }

    /**
     * Removes only the first item with a matching id and returns 0, or returns -1 when none
     * matches; callers hold that queue's lock.
     */
    private int removeFromQueue(Iterator<TransferData> iterator, long dataId) {
        while (iterator.hasNext()) {
            TransferData transferData = iterator.next();
            if (transferData.getDataId() == dataId) {
                NstackxLog.logDebug(TAG, "cancelData, find it! dataId: " + transferData.getDataId());
                iterator.remove();
                return 0;
            }
        }
        return -1;
    }

    private void dispatchBytesData() {
        TransferData bytesData;
        synchronized (bytesLock) {
            // Dispatch is skipped while a retry holds bytesSending or the Wi-Fi manager reports
            // bytes negotiation.
            if (bytesSending || wifiManager.isBytesNegotiating()) {
                NstackxLog.logInfo(TAG,
                        "mBytesDataQueue size:" + bytesQueue.size() + "mIsBytesSending" + bytesSending);
                return;
            }
            // peek, not poll: the item stays at the head until DataSendTask removes it, so
            // cancelDataTransfer can still find it meanwhile.
            bytesData = bytesQueue.peek();
            if (bytesData == null) {
                return;
            }
            // Stops a second task for the same head while the first runs; DataSendTask clears
            // lastBytesData when the send must be retried.
            if (lastBytesData != null && lastBytesData.getDataId() == bytesData.getDataId()) {
                return;
            }
            lastBytesData = bytesData;
        }
        CachedThreadPool.getInstance().submitTask(new DataSendTask(this, bytesData));
    }

    /**
     * Release related data.
     */
    public void release() {
        // From here on, enqueue drops new data and sendData returns -1; stateLock waiters are
        // woken before the queues are emptied.
        released = true;

        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        synchronized (fileLock) {
            fileQueue.clear();
        }
        synchronized (streamLock) {
            streamQueue.clear();
        }
        synchronized (bytesLock) {
            bytesQueue.clear();
        }

    }

    /**
     * 新数据发送完毕，通知等待队列发送数据
     *
     * @param flag 发送完毕的数据类型
     */
    public void notifyDataSent(int flag) {
        // Only flags 1, 3 and 2 clear a busy flag and post a dispatch message; any other value
        // does nothing.
        if (flag == 1) {
            synchronized (fileLock) {
                fileSending = false;
            }
        } else if (flag == 3) {
            synchronized (streamLock) {
                streamSending = false;
            }
        } else if (flag == 2) {
            synchronized (bytesLock) {
                bytesSending = false;
            }
        }
        if (flag == 1 || flag == 3 || flag == 2) {
            notifyHandler(flag, false);
        }
    }

    private void notifyHandler(int flag, boolean wait) {
        synchronized (stateLock) {
            // With wait true, nothing is posted until setP2pConnected has set sendReady; the item
            // stays queued until a later message for its type dispatches it.
            if (wait && !sendReady) {
                return;
            }
        }
        Message message = new Message();
        message.what = flag;
        handler.sendMessage(message);
    }

    private void scheduleSend(TransferData data) {
        // The item is queued first with wait true; then at most one P2pConnectWaitTask is started,
        // since sendScheduled is set under stateLock and nothing in this class resets it.
        enqueue(data, true);
        synchronized (stateLock) {
            if (sendReady || sendScheduled) {
                return;
            }
            sendScheduled = true;
        }
        P2pConnectWaitTask task = new P2pConnectWaitTask(this, data);
        CachedThreadPool.getInstance().submitTask(task);
    }

    private void enqueue(TransferData data, boolean wait) {
        // Data offered after release is dropped with only a log entry.
        if (released) {
            NstackxLog.logDebug(TAG, "send data channel is released, add data failed");
            return;
        }
        NstackxLog.logInfo(TAG,
                "[SEND_DATA]add data to sendQueue, dataId: " + data.getDataId() + ", dataType: "
                        + data.getDataType());

        boolean enqueued = false;
        int flag = data.getDataType();
        // Types other than 1, 2 and 3 leave enqueued false and only log an error.
        if (flag == 1) {
            enqueued = fileQueue.offer(data);
        } else if (flag == 2) {
            enqueued = bytesQueue.offer(data);
        } else if (flag == 3) {
            enqueued = streamQueue.offer(data);
        }

        if (!enqueued) {
            NstackxLog.logError(TAG, "add data failed, dataId:" + data.getDataId());
        } else {
            notifyHandler(flag, wait);
        }
    }

    public void setP2pConnected(boolean success) {
        // sendReady becomes true whatever the result, so queued items are dispatched either way;
        // p2pConnected then counts in sendData's choice of Wi-Fi.
        p2pConnected = success;
        synchronized (stateLock) {
            sendReady = true;
            stateLock.notifyAll();
        }
    }

    private boolean hasQueueCapacity(LinkedBlockingQueue queue) {
        // A queue with 100 or more items is full: at 99 one more is accepted, at 100 submitData
        // returns -1.
        if (queue.size() >= 100) {
            NstackxLog.logError(TAG, "send data queue is over 100");
            return false;
        }
        return true;
    }

    /**
     * These static accessors expose private state and locks to task classes in the package;
     * DataSendTask uses the bytes ones while holding getBytesLock.
     */
    public static int sendData(DataTransferEngine engine, TransferData data) {
        return engine.sendData(data);
    }

    public static Object getBytesLock(DataTransferEngine engine) {
        return engine.bytesLock;
    }

    public static LinkedBlockingQueue getBytesQueue(DataTransferEngine engine) {
        return engine.bytesQueue;
    }

    public static void dispatchStream(DataTransferEngine engine) {
        engine.dispatchStreamData();
    }

    public static Object getStateLock(DataTransferEngine engine) {
        return engine.stateLock;
    }

    public static boolean isReady(DataTransferEngine engine) {
        return engine.sendReady;
    }

    public static Object getFileLock(DataTransferEngine engine) {
        return engine.fileLock;
    }

    public static Object getStreamLock(DataTransferEngine engine) {
        return engine.streamLock;
    }

    public static boolean setReady(DataTransferEngine engine, boolean val) {
        engine.sendReady = val;
        return val;
    }

    public static boolean setFileSending(DataTransferEngine engine, boolean val) {
        engine.fileSending = val;
        return val;
    }

    public static TransferData setLastBytesData(DataTransferEngine engine, TransferData data) {
        engine.lastBytesData = data;
        return data;
    }

    public static void dispatchBytes(DataTransferEngine engine) {
        engine.dispatchBytesData();
    }

    public static boolean setBytesSending(DataTransferEngine engine, boolean val) {
        engine.bytesSending = val;
        return val;
    }

    public static void dispatchFileDataStatic(DataTransferEngine engine) {
        engine.dispatchFileData();
    }

    public static void notifyHandler(DataTransferEngine engine, int flag, boolean wait) {
        engine.notifyHandler(flag, wait);
    }

    public static boolean setStreamSending(DataTransferEngine engine, boolean val) {
        engine.streamSending = val;
        return val;
    }
}
