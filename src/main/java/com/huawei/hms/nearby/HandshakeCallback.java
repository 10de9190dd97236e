package com.huawei.hms.nearby;

import com.huawei.secure.android.common.util.SafeString;

/**
 * Handles SSL handshake events for a single NearbyConnection.
 */
class HandshakeCallback implements SslCallback {
    final NearbyConnection owner;

    public HandshakeCallback(NearbyConnection connection) {
        this.owner = connection;
    }

    @Override
    public void onLocalKeyGenerated(String address) {
        NearbyConnection.setRemoteAddress(this.owner, address);
        NearbyConnection.getTransport(this.owner).setAesKey(NearbyConnection.getRemoteAddress(this.owner));
    }

    @Override
    public void onResult(int result) {
        // Result 1 or 3 releases the monitor and posts the handshake-failed message (5). Result 2
        // posts it without a release. Any other value is ignored.
        if (result != 1) {
            if (result == 2) {
                this.owner.sendMessage5(5);
                NstackxLog.logDebug("NearbyConnectionInfo", "MSG_SSL_HANDSHAKE_FAILED. peer reject.");
                return;
            }
            if (result != 3)
                return;
        }
        NearbyConnection.getMonitor(this.owner).release();
        this.owner.sendMessage5(5);
        NstackxLog.logDebug("NearbyConnectionInfo", "MSG_SSL_HANDSHAKE_FAILED, code: " + result);
    }

    @Override
    public void onKeyNegotiated(String address) {
        // The address is shortened to its last retry-count characters. For example, with a count
        // of 3, "ABCDEF" becomes "DEF".
        int i = address.length();
        if (i > NearbyConnection.getRetryCount(this.owner)) {
            NearbyConnection nearbyConnection = this.owner;
            // keep only the trailing part of the address
            NearbyConnection.setLocalAddress(nearbyConnection, SafeString.substring(address, i - NearbyConnection.getRetryCount(nearbyConnection), i));
        } else {
            NearbyConnection.setLocalAddress(this.owner, address);
        }
        // The create-connection message (6) is posted only after the local address has been stored.
        this.owner.sendMessage5(6);
        NstackxLog.logDebug("NearbyConnectionInfo", "transition to mCreateConnection.");
    }
}
