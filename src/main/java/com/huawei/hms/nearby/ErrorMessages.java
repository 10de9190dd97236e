/*
 * Maps numeric BLE failure codes to readable messages, with separate tables for advertising and
 * scanning. Codes outside both tables fall back to a shared table for the SDK's own codes, such as
 * the ones BleManager returns. Also exposes two ParcelUuid constants parsed from fixed strings.
 */
package com.huawei.hms.nearby;

import android.os.ParcelUuid;

/**
 * Static message methods.
 */
public class ErrorMessages {
    public static final ParcelUuid UUID_FD6F = ParcelUuid.fromString("0000fd6f-0000-1000-8000-00805f9b34fb");

    public static final ParcelUuid UUID_FDEE = ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb");

    /**
     * GetAdvertiseErrorMessage.
     *
     * @param errorCode error code
     * @return error message
     */
    public static String getAdvertiseErrorMessage(int errorCode) {
        // Codes 1 to 5 get advertising-specific text; any other code, including 0, goes to the
        // common table, so 202 yields the Bluetooth-not-enabled message.
        String advertiseError = "";
        switch (errorCode) {
            case 1:
                advertiseError = "Data packet exceeded 31 Bytes limit.";
                break;
            case 2:
                advertiseError = "Too many advertisers.";
                break;
            case 3:
                advertiseError = "Already started.";
                break;
            case 4:
                advertiseError = "Ble internal error.";
                break;
            case 5:
                advertiseError = "Not supported on this device.";
                break;
            default:
                advertiseError = getCommonErrorMessage(errorCode);
        }
        return advertiseError;
    }

    /**
     * GetScanErrorMessage.
     *
     * @param errorCode error code
     * @return error message
     */
    public static String getScanErrorMessage(int errorCode) {
        // Scan codes 0 to 4 have their own text, and code 1 means something different here than in
        // the advertising table, so callers must pick the matching method.
        String scanError = "";
        switch (errorCode) {
            case 0:
                scanError = "Success!!";
                break;
            case 1:
                scanError = "Already started.";
                break;
            case 2:
                scanError = "App cannot be registered.";
                break;
            case 3:
                scanError = "Internal error.";
                break;
            case 4:
                scanError = "This feature is not supported.";
                break;
            default:
                scanError = getCommonErrorMessage(errorCode);
        }
        return scanError;

    }

    /**
     * Only 201, 202, 203 and 207 have text here; any other code, such as 204 or 209 from
     * BleManager's null checks, gives "Unknown error".
     */
    private static String getCommonErrorMessage(int errorCode) {
        String message = "Unknown error";
        switch (errorCode) {
            case 201:
                message = "BluetoothAdapter is null.";
                break;
            case 202:
                message = "Bluetooth is not enabled.";
                break;
            case 203:
                message = "Scan is not supported.";
                break;
            case 207:
                message = "Advertiser is not supported.";
                break;
            default:
                break;
        }
        return message;
    }
}
