/*
 * Runs once on a pool thread, waits on the owning server's listening socket for a single incoming
 * connection, and hands the accepted socket, wrapped in a WifiConnectionPipeline, to the server's
 * transfer manager. Failures are logged and end the task without a pipeline.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.NstackxLog;
import com.huawei.hms.nearby.WifiConnectionPipeline;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.TimerTask;

class WifiDataAcceptTask extends TimerTask {
    final WifiDataServer owner;

    public WifiDataAcceptTask(WifiDataServer server) {
        this.owner = server;
    }

    @Override
    public void run() {
        try {
            // accept blocks this pool thread until a peer connects or the socket is closed; a
            // close from stopServer surfaces here as an IOException.
            Socket socket = WifiDataServer.getServerSocket(owner).accept();
            // An 8 MiB (8388608-byte) send buffer, matching the receive buffer set on the
            // listening socket.
            socket.setSendBufferSize(8388608);
            NstackxLog.logInfo("WifiDataServerListener", "Accept socket receive buffer size "
                    + socket.getReceiveBufferSize() + ", send buffer size " + socket.getSendBufferSize());
            WifiDataServer.getTransferManager(owner).setStreamPipeline(new WifiConnectionPipeline(socket, true));
        } catch (SocketTimeoutException e) {
            NstackxLog.logError("WifiDataServerListener", "wifi data ServerSocket accept() SocketTimeoutException, " + e.getMessage());
        } catch (IOException e) {
            NstackxLog.logError("WifiDataServerListener", "wifi data ServerSocket accept() IOException, " + e.getMessage());
        } catch (SecurityException e) {
            NstackxLog.logError("WifiDataServerListener", "wifi data ServerSocket accept() SecurityException, " + e.getMessage());
        } catch (IllegalBlockingModeException e) {
            NstackxLog.logError("WifiDataServerListener", "wifi data ServerSocket accept() IllegalBlockingModeException, " + e.getMessage());
        }
    }
}
