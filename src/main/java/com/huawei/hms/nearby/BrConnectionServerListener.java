/*
 * Runs a Bluetooth RFCOMM server for one service name. startListening opens an insecure server
 * socket, with a service UUID derived from the name, and hands accepting to a BrListenerTask
 * submitted to the shared CachedThreadPool. The task reads this object's private state only
 * through the static accessors, and records each accepted link as the current NearbyConnection
 * through setConnection. stopListening cancels the task and drops the listener, connection,
 * endpoint manager and callback, while closeServerSocket closes the socket as a separate step.
 * socketLock serialises each accept together with the checks the task makes on the new socket.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.FutureTask;

public class BrConnectionServerListener {
    /**
     * Copied onto each accepted NearbyConnection as its channel id.
     */
    private int connectionType;

    private String serviceName;

    /**
     * Non-null while listening; while it is set, a further startListening returns 8009.
     */
    private BluetoothServerSocket serverSocket = null;

    private ConnectionListener listener = null;

    /**
     * The most recently accepted connection; under the P2P policy the task checks its pending
     * result before keeping another socket.
     */
    private NearbyConnection connection = null;

    private ConnectionCallback options;

    /**
     * Held by the listener task around accept and the checks that follow it.
     */
    private Object socketLock = new Object();

    /**
     * Only P2P changes behaviour here: further sockets are closed while the current connection's
     * pending result is not 5.
     */
    private ConnectPolicy policy;

    private EndpointManager endpointManager;

    /**
     * Set by scheduleListenerTask and nulled by stopListening; the accept loop exits once it is
     * null or cancelled.
     */
    private FutureTask task;

    public BrConnectionServerListener(EndpointManager endpointManager, ConnectPolicy policy, int connectiontype) {
        this.endpointManager = endpointManager;
        this.policy = policy;
        this.connectionType = connectiontype;
    }

    /**
     * These static accessors let BrListenerTask read the live private fields, so a value can
     * change between two reads when stopListening runs.
     */
    public static FutureTask getTask(BrConnectionServerListener serverListener) {
        return serverListener.task;
    }

    public static String getServiceName(BrConnectionServerListener serverListener) {
        return serverListener.serviceName;
    }

    public static Object getSocketLock(BrConnectionServerListener serverListener) {
        return serverListener.socketLock;
    }

    public static ConnectPolicy getPolicy(BrConnectionServerListener serverListener) {
        return serverListener.policy;
    }

    public static NearbyConnection getConnection(BrConnectionServerListener serverListener) {
        return serverListener.connection;
    }

    public static EndpointManager getEndpointManager(BrConnectionServerListener serverListener) {
        return serverListener.endpointManager;
    }

    public static int getConnectionType(BrConnectionServerListener serverListener) {
        return serverListener.connectionType;
    }

    public static ConnectionCallback getOptions(BrConnectionServerListener serverListener) {
        return serverListener.options;
    }

    public static ConnectionListener getListener(BrConnectionServerListener serverListener) {
        return serverListener.listener;
    }

    /**
     * Returns 0 once the server socket is open and the accept task is scheduled, or 8009 when a
     * socket already exists or cannot be created.
     */
    public int startListening(ConnectionListener connectionListener,
            String serviceName, ConnectionCallback options) {
        this.options = options;
        this.serviceName = serviceName;
        NstackxLog.logDebug("BrConnectionServerListener", "br server start listener...");
        if (serverSocket != null) {
            NstackxLog.logDebug("BrConnectionServerListener", "mServerSocket is not null...");
            return 8009;
        }

        // nameUUIDFromBytes gives a name-based MD5 UUID of a fixed prefix plus the UTF-8 service
        // name, so any side computing it from the same name gets the same value.
        UUID uuid = UUID.nameUUIDFromBytes(("HMS" + serviceName).getBytes(StandardCharsets.UTF_8));
        try {
            serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingInsecureRfcommWithServiceRecord(serviceName, uuid);
        } catch (IOException e) {
            NstackxLog.logError("BrConnectionServerListener", "create bluetooth server socket error." + e.getMessage());
            return 8009;
        }
        // The listener is set before the task is scheduled, so the first accepted socket already
        // has a callback to report to.
        listener = connectionListener;
        scheduleListenerTask();
        return 0;
    }

    private void scheduleListenerTask() {
        // The FutureTask wraps BrListenerTask with a null result; keeping it in task lets
        // stopListening cancel it and lets the loop see the cancellation.
        task = new FutureTask<>(new BrListenerTask(this), null);
        CachedThreadPool.getInstance().submitTask(task);
    }

    public void stopListening() {
        FutureTask currentTask = task;
        if (currentTask != null) {
            // cancel(true) also interrupts the worker; if accept still returns a socket
            // afterwards, the task sees the cancelled task and closes that socket.
            currentTask.cancel(true);
            task = null;
        }
        // The server socket stays open here; callers close it with closeServerSocket.
        listener = null;
        connection = null;
        endpointManager = null;
        options = null;
    }

    public static BluetoothServerSocket getServerSocket(BrConnectionServerListener serverListener) {
        return serverListener.serverSocket;
    }

    /**
     * Returns its argument so the caller can store and use the new connection in one expression.
     */
    public static NearbyConnection setConnection(BrConnectionServerListener serverListener, NearbyConnection nearbyConnection) {
        serverListener.connection = nearbyConnection;
        return nearbyConnection;
    }

    /**
     * serverSocket is cleared only when close succeeds, so after a failed close the socket still
     * counts as open and startListening keeps returning 8009.
     */
    public void closeServerSocket() {
        if (serverSocket != null) {
            try {
                NstackxLog.logInfo("BrConnectionServerListener", "[NEARBY_DISC]stop Rfcomm Listen");
                serverSocket.close();
                serverSocket = null;
            } catch (IOException iOException) {
                NstackxLog.logError("BrConnectionServerListener", "[NEARBY_DISC]stop Rfcomm Listen failed, close BT ServerSocket error." + iOException);
            }
        }
    }

    private void closeSocket(BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket !=null) {
            try {
                bluetoothSocket.close();
            } catch (IOException iOException) {
                NstackxLog.logError("BrConnectionServerListener", "close socket error," + iOException.getMessage());
            }
        }
    }

    /**
     * Static bridge so BrListenerTask can reach the private closeSocket; close errors are logged
     * and swallowed.
     */
    public static void closeSocketOf(BrConnectionServerListener serverListener, BluetoothSocket bluetoothSocket) {
        serverListener.closeSocket(bluetoothSocket);
    }

}
