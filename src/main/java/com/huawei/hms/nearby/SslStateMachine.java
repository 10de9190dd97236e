/*
 * Runs an ECDH key agreement over a ChannelConnection: the scanner side acts as client and the
 * other side as server. The constructor registers an inner TLV listener on the channel.
 * generateKeyPair must succeed before startHandshake, which on the scanner sends command 3 with
 * its version and public key and arms a timeout. The server answers command 3 by negotiating the
 * version, deriving the shared key and replying with command 4 carrying its own public key; the
 * client finishes on command 4. Success reports the raw key through onLocalKeyGenerated and its
 * SHA-256 hex through onKeyNegotiated; onResult reports 1 on failure, 2 on a peer command 5 and 3
 * on timeout.
 */
package com.huawei.hms.nearby;

import com.huawei.android.ecc.Ecc;
import com.huawei.secure.android.common.util.SafeString;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.TimerTask;

public class SslStateMachine {
    private static final String DIGEST_ALGORITHM = "SHA-256";
    private static final String ECC_LOG_INFO_NEGOTIATE_DONE = "[NEARBY_CONN]Client negotiate done";
    private static final String ECC_LOG_INFO_NEGOTIATION_START = "[NEARBY_CONN]start ECDH negotiation";
    private static final String ECC_LOG_INFO_SERVER_NEGOTIATION_DONE = "[NEARBY_CONN]Server negotiate done";
    private static final String ECC_TIMER_LOG_CANCEL = "[NEARBY_TIMER]cancel ssl handshake timer task.";
    private static final String ECC_TIMER_LOG_START = "[NEARBY_TIMER]start ssl handshake timer task.";
    private static final String TAG = "SslStateMachine";
    private ChannelConnection channel;
    private SslCallback callback;
    /**
     * Set under lock when the peer's key TLV arrives; it stops startHandshake from arming a timer
     * once the exchange has already happened.
     */
    private boolean handshakeDone;
    /**
     * Chooses the role: true means client (sends command 3, accepts command 4), false means server
     * (accepts command 3, replies with 4).
     */
    private boolean isScanner;
    private String localPrivateKey;
    private String localPublicKey;
    private Object lock;
    private String sharedKey;
    private TimerTask timeoutTask;
    private SslTlvListener tlvListener;
    /**
     * Starts at 5 in the constructor and can only be lowered by negotiateVersion; the server's
     * reply carries the negotiated value.
     */
    private byte version;
    private String endpointId;

    /**
     * Client half: the key argument is the server's public key from a command-4 TLV, and the call
     * is ignored when this side is the server. Timer cancellation happens before any checks, so a
     * bad reply ends in onResult(1) and never in a timeout.
     */
    private void processClientTlv(String localShareKey, byte version2) {
        if (this.isScanner) {
            synchronized (this.lock) {
                this.handshakeDone = true;
                if (this.timeoutTask != null) {
                    this.timeoutTask.cancel();
                    this.timeoutTask = null;
                    NstackxLog.logDebug(TAG, "get public key response successfully.");
                    NstackxLog.logDebug(TAG, ECC_TIMER_LOG_CANCEL);
                }
            }
            NstackxLog.logDebug(TAG, "client get CMD_GET_ECC_PUBLIC_KEY_RESPONSE.");
            NstackxLog.logDebug(TAG, "SSL_STATUS_ACCEPT_OK.");
            NstackxLog.logDebug(TAG, "client receive versionCode." + version2);
            if (!negotiateVersion(version2)) {
                NstackxLog.logDebug(TAG, "client receive wrong versionCode.");
                this.callback.onResult(1);
            } else if (!deriveSharedKey(localShareKey, this.localPrivateKey)) {
                this.callback.onResult(1);
                NstackxLog.logDebug(TAG, "client localShareKey is null.");
            } else {
                // The hex SHA-256 of the shared key, not the key itself, goes to onKeyNegotiated;
                // null here only comes from a digest or encoding failure.
                String key = sha256Hex(this.sharedKey);
                if (key == null) {
                    this.callback.onResult(1);
                } else {
                    NstackxLog.logInfo(TAG, ECC_LOG_INFO_NEGOTIATE_DONE);
                    this.callback.onKeyNegotiated(key);
                }
            }
        }
    }

    /**
     * Server half: handles the client's command-3 TLV. The role check means a scanner that
     * receives command 3 ignores it.
     */
    private void processServerTlv(String remoteShareKey, byte version2) {
        if (!this.isScanner) {
            synchronized (this.lock) {
                this.handshakeDone = true;
                if (this.timeoutTask != null) {
                    this.timeoutTask.cancel();
                    this.timeoutTask = null;
                    NstackxLog.logDebug(TAG, "get public key request successfully.");
                    NstackxLog.logDebug(TAG, ECC_TIMER_LOG_CANCEL);
                }
            }
            NstackxLog.logDebug(TAG, "server receive versionCode." + version2);
            if (!negotiateVersion(version2)) {
                NstackxLog.logDebug(TAG, "server receive wrong versionCode.");
                this.callback.onResult(1);
                return;
            }
            NstackxLog.logDebug(TAG, "SSL_STATUS_ACCEPT_OK.");
            // The shared key comes from the client's public key and the local private key, so
            // generateKeyPair must already have filled localPrivateKey.
            if (!deriveSharedKey(remoteShareKey, this.localPrivateKey)) {
                this.callback.onResult(1);
                return;
            }
            String key = sha256Hex(this.sharedKey);
            if (key == null) {
                this.callback.onResult(1);
                return;
            }
            NstackxLog.logInfo(TAG, ECC_LOG_INFO_SERVER_NEGOTIATION_DONE);
            // The reply is sent only after the key is derived and hashed, so any failure above
            // sends nothing and the client ends with its own timeout (onResult 3). It carries the
            // negotiated version: if the client offered 3, the reply says 3.
            DisconnectTlv disconnectTlv = new DisconnectTlv((byte) 4, this.version, this.localPublicKey);
            this.channel.sendTlv(disconnectTlv, null);
            NstackxLog.logDebug(TAG, "server send response to client.");
            this.callback.onKeyNegotiated(key);
        }
    }

    /**
     * Each byte becomes exactly two lowercase hex digits: adding 256 gives a three-digit value
     * from 100 to 1ff, and the leading 1 is dropped. For example 0x0a gives 266, "10a", then "0a",
     * and 0xff gives 511, "1ff", then "ff". An empty array gives null.
     */
    private static String toHex(byte[] b) {
        int len = b.length;
        if (len <= 0) {
            return null;
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < len; i++) {
            hex.append(SafeString.substring(Integer.toString((b[i] & 255) + 256, 16), 1));
        }
        return hex.toString();
    }

    /**
     * Hashes the UTF-8 bytes of the input with SHA-256; the 32-byte digest becomes a 64-character
     * hex string. Returns null if the algorithm or charset is missing.
     */
    private static String sha256Hex(String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            try {
                messageDigest.update(input.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                NstackxLog.logError(TAG, "Sha256: UnsupportedEncodingException. " + e.getMessage());
                return null;
            }
        } catch (NoSuchAlgorithmException e2) {
            NstackxLog.logError(TAG, "Sha256: NoSuchAlgorithmException. " + e2.getMessage());
            return null;
        }
        return toHex(messageDigest.digest());
    }

    /**
     * Rejects peer versions below 1 and otherwise keeps the lower of the two. With a local 5, a
     * peer 0 fails, a peer 3 sets 3, and a peer 9 leaves 5.
     */
    private boolean negotiateVersion(byte version2) {
        if (version2 < 1) {
            return false;
        }
        if (version2 < this.version) {
            this.version = version2;
        }
        return true;
    }

    /**
     * Stores the ECDH result as sharedKey and passes it to onLocalKeyGenerated before returning.
     * The callback therefore sees the raw key even if the later hashing fails. A null result or
     * any key or algorithm exception returns false and leaves sharedKey unchanged.
     */
    private boolean deriveSharedKey(String remotePublicKey, String privateKey) {
        try {
            String localKey = Ecc.generateEcdhKey(remotePublicKey, privateKey);
            if (localKey == null) {
                return false;
            }
            this.sharedKey = localKey;
            this.callback.onLocalKeyGenerated(localKey);
            return true;
        } catch (InvalidKeyException | InvalidKeySpecException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Both keys are stored only if generation succeeds and both encodings are non-null; on any
     * failure the previous fields stay as they were.
     */
    public boolean generateKeyPair() {
        KeyPair keyPair;
        try {
            keyPair = Ecc.getKeyPair();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            return false;
        }
        String publicKey = Ecc.getPublicKey(keyPair);
        String privateKey = Ecc.getPrivateKey(keyPair);
        if (publicKey == null || privateKey == null) {
            return false;
        }
        this.localPublicKey = publicKey;
        this.localPrivateKey = privateKey;
        return true;
    }

    /**
     * Sends a command-5 TLV to the peer and always returns true; the local callback is not
     * notified.
     */
    public boolean reject() {
        NstackxLog.logDebug(TAG, "ssl validation reject.");
        this.channel.sendTlv(new DisconnectTlv((byte) 5, (byte) 2), null);
        return true;
    }

    /**
     * The listener is registered here, before startHandshake, so a peer's TLV can arrive first.
     * handshakeDone exists to cope with that order.
     */
    public SslStateMachine(boolean isScanner2, ChannelConnection channelConnection, SslCallback callback2) {
        this.localPublicKey = null;
        this.sharedKey = null;
        this.timeoutTask = null;
        this.lock = new Object();
        this.handshakeDone = false;
        this.isScanner = isScanner2;
        this.channel = channelConnection;
        this.callback = callback2;
        this.tlvListener = new SslTlvListener();
        this.channel.addTlvHandler(this.tlvListener);
        this.version = 5;
        NstackxLog.logDebug(TAG, "Start SSL isScanner " + isScanner2);
    }

    /**
     * Routes handshake TLVs from the channel by command: 3 goes to the server half, 4 to the
     * client half, and 5 with a reason other than 1 reports onResult(2). Any other command, and
     * any TLV that isn't a DisconnectTlv, is ignored.
     */
    public class SslTlvListener implements TlvListener {
        private SslTlvListener() {
        }

        @Override
        public byte getType() {
            return 3;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (tlv != null && (tlv instanceof DisconnectTlv)) {
                DisconnectTlv disconnectTlv = (DisconnectTlv) tlv;
                byte command = disconnectTlv.getCommand();
                // The version travels in the TLV's extra byte and the public key in its text.
                byte version = disconnectTlv.getExtra();
                String publicKey = disconnectTlv.getText();
                byte reason = disconnectTlv.getValue2();
                NstackxLog.logDebug(SslStateMachine.TAG, "SslTlvListener onTlvReceived, cmd=" + ((int) command));
                if (command != 3) {
                    if (command != 4) {
                        if (command == 5 && reason != 1) {
                            SslStateMachine.getCallback(SslStateMachine.this).onResult(2);
                        }
                    } else {
                        SslStateMachine.handleClientTlv(SslStateMachine.this, publicKey, version);
                    }
                } else {
                    SslStateMachine.handleServerTlv(SslStateMachine.this, publicKey, version);
                }
            }
        }
    }

    /**
     * Static accessors let the inner listener and SslTimeoutTask reach the private callback and
     * the processing methods.
     */
    public static SslCallback getCallback(SslStateMachine sslStateMachine) {
        return sslStateMachine.callback;
    }

    /**
     * Cancels a pending timer and unregisters the listener. After this, the channel no longer
     * delivers TLVs to this machine.
     */
    public void release() {
        synchronized (this.lock) {
            if (this.timeoutTask != null) {
                this.timeoutTask.cancel();
                this.timeoutTask = null;
                NstackxLog.logDebug(TAG, ECC_TIMER_LOG_CANCEL);
            }
        }
        this.channel.removeTlvHandler(this.tlvListener);
        this.tlvListener = null;
    }

    public static void handleServerTlv(SslStateMachine sslStateMachine, String remoteShareKey, byte version2) {
        sslStateMachine.processServerTlv(remoteShareKey, version2);
    }

    public static void handleClientTlv(SslStateMachine sslStateMachine, String localShareKey, byte version2) {
        sslStateMachine.processClientTlv(localShareKey, version2);
    }

    /**
     * Only the scanner sends the opening command-3 TLV; the server just arms its timer and waits.
     * The method returns true in every case.
     */
    public boolean startHandshake(String endpointId2) {
        NstackxLog.logDebug(TAG, "enter sslStateMachine");
        this.endpointId = endpointId2;
        NstackxLog.logDebug(TAG, "print mEndpointId: " + this.endpointId);
        NstackxLog.logInfo(TAG, ECC_LOG_INFO_NEGOTIATION_START);
        if (this.isScanner) {
            DisconnectTlv disconnectTlv = new DisconnectTlv((byte) 3, this.version, this.localPublicKey);
            this.channel.sendTlv(disconnectTlv, null);
        }
        // Checked under the same lock the receive path uses: if the peer's key TLV was already
        // processed, no timer is armed, so the finished handshake cannot later be reported as a
        // timeout.
        synchronized (this.lock) {
            if (!this.handshakeDone) {
                this.timeoutTask = new SslTimeoutTask(this);
                TimeoutScheduler.getInstance();
                // The field is replaced with whatever scheduleDelayed returns, and that is the
                // object the receive path and release later cancel.
                this.timeoutTask = TimeoutScheduler.scheduleDelayed(this.timeoutTask, NearbyConfig.getHandshakeTimeoutMillis());
            }
        }
        NstackxLog.logDebug(TAG, ECC_TIMER_LOG_START);
        return true;
    }
}
