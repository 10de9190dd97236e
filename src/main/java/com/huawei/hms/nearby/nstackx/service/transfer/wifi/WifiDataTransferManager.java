/*
 * Sets up and tears down the data links one peer connection uses for Wi-Fi transfers of files,
 * byte messages and streams, and sends data over them. Before the first send of a kind, the sender
 * asks the peer over the control channel to start a server. The peer answers with its IP and port,
 * and the sender then opens a client and waits on that kind's lock until the answer arrives or the
 * ping interval runs out. File and byte sessions are created through the core transfer layer and
 * registered by session id in WifiTransferRegistry. Streams use their own ChannelConnection
 * pipelines, with StreamClient and StreamServer on top. Each kind keeps its own negotiation
 * status, session ids and lock.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.huawei.hms.nearby.ByteUtils;
import com.huawei.hms.nearby.CachedThreadPool;
import com.huawei.hms.nearby.ChannelConnection;
import com.huawei.hms.nearby.ConnectionStatusListener;
import com.huawei.hms.nearby.ApplicationContext;
import com.huawei.hms.nearby.NearbyConfig;
import com.huawei.hms.nearby.NearbyConnection;
import com.huawei.hms.nearby.NstackxLog;
import com.huawei.hms.nearby.PrivacyMasker;
import com.huawei.hms.nearby.SecurityTlv;
import com.huawei.hms.nearby.StreamConnection;
import com.huawei.hms.nearby.StreamRxTaskManager;
import com.huawei.hms.nearby.TlvListener;
import com.huawei.hms.nearby.Tlv;
import com.huawei.hms.nearby.DataTlvPacket;
import com.huawei.hms.nearby.FileData;
import com.huawei.hms.nearby.TransferController;
import com.huawei.hms.nearby.TransferData;
import com.huawei.hms.nearby.WifiConnectionManager;
import com.huawei.hms.nearby.WifiConnectionPipeline;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreTransfer;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Kinds are numbered three ways here. sendData uses 1 for file, 2 for bytes and 3 for stream. The
 * negotiation TLV mode and dataTypeName use 1 for bytes, 2 for file and 3 for stream. The registry
 * uses 1 for file and 2 for bytes.
 */
public class WifiDataTransferManager {
    private static final String BYTE_INTERFACE = "Bytes";
    private static final String FILE_INTERFACE = "File";
    private static final int ONE_THOUSAND = 1000;
    private static final String STREAM_TYPE_NAME = "Stream";
    private static final String TAG = "WifiDataTransferManager";
    private static final int TLS_PASSWORD_LENGTH = 16;
    /**
     * Every session id field treats a value above 0 as a live core-layer session and 0 as none;
     * each close method resets its field to 0.
     */
    private int byteClientSid = 0;
    private StreamConnection clientPipeline = null;
    private ChannelConnection channel;
    private ChannelConnection clientChannel = null;
    private ChannelConnection serverChannel = null;
    private final Object streamChannelLock = new Object();
    private NearbyConnection nearbyConnection;
    private TransferData currentStreamData;
    private StreamClient streamClient = null;
    private StreamServer streamServer = null;
    private StreamConnection serverPipeline = null;
    private TransferData currentFileData;
    private TransferData currentBytesData;
    private final String serviceId;
    private final String endpointId;
    private ConnectionStatusListener statusListener;
    private final Object streamLock = new Object();
    private String remoteIp;
    private String byteHost;
    private int streamPort;
    private int bytePort;
    /**
     * The byte engine both sides agreed on. It stays 1 until the serving side computes it with
     * selectEngine or the client reads it from the response tail.
     */
    private byte selectedEngine = 1;
    private int byteServerSid = 0;
    private long byteTransId = 0;
    private final Object fileLock = new Object();
    private WifiManager wifiManager;
    private NstackxCoreTransfer coreTransfer;
    private final Object bytesLock = new Object();
    private int fileClientSid = 0;
    private WifiDataServer dataServer = null;
    private int fileServerSid = 0;
    private String fileHost;
    private int filePort;
    private long fileTransId = 0;
    private boolean p2pConnected = false;

    /**
     * Only the first TLS_PASSWORD_LENGTH characters are passed to the core layer as the TLS
     * secret, while the full key is set as the AES key of the stream channels.
     */
    private String shareKey;
    private CreateSocketTlvListener listener;
    /**
     * Holds the most recent incoming data ids for isDuplicateDataId, at most ONE_THOUSAND of them.
     */
    private LinkedBlockingQueue<Long> dataIdQueue;
    /**
     * Changed only by incrementSessionCount; nothing in this class reads it.
     */
    private int sessionCount;
    /**
     * Local engine bitmap set through setProtocolVersion and passed to both dMsgClient and
     * dMsgServer.
     */
    private byte engineBitmap = 0;

    // Negotiation status: 0 not negotiated, 1 negotiating, 2 client created
    private int bytesNegoStatus;
    /**
     * Uses the same 0/1/2 states as bytesNegoStatus; createFileClient sets 2 on success and 0 on
     * failure.
     */
    private int fileNegoStatus;
    /**
     * For streams, code in this class never sets 2 directly; it only reaches 2 through
     * setConnectState, and closeStreamClient resets it to 0.
     */
    private int streamNegoStatus;

    /**
     * Registers the negotiation listener on the control channel right away, so peer REQUEST and
     * RESPONSE messages are handled from construction until release removes it.
     */
    public WifiDataTransferManager(ChannelConnection channel, ConnectionStatusListener statusListener,
                                   String shareKey, String serviceId, String endpointId) {
        this.channel = channel;

        this.bytesNegoStatus = 0;
        this.fileNegoStatus = 0;
        this.streamNegoStatus = 0;

        this.statusListener = statusListener;
        this.serviceId = serviceId;
        this.endpointId = endpointId;
        this.shareKey = shareKey;
        listener = new CreateSocketTlvListener();
        dataIdQueue = new LinkedBlockingQueue<>(ONE_THOUSAND);
        this.channel.addTlvHandler(listener);

        Context context = ApplicationContext.getContext();
        // coreTransfer and wifiManager are assigned only when the system Wi-Fi service is a
        // WifiManager; the send and server methods all go through coreTransfer.
        if (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) instanceof WifiManager) {
            wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            coreTransfer = NstackxCoreTransfer.getInstance(WifiTransferCallback.getInstance());
            GetWifiInfo.getInstance().init(wifiManager);
            NstackxLog.logDebug(TAG, "WifiState:" + wifiManager.getWifiState());
        }
    }

    /**
     * Returns the highest engine bit set in both bitmaps, or 1 if none is shared. Example: client
     * 6 (0b0110) and server 3 (0b0011) share only bit 1, so the result is 2. Client 0b1100 and
     * server 0b1010 share bit 3, so the result is 8.
     */
    private byte selectEngine(byte clientEngineBitmap, byte serverEngineBitmap) {
        byte result = 1;

        // Pick the highest bit set in both bitmaps
        for (byte i = 0; i < 8; i++) {
            // When i is 7 the cast gives -128; the AND is cast back to byte, so the equality test
            // still matches the sign bit.
            byte engineBitmap = (byte) (1 << i);
            if ((byte) (clientEngineBitmap & serverEngineBitmap & engineBitmap) == engineBitmap) {
                result = engineBitmap;
            }
        }

        NstackxLog.logDebug(TAG, "selectByteEngine " + result);
        NstackxLog.logDebug(TAG,
                "clientEngineBitmap " + clientEngineBitmap + "serverEngineBitmap" + serverEngineBitmap);

        return result;
    }

    /**
     * Negotiates on first use. It sets the status to 1, sends the REQUEST, then waits on bytesLock
     * for the peer's RESPONSE to run createBytesClient. When the wait ends, by notify or timeout,
     * only status 2 leads to a send; any other status closes the client and returns -1.
     */
    private int sendBytes(TransferData dataInfo) {
        currentBytesData = dataInfo;

        if (bytesNegoStatus == 0) {
            bytesNegoStatus = 1;

            // The request goes out before the lock is taken, so the response handler can complete
            // at any time relative to the wait.
            boolean result = requestServer((byte) 1);
            synchronized (bytesLock) {
                if (result) {
                    // Wait until the client is created from the peer's response
                    try {
                        // Here an interruption is only logged, and the code falls through to the
                        // status check; sendFile and sendStream return -1 instead.
                        bytesLock.wait(NearbyConfig.getPingIntervalMillis());
                    } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                        NstackxLog.logError(TAG, "Take send task fail " + e.getMessage());
                    }
                } else {
                    closeByteClient();
                    NstackxLog.logError(TAG, "Take send byte task fail ret is false");
                    return -1;
                }
            }
        }

        // If another negotiation is still at status 1, this call fails and its closeByteClient
        // resets the status to 0.
        if (bytesNegoStatus == 2) {
            return sendBytesData();
        } else {
            closeByteClient();
            NstackxLog.logError(TAG,
                    "Take send byte task fail mNegoBytesStatus is " + bytesNegoStatus);
            return -1;
        }
    }

    /**
     * Same flow as sendBytes, with fileLock and createFileClient. An interrupted wait returns -1
     * at once without closing the client.
     */
    private int sendFile(TransferData dataInfo) {
        currentFileData = dataInfo;

        if (fileNegoStatus == 0) {
            fileNegoStatus = 1;
            boolean result = requestServer((byte) 2);
            synchronized (fileLock) {
                if (result) {
                    try {
                        fileLock.wait(NearbyConfig.getPingIntervalMillis());
                    } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                        NstackxLog.logError(TAG, "Take send task fail InterruptedException " + e.getMessage());
                        return -1;
                    }
                } else {
                    closeFileClient();
                    NstackxLog.logError(TAG, "Take send file task fail ret is false");
                    return -1;
                }
            }
        }

        if (fileNegoStatus == 2) {
            return sendFileData();
        } else {
            closeFileClient();
            NstackxLog.logError(TAG, "Take send task fail mNegoFileStatus is " + fileNegoStatus);
            return -1;
        }
    }

    /**
     * Same request-and-wait flow, but here status 2 comes from setConnectState, which outside code
     * reaches through getConnectLock. handleServerPort only builds the client pipeline and
     * StreamClient.
     */
    private int sendStream(TransferData dataInfo) {
        currentStreamData = dataInfo;

        if (streamNegoStatus == 0) {
            streamNegoStatus = 1;
            boolean result = requestServer((byte) 3);
            synchronized (streamLock) {
                if (result) {
                    try {
                        streamLock.wait(NearbyConfig.getPingIntervalMillis());
                    } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                        NstackxLog.logError(TAG, "Take send task fail " + e.getMessage());
                        return -1;
                    }
                } else {
                    closeStreamClient();
                    NstackxLog.logError(TAG, "Take send stream task fail ret is false");
                    return -1;
                }
            }
        }

        // Returns 0 even when streamClient is null, because the data is then just not handed on.
        if (streamNegoStatus == 2) {
            StreamClient client = streamClient;
            if (client != null) {
                client.sendData(dataInfo);
            }
            return 0;
        } else {
            closeStreamClient();
            NstackxLog.logError(TAG, "Take send stream task fail mNegoStreamStatus is " + streamNegoStatus);
            return -1;
        }
    }

    /**
     * Lists the local addresses to offer the peer: the P2P address (type 2) only while
     * p2pConnected, then the first wlan IPv4 address (type 1). The list is empty when neither is
     * known. Each pair's value starts at 0; sendPortResponse overwrites it with the server port.
     */
    private List<SecurityTlv.TlvPair> collectPairs() {
        List<SecurityTlv.TlvPair> pairs = new ArrayList<>();
        if (p2pConnected) {
            String p2pIp = WifiConnectionManager.current().getChannelInfo();
            if (p2pIp != null) {
                pairs.add(new SecurityTlv.TlvPair((byte) 2, p2pIp, 0));
            } else {
                NstackxLog.logError(TAG, "p2p is connected but ip is null");
            }
        } else {
            NstackxLog.logInfo(TAG, "p2p is not connected");
        }

        String wlanIp = getWlanIp();
        if (wlanIp != null) {
            pairs.add(new SecurityTlv.TlvPair((byte) 1, wlanIp, 0));
        } else {
            NstackxLog.logInfo(TAG, "null wlan ip");
        }
        return pairs;
    }

    /**
     * Returns the first IPv4 address of the first interface whose name starts with "wlan" and has
     * one. It returns null if no interface matches or enumeration throws SocketException.
     */
    private String getWlanIp() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                // Names shorter than four characters are skipped before the four-character prefix
                // is taken.
                if (networkInterface.getName().length() < 4 || !SafeString.substring(networkInterface.getName(), 0, 4).equals("wlan")) {
                    continue;
                }
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            NstackxLog.logError(TAG, "Exception happened in getHotspotIp");
        }
        return null;
    }

    /**
     * Runs on the peer's RESPONSE for bytes, after handleServerPort has stored byteHost, bytePort
     * and selectedEngine. Every path ends with notifyAll, so a sendBytes waiter wakes on failure
     * too and then sees status 0.
     */
    private void createBytesClient() {
        byte[] secretKey = null;
        int secretChar = 0;
        if (shareKey != null) {
            // When shareKey is null, the client is created with a null key and length 0.
            secretKey = SafeString.substring(shareKey, 0, TLS_PASSWORD_LENGTH).getBytes(StandardCharsets.UTF_8);
            secretChar = SafeString.substring(shareKey, 0, TLS_PASSWORD_LENGTH).length();
        }

        synchronized (bytesLock) {
            // Both the local engineBitmap and the engine the server chose are passed, so the
            // client uses the same engine as the server.
            byteClientSid = coreTransfer.dMsgClient(bytePort, byteHost, secretKey, secretChar, engineBitmap, selectedEngine);

            if (byteClientSid > 0) {
                bytesNegoStatus = 2;
                NstackxLog.logDebug(TAG, "add client SID to byte map");
                // The registry maps kind 2 plus this session id back to this manager.
                WifiTransferRegistry.getInstance().putManager(2, byteClientSid, this);
            } else {
                bytesNegoStatus = 0;
            }
            String resultStr = byteClientSid > 0 ? "success" : "failed";
            NstackxLog.logInfo(TAG, "[NEARBY_TRANS]create Data Client(Bytes) " + resultStr + ", ByteClientSId=" + PrivacyMasker.maskDataId(byteClientSid));
            // The status is written before the notify and inside the same lock, so a woken
            // sendBytes reads the final value.
            bytesLock.notifyAll();
        }
    }

    /**
     * File counterpart of createBytesClient, driven by fileHost and filePort, with no engine
     * selection. It always notifies fileLock.
     */
    private void createFileClient() {
        byte[] secretKey = null;
        int secretChar = 0;
        if (shareKey != null) {
            secretKey = SafeString.substring(shareKey, 0, TLS_PASSWORD_LENGTH)
                    .getBytes(StandardCharsets.UTF_8);
            secretChar = SafeString.substring(shareKey, 0, TLS_PASSWORD_LENGTH).length();
        }

        synchronized (fileLock) {
            // Host and port are passed here in the opposite order from dMsgClient.
            fileClientSid = coreTransfer.dFileClient(fileHost, filePort, secretKey, secretChar);
            if (fileClientSid > 0) {
                fileNegoStatus = 2;
                NstackxLog.logDebug(TAG, "add client SID to file map");
                WifiTransferRegistry.getInstance().putManager(1, fileClientSid, this);
            } else {
                fileNegoStatus = 0;
            }
            String resultStr = fileClientSid > 0 ? "success" : "failed";
            NstackxLog.logInfo(TAG, "[NEARBY_TRANS]create Data Client(File) " + resultStr + ", FileClientSId=" + PrivacyMasker.maskDataId(fileClientSid));
            fileLock.notifyAll();
        }
    }

    /**
     * The payload sent is the data id, encoded by ByteUtils.longToBytes, followed by the bytes. On
     * success, the registry records the transfer id against the data id under kind 2, client side.
     * Results -7 and -3 map to 8013 and 8003 and leave the client open for a retry. Any other
     * negative result closes the client and returns -1.
     */
    private int sendBytesData() {
        synchronized (bytesLock) {
            if ((byteClientSid > 0) && currentBytesData != null) {
                NstackxLog.logInfo(TAG, "[NEARBY_TRANS]begin to send Data(Bytes)");
                // The id travels inside the message so the receiving side can recover which data
                // it is.
                byte[] fullDataId = ByteUtils.concat(
                        ByteUtils.longToBytes(currentBytesData.getDataId()), currentBytesData.getBytes());
                byteTransId = coreTransfer.dMsgSendData(byteClientSid, fullDataId, fullDataId.length, 1);
                if (byteTransId < 0) {
                    if (byteTransId == -7) {
                        NstackxLog.logError(TAG, "Take send byte task EAGAIN mFileTransId is " + byteTransId);
                        return 8013;
                    } else if (byteTransId == -3) {
                        NstackxLog.logError(TAG, "Take send byte task INPROGRESS mFileTransId is " + byteTransId);
                        return 8003;
                    } else {
                        closeByteClient();
                        NstackxLog.logError(TAG, "Take send byte task fail mFileTransId is " + byteTransId);
                        return -1;
                    }
                }
                // Save data id
                WifiTransferRegistry.getInstance().addDataId(2,
                        true, byteClientSid, byteTransId, currentBytesData.getDataId());
                NstackxLog.logDebug(TAG, "mByteTransId is " + byteTransId);
                return 0;
            }
            closeByteClient();
            NstackxLog.logError(TAG,
                    "Take send byte task fail mByteClientSId, mCurrentBytesData is " + currentBytesData);
            return -1;
        }
    }

    // send file
    private int sendFileData() {
        synchronized (fileLock) {
            if ((fileClientSid > 0) && currentFileData != null) {
                NstackxLog.logInfo(TAG, "[NEARBY_TRANS]begin to send Data(File)");
                String[] filePath = new String[1];
                filePath[0] = currentFileData.getFilePayload().getFile().getPath();
                String[] fileName = new String[1];
                // The transfer name is the data id in decimal, for example 42 becomes "42", not
                // the local file name.
                fileName[0] = Long.toString(currentFileData.getDataId());
                int[] fd = new int[1];
                // The descriptor's fd is passed along with the path.
                fd[0] = currentFileData.getFilePayload().getDescriptor().getFd();
                NstackxLog.logDebug(TAG, "mCurrentFileData FD = " + currentFileData.getFilePayload().getDescriptor().getFd());
                fileTransId = coreTransfer.dFileSendFiles(fileClientSid, filePath, fileName, fd, null);

                if (fileTransId < 0) {
                    closeFileClient();
                    NstackxLog.logError(TAG, "Take send file task fail mFileTransId is " + fileTransId);
                    return -1;
                }
                // Save data id
                WifiTransferRegistry.getInstance().addDataId(1, true,
                        fileClientSid, fileTransId, currentFileData.getDataId());
                return 0;
            }
            closeFileClient();
            NstackxLog.logError(TAG,
                    "Take send file task fail mFileClientSId, mCurrentFileData is " + currentFileData);
            return -1;
        }
    }

    /**
     * The id is copied and the field cleared before closing, so a second call sees 0 and does
     * nothing. It then drops the server-side data ids and the manager mapping for kind 1.
     */
    public void closeFileServer() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Server(File), FileServerSId=" + PrivacyMasker.maskDataId(fileServerSid));
        if (fileServerSid > 0) {
            int sId = fileServerSid;
            fileServerSid = 0;
            NstackxLog.logDebug(TAG, "close mFileServerSId.");
            coreTransfer.dFileClose(sId);
            WifiTransferRegistry.getInstance().removeSessionDataIds(
                    1, false, sId);
            WifiTransferRegistry.getInstance().removeManager(
                    1, sId);
        }
    }

    /**
     * Closes the StreamClient, then its channel, then its pipeline under streamChannelLock, and
     * sets status 0 so the next stream send negotiates again.
     */
    public void closeStreamClient() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Client(Stream)");

        synchronized (streamChannelLock) {
            if (streamClient != null) {
                streamClient.close();
            }
            if (clientChannel != null) {
                NstackxLog.logDebug(TAG, "close mIoClientStreamChannel.");
                clientChannel.shutdown();
                clientChannel = null;
            }
            if (clientPipeline != null) {
                NstackxLog.logDebug(TAG, "close mIoClientStreamChannelPipeline.");
                clientPipeline.close();
                clientPipeline = null;
            }

            streamNegoStatus = 0;
        }
    }

    /**
     * Also stops dataServer, the listener created in handleDataRequest; the stream negotiation
     * status is left unchanged.
     */
    public void closeStreamServer() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Server(Stream)");

        synchronized (streamChannelLock) {
            if (streamServer != null) {
                streamServer.close();
            }
            if (serverChannel != null) {
                NstackxLog.logDebug(TAG, "close mIoServerStreamChannel.");
                serverChannel.shutdown();
                serverChannel = null;
            }
            if (serverPipeline != null) {
                NstackxLog.logDebug(TAG, "close mIoServerStreamChannelPipeline.");
                serverPipeline.close();
                serverPipeline = null;
            }
            if (dataServer != null) {
                NstackxLog.logDebug(TAG, "stop mWifiDataServerListener.");
                dataServer.stopServer();
                dataServer = null;
            }
        }
    }

    /**
     * Gives outside code write access to the stream negotiation status that sendStream checks
     * after its wait.
     */
    public static void setConnectState(WifiDataTransferManager manager, int state) {
        manager.streamNegoStatus = state;
    }

    /**
     * Exposes the lock sendStream waits on, so whoever sets status 2 can notify it.
     */
    public static Object getConnectLock(WifiDataTransferManager manager) {
        return manager.streamLock;
    }

    /**
     * Returns the stream client channel, which is null until handleServerPort builds it for stream
     * mode.
     */
    public static ChannelConnection getPipeline(WifiDataTransferManager manager) {
        return manager.clientChannel;
    }

    public ConnectionStatusListener getStatusListener() {
        return statusListener;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void incrementSessionCount() {
        sessionCount += 1;
    }

    /**
     * True only while a bytes request is waiting for the peer's response.
     */
    public boolean isBytesNegotiating() {
        return bytesNegoStatus == 1;
    }

    /**
     * Returns the listening port, or 0 on any failure. Failures are: the receive directory cannot
     * be prepared, dFileServer returns no session, setting the storage path fails, or the port is
     * 0. The last two close the server first.
     */
    private int startFileServer(String ownerIp, String shareKey, int secretChar) {
        String fileStoragePath = FileData.getReceiveDir();
        boolean isDirExist = ensureDirectory(fileStoragePath);
        if (!isDirExist) {
            return 0;
        }

        // Port 0 asks the core layer to choose the port, which is then read back with
        // dFileGetServerPort.
        fileServerSid = coreTransfer.dFileServer(ownerIp, 0, shareKey.getBytes(StandardCharsets.UTF_8), secretChar);
        if (fileServerSid > 0) {
            // The server is given the receive directory, so incoming files land there.
            int ret = coreTransfer.dFileSetStoragePath(fileServerSid, fileStoragePath);
            if (ret < 0) {
                closeFileServer();
                return 0;
            }

            // Only the low 16 bits are kept as an unsigned port. For example, 50000 stays 50000,
            // and a sign-extended -15536 also becomes 50000.
            int port = coreTransfer.dFileGetServerPort(fileServerSid) & 0xFFFF;
            NstackxLog.logDebug(TAG, "dfile listen port is " + port);
            if (port == 0) {
                closeFileServer();
                return port;
            }
            NstackxLog.logDebug(TAG, "add server SID to file map");
            WifiTransferRegistry.getInstance().putManager(1, fileServerSid, this);
            NstackxLog.logInfo(TAG, "[NEARBY_TRANS]FileServerSId=" + PrivacyMasker.maskDataId(fileServerSid));

            return port;
        }

        return 0;
    }

    /**
     * Tries the stream server and stream client first; result is 0 if either aborted the id, else
     * -1. A matching current file cancels its core transfer by id, or, if none has started, clears
     * currentFileData and returns result. A matching stream clears currentStreamData. Otherwise
     * the registry is asked, and 0 is returned if it cancels.
     */
    public int cancelData(long dataId) {
        StreamServer server = streamServer;
        short ret = 0;
        int result;
        // Both stream ends are tried because either may hold the id.
        if (server != null && server.abort(dataId) == 0) {
            result = 0;
        } else {
            result = -1;
        }
        StreamClient client = streamClient;
        if (client != null && client.abort(dataId) == 0) {
            result = 0;
        }
        TransferData fileData = currentFileData;
        if (fileData != null && dataId == fileData.getDataId()) {
            synchronized (fileLock) {
                long transId = fileTransId;
                // fileTransId still holds the id of the last file send, and the cancel uses the
                // current client session.
                if (transId != 0L) {
                    ret = coreTransfer.dFileCancelTransfer(fileClientSid, (int) transId);
                } else {
                    currentFileData = null;
                    ret = (short) result;
                }
            }
        } else {
            TransferData streamData = currentStreamData;
            if (streamData != null && dataId == streamData.getDataId()) {
                synchronized (streamLock) {
                    currentStreamData = null;
                }
            } else {
                // ret is still 0 on this path, so a registry cancel reports success.
                if (WifiTransferRegistry.getInstance().cancelDataTransfer(dataId)) {
                    return ret;
                }
                NstackxLog.logDebug(TAG, "not found.");
            }
            ret = (short) result;
        }
        return ret;
    }

    /**
     * Mirrors closeFileServer for byte sessions; it clears server-side data ids and the manager
     * mapping under kind 2.
     */
    public void closeByteServer() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Server(Bytes), ByteServerSId=" + PrivacyMasker.maskDataId(byteServerSid));
        if (byteServerSid > 0) {
            int sId = byteServerSid;
            byteServerSid = 0;
            NstackxLog.logDebug(TAG, "close mByteServerSId.");
            coreTransfer.dMsgClose(sId);

            WifiTransferRegistry.getInstance().removeSessionDataIds(
                    2, false, sId);
            WifiTransferRegistry.getInstance().removeManager(
                    2, sId);
        }
    }

    /**
     * Uses the engine already chosen by selectEngine in handleDataRequest. It returns the port
     * masked to 16 bits, or 0 if no session was created or the port is 0.
     */
    private int startByteServer(String ownerIp, String shareKey, int secretChar) {
        byteServerSid = coreTransfer.dMsgServer(ownerIp, 0, shareKey.getBytes(StandardCharsets.UTF_8),
                secretChar, engineBitmap, selectedEngine);
        if (byteServerSid > 0) {
            int port = coreTransfer.dMsgGetServerPort(byteServerSid) & 0xFFFF;
            if (port == 0) {
                closeByteServer();
                return port;
            }
            NstackxLog.logDebug(TAG, "add server SID to byte map");
            WifiTransferRegistry.getInstance().putManager(2, byteServerSid, this);
            NstackxLog.logInfo(TAG, "[NEARBY_TRANS]ByteServerSId=" + PrivacyMasker.maskDataId(byteServerSid));

            return port;
        }
        return 0;
    }

    /**
     * Clears the client session and its registry entries if one exists.
     */
    public void closeByteClient() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Client(Bytes), ByteClientSId=" + PrivacyMasker.maskDataId(byteClientSid));
        int id = byteClientSid;
        if (id > 0) {
            byteClientSid = 0;
            NstackxLog.logDebug(TAG, "close mByteClientSId.");
            coreTransfer.dMsgClose(id);

            WifiTransferRegistry.getInstance().removeSessionDataIds(
                    2, true, id);
            WifiTransferRegistry.getInstance().removeManager(
                    2, id);
        }
        // Always resets the status, even with no session, so the next sendBytes negotiates again.
        bytesNegoStatus = 0;
    }

    public void setConnection(NearbyConnection nearbyConnection) {
        this.nearbyConnection = nearbyConnection;
    }

    /**
     * Routes a session id to the matching file close; ids matching neither side are only logged.
     */
    public void closeFileSession(int sessionID) {
        if (sessionID == fileClientSid) {
            closeFileClient();
        } else if (sessionID == fileServerSid) {
            closeFileServer();
        } else {
            NstackxLog.logError(TAG, "closeFileSession error.");
        }
    }

    /**
     * When several pairs share a type, the last one wins.
     */
    private SecurityTlv.TlvPair pickPair(List<SecurityTlv.TlvPair> socketPairs) {
        SecurityTlv.TlvPair p2pPair = null;
        SecurityTlv.TlvPair wlanPair = null;
        for (SecurityTlv.TlvPair socketPair : socketPairs) {
            if (socketPair.getType() == 1) {
                NstackxLog.logInfo(TAG, "Got wlan ");
                wlanPair = socketPair;
            }
            if (socketPair.getType() == 2) {
                NstackxLog.logInfo(TAG, "Got P2P ");
                p2pPair = socketPair;
            }
        }

        SecurityTlv.TlvPair connPair = null;
        // P2P is chosen only if the peer offered it and this side also has P2P connected;
        // otherwise wlan is used. If neither applies, null is returned.
        if (p2pPair != null && p2pConnected) {
            NstackxLog.logInfo(TAG, "connect " + endpointId + ", Use P2P");
            connPair = p2pPair;
        } else if (wlanPair != null) {
            NstackxLog.logInfo(TAG, "connect " + endpointId + ", Use wlan");
            connPair = wlanPair;
        } else {
            NstackxLog.logError(TAG, "connect " + endpointId + ", error");
        }

        return connPair;
    }

    private void attachStreamPipeline(StreamConnection pipeline) {
        pipeline.setCallback(new WifiDataPipelineListener(this));
    }

    /**
     * Handles the peer's RESPONSE. It picks one address pair and stores its host and port for the
     * mode, then creates that kind's client. If no usable pair exists it returns without
     * notifying, so the waiting send ends at its timeout.
     */
    private void handleServerPort(SecurityTlv tl) {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]received peer's port of Data Server(" + dataTypeName(tl.getMode()) + ")");
        List<SecurityTlv.TlvPair> socketPairs = tl.getPairs();

        NstackxLog.logDebug(TAG,
                "connect " + endpointId + ", pairNum=" + socketPairs.size() + ", mP2pConnected="
                        + p2pConnected);
        SecurityTlv.TlvPair pair = pickPair(socketPairs);
        if (pair == null) {
            return;
        }

        String host = pair.getName();
        int port = pair.getValue();

        if (tl.getMode() == 2) {
            fileHost = host;
            filePort = port;
            createFileClient();
        } else if (tl.getMode() == 1) {
            byteHost = host;
            bytePort = port;
            // The tail carries the engine the serving side picked, so both ends use the same one.
            selectedEngine = tl.getTail();
            createBytesClient();
        } else if (tl.getMode() == 3) {
            remoteIp = host;
            streamPort = port;
            NstackxLog.logDebug(TAG, "DATA_REQUEST_STREAM");
            // The stream client uses half the configured chunk size; the server channel in
            // setStreamPipeline uses the same.
            clientPipeline = new WifiConnectionPipeline(remoteIp, streamPort, true);
            clientChannel =
                    new ChannelConnection(clientPipeline, true, 1, NearbyConfig.getChunkSize() / 2, false);
            clientChannel.setAesKey(shareKey);
            streamClient = new StreamClient(clientChannel, statusListener);
            attachStreamPipeline(clientPipeline);
        }
    }

    /**
     * Sends command 1 (REQUEST) with the kind as mode. For bytes it also sends the local core
     * engine bitmap, which the serving side matches against its own in selectEngine. Other kinds
     * send 0. It returns whether the control channel accepted the TLV.
     */
    private boolean requestServer(byte type) {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]notify peer start Data Server(" + dataTypeName(type) + ")");
        NstackxLog.logDebug(TAG, "start to dataRequest.");
        byte clientEngineBitmap = 0;
        if (type == 1) {
            clientEngineBitmap = coreTransfer.dMsgGetEngineBitmap();
        }

        SecurityTlv tl = new SecurityTlv((byte) 1, type, clientEngineBitmap);
        NstackxLog.logDebug(TAG, "start to send.");
        return channel.sendTlv(tl, null);
    }

    /**
     * The handler is removed first so no negotiation message starts new servers or clients during
     * teardown. Then every client and server of all three kinds is closed.
     */
    public void release() {
        NstackxLog.logDebug(TAG, "call close.");

        channel.removeTlvHandler(listener);
        listener = null;

        // Stop connection.
        closeFileClient();
        closeFileServer();
        closeByteClient();
        closeByteServer();
        closeStreamServer();
        closeStreamClient();
    }

    /**
     * The value becomes engineBitmap for later byte clients and servers.
     */
    public void setProtocolVersion(byte b) {
        engineBitmap = b;
    }

    /**
     * Returns true if the id is among the last ONE_THOUSAND ids seen. Otherwise it records the id,
     * dropping the oldest first when full, and returns false. Example: with 1000 ids held, a new
     * id evicts the oldest and the size stays 1000.
     */
    public boolean isDuplicateDataId(long passedInDataId) {
        if (dataIdQueue.contains(passedInDataId)) {
            return true;
        }
        if (dataIdQueue.size() >= ONE_THOUSAND) {
            dataIdQueue.poll();
        }
        if (!dataIdQueue.offer(passedInDataId)) {
            NstackxLog.logDebug(TAG, "push dataId failed:" + passedInDataId);
        }
        NstackxLog.logDebug(TAG, "BytesRepeatedIdQueue size: " + dataIdQueue.size());
        return false;
    }

    /**
     * Byte counterpart of closeFileSession.
     */
    public void closeByteSession(int sessionID) {
        if (sessionID == byteClientSid) {
            closeByteClient();
        } else if (sessionID == byteServerSid) {
            closeByteServer();
        } else {
            NstackxLog.logError(TAG, "closeByteSession error.");
        }
    }

    /**
     * Wraps an incoming stream pipeline in a server channel keyed with shareKey and puts a
     * StreamServer on it. A null pipeline is ignored.
     */
    public void setStreamPipeline(StreamConnection pipeline) {
        if (pipeline != null) {
            serverPipeline = pipeline;
            serverChannel =
                    new ChannelConnection(serverPipeline, false, 1, NearbyConfig.getChunkSize() / 2, false);
            serverChannel.setAesKey(shareKey);
            streamServer = new StreamServer(serverChannel, statusListener);
            // Receiving and sending are started only after the StreamServer's handler is
            // registered, so the first packets find a listener.
            serverChannel.startReceiving();
            serverChannel.startSending();
            attachStreamPipeline(serverPipeline);
        }
    }

    /**
     * Read by collectPairs and pickPair when the next negotiation runs.
     */
    public void setP2pConnected(boolean connected) {
        p2pConnected = connected;
        NstackxLog.logDebug(TAG, "connect serviceId=" + serviceId + ", endpointId=" + endpointId
                + ", mP2pConnected=" + p2pConnected);
    }

    private String dataTypeName(byte dataType) {
        switch (dataType) {
            case 1:
                return BYTE_INTERFACE;
            case 2:
                return FILE_INTERFACE;
            case 3:
                return STREAM_TYPE_NAME;
            default:
                return "";
        }
    }

    private String msgName(byte msgType) {
        switch (msgType) {
            case 1:
                return "REQUEST";
            case 2:
                return "RESPONSE";
            default:
                return "";
        }
    }

    /**
     * Dispatches on data type: 1 to file, 2 to bytes, 3 to stream. Any other type returns -1. Each
     * path returns 0 on success.
     */
    public int sendData(TransferData dataInfo) {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS][SEND_DATA]" + "AdvancedDataTransferManager" + " sendData(), dataId="
                + dataInfo.getDataId()
                + ", dataType=" + dataInfo.getDataType() + ", linkType=" + (p2pConnected ? "P2P" : "WLan"));
        switch (dataInfo.getDataType()) {
            case 1:
                return sendFile(dataInfo);
            case 2:
                return sendBytes(dataInfo);
            case 3:
                return sendStream(dataInfo);
            default:
                return -1;
        }
    }

    /**
     * File counterpart of closeByteClient; it always resets fileNegoStatus to 0.
     */
    public void closeFileClient() {
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]close Data Client(File), FileClientSId=" + PrivacyMasker.maskDataId(fileClientSid));
        if (fileClientSid > 0) {
            int sId = fileClientSid;
            fileClientSid = 0;
            NstackxLog.logDebug(TAG, "close mFileClientSId.");
            coreTransfer.dFileClose(sId);
            WifiTransferRegistry.getInstance().removeSessionDataIds(
                    1, true, sId);
            WifiTransferRegistry.getInstance().removeManager(
                    1, sId);
        }
        fileNegoStatus = 0;
    }

    /**
     * Sending end of a stream. It hands data to a TransferController and passes control packets
     * from the peer back to it.
     */
    public static class StreamClient {
        private ConnectionStatusListener statusListener;
        private ChannelConnection channel;
        private ClientTlvListener tlvListener;
        private TransferController controller;

        public StreamClient(ChannelConnection channel, ConnectionStatusListener statusListener) {
            this.channel = channel;
            this.statusListener = statusListener;
            tlvListener = new ClientTlvListener();
            this.channel.addTlvHandler(tlvListener);
            controller = new TransferController();
        }

        public int abort(long dataId) {
            if (controller.abort(dataId) == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        /**
         * Takes only DataTlvPacket instances of data type 3, passing their status flag as a
         * command for that data id. Other types return without release.
         */
        public class ClientTlvListener implements TlvListener {
            @Override
            public byte getType() {
                return 1;
            }

            @Override
            public void onTlvReceived(Tlv tlv) {
                if ((tlv != null) && tlv instanceof DataTlvPacket) {
                    DataTlvPacket dataTlvPacket = (DataTlvPacket) tlv;
                    byte type = dataTlvPacket.getDataType();
                    byte[] dataId = dataTlvPacket.getDataId();
                    byte cmd = dataTlvPacket.getStatusFlag();
                    byte[] value = dataTlvPacket.getDataValue();

                    long dataIdLong = ByteUtils.bytesToLong(dataId);
                    NstackxLog.logDebug("StreamClient",
                            "StreamClient onTlvReceived, dataIdLong=" + dataIdLong + ", valueLen=" + value.length);

                    switch (type) {
                        case 3:
                            controller.handleCommand(dataIdLong, cmd);
                            break;
                        default:
                            return;
                    }

                    dataTlvPacket.release();
                }
            }
        }

        /**
         * Removes the handler before cancelling, so no command reaches the controller after
         * cancel.
         */
        public void close() {
            channel.removeTlvHandler(tlvListener);
            controller.cancel();
        }

        /**
         * Data of any type other than 3 is ignored.
         */
        public void sendData(TransferData dataInfo) {
            NstackxLog.logInfo("StreamClient", "[NEARBY_TRANS]begin to send Data(Stream)");
            if (dataInfo.getDataType() == 3) {
                controller.startTransfer(channel, statusListener, dataInfo);
            }
        }
    }

    // Handles the socket negotiation messages exchanged over the control channel
    public class CreateSocketTlvListener implements TlvListener {
        @Override
        public byte getType() {
            return 5;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if ((tlv != null) && tlv instanceof SecurityTlv) {
                SecurityTlv tl = (SecurityTlv) tlv;
                byte msg = tl.getCommand();
                byte type = tl.getMode();
                NstackxLog.logDebug(TAG,
                        "CreateSocketTlvListener onTlvReceived, msg=" + msgName(msg) + ", type="
                                + dataTypeName(type));

                // REQUEST (1) needs nearbyConnection set and is handed off, so the server is
                // started on a CachedThreadPool worker. RESPONSE (2) is handled inline on the
                // delivering thread.
                switch (msg) {
                    case 1:
                        if (nearbyConnection == null) {
                            NstackxLog.logError(TAG, "mConnectionInfo is null");
                            return;
                        }
                        // handleDataRequest's return value is dropped here; on failure no response
                        // is sent, and the requester's wait times out.
                        nearbyConnection.post(
                                () -> CachedThreadPool.getInstance().execute(() -> handleDataRequest(tl)));
                        break;
                    case 2:
                        handleServerPort(tl);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receiving end of a stream; it queues incoming stream packets into a StreamRxTaskManager by
     * data id.
     */
    public static class StreamServer {
        private ServerTlvListener tlvListener;
        private StreamRxTaskManager receiver;
        private ConnectionStatusListener statusListener;
        private ChannelConnection channel;

        public StreamServer(ChannelConnection channel, ConnectionStatusListener statusListener) {
            this.channel = channel;
            this.statusListener = statusListener;
            tlvListener = new ServerTlvListener();
            this.channel.addTlvHandler(tlvListener);
            receiver = new StreamRxTaskManager(this.channel, this.statusListener);
        }

        public int abort(long dataId) {
            if (receiver.cancelStream(dataId) == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        /**
         * Removes the handler, then cancels all streams in progress.
         */
        public void close() {
            channel.removeTlvHandler(tlvListener);
            receiver.cancelAllStreams();
        }

        public class ServerTlvListener implements TlvListener {
            @Override
            public byte getType() {
                return 1;
            }

            @Override
            public void onTlvReceived(Tlv tlv) {
                if ((tlv != null) && tlv instanceof DataTlvPacket) {
                    DataTlvPacket dataTlvPacket = (DataTlvPacket) tlv;
                    byte type = dataTlvPacket.getDataType();
                    byte[] dataId = dataTlvPacket.getDataId();
                    byte cmd = dataTlvPacket.getStatusFlag();
                    byte[] value = dataTlvPacket.getDataValue();

                    long dataIdLong = ByteUtils.bytesToLong(dataId);
                    // Packets with status flag 3 are not logged; every other flag is.
                    if (cmd != 3) {
                        NstackxLog.logDebug("StreamServer",
                                "StreamServer onTlvReceived, dataIdLong=" + dataIdLong + ", valueLen=" + value.length);
                    }

                    // Only data type 3 is queued and released; other types return without release.
                    switch (type) {
                        case 3:
                            receiver.enqueueStreamData(dataIdLong, value, cmd);
                            break;
                        default:
                            return;
                    }

                    dataTlvPacket.release();
                }
            }
        }
    }

    /**
     * Writes the same port into every offered pair, so the peer can choose either address with
     * pickPair. It returns false when there is nothing to offer.
     */
    private boolean sendPortResponse(byte type, List<SecurityTlv.TlvPair> socketPairs, int port) {
        if (socketPairs.isEmpty()) {
            return false;
        }

        for (SecurityTlv.TlvPair pair : socketPairs) {
            pair.setValue(port);
        }

        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]return port of Data Server(" + dataTypeName(type) + ") to peer");

        // Only the bytes response carries the engine choice; the other kinds send 0.
        byte engineType = 0;
        if (type == 1) {
            engineType = selectedEngine;
        }

        SecurityTlv response = new SecurityTlv((byte) 2, type, socketPairs, engineType);
        return channel.sendTlv(response, null);
    }

    /**
     * Serves a peer REQUEST. It requires a share key and a usable local address, starts the
     * requested server on that address, and replies with its port. It returns false, sending
     * nothing, if the key is missing, no pair is found, the type is unknown or the port is 0.
     */
    private boolean handleDataRequest(SecurityTlv tl) {
        int port = 0;
        byte type = tl.getMode();
        NstackxLog.logDebug(TAG, "start to dataResponse, type=" + dataTypeName(type));
        if (shareKey == null) {
            NstackxLog.logError(TAG, "something error, mShareKey is null");
            return false;
        }

        List<SecurityTlv.TlvPair> socketPairs = collectPairs();
        SecurityTlv.TlvPair socketPair = pickPair(socketPairs);
        if (socketPair == null) {
            NstackxLog.logError(TAG, "socket pair is null");
            return false;
        }

        // The TLS secret and its length come from the first TLS_PASSWORD_LENGTH characters of the
        // share key.
        String tmpKey = SafeString.substring(shareKey, 0, TLS_PASSWORD_LENGTH);
        int tmpKeyLen = tmpKey.length();
        String ownerIp = socketPair.getName();
        String interName = "";
        if (type == 2) {
            port = startFileServer(ownerIp, tmpKey, tmpKeyLen);
            interName = FILE_INTERFACE;
        } else if (type == 1) {
            // The engine must be chosen before startByteServer, which creates the server with it;
            // sendPortResponse then returns it to the client.
            selectedEngine = selectEngine(tl.getFlag(), coreTransfer.dMsgGetEngineBitmap());
            port = startByteServer(ownerIp, tmpKey, tmpKeyLen);
            interName = BYTE_INTERFACE;
        } else if (type == 3) {
            // WifiDataServer gets this manager, and startServer returns its port, with 0 meaning
            // failure.
            dataServer = new WifiDataServer(this);
            port = dataServer.startServer(ownerIp);
            if (port == 0) {
                closeStreamServer();
            }
            interName = STREAM_TYPE_NAME;
        } else {
            return false;
        }

        // Each branch signals failure with port 0.
        if (port == 0) {
            NstackxLog.logError(TAG, "[NEARBY_TRANS]create Data Server(" + interName + ") failed");
            NstackxLog.logDebug(TAG, "port is error, value is " + port);
            return false;
        }
        NstackxLog.logInfo(TAG, "[NEARBY_TRANS]create Data Server(" + interName + ") success");

        return sendPortResponse(type, socketPairs, port);
    }

    /**
     * Returns true when dirPath is a directory at the end. An existing plain file at that path is
     * deleted and replaced with a directory; a missing path is created with mkdirs.
     */
    private boolean ensureDirectory(String dirPath) {
        File file = new File(dirPath);
        if (file.exists()) {
            NstackxLog.logDebug(TAG, "file storage path exist, dirPath: " + dirPath);
            // An existing directory falls straight through to success.
            if (!file.isDirectory()) {
                NstackxLog.logDebug(TAG, "If found a file with the same name, delete it first");
                boolean isDelete = file.delete();
                if (!isDelete) {
                    NstackxLog.logDebug(TAG, "delete file fail, the filePath is: " + dirPath);
                    return false;
                }

                NstackxLog.logDebug(TAG, "create folder. the file dirPath is: " + dirPath);
                boolean isCreateDir = file.mkdirs();
                if (!isCreateDir) {
                    NstackxLog.logDebug(TAG, "create folder fail, the filePath is: " + dirPath);
                    return false;
                }
            }
        } else {
            // If it does not exist, create the folder for storing the files to be received
            NstackxLog.logDebug(
                    TAG, "If storage path does not exist, create it. The file dirPath is: " + dirPath);
            boolean isCreateDir = file.mkdirs();
            if (!isCreateDir) {
                NstackxLog.logDebug(TAG,
                        "folder does not exist and create it fail, the filePath is: " + dirPath);
                return false;
            }
        }
        NstackxLog.logDebug(TAG, "folder is ready");
        return true;
    }
}
