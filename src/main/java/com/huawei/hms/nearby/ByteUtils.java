package com.huawei.hms.nearby;

import java.util.Locale;

/**
 * Big-endian helpers for the TLV headers and the 8-byte data ids; byte to hex string, get header.
 */
public final class ByteUtils {
    static final byte[] HEADER = new byte[] {0x03, 0x00};

    private ByteUtils() {
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static byte[] shortToBytes(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static int readShort(byte[] bytes) {
        return readUnsignedShort(bytes, 0);
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * Reads the first 8 bytes as a big-endian long; a shorter array is read as far as it goes.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < bytes.length && i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Text form of a data id, used as a map key: its hex digits.
     */
    public static String bytesToString(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String toHexString(byte[] byteArray) {
        // Two hex digits per byte. Masking with 0xFF makes (byte) -1 print as "ff" rather than a
        // sign-extended value, and Locale.ROOT keeps the digits ASCII.
        final StringBuilder hexString = new StringBuilder(2 * byteArray.length);
        for (byte byteChar : byteArray) {
            hexString.append(String.format(Locale.ROOT, "%02x",
                (byteChar
                    & 0xFF)));
        }
        return hexString.toString();
    }

    public static byte[] getHeaderCopy() {
        // Returns a copy, so callers cannot change HEADER.
        return HEADER.clone();
    }

    public static byte[] copyBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
