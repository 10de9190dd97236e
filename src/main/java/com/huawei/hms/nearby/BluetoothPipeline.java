/*
 * Wraps one Bluetooth RFCOMM socket as a StreamConnection. A pipeline built from an existing
 * socket counts as connected at once. One built from an address and a name creates an insecure
 * socket, and setCallback then submits a BluetoothConnectTask to the cached thread pool to connect
 * it. Streams come straight from the socket, and close shuts the socket and then its streams. The
 * public static accessors expose private fields to other classes in the package.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothPipeline implements StreamConnection {
    private boolean connected = false;
    private ConnectionSpec connectionInfo;
    private StreamListener listener = null;
    private BluetoothSocket socket;
    private TimerTask timerTask;

    public BluetoothPipeline(BluetoothSocket socket) {
        this(null, null, socket, null);
    }

    /**
     * A non-null socket skips everything else and leaves connectionInfo null. Otherwise socket
     * stays null if the device lookup or socket creation fails, and spec is stored in every case
     * except an unknown device.
     */
    private BluetoothPipeline(String address, String name, BluetoothSocket socket, ConnectionSpec spec) {
        if (socket != null) {
            this.socket = socket;
            this.connected = true;
            return;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device == null) {
            NstackxLog.logError("BrConnectionPipeline", "device not found, unable to connect ");
            return;
        }
        try {
            // The UUID is name-based on "HMS" plus name, so the same name always yields the same
            // UUID; GattServerManager derives its service UUID the same way from a service id.
            this.socket = device.createInsecureRfcommSocketToServiceRecord(UUID.nameUUIDFromBytes(("HMS" + name).getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            NstackxLog.logError("BrConnectionPipeline", "Create bluetooth socket failed");
        }
        this.connectionInfo = spec;
    }

    public BluetoothPipeline(String address, String name, ConnectionSpec spec) {
        this(address, name, null, spec);
    }

    public static ConnectionSpec getConnectionInfo(BluetoothPipeline pipeline) {
        return pipeline.connectionInfo;
    }

    public static StreamListener getListener(BluetoothPipeline pipeline) {
        return pipeline.listener;
    }

    public static BluetoothSocket getSocket(BluetoothPipeline pipeline) {
        return pipeline.socket;
    }

    /**
     * Returns the value it stores, so a caller can assign and test the flag in one expression.
     */
    public static boolean setConnected(BluetoothPipeline pipeline, boolean connected) {
        pipeline.connected = connected;
        return connected;
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public void setCallback(StreamListener listener2) {
        this.listener = listener2;
        // The listener is stored first, so it is available through getListener even for a pipeline
        // that is already connected and starts no task.
        if (this.connected) {
            return;
        }
        this.timerTask = new BluetoothConnectTask(this);
        CachedThreadPool.getInstance().submitTask(this.timerTask);
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public InputStream getInputStream() {
        try {
            return this.socket.getInputStream();
        } catch (IOException e) {
            NstackxLog.logDebug("BrConnectionPipeline", "Unable to get input stream");
            return null;
        }
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public OutputStream getOutputStream() {
        try {
            return this.socket.getOutputStream();
        } catch (IOException e) {
            NstackxLog.logDebug("BrConnectionPipeline", "Unable to get output stream");
            return null;
        }
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public boolean isOpen() {
        return false;
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public int getChannelId() {
        // Gives 8192 whenever a socket exists and 0 when none was created, for example after an
        // unknown address or a failed socket creation.
        return this.socket == null ? 0 : 8192;
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public byte getType() {
        return 2;
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public void open() {
        // listener is set only by setCallback, so setCallback has to be called before open.
        this.listener.onStop();
    }

    @Override // com.huawei.hms.nearby.StreamConnection
    public void close() {
        if (this.socket == null) {
            return;
        }
        try {
            NstackxLog.logDebug("BrConnectionPipeline", "start close socket");
            // The socket is closed before its streams are fetched and closed; an IOException at
            // any step is logged and skips the closes after it.
            this.socket.close();
            InputStream is = getInputStream();
            if (is != null) {
                is.close();
            }
            OutputStream os = getOutputStream();
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            NstackxLog.logError("BrConnectionPipeline", "disconnect socket to service error.");
        }
    }
}
