/*
 * Encodes discovery data. Connect policies map to one-byte type codes, and colon-separated hex MAC
 * strings convert to 6 bytes and back. A payload's SHA-256 digest can fill a caller's prefix
 * buffer. DiscoverPacket frames 6 MAC bytes followed by at most 85 UTF-8 payload bytes; fromBytes
 * and toBytes read and write that frame through macToString and macToBytes.
 */
package com.huawei.hms.nearby;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DiscoverProtocol {

    /**
     * Null and unknown policies give 0, and byteToDeviceType maps every byte other than 1 and 16
     * to P2P, so 0 reads back as P2P.
     */
    public static byte deviceTypeToByte(ConnectPolicy type) {
        if (type == null) {
            return 0;
        } else if (type.equals(ConnectPolicy.MESH)) {
            return 1;
        } else if (type.equals(ConnectPolicy.STAR)) {
            return 16;
        } else if (type.equals(ConnectPolicy.P2P)) {
            return 17;
        } else {
            return 0;
        }
    }

    public static ConnectPolicy byteToDeviceType(byte type) {
        if (type == 1) {
            return ConnectPolicy.MESH;
        } else if (type == 16) {
            return ConnectPolicy.STAR;
        } else {
            return ConnectPolicy.P2P;
        }
    }

    /**
     * Needs exactly six colon-separated hex fields, for example "AA:BB:CC:DD:EE:FF" gives
     * 0xAA..0xFF. A wrong field count or a non-hex field returns null. A field above FF keeps only
     * its low byte after the cast.
     */
    public static byte[] macToBytes(String macString) {
        byte[] macBytes = new byte[6];
        String[] items = macString.split(":");
        if (items.length != 6) {
            return null;
        }

        int i = 0;
        while (i < 6) {
            try {
                macBytes[i] = (byte) Integer.parseInt(items[i], 16);
                i++;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return macBytes;
    }

    /**
     * Formats each byte as two uppercase hex digits, treating negative bytes as unsigned, so
     * (byte)0xAA gives "AA". Six bytes give 17 characters; any other length gives an empty string.
     */
    public static String macToString(byte[] data) {
        if (data.length != 6) {
            return "";
        }
        StringBuilder mac = new StringBuilder(18);
        for (byte b : data) {
            if (mac.length() > 0) {
                mac.append(':');
            }
            mac.append(String.format(Locale.ROOT, "%02X", b));
        }
        return mac.toString();
    }

    /**
     * Encodes the payload as ISO-8859-1 and copies the first prefixLen digest bytes into prefix. A
     * prefixLen above 32 or above prefix.length makes arraycopy throw, and that exception is not
     * caught here.
     */
    public static boolean sha256Prefix(String payload, byte[] prefix, int prefixLen) {
        try {
            byte[] sha256Digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes("ISO8859-1"));
            System.arraycopy(sha256Digest, 0, prefix, 0, prefixLen);
            return true;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            NstackxLog.logError("NearbyDiscoverProtocol", e.getMessage());
            return false;
        }
    }

    public static class DiscoverPacket {
        private String mac;
        private String payload;

        public DiscoverPacket(String mac, String payload) {
            this.mac = mac;
            this.payload = payload;
        }

        /**
         * Bytes 0 to 5 are the MAC and the rest is the payload; a 6-byte frame gives an empty
         * payload.
         */
        public static DiscoverPacket fromBytes(byte[] data) {
            if (data.length < 6) {
                return null;
            }

            DiscoverPacket packet = new DiscoverPacket(null, null);
            byte[] macBytes = new byte[6];
            System.arraycopy(data, 0, macBytes, 0, 6);
            packet.mac = macToString(macBytes);
            byte[] payloadBytes = new byte[(data.length - 6)];
            System.arraycopy(data, 6, payloadBytes, 0, data.length - 6);
            try {
                // If decoding fails, payload stays null.
                packet.payload = new String(payloadBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                NstackxLog.logError("NearbyDiscoverProtocol", e.getMessage());
            }
            return packet;
        }

        public String getPayload() {
            return this.payload;
        }

        /**
         * Returns null when mac does not parse.
         */
        public byte[] toBytes() {
            byte[] macBytes = DiscoverProtocol.macToBytes(this.mac);
            if (macBytes == null) {
                return macBytes;
            }
            int payloadLen = 0;
            try {
                payloadLen = this.payload.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                NstackxLog.logError("NearbyDiscoverProtocol", e.getMessage());
            }
            // The cut is by byte count, so it can split a multibyte UTF-8 character; a 100-byte
            // payload yields a 91-byte frame.
            if (payloadLen > 85) {
                payloadLen = 85;
            }
            byte[] data = new byte[(payloadLen + 6)];
            System.arraycopy(macBytes, 0, data, 0, 6);
            try {
                System.arraycopy(this.payload.getBytes("UTF-8"), 0, data, 6, payloadLen);
                return data;
            } catch (UnsupportedEncodingException e2) {
                NstackxLog.logError("NearbyDiscoverProtocol", e2.getMessage());
                return data;
            }
        }

        public String getMac() {
            return this.mac;
        }
    }
}
