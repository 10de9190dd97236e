/*
 * Singleton that turns core data-callback Messages into calls on WifiTransferRegistry.
 * dispatchDataCallback routes on arg1: 2 goes to file and stream events, 3 to received byte
 * messages, and 4 to send results. Each handler reads the first element of the "callback"
 * parcelable list as an NstackxCoreMsg and switches on its message type. Receiving a file takes
 * two events in order: a file-list event records a checked save path for the session/transfer
 * pair, and a later receive event opens that file, wraps it with a data id parsed from the first
 * file name, and hands it on. Received byte messages carry an 8-byte data id before the payload.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Message;

import com.huawei.hms.nearby.nstackx.core.NstackxCoreMsg;
import com.huawei.hms.nearby.nstackx.service.transfer.wifi.WifiTransferRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * NearbyMessageHandler
 *
 */
public final class NearbyMessageHandler {

    /**
     * volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile NearbyMessageHandler instance;

    private final HashMap<String, ArrayList<Object>> mFileMap = new HashMap<>();

    private final Object mFileLock = new Object();

    private Handler mHandler;
    private Map<String, String> pendingData = new ConcurrentHashMap<>();

    /**
     * Wraps InitTask with a null result. It runs on the cached pool, so the constructor returns
     * without waiting for it.
     */
    private FutureTask mInitTask;

    private NearbyMessageHandler() {
        mInitTask = new FutureTask<>(new InitTask(this), null);
        CachedThreadPool.getInstance().submitTask(mInitTask);
    }

    /**
     * getInstance
     */
    public static NearbyMessageHandler getInstance() {
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (NearbyMessageHandler.class) {
                if (instance == null) {
                    instance = new NearbyMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Completes the receive begun in handleFileList. If no path was recorded for this session and
     * transfer, nothing happens.
     */
    private void handleFileReceive(int msgType, NstackxCoreMsg msg) {
        String filePath = WifiTransferRegistry.getInstance().getFileName(msg.getSessionId(), msg.getTransId());
        NstackxLog.logDebug("NearbyMessageHandler",
            "file path is exist?:" + WifiTransferRegistry.getInstance().hasFileName(msg.getSessionId(), msg.getTransId()));

        if (filePath != null) {
            try {
                NstackxLog.logDebug("NearbyMessageHandler", "create file data");
                File recvFile = new File(filePath);

                int progress = 0;
                String[] recvFileName = msg.getFileNames();
                if (recvFileName == null) {
                    NstackxLog.logError("NearbyMessageHandler","recvFileName is null.");
                    return;
                }
                // Long.parseLong throws NumberFormatException if the first name is not a decimal
                // number, so it runs before the file source is opened.
                long dataId = Long.parseLong(recvFileName[progress]);
                TransferData recvData = TransferData.fromFile(
                    TransferData.FileSource.open(recvFile, recvFile.length()),
                    dataId);

                /* Update file TransferRegistry recv data id map */
                Long mapId = recvData.getDataId();
                // The data id is registered before the path entry is dropped.
                // handleFileTransferMessage removes the id only after reporting the result.
                WifiTransferRegistry.getInstance().addDataId(1, false, msg.getSessionId(), msg.getTransId(), mapId);
                WifiTransferRegistry.getInstance().removeFileName(msg.getSessionId(), msg.getTransId());

                WifiTransferRegistry.getInstance().onDataReceived(1, msg, recvData);
            } catch (FileNotFoundException | NumberFormatException e) {
                // Both caught failures happen before any registry call, so the registry is left as
                // it was.
                NstackxLog.logError("NearbyMessageHandler", e.getMessage());
            }
        }
    }

    /**
     * Logs the byte counts with masked ids and reports through notifyFileSessionError. The fail
     * and cancel paths call it with msgType 2.
     */
    private void handleTransferProgress(int msgType, NstackxCoreMsg msg) {
        long transId = msg.getTransId();
        int sessionId = msg.getSessionId();
        NstackxLog.logDebug("NearbyMessageHandler","transferred "
            + msg.getBytesTransferred() + ", total " + msg.getTotalBytes() + ", SID "
            + PrivacyMasker.maskDataId(sessionId) + ", transId " + PrivacyMasker.maskPayloadId(transId));

        WifiTransferRegistry.getInstance().notifyFileSessionError(msgType, msg);
    }

    /**
     * Only the first file name is used. An empty list records nothing and logs the default text.
     */
    private void handleFileList(NstackxCoreMsg msg)
    {
        String recvPath = "DFILE_ON_FILE_LIST_RECEIVED no filenames ";
        String[] recvFilename = msg.getFileNames();
        if (recvFilename == null) {
            NstackxLog.logError("NearbyMessageHandler","fileList is null.");
            return;
        }
        if (recvFilename.length > 0) {
            String savePath = resolveReceivePath(recvFilename[0]);
            if (savePath == null) {
                NstackxLog.logError("NearbyMessageHandler", "invalid file name.");
                return;
            }
            recvPath = savePath;
            WifiTransferRegistry.getInstance().putFileName(msg.getSessionId(), msg.getTransId(),
                savePath);
            recvPath = "recv file path:" + recvPath;
        }
        NstackxLog.logDebug("NearbyMessageHandler", recvPath);
    }

    /**
     * Joins baseDir and fileName by plain concatenation, then accepts the result only if its
     * canonical form lies under the canonical base plus a separator. With base "/data/recv/",
     * "a.txt" passes, and "../x" resolves to "/data/x" and returns null. If baseDir lacked a
     * trailing separator, "a.txt" would give "/data/recva.txt", which also fails. The returned
     * path is the joined string, not its canonical form.
     */
    private static String resolveReceivePath(String fileName) {
        String baseDir = FileData.getReceiveDir();
        String path = baseDir + fileName;
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath();
            if (!target.startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            // Any failure to resolve either path rejects the name.
            return null;
        }
        return path;
    }

    /**
     * Type 3 stores the save path and type 4 completes a receive. In both completion cases the
     * boolean passed to notifyTransferResult is the same one passed to removeDataId: false for
     * type 4 and true for type 6.
     */
    private void handleFileTransferMessage(NstackxCoreMsg msg) {
        switch (msg.getMsgType()) {
            case 3:
                handleFileList(msg);
                break;
            case 4:
                // Must run before notifyTransferResult, because it registers the data id, which
                // the following removeDataId then clears.
                handleFileReceive(4, msg);
                notifyTransferResult(1, false, msg);
                WifiTransferRegistry.getInstance().removeDataId(1, false,
                    msg.getSessionId(), msg.getTransId());
                break;
            case 6:
                WifiTransferRegistry.getInstance().onTransferStart(1, msg);
                notifyTransferResult(1, true, msg);
                WifiTransferRegistry.getInstance().removeDataId(1, true,
                    msg.getSessionId(), msg.getTransId());
                break;
            default:
                NstackxLog.logDebug("NearbyMessageHandler",
                    "unknow message type " + msg.getMsgType());
                break;
        }
    }

    /**
     * msgType here is the result code given to updateDataTransfer: 1 from completed file events, 2
     * from the fail path, 3 from streams and 4 from cancels. The registry's first argument is
     * always 1.
     */
    private void notifyTransferResult(int msgType, boolean isSuccess, NstackxCoreMsg msg) {
        long mTransId = msg.getTransId();
        int mSessionId = msg.getSessionId();
        NstackxLog.logDebug("NearbyMessageHandler",
            "msgType " + msgType + ", transferred " + msg.getBytesTransferred() + ", total " + msg.getTotalBytes()
                + ", SID " + PrivacyMasker.maskDataId(mSessionId) + ", transId " + PrivacyMasker.maskDataId(mTransId));

        WifiTransferRegistry.getInstance().updateDataTransfer(1, msgType, isSuccess, msg);
    }

    /**
     * Types 2 and 10 are reported as session progress or errors. Type 5 reports a result and then
     * drops both the saved path and the data id. Type 7 reports a result and drops only the data
     * id.
     */
    private void handleFileUpdateFail(NstackxCoreMsg msg) {
        NstackxLog.logDebug("NearbyMessageHandler",
            "onFileCallbackDataTransferUpdateFail " + msg.getMsgType());
        switch (msg.getMsgType()) {
            case 2:
            case 10:
                WifiTransferRegistry.getInstance().onTransferStart(1, msg);
                handleTransferProgress(2, msg);
                break;
            case 5:
                notifyTransferResult(2, false, msg);

                /* remove fileName map. */
                WifiTransferRegistry.getInstance().removeFileName(msg.getSessionId(), msg.getTransId());
                WifiTransferRegistry.getInstance().removeDataId(1, false,
                    msg.getSessionId(), msg.getTransId());
                break;
            case 7:
                WifiTransferRegistry.getInstance().onTransferStart(1, msg);
                notifyTransferResult(2, true, msg);
                WifiTransferRegistry.getInstance().removeDataId(1, true,
                    msg.getSessionId(), msg.getTransId());
                break;
            default:
                NstackxLog.logDebug("NearbyMessageHandler",
                    "unknow message type " + msg.getMsgType());
                break;
        }
    }

    /**
     * A transId of 0 stands for the whole session: instead of the per-transfer cleanup, the
     * session's manager is removed.
     */
    private void handleFileUpdateCancel(NstackxCoreMsg msg) {
        NstackxLog.logDebug("NearbyMessageHandler",
            "onFileCallbackDataTransferUpdateCancel " + msg.getMsgType());
        switch (msg.getMsgType()) {
            case 9:
                WifiTransferRegistry.getInstance().onTransferStart(1, msg);
                // A non-zero transId means a single transfer, so only its result and data id are
                // handled.
                if (msg.getTransId() != 0) {
                    notifyTransferResult(4, true, msg);
                    WifiTransferRegistry.getInstance().removeDataId(1, true,
                        msg.getSessionId(), msg.getTransId());
                } else {
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "onFileCallbackDataTransferUpdateCancel send SID, transId is 0");
                    handleTransferProgress(2, msg);
                    WifiTransferRegistry.getInstance().removeManager(1, msg.getSessionId());
                }
                break;
            case 8:
                if (msg.getTransId() != 0) {
                    notifyTransferResult(4, false, msg);
                    /* remove fileName map. */
                    WifiTransferRegistry.getInstance().removeFileName(msg.getSessionId(), msg.getTransId());
                    WifiTransferRegistry.getInstance().removeDataId(1, false,
                        msg.getSessionId(), msg.getTransId());
                } else {
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "onFileCallbackDataTransferUpdateCancel recv SID, transId is 0");
                    handleTransferProgress(2, msg);
                    WifiTransferRegistry.getInstance().removeManager(1, msg.getSessionId());
                }
                break;
            default:
                NstackxLog.logDebug("NearbyMessageHandler",
                    "unknow message type " + msg.getMsgType());
                break;
        }
    }

    /**
     * Byte-message counterpart of handleTransferProgress; it reports through
     * notifyBytesSessionError instead.
     */
    private void handleTransferUpdate(int msgType, NstackxCoreMsg coreMsg) {
        long mTransId = coreMsg.getTransId();
        int mSessionId = coreMsg.getSessionId();
        NstackxLog.logDebug("NearbyMessageHandler",
            "transferred "
                + coreMsg.getBytesTransferred() + ", total " + coreMsg.getTotalBytes() + ", SID "
                + PrivacyMasker.maskDataId(mSessionId) + ", transId " + PrivacyMasker.maskPayloadId(mTransId));
        WifiTransferRegistry.getInstance().notifyBytesSessionError(msgType, coreMsg);

    }

    /**
     * Uses registry channel 2, which every byte-message path in this class passes, against 1 on
     * the file paths. The data id is removed right after the result is reported.
     */
    private void notifySendFinished(int msgType, NstackxCoreMsg coreMsg) {
        long mTransId = coreMsg.getTransId();
        int mSessionId = coreMsg.getSessionId();
        NstackxLog.logDebug("NearbyMessageHandler",
            "msgType " + msgType + ", transferred " + coreMsg.getBytesTransferred() + ", total "
                + coreMsg.getTotalBytes() + ", SID " + PrivacyMasker.maskDataId(mSessionId) + ", transId "
                + PrivacyMasker.maskPayloadId(mTransId));
        WifiTransferRegistry.getInstance().updateDataTransfer(2, msgType, true, coreMsg);
        WifiTransferRegistry.getInstance().removeDataId(2, true,
            coreMsg.getSessionId(), coreMsg.getTransId());
    }

    /**
     * Send outcomes: type 2 reports code 1 and type 3 reports code 2, both through
     * notifySendFinished. Type 8 is only logged. Types 5 and 7 also push a session update. If the
     * first list element is not an NstackxCoreMsg, the message is dropped without a log.
     */
    private void handleSendCallback(Message msg) {
        ArrayList array = msg.getData().getParcelableArrayList("callback");
        if (array.get(0) instanceof NstackxCoreMsg) {
            NstackxCoreMsg coreMsg = (NstackxCoreMsg) array.get(0);
            switch (coreMsg.getMsgType()) {
                case 2:
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_MESSAGE_SEND_SUCCESS");
                    WifiTransferRegistry.getInstance().onTransferStart(2, coreMsg);
                    notifySendFinished(1, coreMsg);
                    break;
                case 3:
                    WifiTransferRegistry.getInstance().onTransferStart(2, coreMsg);
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_MESSAGE_SEND_FAIL");
                    notifySendFinished(2, coreMsg);
                    break;
                case 8:
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "DMSG_ON_MESSAGE_SEND_CORE_SUCCESS");
                    break;
                case 4:
                    WifiTransferRegistry.getInstance().onTransferStart(2, coreMsg);
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_CONNETCTED");
                    break;
                case 5:
                    // On disconnect the session is paused before the start and update calls.
                    WifiTransferRegistry.getInstance().pauseSession(2, coreMsg);
                    WifiTransferRegistry.getInstance().onTransferStart(2, coreMsg);
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_DISCONNETCTED");
                    handleTransferUpdate(2, coreMsg);
                    break;
                case 7:
                    WifiTransferRegistry.getInstance().onTransferStart(2, coreMsg);
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_FATAL_ERROR");
                    handleTransferUpdate(2, coreMsg);
                    break;
                default:
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "unknow message type " + coreMsg.getMsgType());
                    break;
            }
        }
    }

    /**
     * Only type 1, a received byte message, is handled. Every other type is logged.
     */
    private void handleReceiveCallback(Message msg) {
        ArrayList array = msg.getData().getParcelableArrayList("callback");

        if (array.get(0) instanceof NstackxCoreMsg) {
            NstackxCoreMsg coreMsg = (NstackxCoreMsg) array.get(0);
            switch (coreMsg.getMsgType()) {
                case 1:
                    NstackxLog.logDebug("NearbyMessageHandler", "DMSG_ON_MESSAGE_RECEIVED");
                    handleReceivedData(coreMsg);
                    break;
                default:
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "unknow message type " + coreMsg.getMsgType());
                    break;
            }
        }
    }

    private void handleDataCallback(Message msg) {
        switch (msg.arg1) {
            case 1:
                // arg1 1 is accepted and ignored, unlike unknown values, which log an error.
                break;
            case 2:
                dispatchMessage(msg);
                break;
            case 3:
                handleReceiveCallback(msg);
                break;
            case 4:
                handleSendCallback(msg);
                break;
            default:
                NstackxLog.logError("NearbyMessageHandler", "Unknown DataCallback type " + msg.arg1);
                break;
        }
    }

    private void handleReceivedData(NstackxCoreMsg msg) {
        byte[] userData = msg.getUserData();
        // The length must exceed 8, so at least one payload byte follows the id. For example, 12
        // bytes give an id from bytes 0 to 7 and a 4-byte payload from bytes 8 to 11.
        if (userData == null || userData.length <= Long.BYTES) {
            NstackxLog.logError("NearbyMessageHandler", "Invalid userData");
            return;
        }
        byte[] dataIdBytes = copyBytes(userData, 0, Long.BYTES);
        long dataId = ByteUtils.bytesToLong(dataIdBytes);
        byte[] data = copyBytes(userData, Long.BYTES, userData.length - Long.BYTES);
        TransferData recvData = TransferData.fromBytes(data, dataId);
        WifiTransferRegistry.getInstance().onDataReceived(2, msg, recvData);
    }

    /**
     * copyBytes
     */
    private byte[] copyBytes(byte[] sourceData, int start, int length) {
        // System.arraycopy throws IndexOutOfBoundsException if start plus length runs past the
        // source.
        byte[] result = new byte[length];
        System.arraycopy(sourceData, start, result, 0, length);
        return result;
    }

    /**
     * Groups file event types by outcome: 3, 4 and 6 are transfer steps, 2, 5, 7 and 10 go to the
     * fail path, 8 and 9 are cancels, and 12 and 13 are stream updates. Type 11 goes straight to
     * onTransferComplete.
     */
    private void dispatchMessage(Message msg) {
        ArrayList warpMessage = msg.getData().getParcelableArrayList("callback");
        if (warpMessage.get(0) instanceof NstackxCoreMsg) {
            NstackxCoreMsg message = (NstackxCoreMsg) warpMessage.get(0);
            NstackxLog.logDebug("NearbyMessageHandler",
                "message type " + message.getMsgType());
            switch (message.getMsgType()) {
                case 3:
                case 4:
                case 6:
                    handleFileTransferMessage(message);
                    break;
                case 2:
                case 5:
                case 7:
                case 10:
                    handleFileUpdateFail(message);
                    break;
                case 8:
                case 9:
                    handleFileUpdateCancel(message);
                    break;

                case 12:
                case 13:
                    handleStreamUpdate(message);
                    break;
                case 11:
                    WifiTransferRegistry.getInstance().onTransferComplete(1, message);
                    break;
                default:
                    NstackxLog.logDebug("NearbyMessageHandler",
                        "unknow message type " + message.getMsgType());
                    break;
            }
        }
    }

    /**
     * Type 12 reports success with no file step. Type 13 first completes the file receive and then
     * reports with isSuccess false. Unknown types return before any result is reported.
     */
    private void handleStreamUpdate(NstackxCoreMsg msg) {
        boolean isSuccess = false;
        switch (msg.getMsgType()) {
            case 12:
                isSuccess = true;
                break;
            case 13:
                handleFileReceive(13, msg);
                break;
            default:
                NstackxLog.logDebug("NearbyMessageHandler",
                    "unknow message type " + msg.getMsgType());
                return;
        }

        notifyTransferResult(3, isSuccess, msg);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Static setter that takes the instance explicitly and returns the handler it just stored.
     */
    public static Handler setHandler(NearbyMessageHandler instance, Handler handler) {
        instance.mHandler = handler;
        return instance.mHandler;
    }

    /**
     * Entry point for core callbacks. Everything else in this class runs from here through
     * handleDataCallback.
     */
    public static void dispatchDataCallback(NearbyMessageHandler instance, Message msg) {
        instance.handleDataCallback(msg);
    }
}
