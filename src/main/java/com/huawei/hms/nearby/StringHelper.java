/*
 * Thin wrappers over Android's stack-trace and empty-string helpers, plus hex decoding.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class StringHelper {
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Each pair of characters becomes one byte, high digit first. For example, "0aff" gives two
     * bytes: 10, then 15<<4|15 = 255, stored as -1. With an odd length the last character is
     * dropped, and null or empty input yields an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (isEmpty(hex)) {
            return new byte[0];
        }

        hex = hex.toLowerCase(Locale.getDefault());
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        int i = 0;
        int j = 0;

        while(j < bytes.length) {
            int high = (byte)(Character.digit(hex.charAt(i), 16) & 255);
            int low = (byte)(Character.digit(hex.charAt(i + 1), 16) & 255);

            bytes[j] = (byte) (high << 4 | low);
            i += 2;
            ++j;
        }

        return bytes;
    }
}
