/*
 * Gates on a constant flag; because apiSupported is true, requireMinApi always returns without
 * throwing.
 */
package com.huawei.hms.nearby;

public class ApiLevelChecker {
    public static final boolean apiSupported = true;

    public static void requireMinApi() {
        if (!apiSupported) {
            throw new IllegalArgumentException("Nearby Need Min API must be 21.");
        }
    }
}
