package com.huawei.hms.nearby;

import java.util.Locale;

/**
 * byte utils, support byte to hex string, get header
 */
public final class ByteUtils2 {
    static final byte[] HEADER = new byte[] {0x03, 0x00};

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
}
