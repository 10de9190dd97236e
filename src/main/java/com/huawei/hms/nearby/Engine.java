/*
 * Bridges the public nearby API to ServiceController objects, one per integer uid, held in a
 * static concurrent map. The two start calls create a controller for an unknown uid; every other
 * call looks the uid up and returns early when it is absent, with 8001 for the calls that return
 * an int. Internal result codes pass through ConvertUtil.mapCode, and public option policies
 * through ConvertUtil converters. Nested callback classes adapt internal events to the public
 * callbacks, log remote-call failures and report analytics. Received files are matched to a
 * MediaStore URI before delivery, and onDestroy releases a uid's advertiser and drops its
 * controller.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Engine {
    /**
     * Shared by all calls; one entry per uid, so advertising, discovery, connections and transfers
     * of the same uid all go through the same controller.
     */
    private static Map<Integer, ServiceController> controllers = new ConcurrentHashMap<>();
    private static volatile Engine instance;
    private MediaScanner connectionHelper = null;
    private Context context;
    private Object lock = new Object();
    /**
     * The local endpoint id, read once at construction and handed to each new ServiceController.
     */
    private String sessionId;

    private Engine(Context context) {
        this.sessionId = LocalDevice.getInstance().getLocalEndpointId();
        this.connectionHelper = MediaScanner.getInstance(context);
        this.context = context;
    }

    public static Context getContext(Engine engine) {
        return engine.context;
    }

    public static MediaScanner getMediaScanner(Engine engine) {
        return engine.connectionHelper;
    }

    /**
     * Double-checked creation on the class lock; the context of the first call is kept, and
     * contexts passed later are ignored.
     */
    public static Engine getInstance(Context context) {
        if (instance == null) {
            synchronized (Engine.class) {
                if (instance == null) {
                    instance = new Engine(context);
                }
            }
        }
        return instance;
    }

    public int startAdvertising(int uid, String advertisingName, String serviceId, com.huawei.hms.nearby.discovery.DiscoveryCallback callback, BroadcastOption advertisingOption) {
        ApiLog.logDebug("NearbyConnectionService", "startAdvertising,serviceId:" + serviceId);
        ApiLog.logDebug("NearbyConnectionService", "startAdvertising,uid:" + uid);
        ServiceController controller;
        // A uid seen before reuses its controller, so a later startDiscovery for the same uid acts
        // on the controller created here.
        if (!controllers.containsKey(uid)) {
            controller = new ServiceController(this.sessionId, uid);
            controllers.put(uid, controller);
        } else {
            controller = controllers.get(uid);
        }
        // The public callback is wrapped in ConnectionCallback, and the advertising policy is
        // converted to an internal medium carried by a Payload.
        return ConvertUtil.mapCode(controller.startAdvertising(advertisingName, serviceId, new ConnectionCallback(callback), new Payload.Builder().setMedium(ConvertUtil.toInternalPolicy(advertisingOption.getPolicy())).build()));
    }

    public int startDiscovery(int uid, String serviceId, com.huawei.hms.nearby.discovery.ScanCallback discoveryCallback, ScanOption scanOption) {
        ApiLog.logDebug("NearbyConnectionService", "startDiscovery begin." + uid);
        ServiceController controller;
        if (!controllers.containsKey(uid)) {
            controller = new ServiceController(this.sessionId, uid);
            controllers.put(uid, controller);
        } else {
            controller = controllers.get(uid);
        }
        DiscoveryCallback callback = new DiscoveryCallback(discoveryCallback);
        // The scan policy is converted the same way but carried in a ValueHolder instead of a
        // Payload.
        int startStatus = controller.startDiscovery(serviceId, callback, new ValueHolder.Builder().setValue(ConvertUtil.toInternalPolicy(scanOption.getPolicy())).build());
        return ConvertUtil.mapCode(startStatus);
    }

    public void stopAdvertising(int uid) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            return;
        }
        NearbyAdvertiser advertiser = controller.getAdvertiser();
        // Only suspends the BR advertiser of a controller that is advertising; stopTransfer
        // restores it under the same condition, and resetController is the call that stops the
        // controller's advertising.
        if (advertiser != null && controller.isAdvertising()) {
            advertiser.suspendBrAdvertiser();
        }
    }

    public void stopDiscovery(int uid) {
        ApiLog.logDebug("NearbyConnectionService", "stopDiscovery begin.");
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            return;
        }
        controller.stopDiscovery();
        ApiLog.logDebug("NearbyConnectionService", "stopDiscovery end.");
    }

    public int requestConnection(int uid, String localEndpointName, String endpointId, com.huawei.hms.nearby.discovery.DiscoveryCallback callback, ConnectOption connectOption) {
        ApiLog.logDebug("NearbyConnectionService", "start requestConnection, endpointId:" + endpointId);
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "start requestConnection, nstackxServiceController is null.");
            return 8001;
        }
        ConnectOptions internalPolicy;
        // A null connectOption reaches the controller as a null policy rather than a default one.
        if (connectOption != null) {
            internalPolicy = new ConnectOptions.ConnectOptionsBuilder().withValue(ConvertUtil.toInternalChannel(connectOption.getPolicy())).build();
        } else {
            internalPolicy = null;
        }
        return ConvertUtil.mapCode(controller.requestConnection(localEndpointName, endpointId, new ConnectionCallback(callback), internalPolicy));
    }

    public int acceptConnection(int uid, String endpointId, com.huawei.hms.nearby.transfer.TransferCallback callback) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for acceptConnection.");
            return 8001;
        }
        return ConvertUtil.mapCode(controller.acceptConnection(endpointId, new DataTransferCallback(callback)));
    }

    public int rejectConnection(int uid, String endpointId) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for rejectConnection.");
            return 8001;
        }
        return ConvertUtil.mapCode(controller.rejectConnection(endpointId));
    }

    public int sendData(int uid, List<String> endpointList, TransferData transferData) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for sendData.");
            return 8001;
        }
        return ConvertUtil.mapCode(controller.sendData(endpointList, transferData));
    }

    public int cancelDataTransfer(int uid, long dataId) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for cancelDataTransfer.");
            return 8001;
        }
        return ConvertUtil.mapCode(controller.cancelDataTransfer(dataId));
    }

    public void disconnectAll(int uid) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for disconnectAll.");
            return;
        }
        controller.disconnectAll();
    }

    public void disconnectFromEndpoint(int uid, String endpointId) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            ApiLog.logDebug("NearbyConnectionService", "not found uid for disconnectFromEndpoint.");
            return;
        }
        controller.disconnectFromEndpoint(endpointId);
    }

    public void stopTransfer(int uid) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            return;
        }
        NearbyAdvertiser advertiser = controller.getAdvertiser();
        if (advertiser == null || !controller.isAdvertising()) {
            return;
        }
        advertiser.restoreBrAdvertiser();
    }

    public void resetController(int uid) {
        ServiceController controller = controllers.get(uid);
        if (controller == null) {
            return;
        }
        controller.stopAdvertising();
    }

    public void onDestroy(int uid) {
        ApiLog.logDebug("NearbyConnectionService", "onDestroy begin.");
        // Held on this Engine so that releasing the advertiser and removing the controller happen
        // together; a later start call for the uid then creates a fresh controller.
        synchronized (this) {
            ServiceController controller = controllers.get(uid);
            if (controller == null) {
                return;
            }
            controller.releaseAdvertiser();
            controllers.remove(Integer.valueOf(uid));
        }
        ApiLog.logDebug("NearbyConnectionService", "onDestroy end.");
    }

    /**
     * An inner class because resolveMediaUri needs the enclosing Engine's context and
     * MediaScanner.
     */
    public class DataTransferCallback extends ConnectionCallback2 {
        com.huawei.hms.nearby.transfer.TransferCallback callback;

        public DataTransferCallback(com.huawei.hms.nearby.transfer.TransferCallback callback) {
            this.callback = callback;
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback2
        public void onTransferUpdate(String endpointId, ControlMessage message, TransferTarget target) {
            // The public update copies status, data id, total bytes and transferred bytes from the
            // internal control message.
            TransferStateUpdate update = new TransferStateUpdate(message.getStatus(), message.getDataId(), message.getTotalBytes(), message.getTransferredBytes());
            try {
                this.callback.onTransferUpdate(endpointId, update);
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onTransferUpdate error:" + e.getMessage());
            }
            // Status 1 reports transfer info and then the result, 2 and 4 report only the result,
            // and any other status reports nothing; for example status 3 returns here. Analytics
            // run even when the callback threw.
            int messageCode = message.getStatus();
            switch (messageCode) {
                case 1:
                    NearbyAnalyticsUtil.reportTransferInfo2(message.getTransferredBytes(), target.getTargetInfo(), message.getDataId(), target.getTargetId());
                    break;
                case 2:
                case 4:
                    break;
                default:
                    return;
            }
            NearbyAnalyticsUtil.reportTransferResult2(message.getStatus(), message.getDataId(), target.getTargetId());
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback2
        public void onConnected(ChannelInfo channelInfo) {
            NearbyAnalyticsUtil.reportWifiLinkInfo2(channelInfo);
        }

        /**
         * Returns a content URI for the received file, or null when the canonical path fails, the
         * query returns no cursor, it matches zero or several rows, or a SecurityException is
         * thrown.
         */
        private Uri resolveMediaUri(Context context, TransferData transferData) {
            Uri returnUri = null;
            File receivedFile = transferData.getFilePayload().getFile();
            MediaScanner queryHelper = Engine.getMediaScanner(Engine.this);
            queryHelper.scanFile2(receivedFile, null);
            String path = "";
            try {
                path = receivedFile.getCanonicalPath();
            } catch (Exception e) {
                return null;
            }
            Uri query_uri = MediaStore.Files.getContentUri("external");
            String query_condition = "";
            String[] query_condition_val = new String[0];
            // Below API 29 the row is matched by the absolute path in _data; from API 29 by
            // relative path and display name, where "Download/Nearby/" is the folder
            // FileData.getReceiveDir builds under the public Download folder.
            if (Build.VERSION.SDK_INT < 29) {
                query_condition = "_data= ?";
                query_condition_val = new String[]{path};
            } else {
                query_condition = "relative_path= ? AND _display_name= ?";
                query_condition_val = new String[]{"Download/Nearby/", receivedFile.getName()};
            }
            try (Cursor cursor = context.getContentResolver().query(query_uri, null, query_condition, query_condition_val, null)) {
                if (cursor == null || cursor.getCount() != 1) {
                    return null;
                }
                // A single matching row gives the external files URI with that row's _id appended.
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    return MediaStore.Files.getContentUri("external", cursor.getInt(cursor.getColumnIndex("_id")));
                }
                return returnUri;
            } catch (SecurityException e2) {
                ApiLog.logWarn("NearbyConnectionService", "Exception occurred when getting uri with cursor");
                return null;
            }
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback2
        public void onDataReceived(int channelId, String endpointId, TransferData transferData) {
            try {
                Data pubData = ConvertUtil.toPublicData(transferData);
                // Type 1 is the file case, the only one that carries a file payload; a file whose
                // URI cannot be found is dropped and onReceived is never called for it.
                if (transferData.getDataType() == 1) {
                    Uri fileUri = resolveMediaUri(Engine.getContext(Engine.this), transferData);
                    if (fileUri == null) {
                        ApiLog.logWarn("NearbyConnectionService", "can't get valid uri");
                        return;
                    }
                    pubData.asFile().setUri(fileUri);
                }
                this.callback.onReceived(endpointId, pubData);
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onReceived error:" + e.getMessage());
            }
        }
    }

    /**
     * Forwards found endpoints as ScanEndpointInfo built from service id and name, and lost
     * endpoint ids unchanged.
     */
    public static class DiscoveryCallback extends com.huawei.hms.nearby.DiscoveryCallback {
        com.huawei.hms.nearby.discovery.ScanCallback callback;

        public DiscoveryCallback(com.huawei.hms.nearby.discovery.ScanCallback callback) {
            this.callback = callback;
        }

        @Override // com.huawei.hms.nearby.DiscoveryCallback
        public void onEndpointFound(String endpointId, EndpointInfo2 info, StatusInfo statusInfo) {
            try {
                this.callback.onEndpointFound(endpointId, new ScanEndpointInfo(info.getServiceId(), info.getName()));
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onFound error:" + e.getMessage());
            }
            // The scan report runs after the callback whether or not the callback threw.
            NearbyAnalyticsUtil.reportScanInfo2(statusInfo.getCode(), "nearby.discovery.startScanInfo", statusInfo.getMessage());
        }

        @Override // com.huawei.hms.nearby.DiscoveryCallback
        public void onEndpointLost(String endpointId) {
            try {
                this.callback.onEndpointLost(endpointId);
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onLost error:" + e.getMessage());
            }
        }
    }

    /**
     * Maps internal connection events to the public DiscoveryCallback: onDisconnected,
     * onRequestResult, onConnectResult to onResult, and onConnectEstablish to onEstablish.
     */
    public static class ConnectionCallback extends com.huawei.hms.nearby.ConnectionCallback {
        com.huawei.hms.nearby.discovery.DiscoveryCallback callback;

        public ConnectionCallback(com.huawei.hms.nearby.discovery.DiscoveryCallback callback) {
            this.callback = callback;
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback
        public void onDisconnected(String endpointId) {
            try {
                this.callback.onDisconnected(endpointId);
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "Report onDisconnected error:" + e.getMessage());
            }
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback
        public void onRequestResult(String endpointId, int errorCode) {
            try {
                this.callback.onRequestResult(endpointId, ConvertUtil.mapCode(errorCode));
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onRequestResult error:" + e.getMessage());
            }
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback
        public void onConnectResult(String endpointId, int code, ChannelPolicy2 channelPolicy, ConnectionResult result) {
            try {
                // Both the result code and the channel policy are converted to their public forms
                // before the call.
                this.callback.onResult(endpointId, ConvertUtil.mapCode(code), ConvertUtil.toChannelPolicy(channelPolicy));
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onResult error:" + e.getMessage());
            }
            // Analytics follow the callback even when it threw; onConnectEstablish below does the
            // same.
            NearbyAnalyticsUtil.reportScanInfo2(result.getSource(), "nearby.discovery.requestConnectResult", result.getResultValue());
        }

        @Override // com.huawei.hms.nearby.ConnectionCallback
        public void onConnectEstablish(String endpointId, ConnectionInfo connectionInfo, ConnectionResult result) {
            try {
                this.callback.onEstablish(endpointId, new ConnectInfo(connectionInfo.getEndpointName(), connectionInfo.getAuthCode(), connectionInfo.isRemoteConnect()));
            } catch (RemoteException e) {
                ApiLog.logError("NearbyConnectionService", "call back onEstablish error:" + e.getMessage());
            }
            NearbyAnalyticsUtil.reportConnectInfo2(result.getSource(), result.getLinkType(), "nearby.discovery.requestConnectInfo", result.getConnectValue());
        }
    }
}
