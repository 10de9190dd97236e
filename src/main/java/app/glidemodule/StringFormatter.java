/*
 * Static helpers of three kinds: lookups over small 1-based int ordinals, string-building and
 * logging shortcuts, and two iterators for coroutine services. Lookups that end in throw null
 * raise NullPointerException for any value outside their range, while impactName, stageName and
 * anchorTypeName return the text "null" instead. Both iterator methods return a one-element list
 * and wrap any failure in ServiceConfigurationError. As a ClickBinder.Listener, onClick treats its
 * argument as a View and moves its navigation back one level.
 */
package app.glidemodule;

import android.view.View;

import androidx.fragment.app.Fragment;

import common.ClickBinder;

import com.tencent.mm.opensdk.utils.Log;

import enums.IntEnums;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import androidx.navigation.Navigation;


public final class StringFormatter implements ClickBinder.Listener {
    /**
     * Returns IntEnums.ordinals(16), and 16 is the highest ordinal that networkTypeCode and
     * networkTypeName accept.
     */
    public static int[] _values() {
        return IntEnums.ordinals(16);
    }

    // Maps a payment result code to its status ordinal.
    public static int statusOfResultCode(int code) {
        // Any code not listed falls to 2, including 4000 and 6007, which resultCodeOf gives for
        // ordinals 2 and 5. So ordinal 5 does not round-trip: resultCodeOf(5) is 6007, but
        // statusOfResultCode(6007) is 2.
        if (code != 4001) {
            if (code != 5000) {
                if (code != 8000) {
                    if (code != 9000) {
                        if (code != 6001) {
                            if (code != 6002) {
                                return 2;
                            }
                            return 4;
                        }
                        return 3;
                    }
                    return 1;
                }
                return 8;
            }
            return 7;
        }
        return 6;
    }

    /**
     * Maps ordinals 1 to 16 to codes that are not in order: 7 gives 12, 9 gives 3, 15 gives 20 and
     * 16 gives -1. Values outside 1 to 16 throw NullPointerException through throw null.
     */
    public static int networkTypeCode(int type) {
        if (type == 1) {
            return 0;
        }
        if (type == 2) {
            return 1;
        }
        if (type == 3) {
            return 2;
        }
        if (type == 4) {
            return 4;
        }
        if (type == 5) {
            return 5;
        }
        if (type == 6) {
            return 6;
        }
        if (type == 7) {
            return 12;
        }
        if (type == 8) {
            return 8;
        }
        if (type == 9) {
            return 3;
        }
        if (type == 10) {
            return 13;
        }
        if (type == 11) {
            return 11;
        }
        if (type == 12) {
            return 9;
        }
        if (type == 13) {
            return 10;
        }
        if (type == 14) {
            return 15;
        }
        if (type == 15) {
            return 20;
        }
        if (type != 16) {
            throw null;
        }
        return -1;
    }

    // Maps a status ordinal back to its payment result code.
    public static int resultCodeOf(int status) {
        // Accepts only ordinals 1 to 8; any other value reaches throw null and raises
        // NullPointerException.
        if (status == 1) {
            return 9000;
        }
        if (status == 2) {
            return 4000;
        }
        if (status == 3) {
            return 6001;
        }
        if (status == 4) {
            return 6002;
        }
        if (status == 5) {
            return 6007;
        }
        if (status == 6) {
            return 4001;
        }
        if (status == 7) {
            return 5000;
        }
        if (status != 8) {
            throw null;
        }
        return 8000;
    }

    /**
     * Some ordinals share a name: 5, 6 and 7 all return telecom3G, and 8 and 9 both return
     * unicom3G, so a name cannot be mapped back to a single ordinal. 16 gives "none", and values
     * outside 1 to 16 throw NullPointerException.
     */
    public static String networkTypeName(int type) {
        if (type == 1) {
            return "WIFI";
        }
        if (type == 2) {
            return "unicom2G";
        }
        if (type == 3) {
            return "mobile2G";
        }
        if (type == 4) {
            return "telecom2G";
        }
        if (type == 5) {
            return "telecom3G";
        }
        if (type == 6) {
            return "telecom3G";
        }
        if (type == 7) {
            return "telecom3G";
        }
        if (type == 8) {
            return "unicom3G";
        }
        if (type == 9) {
            return "unicom3G";
        }
        if (type == 10) {
            return "LTE";
        }
        if (type == 11) {
            return "IDEN";
        }
        if (type == 12) {
            return "HSUPA";
        }
        if (type == 13) {
            return "HSPA";
        }
        if (type == 14) {
            return "HSPAP";
        }
        if (type == 15) {
            return "5G";
        }
        if (type != 16) {
            throw null;
        }
        return "none";
    }

    /**
     * Returns a fixed message for each ordinal 1 to 8, the same ordinals resultCodeOf takes; other
     * values throw NullPointerException.
     */
    public static String resultMessage(int status) {
        if (status == 1) {
            return "\u5904\u7406\u6210\u529f";
        }
        if (status == 2) {
            return "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
        }
        if (status == 3) {
            return "\u7528\u6237\u53d6\u6d88";
        }
        if (status == 4) {
            return "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
        }
        if (status == 5) {
            return "\u652f\u4ed8\u672a\u5b8c\u6210";
        }
        if (status == 6) {
            return "\u53c2\u6570\u9519\u8bef";
        }
        if (status == 7) {
            return "\u91cd\u590d\u8bf7\u6c42";
        }
        if (status != 8) {
            throw null;
        }
        return "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d";
    }

    /**
     * True only for 4 and 5, false for 1 to 3; any other value throws NullPointerException.
     */
    public static boolean flagOf(int value) {
        if (value == 1) {
            return false;
        }
        if (value == 2) {
            return false;
        }
        if (value == 3) {
            return false;
        }
        if (value == 4) {
            return true;
        }
        if (value != 5) {
            throw null;
        }
        return true;
    }

    /**
     * Maps 1 to 6 onto byte codes with gaps: 1 to 4 give 0 to 3, 5 gives 5 and 6 gives 7; other
     * values throw NullPointerException.
     */
    public static byte byteCodeOf(int value) {
        if (value == 1) {
            return 0;
        }
        if (value == 2) {
            return 1;
        }
        if (value == 3) {
            return 2;
        }
        if (value == 4) {
            return 3;
        }
        if (value == 5) {
            return 5;
        }
        if (value != 6) {
            throw null;
        }
        return 7;
    }

    /**
     * Computed in long arithmetic where overflow wraps without error: Long.MAX_VALUE * 2 + 0 + 0
     * gives -2.
     */
    public static long multiplyAdd(long factor, long multiplier, long first, long second) {
        return factor * multiplier + first + second;
    }

    /**
     * new StringBuilder(s) throws NullPointerException when s is null, while concatStrings uses +
     * and builderOf appends to an empty builder, and both of those turn a null s into "null".
     */
    public static String concatInt(String s, int i) {
        return new StringBuilder(s).append(i).toString();
    }

    public static String concatFragment(String s, Fragment fragment, String suffix) {
        return new StringBuilder(s).append(fragment).append(suffix).toString();
    }

    public static String concatObject(String s, Object value) {
        return new StringBuilder(s).append(value).toString();
    }

    public static String concatStrings(String s, String suffix) {
        return s + suffix;
    }

    public static String concatThree(String s, String middle, String suffix) {
        return new StringBuilder(s).append(middle).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder and returns its text, so the builder keeps the added text
     * afterwards.
     */
    public static String appendIntAndBuild(StringBuilder builder, int i, String s) {
        builder.append(i);
        builder.append(s);
        return builder.toString();
    }

    public static StringBuilder builderWithInt(String s, int i, String suffix) {
        return new StringBuilder(s).append(i).append(suffix);
    }

    public static StringBuilder builderOf(String s, String suffix) {
        return new StringBuilder().append(s).append(suffix);
    }

    public static StringBuilder builderOfThree(String s, String middle, String suffix) {
        return new StringBuilder(s).append(middle).append(suffix);
    }

    /**
     * The handler is created inside the try, so any Throwable from creating it is rethrown as
     * ServiceConfigurationError, the error ServiceLoader iteration raises.
     */
    public static Iterator exceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Appends the exception message to the caller's builder, which adds "null" when the message is
     * null, then logs the whole text at error level under tag.
     */
    public static void logOpenSdkError(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void unsupported(Object value, int i, int i1, int i2) {
        throw null;
    }

    /**
     * Appends the exception's toString, which includes its class name, whereas logOpenSdkError
     * uses only getMessage().
     */
    public static void logError(String s, Exception e, String tag) {
        android.util.Log.e(tag, new StringBuilder(s).append(e).toString());
    }

    /**
     * Follows the same pattern as exceptionHandlers, yielding a single AndroidDispatcherFactory.
     */
    public static Iterator mainDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * For any value other than 1 to 3 this returns the four-letter text "null", not a null
     * reference; stageName and anchorTypeName do the same outside their ranges.
     */
    public static String impactName(int value) {
        if (value == 1) {
            return "NONE";
        }
        if (value == 2) {
            return "ADDING";
        }
        if (value == 3) {
            return "REMOVING";
        }
        return "null";
    }

    public static String stageName(int value) {
        if (value == 1) {
            return "INITIALIZE";
        }
        if (value == 2) {
            return "RESOURCE_CACHE";
        }
        if (value == 3) {
            return "DATA_CACHE";
        }
        if (value == 4) {
            return "SOURCE";
        }
        if (value == 5) {
            return "ENCODE";
        }
        if (value == 6) {
            return "FINISHED";
        }
        return "null";
    }

    public static String anchorTypeName(int value) {
        if (value == 1) {
            return "UNKNOWN";
        }
        if (value == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (value == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (value == 4) {
            return "LEFT";
        }
        if (value == 5) {
            return "RIGHT";
        }
        if (value == 6) {
            return "TOP";
        }
        if (value == 7) {
            return "BOTTOM";
        }
        if (value == 8) {
            return "BASELINE";
        }
        return "null";
    }

    @Override
    public void onClick(Object obj) {
        // The argument must be a View inside a navigation host: the cast throws ClassCastException
        // for any other object, and findNavController throws when no NavController is found.
        View view = (View) obj;
        Navigation.findNavController(view).navigateUp();
    }
}
