/*
 * Argument checks that hand back their input unchanged, so they can be used inline in assignments
 * or calls. Each throws on a null reference, or on a null or empty string, and uses the message
 * argument as the exception text.
 */
package com.huawei.hms.nearby.common.internal;

import android.text.TextUtils;

/**
 * 参数检查工具类。
 */
public final class ParcelHeader {
    /**
     * 检查非空引用。
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }
        return obj;
    }

    /**
     * 检查非空引用。
     */
    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            // String.valueOf turns a null message into the text "null" rather than failing a
            // second time.
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    public static String requireNonEmpty(String str, Object message) {
        // TextUtils.isEmpty is true for both null and "", so either one gets
        // IllegalArgumentException rather than NullPointerException.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return str;
    }
}
