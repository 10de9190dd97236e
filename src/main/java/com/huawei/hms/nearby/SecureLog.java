package com.huawei.hms.nearby;

/**
 * Logging for the security helpers.
 */
public final class SecureLog {
    private SecureLog() {
    }

    /**
     * Prints through NstackxLog.
     */
    public static final class Printer {
        private Printer() {
        }

        public static void error(String tag, String message) {
            NstackxLog.logError(tag, message);
        }
    }
}
