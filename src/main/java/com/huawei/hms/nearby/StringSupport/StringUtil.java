package com.huawei.hms.nearby.StringSupport;

/**
 * String helper that R8 outlined from the TLV parsers' log lines.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String concatInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }
}
