/*
 * Wraps Android Base64 encoding and decoding so that a failure is logged through ApiLog instead of
 * being thrown. When something fails, encodeBase64 returns null and decodeBase64 returns an empty
 * array, so callers must check for two different failure values.
 */
package com.huawei.hms.nearby;

import android.util.Base64;

public class Base64Utils {
    private static final String TAG;

    static {
        TAG = "l";
    }

    public static String encodeBase64(byte[] input, int flag) {
        try {
            return Base64.encodeToString(input, flag);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(e.getClass().getSimpleName());
            sb.append(" , message");
            sb.append(5);
            sb.append(" : ");
            sb.append(e.getMessage());
            ApiLog.logError(TAG, sb.toString());
            // Null, not an empty string, tells the caller that encoding failed.
            return null;
        }
    }

    public static byte[] decodeBase64(String source, int flag) {
        try {
            return Base64.decode(source, flag);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(e.getClass().getSimpleName());
            sb.append(" , message2");
            sb.append(" : ");
            sb.append(e.getMessage());
            ApiLog.logError(TAG, sb.toString());
            // The empty array lets callers read its length without a null check.
            return new byte[0];
        }
    }
}
