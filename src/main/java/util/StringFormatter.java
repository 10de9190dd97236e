package util;

/**
 * String-joining helper that R8 outlined from the Nearby Wi-Fi channel manager.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String join(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }
}
