package util;

/**
 * String-building helpers that R8 outlined from the Nearby engine's log lines.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static StringBuilder buildWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder builderOf(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder formatEvent(String prefix, int event, String suffix) {
        return new StringBuilder(prefix).append(event).append(suffix);
    }
}
