/*
 * Masks identifiers for logs: numeric ids keep only their last three digits behind asterisks, and
 * a 17-character MAC keeps its first four octets.
 */
package com.huawei.hms.nearby;

public class PrivacyMasker {

    public static String maskDataId(long dataId) {
        // For example, 123456 becomes ******456; Java's remainder takes the sign of the dividend,
        // so -123456 gives ******-456.
        return "******" + (dataId % 1000L);
    }

    public static String maskPayloadId(long payloadId) {
        return "******" + (payloadId % 1000L);
    }

    public static String maskMacAddress(String macAddress) {
        if (macAddress == null){
            return "null";
        }
        String result = "******";
        // 17 is the length of a colon-separated MAC, so AA:BB:CC:DD:EE:FF becomes
        // AA:BB:CC:DD:**:**, and any other length is fully masked.
        if (macAddress.length() == 17) {
            result = macAddress.substring(0, 12) + "**:**";
        } 
        return result;
    }
}
