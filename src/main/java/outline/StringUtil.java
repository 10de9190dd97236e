package outline;

/**
 * String-building helper that R8 outlined from the BLE advertiser's log lines.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static StringBuilder builderOfThree(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix);
    }
}
