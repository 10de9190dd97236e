package enums;

/**
 * Helpers for enums kept as int constants numbered from 1.
 */
public final class IntEnums {
    /** The constants 1..count, in order. */
    public static int[] ordinals(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
