// Stand-in for com.huawei.secure.android.common.util.SafeString (Huawei security-base): String
// operations that answer "" instead of throwing on a null string or out-of-range indexes.
package com.huawei.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    public static String substring(String str, int beginIndex) {
        if (str == null || beginIndex < 0 || beginIndex > str.length()) {
            return "";
        }
        return str.substring(beginIndex);
    }

    public static String substring(String str, int beginIndex, int endIndex) {
        if (str == null || beginIndex < 0 || endIndex > str.length() || beginIndex > endIndex) {
            return "";
        }
        return str.substring(beginIndex, endIndex);
    }
}
