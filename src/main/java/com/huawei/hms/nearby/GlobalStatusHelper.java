/*
 * Provides a lazily created singleton that reports a device UUID and the current network type. The
 * UUID is built from the Settings.Secure android_id. padTo64 forces that text to 64 characters,
 * parseHexLong packs each 32-character half into a long, and the two longs form a java.util.UUID
 * that is cached after the first success. getNetworkType prefers Wi-Fi when it is the connected
 * active network, and otherwise maps the telephony network type to a generation label.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import java.util.UUID;

public class GlobalStatusHelper {
    private static volatile GlobalStatusHelper instance = null;

    /**
     * Stays null until generateUuid completes, so until then every getDeviceUuid call recomputes
     * the UUID from android_id.
     */
    private String cachedDeviceUuid;

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static GlobalStatusHelper getInstance() {
        if (instance == null) {
            synchronized (GlobalStatusHelper.class) {
                if (instance == null) {
                    instance = new GlobalStatusHelper();
                }
            }
        }
        return instance;
    }

    private GlobalStatusHelper() {
    }

    /**
     * Gets the device UUID.
     *
     * @return the device UUID
     */
    public String getDeviceUuid() {
        if (this.cachedDeviceUuid == null) {
            return generateUuid(ApplicationContext.getContext());
        }
        return this.cachedDeviceUuid;
    }

    /**
     * The result is always exactly 64 characters. Null becomes 64 '0' characters, a shorter string
     * is right-padded with '0', and a longer one is cut to its first 64; for example, a
     * 16-character id gains 48 zeros.
     */
    private static String padTo64(String strOne) {
        StringBuilder result = new StringBuilder();
        if (strOne == null) {
            for (int i = 0; i < 64; i++) {
                result.append("0");
            }
            return result.toString();
        } else if (strOne.length() < 64) {
            result.append(strOne);
            for (int i2 = 0; i2 < 64 - strOne.length(); i2++) {
                result.append("0");
            }
        } else {
            result.append(strOne.substring(0, 64));
        }
        return result.toString();
    }

    /**
     * Reads the first 32 characters as four 8-digit hex groups and folds them together, shifting
     * the running value left 16 bits before each OR. For example, groups 1, 2, 3 and 4 give
     * 0x0001000200030004. A string shorter than 32 characters yields 0, and a non-hex character
     * makes Long.decode throw NumberFormatException, which is not caught here.
     */
    private static long parseHexLong(String hexString) {
        if (hexString.length() < 32) {
            return 0;
        }
        StringBuilder token1 = new StringBuilder();
        token1.append("0x");
        token1.append(hexString.substring(0, 8));
        StringBuilder token2 = new StringBuilder();
        token2.append("0x");
        token2.append(hexString.substring(8, 16));
        StringBuilder token3 = new StringBuilder();
        token3.append("0x");
        token3.append(hexString.substring(16, 24));
        StringBuilder token4 = new StringBuilder();
        token4.append("0x");
        token4.append(hexString.substring(24, 32));
        long part1 = Long.decode(token1.toString()).longValue();
        long part2 = Long.decode(token2.toString()).longValue();
        long part3 = Long.decode(token3.toString()).longValue();
        long part4 = Long.decode(token4.toString()).longValue();
        return ((part1 << 16 | part2) << 16 | part3) << 16 | part4;
    }

    /**
     * Network type 1 is ConnectivityManager.TYPE_WIFI. A null active-network result or a network
     * that is not connected returns false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = CommonUtils.getActiveNetworkInfo(connectivityManager);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
    }

    /**
     * Caches the UUID in cachedDeviceUuid before returning it, so later getDeviceUuid calls skip
     * this work. The first 32 characters become the most significant 64 bits and the last 32 the
     * least significant.
     */
    private String generateUuid(Context context) {
        String padded = padTo64(Settings.Secure.getString(context.getContentResolver(), "android_id"));
        if (padded.length() < 64) {
            ApiLog.logError("HaGlobalStatusHelper", "The strTbd's length less than 64 characters");
            return "";
        }
        String firstHalf = padded.substring(0, 32);
        String secondHalf = padded.substring(32, 64);
        long mostSigBits = parseHexLong(firstHalf);
        long leastSigBits = parseHexLong(secondHalf);
        this.cachedDeviceUuid = new UUID(mostSigBits, leastSigBits).toString();
        return this.cachedDeviceUuid;
    }

    /**
     * Codes not listed in the switch fall to UNKNOWN, and only 13 maps to 4G.
     */
    private static String getMobileNetworkGeneration(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Get the network type information.
     *
     * @return the network type information.
     */
    public String getNetworkType() {
        Context context = ApplicationContext.getContext();
        // Wi-Fi is checked first, so the result is WIFI whenever the active network is a connected
        // Wi-Fi network, whatever the mobile network type is.
        if (isWifiConnected(context)) {
            return "WIFI";
        }
        return getMobileNetworkGeneration(context);
    }
}
