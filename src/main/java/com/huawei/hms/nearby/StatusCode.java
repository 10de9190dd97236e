/*
 * Holds the integer result codes and turns a code into a name string for logging. getStatusCode
 * names success and failure itself and sorts the rest into two families. Discovery and transfer
 * codes go to getDiscTransStatusCodeString, which splits them again between an operation helper
 * and a permission helper, and message codes go to getMessageStatusCodeString. Each helper is a
 * switch that returns a fixed name or a generic fallback text.
 */
package com.huawei.hms.nearby;

/**
 * Result status codes.
 */
public final class StatusCode {

    /**
     * All requests are succeeded.
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * Some or all requests are failed.
     */
    public static final int STATUS_FAILURE = -1;

    /**
     * APIs were called out of order.
     */
    public static final int STATUS_API_DISORDER = 8001;

    /**
     * Network is not connected.
     */
    public static final int STATUS_NO_NETWORK = 8002;

    /**
     * The connection is disconnected.
     */
    public static final int STATUS_NOT_CONNECTED = 8003;

    /**
     * Transfer I/O exception.
     */
    public static final int STATUS_TRANSFER_IO_ERROR = 8004;

    /**
     * Already advertising.
     */
    public static final int STATUS_ALREADY_BROADCASTING = 8005;

    /**
     * Already being connected.
     */
    public static final int STATUS_ALREADY_CONNECTED = 8006;

    /**
     * Already scanning.
     */
    public static final int STATUS_ALREADY_SCANNING = 8007;

    /**
     * Policy conflict.
     */
    public static final int STATUS_POLICY_CONFLICT = 8008;

    /**
     * A Bluetooth operation failed.
     */
    public static final int STATUS_BLUETOOTH_OPERATION_FAILED = 8009;

    /**
     * The other end rejected the connection.
     */
    public static final int STATUS_CONNECT_REJECTED = 8010;

    /**
     * Connection I/O exception.
     */
    public static final int STATUS_CONNECT_IO_ERROR = 8011;

    /**
     * Endpoint of the other end is unknown.
     */
    public static final int STATUS_ENDPOINT_UNKNOWN = 8012;

    /**
     * API is occupied.
     */
    public static final int STATUS_API_OCCUPIED = 8013;

    /**
     * The required ACCESS_COARSE_LOCATION permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION = 8014;

    /**
     * The required ACCESS_WIFI_STATE permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE = 8015;

    /**
     * The required BLUETOOTH permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH = 8016;

    /**
     * The required BLUETOOTH_ADMIN permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN = 8017;

    /**
     * The required CHANGE_WIFI_STATE permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE = 8018;

    /**
     * The required RECORD_AUDIO permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_RECORD_AUDIO = 8019;

    /**
     * Location is not enabled.
     */
    public static final int STATUS_MISSING_SETTING_LOCATION_ON = 8020;

    /**
     * Airplane mode is enabled.
     */
    public static final int STATUS_AIRPLANE_MODE_MUST_BE_OFF = 8021;

    /**
     * The required BLUETOOTH_SCAN permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN = 8023;

    /**
     * The required BLUETOOTH_ADVERTISE permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADVERTISE = 8024;

    /**
     * The required BLUETOOTH_CONNECT permission is missing.
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_CONNECT = 8025;

    /**
     * HMS is restricted.
     */
    public static final int STATUS_ANDROID_HMS_RESTRICTED = 8070;

    /**
     * Wi-Fi must be enabled.
     */
    public static final int STATUS_WIFI_MUST_BE_ENABLED = 8069;

    /**
     * App is not registered.
     */
    public static final int STATUS_MESSAGE_APP_UNREGISTERED = 8050;

    /**
     * The app's message quota has been reached.
     */
    public static final int STATUS_MESSAGE_APP_QUOTA_LIMITED = 8051;

    /**
     * This device does not support BLE broadcast.
     */
    public static final int STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED = 8052;

    /**
     * This device does not support BLE scan.
     */
    public static final int STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED = 8053;

    /**
     * Bluetooth is disabled.
     */
    public static final int STATUS_MESSAGE_BLUETOOTH_OFF = 8054;

    /**
     * Wrong context.
     */
    public static final int STATUS_MESSAGE_WRONG_CONTEXT = 8055;

    /**
     * The function call is not permitted.
     */
    public static final int STATUS_MESSAGE_NOT_ALLOW = 8056;

    /**
     * Required permissions are missing.
     */
    public static final int STATUS_MESSAGE_MISSING_PERMISSIONS = 8057;

    /**
     * Authentication failed.
     */
    public static final int STATUS_MESSAGE_AUTH_FAILED = 8058;

    /**
     * The number of pending intents has reached the limit.
     */
    public static final int STATUS_MESSAGE_PENDING_INTENTS_LIMITED = 8059;

    /**
     * An internal error occurs in the service.
     */
    public static final int STATUS_INTERNAL_ERROR = 8060;

    /**
     * Finding mode error.
     */
    public static final int STATUS_FINDING_MODE_ERROR = 8061;

    /**
     * A message task is already being processed.
     */
    public static final int STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING = 8062;

    /**
     * Missing FILE_READ_WRITE permission.
     */
    public static final int STATUS_MISSING_PERMISSION_FILE_READ_WRITE = 8063;

    /**
     * Missing INTERNET permission.
     */
    public static final int STATUS_MISSING_PERMISSION_INTERNET = 8064;

    /**
     * Obtains the string of a status code.
     *
     * @param statusCode Status code.
     *
     * @return Information of the status code.
     */
    public static String getStatusCode(int statusCode) {
        // Two-level lookup: this switch only picks the family and the helper supplies the name.
        // Example: 8016 matches a permission label here, goes to getDiscTransStatusCodeString, is
        // passed on to discTransPermissionStatusCodeString, and comes back as
        // STATUS_MISSING_PERMISSION_BLUETOOTH.
        switch (statusCode) {
            // Success and failure are named right here, with no helper call.
            case STATUS_SUCCESS:
                return "STATUS_SUCCESS";
            case STATUS_FAILURE:
                return "STATUS_FAILURE";
            // Every code from 8001 to 8021 shares this branch, together with the Wi-Fi, file,
            // internet and restriction codes below.
            case StatusCode.STATUS_API_DISORDER:
            case StatusCode.STATUS_NO_NETWORK:
            case StatusCode.STATUS_NOT_CONNECTED:
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
            case StatusCode.STATUS_ALREADY_BROADCASTING:
            case StatusCode.STATUS_ALREADY_CONNECTED:
            case StatusCode.STATUS_ALREADY_SCANNING:
            case StatusCode.STATUS_POLICY_CONFLICT:
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
            case StatusCode.STATUS_CONNECT_REJECTED:
            case StatusCode.STATUS_CONNECT_IO_ERROR:
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
            case StatusCode.STATUS_API_OCCUPIED:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
            // These four sit in the 8060s and at 8070 by value, but they belong to the discovery
            // and transfer family by routing.
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
            case StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
            case StatusCode.STATUS_MISSING_PERMISSION_INTERNET:
            case StatusCode.STATUS_ANDROID_HMS_RESTRICTED:
                // Every code listed in this branch has its own case in the helper, so the helper's
                // fallback text is not reached through this path.
                return getDiscTransStatusCodeString(statusCode);
            // The message family is eleven codes, 8050 to 8059 and 8062, each returned by name
            // from getMessageStatusCodeString.
            case StatusCode.STATUS_MESSAGE_APP_UNREGISTERED:
            case StatusCode.STATUS_MESSAGE_APP_QUOTA_LIMITED:
            case StatusCode.STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED:
            case StatusCode.STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED:
            case StatusCode.STATUS_MESSAGE_BLUETOOTH_OFF:
            case StatusCode.STATUS_MESSAGE_WRONG_CONTEXT:
            case StatusCode.STATUS_MESSAGE_NOT_ALLOW:
            case StatusCode.STATUS_MESSAGE_MISSING_PERMISSIONS:
            case StatusCode.STATUS_MESSAGE_AUTH_FAILED:
            case StatusCode.STATUS_MESSAGE_PENDING_INTENTS_LIMITED:
            case StatusCode.STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING:
                return getMessageStatusCodeString(statusCode);
            // A value matching none of the labels above yields a text with the number appended;
            // for example 1234 gives "Unknown status code: 1234".
            default:
                return "Unknown status code: " + statusCode;
        }
    }

    /**
     * Second-level split of the discovery and transfer family: runtime and state failures go to
     * the operation helper, missing permissions and device settings go to the permission helper,
     * and the restriction code is named inline.
     */
    private static String getDiscTransStatusCodeString(int statusCode) {
        switch (statusCode) {
            case StatusCode.STATUS_API_DISORDER:
            case StatusCode.STATUS_NO_NETWORK:
            case StatusCode.STATUS_NOT_CONNECTED:
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
            case StatusCode.STATUS_ALREADY_BROADCASTING:
            case StatusCode.STATUS_ALREADY_CONNECTED:
            case StatusCode.STATUS_ALREADY_SCANNING:
            case StatusCode.STATUS_POLICY_CONFLICT:
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
            case StatusCode.STATUS_CONNECT_REJECTED:
            case StatusCode.STATUS_CONNECT_IO_ERROR:
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
            case StatusCode.STATUS_API_OCCUPIED:
            // Wi-Fi being disabled is treated here as an operation code, unlike the location and
            // airplane-mode settings below.
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
                return discTransOperationStatusCodeString(statusCode);
            // Permission and device-setting codes, including location off and airplane mode on,
            // are named by the permission helper.
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
            case StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
            case StatusCode.STATUS_MISSING_PERMISSION_INTERNET:
                return discTransPermissionStatusCodeString(statusCode);
            // The only code this level names itself instead of delegating.
            case StatusCode.STATUS_ANDROID_HMS_RESTRICTED:
                return "STATUS_ANDROID_HMS_RESTRICTED";
            // Generic text without the number, unlike the fallback in getStatusCode.
            default:
                return "Unknown Discovery&Transfer status code";
        }
    }

    /**
     * Besides the eleven message codes, this switch also has cases for STATUS_INTERNAL_ERROR and
     * STATUS_FINDING_MODE_ERROR.
     */
    private static String getMessageStatusCodeString(int statusCode) {
        switch (statusCode) {
            case StatusCode.STATUS_MESSAGE_APP_UNREGISTERED:
                return "STATUS_MESSAGE_APP_UNREGISTERED";
            case StatusCode.STATUS_MESSAGE_APP_QUOTA_LIMITED:
                return "STATUS_MESSAGE_APP_QUOTA_LIMITED";
            case StatusCode.STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED";
            case StatusCode.STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED";
            case StatusCode.STATUS_MESSAGE_BLUETOOTH_OFF:
                return "STATUS_MESSAGE_BLUETOOTH_OFF";
            case StatusCode.STATUS_MESSAGE_WRONG_CONTEXT:
                return "STATUS_MESSAGE_WRONG_CONTEXT";
            case StatusCode.STATUS_MESSAGE_NOT_ALLOW:
                return "STATUS_MESSAGE_NOT_ALLOW";
            case StatusCode.STATUS_MESSAGE_MISSING_PERMISSIONS:
                return "STATUS_MESSAGE_MISSING_PERMISSIONS";
            case StatusCode.STATUS_MESSAGE_AUTH_FAILED:
                return "STATUS_MESSAGE_AUTH_FAILED";
            case StatusCode.STATUS_MESSAGE_PENDING_INTENTS_LIMITED:
                return "STATUS_MESSAGE_PENDING_INTENTS_LIMITED";
            // These two return strings that differ from their constant names, so a log search by
            // constant name will not find them.
            case StatusCode.STATUS_INTERNAL_ERROR:
                return "STATUS_NEARBY_INTERNAL_ERROR";
            case StatusCode.STATUS_FINDING_MODE_ERROR:
                return "STATUS_POLICY_FINDING_MODE_ERROR";
            case StatusCode.STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING:
                return "STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING";
            // Fallback text without the number.
            default:
                return "Unknown message status code";
        }
    }

    /**
     * Fourteen operation codes, 8001 to 8013 plus 8069, each returned as its constant name.
     */
    private static String discTransOperationStatusCodeString(int statusCode) {
        switch (statusCode) {
            case StatusCode.STATUS_API_DISORDER:
                return "STATUS_API_DISORDER";
            case StatusCode.STATUS_NO_NETWORK:
                return "STATUS_NO_NETWORK";
            case StatusCode.STATUS_NOT_CONNECTED:
                return "STATUS_NOT_CONNECTED";
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
                return "STATUS_TRANSFER_IO_ERROR";
            case StatusCode.STATUS_ALREADY_BROADCASTING:
                return "STATUS_ALREADY_BROADCASTING";
            case StatusCode.STATUS_ALREADY_CONNECTED:
                return "STATUS_ALREADY_CONNECTED";
            case StatusCode.STATUS_ALREADY_SCANNING:
                return "STATUS_ALREADY_SCANNING";
            case StatusCode.STATUS_POLICY_CONFLICT:
                return "STATUS_POLICY_CONFLICT";
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
                return "STATUS_BLUETOOTH_OPERATION_FAILED";
            case StatusCode.STATUS_CONNECT_REJECTED:
                return "STATUS_CONNECT_REJECTED";
            case StatusCode.STATUS_CONNECT_IO_ERROR:
                return "STATUS_CONNECT_IO_ERROR";
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
                return "STATUS_ENDPOINT_UNKNOWN";
            case StatusCode.STATUS_API_OCCUPIED:
                return "STATUS_API_OCCUPIED";
            // The only case here outside the 8001 to 8013 run.
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
                return "STATUS_WIFI_MUST_BE_ENABLED";
            // Fallback for any value without a case above.
            default:
                return "Unknown operation status code";
        }
    }

    /**
     * Ten codes, 8014 to 8021 plus 8063 and 8064, each returned as its constant name.
     */
    private static String discTransPermissionStatusCodeString(int statusCode) {
        switch (statusCode) {
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
                return "STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION";
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
                return "STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE";
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH";
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN";
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
                return "STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE";
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
                return "STATUS_MISSING_PERMISSION_RECORD_AUDIO";
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
                return "STATUS_MISSING_SETTING_LOCATION_ON";
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
                return "STATUS_AIRPLANE_MODE_MUST_BE_OFF";
            // File read-write and internet sit apart in value from the other permission codes but
            // are named here the same way.
            case StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
                return "STATUS_MISSING_PERMISSION_FILE_READ_WRITE";
            case StatusCode.STATUS_MISSING_PERMISSION_INTERNET:
                return "STATUS_MISSING_PERMISSION_INTERNET";
            // Fallback for any value without a case above.
            default:
                return "Unknown permission status code";
        }
    }
}
