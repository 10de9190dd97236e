/*
 * Opens a listening TCP socket on a system-chosen port, binds it to the network interface shared
 * with a given remote device, and gives it to a WifiDataAcceptTask on the cached thread pool,
 * which passes the first accepted connection to the transfer manager. The static getters let that
 * task reach this server's socket and manager. A second startServer without stopServer returns 0.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.CachedThreadPool;
import com.huawei.hms.nearby.NstackxLog;
import com.huawei.hms.nearby.nstackx.core.util.NstackxUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.TimerTask;

public class WifiDataServer {
    private ServerSocket serverSocket = null;
    private TimerTask acceptTask;
    private WifiDataTransferManager transferManager;
    private int port;

    public WifiDataServer(WifiDataTransferManager manager) {
        this.transferManager = manager;
    }

    public static WifiDataTransferManager getTransferManager(WifiDataServer server) {
        return server.transferManager;
    }

    public static ServerSocket getServerSocket(WifiDataServer server) {
        return server.serverSocket;
    }

    public int startServer(String remoteDevice) {
        if (serverSocket != null) {
            return 0;
        }
        try {
            serverSocket = new ServerSocket();
            // Set before bind, because Java applies receive buffers above 64 KiB to accepted
            // sockets only when set before binding.
            serverSocket.setReceiveBufferSize(8388608);
            // Port 0 asks the system for a free ephemeral port, read back below and returned.
            serverSocket.bind(new InetSocketAddress(0));
            NstackxUtil.bindObjectToLan(serverSocket, remoteDevice);
            port = serverSocket.getLocalPort();
            NstackxLog.logInfo("WifiDataServerListener", "mPort is " + port + ", receive buffer "
                    + serverSocket.getReceiveBufferSize());
        } catch (IOException | IllegalArgumentException e) {
            NstackxLog.logError("WifiDataServerListener", "create bluetooth server socket error." + e);
            return 0;
        }

        acceptTask = new WifiDataAcceptTask(this);
        CachedThreadPool.getInstance().submitTask(acceptTask);
        return port;
    }

    public void stopServer() {
        if (serverSocket == null) {
            return;
        }
        try {
            // If close throws, serverSocket keeps its reference, so later startServer calls keep
            // returning 0.
            serverSocket.close();
            serverSocket = null;
        } catch (IOException e) {
            NstackxLog.logError("WifiDataServerListener", "close bluetooth server socket error." + e);
        }
    }
}
