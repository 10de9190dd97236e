/*
 * Wraps one TCP Socket as a StreamConnection of type 4. The outbound constructor creates an
 * unconnected socket, binds it to a local port and passes it with the address to
 * NstackxUtil.bindObjectToLan; setCallback then submits a WifiConnectTask for this pipeline to the
 * cached thread pool. The inbound constructor wraps a given socket, takes the address from its
 * IPv4 peer and marks the pipeline inbound, so setCallback submits no task. The static accessors
 * let outside code read the address, port, socket and callback and replace the socket or the
 * inbound flag.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.nstackx.core.util.NstackxUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.TimerTask;

public class WifiConnectionPipeline implements StreamConnection {
    private static final String TAG = "WifiConnectionPipeline";

    private StreamListener connectCallback = null;

    private String address;

    private int port;

    /**
     * getChannelId and close return early when this is null.
     */
    private Socket socket;

    private boolean secure;

    private TimerTask heartbeatTask;

    /**
     * True for pipelines built around a given socket; setCallback then skips the connect task.
     */
    private boolean inbound = false;

    private WifiConnectionPipeline(String address, int port, Socket socket, boolean secure) {
        this.address = address;
        this.port = port;
        this.socket = socket;
        this.secure = secure;
    }

    public WifiConnectionPipeline(String address, int port, boolean secure) {
        this(address, port, new Socket(), secure);

        try {
            // A null address binds to an ephemeral port on a local address chosen by the system; a
            // failure is only logged and construction continues.
            socket.bind(null);
        } catch (IOException | IllegalArgumentException | SecurityException ioe) {
            NstackxLog.logError(TAG, "Bind exception. May failed to bind to network interface");
        }
        NstackxUtil.bindObjectToLan(socket, this.address);
    }

    public WifiConnectionPipeline(Socket socket, boolean secure) {
        this(null, 0, socket, secure);
        // Computed after the delegated constructor has stored the socket; null when the peer is
        // not IPv4 or the socket has no remote address.
        address = getRemoteIp();
        inbound = true;
        NstackxUtil.bindObjectToLan(this.socket, this.address);
    }

    @Override
    public int getChannelId() {
        if (socket == null) {
            return 0;
        }

        return 61440;
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public InputStream getInputStream() {
        // Returns null on IOException, so callers must handle a missing stream; getOutputStream
        // behaves the same.
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            NstackxLog.logDebug(TAG, "Unable to get input stream");
        }

        return null;
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            NstackxLog.logDebug(TAG, "Unable to get output stream");
        }

        return null;
    }

    @Override
    public boolean isOpen() {
        return secure;
    }

    public String getLocalIp() {
        return getIpAddress(true);
    }

    public String getRemoteIp() {
        return getIpAddress(false);
    }

    private String getIpAddress(boolean isLocal) {
        SocketAddress socketAddress;
        if (isLocal) {
            socketAddress = socket.getLocalSocketAddress();
        } else {
            socketAddress = socket.getRemoteSocketAddress();
        }

        String ipAddress = null;
        if (socketAddress == null || !(socketAddress instanceof InetSocketAddress)) {
            return ipAddress;
        }

        InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
        InetAddress inetAddress = inetSocketAddress.getAddress();
        if (inetAddress instanceof Inet4Address) {
            String[] ipAddressSplit = inetAddress.toString().split("/");
            if (ipAddressSplit.length > 1) {
                ipAddress = ipAddressSplit[1];
            }
        }

        return ipAddress;
    }

    @Override
    public void close() {
        if (socket == null) {
            return;
        }

        // A close error is only logged, and the socket field keeps its reference.
        try {
            socket.close();
        } catch (IOException e) {
            NstackxLog.logError(TAG, "disconnect socket to service error.");
        }
    }

    @Override
    public void open() {
        connectCallback.onStop();
    }

    @Override
    public void setCallback(StreamListener callback) {
        NstackxLog.logDebug(TAG, "connect callback");
        this.connectCallback = callback;
        // The callback is stored before this check, so it is in place before any task is
        // submitted; only outbound pipelines submit a WifiConnectTask.
        if (inbound) {
            return;
        }

        heartbeatTask = new WifiConnectTask(this);
        CachedThreadPool.getInstance().submitTask(heartbeatTask);
    }

    public static String getAddress(WifiConnectionPipeline pipeline) {
        return pipeline.address;
    }

    public static int getPort(WifiConnectionPipeline pipeline) {
        return pipeline.port;
    }

    public static StreamListener getConnectCallback(WifiConnectionPipeline pipeline) {
        return pipeline.connectCallback;
    }

    public static Socket getSocket(WifiConnectionPipeline pipeline) {
        return pipeline.socket;
    }

    /**
     * Returns its argument, so a caller can assign and use the new socket in one expression.
     */
    public static Socket setSocket(WifiConnectionPipeline pipeline, Socket socket) {
        pipeline.socket = socket;
        return socket;
    }

    public static boolean setInbound(WifiConnectionPipeline pipeline, boolean inbound) {
        pipeline.inbound = inbound;
        return inbound;
    }
}
