/*
 * Keeps process-wide Wi-Fi transfer state on one lazily created instance: per-session transfer
 * managers split by session type (1 for file, 2 for bytes), data ids keyed by session id and
 * transfer id and split by type and direction, and file names. Core callbacks carrying an
 * NstackxCoreMsg look up the session's manager, take its status listener, map the transfer id to a
 * data id and forward received data, progress or errors to that listener. A manager must be
 * registered with putManager, and a data id with addDataId, before the matching core callbacks
 * arrive; otherwise those callbacks are dropped. The error and removal paths send one zero-count
 * ControlMessage per affected data id and delete that entry.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.ConnectionStatusListener;
import com.huawei.hms.nearby.ControlMessage;
import com.huawei.hms.nearby.NstackxLog;
import com.huawei.hms.nearby.PrivacyMasker;
import com.huawei.hms.nearby.TransferData;
import com.huawei.hms.nearby.TransferTarget;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreMsg;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreTransfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * wifi transfer registry
 *
 */
public class WifiTransferRegistry {
    /**
     * Log tag passed to every NstackxLog call in this class.
     */
    private static String TAG = "WifiTransferHashMap";

    /**
     * Composite map key of session id and transfer id. Its fields are public and mutable, so a key
     * must not be changed after it is put into a map, or later lookups with an equal key will miss
     * it.
     */
    public static class SessionTransferKey {
        public int sessionId;
        public long transId;

        public SessionTransferKey(int sessionId, long transId) {
            this.sessionId = sessionId;
            this.transId = transId;
        }

        /**
         * Returns false for null or any other type, because instanceof is false for both;
         * otherwise both fields must match.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof SessionTransferKey) {
                SessionTransferKey tmp = (SessionTransferKey) obj;
                boolean equalsSessionId = (tmp.sessionId == this.sessionId);
                boolean equalsTransId = (tmp.transId == this.transId);
                result = equalsSessionId && equalsTransId;
            }
            return result;
        }

        @Override
        public int hashCode() {
            // The int session id is widened to long, XORed with the transfer id, and truncated to
            // the low 32 bits. For example, (3, 5) hashes to 6, and (1, 2) and (2, 1) both hash to
            // 3. Such collisions are resolved by equals, and equal keys always produce equal
            // hashes.
            return (int) (this.sessionId ^ this.transId);
        }
    }

    /**
     * Private so the only instance is the one created by getInstance.
     */
    private WifiTransferRegistry() {
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * threads that skip the lock.
     */
    private static volatile WifiTransferRegistry instance = null;

    public static WifiTransferRegistry getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (WifiTransferRegistry.class) {
                if (null == instance) {
                    instance = new WifiTransferRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The four data-id maps map (session, transfer) to the caller's data id, one map for each
     * combination of file or bytes and send or receive. addDataId fills them, and getDataId reads
     * them when progress arrives.
     */
    private ConcurrentHashMap<SessionTransferKey, Long> sendFileDataIds =
        new ConcurrentHashMap<SessionTransferKey, Long>();

    private ConcurrentHashMap<SessionTransferKey, Long> recvFileDataIds =
        new ConcurrentHashMap<SessionTransferKey, Long>();

    /**
     * File name for each (session, transfer). notifyFileSessionError also removes the names
     * belonging to a failed session's received file transfers.
     */
    private ConcurrentHashMap<SessionTransferKey, String> fileNames =
        new ConcurrentHashMap<SessionTransferKey, String>();

    private ConcurrentHashMap<SessionTransferKey, Long> sendBytesDataIds =
        new ConcurrentHashMap<SessionTransferKey, Long>();

    private ConcurrentHashMap<SessionTransferKey, Long> recvBytesDataIds =
        new ConcurrentHashMap<SessionTransferKey, Long>();

    /**
     * Type-1 managers keyed by session id. The listener of each manager is where every callback
     * for that session is delivered.
     */
    private ConcurrentHashMap<Integer, WifiDataTransferManager> fileManagers =
        new ConcurrentHashMap<Integer, WifiDataTransferManager>();

    /**
     * Type-2 managers keyed by session id, selected whenever a method receives type 2.
     */
    private ConcurrentHashMap<Integer, WifiDataTransferManager> bytesManagers =
        new ConcurrentHashMap<Integer, WifiDataTransferManager>();

    /**
     * cancel data id
     *
     * @param type sessionType
     * @param sessionId session id
     * @param dataId data id
     * @return boolean
     */
    public boolean cancelDataId(int type, int sessionId, long dataId) {
        boolean cancelResult;
        // Unknown types also reach the null branch, because getManager returns null for them.
        WifiDataTransferManager wifiDataTransferManager = getManager(type, sessionId);
        if (null == wifiDataTransferManager) {
            NstackxLog.logDebug(TAG, "wifiDataTransferManager is null, SID is "
                + PrivacyMasker.maskDataId(sessionId));
            // A missing manager counts as true, so onDataReceived drops the bytes data instead of
            // forwarding it.
            return true;
        }
        // Otherwise the result is whatever the manager's isDuplicateDataId reports for this data
        // id.
        cancelResult = wifiDataTransferManager.isDuplicateDataId(dataId);
        return cancelResult;
    }

    /**
     * get manager
     *
     * @param type sessionType
     * @param sessionId session id
     * @return WifiDataTransferManager
     */
    public WifiDataTransferManager getManager(int type, int sessionId) {
        ConcurrentHashMap<Integer, WifiDataTransferManager> managers;
        // The same dispatch appears in putManager and removeManager: 1 selects file managers, 2
        // selects bytes managers, and any other value is logged and ignored.
        if (1 == type) {
            managers = this.fileManagers;
        } else if (2 == type) {
            managers = this.bytesManagers;
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            return null;
        }

        // Null when no manager is registered for this session under the chosen type.
        WifiDataTransferManager wifiDataTransferManager = managers.get(sessionId);
        return wifiDataTransferManager;
    }

    /**
     * set manager
     *
     * @param type session type
     * @param sessionId session id
     * @param wifiDataTransferManager wifi data transfer manager
     */
    public void putManager(int type, int sessionId, WifiDataTransferManager wifiDataTransferManager) {
        ConcurrentHashMap<Integer, WifiDataTransferManager> managers;
        if (1 == type) {
            managers = this.fileManagers;
        } else if (2 == type) {
            managers = this.bytesManagers;
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            return;
        }
        // Replaces any manager already registered for the session.
        managers.put(sessionId, wifiDataTransferManager);
    }

    /**
     * remove manager
     *
     * @param type session type
     * @param sessionId session id
     */
    public void removeManager(int type, int sessionId) {
        ConcurrentHashMap<Integer, WifiDataTransferManager> managers;
        if (1 == type) {
            managers = this.fileManagers;
        } else if (2 == type) {
            managers = this.bytesManagers;
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            return;
        }
        // Removing an absent session is a no-op.
        managers.remove(sessionId);
    }

    /**
     * on transfer start callback
     *
     * @param type session type
     * @param nstackxCoreMsg nstackx core msg
     */
    public void onTransferStart(int type, NstackxCoreMsg nstackxCoreMsg) {
        // call back application
        ConnectionStatusListener result = getTransferResult(type, nstackxCoreMsg.getSessionId());
        // A missing manager or listener was already logged by getTransferResult, so the callback
        // is skipped quietly.
        if (null != result) {
            // The session type is passed through as the argument to onDataSent.
            result.onDataSent(type);
        }
    }

    /**
     * on transfer complete callback
     *
     * @param type session type
     * @param nstackxCoreMsg nstackx core msg
     */
    public void onTransferComplete(int type, NstackxCoreMsg nstackxCoreMsg) {
        // call back application
        ConnectionStatusListener result = getTransferResult(type, nstackxCoreMsg.getSessionId());
        // Same lookup as onTransferStart; only the listener method called differs.
        if (null != result) {
            result.onChannelReady();
        }
    }

    /**
     * on data received callback
     *
     * @param type session type
     * @param nstackxCoreMsg nstackx core msg
     * @param observeDataEntity observed data entity
     */
    public void onDataReceived(int type, NstackxCoreMsg nstackxCoreMsg, TransferData observeDataEntity) {
        // call back application
        ConnectionStatusListener result = getTransferResult(type, nstackxCoreMsg.getSessionId());
        // Without a listener, nothing is delivered and no progress is reported.
        if (null == result) {
            NstackxLog.logDebug(TAG, "mResult is null");
            return;
        }

        // bytes: stop when the manager is missing or reports the data id as a repeat
        if (type == 2
            && cancelDataId(type, nstackxCoreMsg.getSessionId(), observeDataEntity.getDataId())) {
                // For type 1 this check is skipped, so file data is always forwarded once a
                // listener exists.
                return;
        }

        // The data entity is delivered before any progress update, so the listener sees the data
        // first.
        result.onDataReceived(observeDataEntity);

        // bytes:callback progress after received
        if (type == 2) {
            // Both core counters are reduced by 8 before reporting. For example, core totals of
            // 108 and 108 are reported as 100 and 100.
            long totalBytes = nstackxCoreMsg.getTotalBytes() - 8L;
            long bytesTransferred = nstackxCoreMsg.getBytesTransferred()
                - 8L;
            // The progress message uses message type 1 and the received entity's data id, with the
            // target built from "wifi" and the session type.
            result.onTransferUpdate(new ControlMessage(1, observeDataEntity.getDataId(),
                totalBytes, bytesTransferred),
                new TransferTarget("wifi", type));
        }
    }

    /**
     * get data id
     *
     * @param type session type
     * @param isSent is sent
     * @param sessionId session id
     * @param transId trans id
     * @return data id
     */
    public long getDataId(int type, boolean isSent, int sessionId, long transId) {
        // A fresh key is built for each lookup; it finds the stored entry because equals and
        // hashCode compare values.
        SessionTransferKey sessionTransferKey = new SessionTransferKey(sessionId, transId);
        ConcurrentHashMap<SessionTransferKey, Long> dataIds;
        if (1 == type) {
            if (isSent) {
                // containsKey is checked before get because get would return null for a missing
                // key, and unboxing null to long throws a NullPointerException.
                if (!this.sendFileDataIds.containsKey(sessionTransferKey)) {
                    return 0;
                }
                dataIds = this.sendFileDataIds;
            } else {
                if (!this.recvFileDataIds.containsKey(sessionTransferKey)) {
                    return 0;
                }
                dataIds = this.recvFileDataIds;
            }
        } else if (2 == type) {
            if (isSent) {
                if (!this.sendBytesDataIds.containsKey(sessionTransferKey)) {
                    return 0;
                }
                dataIds = this.sendBytesDataIds;
            } else {
                if (!this.recvBytesDataIds.containsKey(sessionTransferKey)) {
                    return 0;
                }
                dataIds = this.recvBytesDataIds;
            }
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            // 0 is the not-found value for every branch, including an unknown type.
            return 0;
        }

        // Unboxes the stored Long. Callers treat 0 as missing, so a data id stored as 0 behaves
        // exactly like an absent one.
        return dataIds.get(sessionTransferKey);
    }

    /**
     * get file name
     *
     * @param sessionId session id
     * @param transId transId
     * @return file name
     */
    public String getFileName(int sessionId, long transId) {
        SessionTransferKey sessionTransferKey = new SessionTransferKey(sessionId, transId);
        // Returns null when no name is stored for the pair.
        return this.fileNames.get(sessionTransferKey);
    }

    /**
     * transfer result
     *
     * @param type session type
     * @param sessionId session id
     * @return ConnectionStatusListener
     */
    private ConnectionStatusListener getTransferResult(int type, int sessionId) {
        // Returns null when either the manager or its listener is absent; each case is logged at
        // debug level.
        ConnectionStatusListener mResult;
        WifiDataTransferManager wifiDataTransferManager = getManager(type, sessionId);
        if (null == wifiDataTransferManager) {
            NstackxLog.logDebug(TAG, "wifiDataTransferManager is null, SID is "
                + PrivacyMasker.maskDataId(sessionId));
            return null;
        }
        mResult = wifiDataTransferManager.getStatusListener();
        if (null == mResult) {
            NstackxLog.logDebug(TAG, "mResult is null, SID is " + PrivacyMasker.maskDataId(sessionId));
        }
        return mResult;
    }

    /**
     * has fileName
     *
     * @param sessionId sessionId
     * @param transId transId
     * @return boolean
     */
    public boolean hasFileName(int sessionId, long transId) {
        SessionTransferKey sessionTransferKey = new SessionTransferKey(sessionId, transId);
        // Only checks presence; a stored name is never null, because ConcurrentHashMap rejects
        // null values.
        return this.fileNames.containsKey(sessionTransferKey);
    }

    /**
     * put file name
     *
     * @param sessionId session id
     * @param transId trans id
     * @param fileName file name
     */
    public void putFileName(int sessionId, long transId, String fileName) {
        SessionTransferKey sessionTransferKey = new SessionTransferKey(sessionId, transId);
        this.fileNames.put(sessionTransferKey, fileName);
    }

    /**
     * remove file name
     *
     * @param sessionId session id
     * @param transId trans id
     */
    public void removeFileName(int sessionId, long transId) {
        SessionTransferKey sessionTransferKey = new SessionTransferKey(sessionId, transId);
        // remove on an absent key is already a no-op, so the containsKey check only skips that
        // call.
        if (this.fileNames.containsKey(sessionTransferKey)) {
            this.fileNames.remove(sessionTransferKey);
        }
    }

    /**
     * observe message progress
     *
     * @param type session data type
     * @param observeMessageType observe message type
     * @param isSend is sent
     * @param nstackxCoreMsg callback message
     */
    public void updateDataTransfer(int type, int observeMessageType,
        boolean isSend, NstackxCoreMsg nstackxCoreMsg) {
        // The transfer id is read once for logging; the data-id lookup below reads it from the
        // message again.
        long transId = nstackxCoreMsg.getTransId();
        NstackxLog.logInfo(TAG, "onDataTransferUpdate msgType " + observeMessageType + ", isSend " + isSend
            + ", SID " + PrivacyMasker.maskDataId(nstackxCoreMsg.getSessionId())
            + ", transId " + PrivacyMasker.maskPayloadId(transId));

        // call back application
        ConnectionStatusListener result = getTransferResult(type, nstackxCoreMsg.getSessionId());
        // getTransferResult has already logged why the listener is missing; this logs the session
        // id once more.
        if (null == result) {
            NstackxLog.logDebug(TAG, "mResult is null, SID is "
                + PrivacyMasker.maskDataId(nstackxCoreMsg.getSessionId()));
            return;
        }

        long dataId = getDataId(type, isSend, nstackxCoreMsg.getSessionId(), nstackxCoreMsg.getTransId());
        NstackxLog.logDebug(TAG, "map data id is " + dataId);
        // 0 means no data id is registered for this type, direction, session and transfer, so no
        // update is sent to the listener.
        if (dataId == 0) {
            return;
        }
        NstackxLog.logDebug(TAG, "call TransferStateUpdate dataId is " + dataId);
        long totalBytes = nstackxCoreMsg.getTotalBytes();
        long bytesTransferred = nstackxCoreMsg.getBytesTransferred();

        // For bytes, the total is always reduced by 8, but the transferred count is reduced only
        // when the message type is 1. For example, total 1032 and transferred 520 with message
        // type 1 give 1024 and 512; with any other message type, transferred stays 520.
        if (type == 2) {
            totalBytes = totalBytes - 8L;
            if (observeMessageType == 1) {
                bytesTransferred = bytesTransferred - 8L;
            }
        }
        // The caller's message type is forwarded unchanged, together with the mapped data id.
        result.onTransferUpdate(new ControlMessage(observeMessageType, dataId, totalBytes, bytesTransferred),
            new TransferTarget("wifi", type));
    }

    /**
     * remove data id
     *
     * @param type sessionType
     * @param isSent is sent
     * @param sessionId session id
     * @param transId transId
     */
    public void removeDataId(int type, boolean isSent, int sessionId, long transId) {
        NstackxLog.logDebug(TAG, "removeDataIdFromFileMap type " + type
            + ", isSend " + isSent + ", SID " + PrivacyMasker.maskDataId(sessionId)
            + ", transId " + PrivacyMasker.maskPayloadId(transId));
        // Removing a pair that was never added is a no-op.
        SessionTransferKey key = new SessionTransferKey(sessionId, transId);
        if (type == 1) {
            if (isSent) {
                this.sendFileDataIds.remove(key);
            } else {
                this.recvFileDataIds.remove(key);
            }
        } else if (type == 2) {
            if (isSent) {
                this.sendBytesDataIds.remove(key);
            } else {
                this.recvBytesDataIds.remove(key);
            }
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
        }
    }

    /**
     * notify map error
     *
     * @param type sessionType
     * @param sessionId session id
     * @param dataIdMap data id map
     */
    private void notifyMapError(int type, int sessionId, ConcurrentHashMap<SessionTransferKey, Long> dataIdMap) {
        // ConcurrentHashMap iterators are weakly consistent, so removing entries inside this loop
        // does not throw a ConcurrentModificationException.
        for (Map.Entry<SessionTransferKey, Long> entry : dataIdMap.entrySet()) {
            SessionTransferKey key = entry.getKey();
            if (key.sessionId == sessionId) {
                // Each matching entry looks up the listener again, so a manager removed during the
                // loop stops further notifications but not the removals.
                long dataId = entry.getValue();
                // If the session's manager or listener is gone, nobody is told, but the entry is
                // still removed.
                ConnectionStatusListener result = getTransferResult(type, sessionId);
                if (null != result) {
                    // Every removed entry is reported with message type 2 and zero byte counts.
                    result.onTransferUpdate(
                        new ControlMessage(2, dataId, 0, 0),
                        new TransferTarget("wifi", type));
                }
                dataIdMap.remove(key);
            }
        }
    }

    /**
     * notify bytes session error
     *
     * @param type session type
     * @param nstackxCoreMsg callback message
     */
    public void notifyBytesSessionError(int type, NstackxCoreMsg nstackxCoreMsg) {
        // 1: clear the session in the bytes manager
        WifiDataTransferManager wifiDataTransferManager = getManager(2, nstackxCoreMsg.getSessionId());
        // The manager is always looked up among type-2 managers; the type argument is used only as
        // the message type sent to the listener.
        if (null == wifiDataTransferManager) {
            NstackxLog.logDebug(TAG, "wifiDataTransferManager is null");
            return;
        }
        // The manager's byte session is closed before any listener is notified.
        wifiDataTransferManager.closeByteSession(nstackxCoreMsg.getSessionId());

        // 2:clear data map and call TransferStateUpdate
        ConnectionStatusListener result = wifiDataTransferManager.getStatusListener();
        // When there is no listener, the method returns before the loop, so this session's entries
        // stay in sendBytesDataIds.
        if (null == result) {
            NstackxLog.logDebug(TAG, "mResult is null");
            return;
        }

        // Only the send-bytes map is scanned; received bytes entries are not touched here.
        for (Map.Entry<SessionTransferKey, Long> entry : sendBytesDataIds.entrySet()) {
            SessionTransferKey key = entry.getKey();
            if (key.sessionId == nstackxCoreMsg.getSessionId()) {
                long dataId = entry.getValue();
                NstackxLog.logDebug(TAG, "call TransferStateUpdate error dataId is " + dataId);
                // The caller's type becomes the message type, while the target always uses type 2.
                result.onTransferUpdate(new ControlMessage(type, dataId, 0,
                    0),
                    new TransferTarget("wifi", 2));
                sendBytesDataIds.remove(key);
            }
        }
    }

    /**
     * notify file session error
     *
     * @param type session type
     * @param nstackxCoreMsg callback message
     */
    public void notifyFileSessionError(int type, NstackxCoreMsg nstackxCoreMsg) {
        // Mirrors notifyBytesSessionError, but always uses the type-1 manager and scans both file
        // maps.
        WifiDataTransferManager wifiDataTransferManager = getManager(1, nstackxCoreMsg.getSessionId());
        if (null == wifiDataTransferManager) {
            NstackxLog.logDebug(TAG, "wifiDataTransferManager is null");
            return;
        }
        wifiDataTransferManager.closeFileSession(nstackxCoreMsg.getSessionId());
        ConnectionStatusListener result = wifiDataTransferManager.getStatusListener();
        if (null == result) {
            NstackxLog.logDebug(TAG, "mResult is null");
            return;
        }

        // Sent file entries are reported first and then removed.
        for (Map.Entry<SessionTransferKey, Long> entry : sendFileDataIds.entrySet()) {
            SessionTransferKey key = entry.getKey();
            if (key.sessionId == nstackxCoreMsg.getSessionId()) {
                long dataId = entry.getValue();
                NstackxLog.logDebug(TAG, "call TransferStateUpdate error dataId is " + dataId);
                result.onTransferUpdate(new ControlMessage(type, dataId, 0, 0),
                    new TransferTarget("wifi", 1));
                sendFileDataIds.remove(key);
            }
        }
        // For received entries, the file name and the data id are removed before the listener is
        // told.
        for (Map.Entry<SessionTransferKey, Long> entry : recvFileDataIds.entrySet()) {
            SessionTransferKey key = entry.getKey();
            if (key.sessionId == nstackxCoreMsg.getSessionId()) {
                long dataId = entry.getValue();
                NstackxLog.logDebug(TAG, "call TransferStateUpdate error dataId is " + dataId);
                removeFileName(nstackxCoreMsg.getSessionId(), key.transId);
                recvFileDataIds.remove(key);
                result.onTransferUpdate(new ControlMessage(type, dataId, 0, 0),
                    new TransferTarget("wifi", 1));
            }
        }
    }

    /**
     * add data id
     *
     * @param type session type
     * @param isSent is sent
     * @param sessionId session id
     * @param transId trans id
     * @param dataId data id
     */
    public void addDataId(int type, boolean isSent, int sessionId, long transId, long dataId) {
        NstackxLog.logDebug(TAG, "addDataIdToFileMap type " + type + ", isSend " + isSent
            + ", SID " + PrivacyMasker.maskDataId(sessionId)
            + ", transId " + PrivacyMasker.maskPayloadId(transId) + "," + "dataId " + dataId);
        // Unknown types are logged and nothing is stored.
        SessionTransferKey key = new SessionTransferKey(sessionId, transId);
        ConcurrentHashMap<SessionTransferKey, Long> dataIdMap;
        if (type == 1) {
            dataIdMap = isSent ? this.sendFileDataIds : this.recvFileDataIds;
        } else if (type == 2) {
            dataIdMap = isSent ? this.sendBytesDataIds : this.recvBytesDataIds;
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            return;
        }

        // A second add for the same session and transfer overwrites the earlier data id.
        dataIdMap.put(key, dataId);
    }

    /**
     * remove session data ids
     *
     * @param type session type
     * @param isSend is send
     * @param sessionId session id
     */
    public void removeSessionDataIds(int type, boolean isSend, int sessionId) {
        // Selects one map by type and direction, and then reports and clears only that session's
        // entries in it.
        ConcurrentHashMap<SessionTransferKey, Long> dataIdMap;
        if (1 == type) {
            dataIdMap = isSend ? this.sendFileDataIds : this.recvFileDataIds;
        } else if (2 == type) {
            dataIdMap = isSend ? this.sendBytesDataIds : this.recvBytesDataIds;
        } else {
            NstackxLog.logError(TAG, "type is error " + type);
            return;
        }
        // Each matching entry is reported with message type 2 and zero counts before it is
        // removed.
        notifyMapError(type, sessionId, dataIdMap);
    }

    /**
     * pause session
     *
     * @param type session type
     * @param nstackxCoreMsg callback message
     */
    public void pauseSession(int type, NstackxCoreMsg nstackxCoreMsg) {
        // A missing manager, including one for an unknown type, is logged and nothing changes.
        WifiDataTransferManager wifiDataTransferManager = getManager(type, nstackxCoreMsg.getSessionId());
        if (null == wifiDataTransferManager) {
            NstackxLog.logDebug(TAG, "wifiDataTransferManager is null, SID is "
                + PrivacyMasker.maskDataId(nstackxCoreMsg.getSessionId()));
            return;
        }
        // The only effect on the manager is that its session count is incremented.
        wifiDataTransferManager.incrementSessionCount();
    }

    /**
     * cancel data transfer by data id
     *
     * @param dataId data id
     * @return boolean
     */
    public boolean cancelDataTransfer(long dataId) {
        // Session id 0 doubles as the not-found marker, so a match in session 0 is handled the
        // same as no match.
        int sessionId = 0;
        long transId = 0;
        // try to find in send map
        for (Map.Entry<SessionTransferKey, Long> entry : sendFileDataIds.entrySet()) {
            SessionTransferKey key = entry.getKey();
            if (dataId == entry.getValue()) {
                sessionId = key.sessionId;
                transId = key.transId;
                NstackxLog.logDebug(TAG, "cancelDataTransfer find in send map");
            }
        }

        // try to find in recv map
        if (sessionId == 0) {
            for (Map.Entry<SessionTransferKey, Long> entry : recvFileDataIds.entrySet()) {
                SessionTransferKey key = entry.getKey();
                if (dataId == entry.getValue()) {
                    sessionId = key.sessionId;
                    transId = key.transId;
                    NstackxLog.logDebug(TAG, "cancelDataTransfer find in recv map");
                }
            }
        }

        // if not found, return false
        if (sessionId == 0) {
            return false;
        }

        // cancel this trans
        NstackxLog.logDebug(TAG, "cancelDataTransfer call dFileCancelTransfer ");
        // Gets the core transfer singleton, handing it the singleton Wi-Fi transfer callback.
        NstackxCoreTransfer nstackxCoreTransfer =
            NstackxCoreTransfer.getInstance(WifiTransferCallback.getInstance());
        // The cast keeps only the low 32 bits of the transfer id; for example, 0x100000005 is
        // passed as 5.
        nstackxCoreTransfer.dFileCancelTransfer(sessionId, (int) transId);

        // True means a cancel request was issued to the core. It does not mean the transfer has
        // already stopped, and the data-id entry is not removed here.
        return true;
    }
}
