package common;

/**
 * Set when a device of the account's list was chosen (DeviceActivity), for the screen that shows
 * the account to refresh.
 */
public class DeviceState {
    public static boolean needRefresh;
}
