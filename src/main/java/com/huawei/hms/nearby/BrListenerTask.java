/*
 * Accept loop for BrConnectionServerListener, run on a pool thread. It blocks on the server
 * socket, screens each new socket, and wraps each socket it keeps in a NearbyConnection over a
 * BluetoothPipeline. The loop continues while the owner's server socket and task are present and
 * the task is not cancelled, and any accept error ends the thread. Each accepted connection
 * replaces the owner's current connection and is initialized with the owner's callback, listener
 * and service name.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.IOException;

class BrListenerTask implements Runnable{

    /**
     * All state lives on the owner and is read through its static accessors, so changes made by
     * stopListening are seen at the next check.
     */
    final BrConnectionServerListener owner;

    public BrListenerTask(BrConnectionServerListener serverListener) {
        this.owner = serverListener;
    }

    @Override
    public void run() {
        NstackxLog.logInfo("BrConnectionServerListener", "[NEARBY_DISC]BR Rfcomm Listen");
        // Rechecked after every rejected or kept socket; stopListening nulling task, or
        // closeServerSocket nulling the socket, ends the loop.
        while (BrConnectionServerListener.getServerSocket(owner) != null
               && BrConnectionServerListener.getTask(owner) != null
               && !BrConnectionServerListener.getTask(owner).isCancelled()) {
            BluetoothSocket bluetoothSocket = null;
            try {
                // The lock covers the accept and both checks on the new socket, so only one thread
                // accepts and screens at a time.
                synchronized (BrConnectionServerListener.getSocketLock(owner)){
                    bluetoothSocket = BrConnectionServerListener.getServerSocket(owner).accept();
                    // accept can return after stopListening has run, so the socket is closed and
                    // the thread exits instead of opening a connection for a stopped listener.
                    if (BrConnectionServerListener.getTask(owner) == null || BrConnectionServerListener.getTask(owner).isCancelled()) {
                        NstackxLog.logDebug("BrConnectionServerListener", "serverListener is stop, close accept socket");
                        BrConnectionServerListener.closeSocketOf(owner, bluetoothSocket);
                        return;
                    }
                    // P2P allows a single connection, so further accepted sockets are closed
                    if (ConnectPolicy.P2P.equals(BrConnectionServerListener.getPolicy(owner))
                        && BrConnectionServerListener.getConnection(owner) != null
                        && NearbyConnection.getPendingResult(BrConnectionServerListener.getConnection(owner)) != 5) {
                        NstackxLog.logDebug("BrConnectionServerListener", "policy is P2P, close multi accept socket");
                        BrConnectionServerListener.closeSocketOf(owner, bluetoothSocket);
                        // continue goes back to accept rather than ending the thread, so later
                        // sockets are screened the same way.
                        continue;
                    }
                }
            } catch (IOException iOException) {
                // Any IOException from accept, including the one raised when the server socket is
                // closed, ends the thread; bluetoothSocket is normally still null here because
                // accept threw.
                NstackxLog.logError("BrConnectionServerListener", "accept bluetooth server socket error," + iOException.getMessage());
                if (bluetoothSocket != null) {
                    BrConnectionServerListener.closeSocketOf(owner, bluetoothSocket);
                }
                return;
            }
            // A null socket also ends the thread.
            if (bluetoothSocket == null) {
                return;
            }
            NstackxLog.logInfo("BrConnectionServerListener", "[NEARBY_CONN]accept a BR connection");
            // A new NearbyConnection with no endpoint id is built for each accepted socket and
            // replaces the owner's connection, so the P2P check above then applies to it.
            BrConnectionServerListener.setConnection(owner, new NearbyConnection(null, false,
                                              BrConnectionServerListener.getEndpointManager(owner), Looper.getMainLooper()));
            // The owner's connection type is stored as the channel id before initialize hands over
            // the BluetoothPipeline.
            BrConnectionServerListener.getConnection(owner).setChannelId(BrConnectionServerListener.getConnectionType(owner));
            BrConnectionServerListener.getConnection(owner).initialize(BrConnectionServerListener.getOptions(owner),
                                 BrConnectionServerListener.getListener(owner), new BluetoothPipeline(bluetoothSocket), BrConnectionServerListener.getServiceName(owner));
        }
        NstackxLog.logDebug("BrConnectionServerListener", "br server listener thread closed...");
    }
}
