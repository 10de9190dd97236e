/*
 * Logging helpers: logSafely writes a non-empty message at error level through sanitize, which
 * returns the text as given, or "" for null or empty input. mask stars out characters for display.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public final class SafeLog {
    /**
     * A single tested character matches if it is a digit, an ASCII letter, '|', or in U+4E00 to
     * U+9FA5.
     */
    public static final Pattern ALLOWED_PATTERN
            = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    public static String sanitize(String origin) {
        final StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(origin)) {
            builder.append(origin);
        }
        return builder.toString();
    }

    // Replaces every second matching character with '*'.
    public static String mask(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        final int length = origin.length();
        if (1 == length) {
            return String.valueOf('*');
        }
        final StringBuilder builder =
                new StringBuilder(length);
        // n counts only matching characters: "ab-cd" gives "a*-c*", with the dash kept and not
        // counted.
        for (int i = 0, n = 1; i < length; i++) {
            char c = origin.charAt(i);
            if (ALLOWED_PATTERN.matcher(String.valueOf(c))
                    .matches()) {
                if (n++ % 2 == 0) {
                    c = '*';
                }
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static void logSafely(
            final String tag,
            final String message
    ) {
        if (TextUtils.isEmpty(message)) return;
        Log.e(tag, sanitize(message));
    }
}
