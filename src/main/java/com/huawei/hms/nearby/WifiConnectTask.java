/*
 * Connects the pipeline's Wi-Fi socket to the pipeline's address and port, making up to
 * NearbyConfig.getFallbackCount attempts with NearbyConfig.getFallbackIntervalMillis as each
 * connect timeout. An IOException closes the pipeline, puts a newly bound socket in its place and
 * tries again. An illegal argument or blocking-mode error closes the pipeline and stops. Success
 * calls the connect callback's onStart and marks the pipeline inbound, while running out of
 * attempts or stopping calls onStateChanged(-1).
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.nstackx.core.util.NstackxUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.TimerTask;

class WifiConnectTask extends TimerTask {

    final WifiConnectionPipeline pipeline;

    /**
     * Task that connects the pipeline's Wi-Fi socket, retrying on I/O failure.
     *
     * @param pipeline pipeline whose socket is connected
     */
    public WifiConnectTask(WifiConnectionPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void run() {
        // With no socket, the task returns without calling any callback.
        if (WifiConnectionPipeline.getSocket(pipeline) == null) {
            return;
        } else {
            // A count of 0 or less skips the loop and reports -1 at once; a count of 3 allows
            // three connect attempts.
            int retryNum = NearbyConfig.getFallbackCount();
            while (retryNum > 0) {
                try {
                    NstackxLog.logInfo(
                            "WifiConnectionPipeline", "[NEARBY_CONN]WIFI Connect Req");
                    // 8388608 bytes is 8 MiB. Both buffers are set before connect because a
                    // receive buffer above 64 KB must be set before the socket is connected.
                    WifiConnectionPipeline.getSocket(pipeline)
                            .setReceiveBufferSize(8388608);
                    WifiConnectionPipeline.getSocket(pipeline)
                            .setSendBufferSize(8388608);
                    NstackxLog.logInfo(
                            "WifiConnectionPipeline",
                            "Socket receive buffer size "
                                    + WifiConnectionPipeline.getSocket(pipeline)
                                    .getReceiveBufferSize()
                                    + ", send buffer size "
                                    + WifiConnectionPipeline.getSocket(pipeline)
                                    .getSendBufferSize());
                    InetSocketAddress remoteSocketAddress =
                            new InetSocketAddress(
                                    WifiConnectionPipeline.getAddress(pipeline),
                                    WifiConnectionPipeline.getPort(pipeline));
                    // Blocks for at most getFallbackIntervalMillis. A timeout throws
                    // SocketTimeoutException, which is an IOException, so it counts as a retryable
                    // failure.
                    WifiConnectionPipeline.getSocket(pipeline)
                            .connect(
                                    remoteSocketAddress,
                                    NearbyConfig.getFallbackIntervalMillis());
                    if (WifiConnectionPipeline.getConnectCallback(pipeline) != null) {
                        WifiConnectionPipeline.getConnectCallback(pipeline).onStart();
                    }
                    // Success returns before the failure callback below; the inbound (connected) flag
                    // is set only after onStart has run.
                    WifiConnectionPipeline.setInbound(pipeline, true);
                    return;
                } catch (IOException e) {
                    NstackxLog.logError("WifiConnectionPipeline",
                            "Wifi Socket connect() failed, IOException, retryNum is " + retryNum);
                    if (e instanceof SocketTimeoutException) {
                        NstackxLog.logError(
                                "WifiConnectionPipeline", "Wifi Socket connect() failed, SocketTimeoutException.");
                    }
                    retryNum--;

                    this.pipeline.close();
                    // Each retry uses a newly created Socket in place of the one whose connect
                    // failed.
                    WifiConnectionPipeline.setSocket(pipeline, new Socket());

                    try {
                        // bind(null) picks an ephemeral port on a local address; a bind failure is
                        // only logged and the next attempt still goes ahead.
                        WifiConnectionPipeline.getSocket(pipeline).bind(null);
                    } catch (IOException bindException) {
                        NstackxLog.logError("WifiConnectionPipeline",
                                "Bind exception. May failed to bind to network interface");
                    }
                    NstackxUtil.bindObjectToLan(WifiConnectionPipeline.getSocket(pipeline),
                            WifiConnectionPipeline.getAddress(pipeline));
                } catch (IllegalArgumentException e) {
                    NstackxLog.logError(
                            "WifiConnectionPipeline",
                            "Wifi Socket connect() failed, IllegalArgumentException.");
                    this.pipeline.close();
                    break;
                } catch (IllegalBlockingModeException e) {
                    NstackxLog.logError(
                            "WifiConnectionPipeline",
                            "Wifi Socket connect() failed, IllegalBlockingModeException.");
                    this.pipeline.close();
                    break;
                }
            }
            // Reached only after every attempt failed or an error that is not retried broke the
            // loop.
            if (WifiConnectionPipeline.getConnectCallback(pipeline) != null) {
                WifiConnectionPipeline.getConnectCallback(pipeline).onStateChanged(-1);
            }
            return;
        }
    }
}
