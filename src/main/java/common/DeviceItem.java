package common;

/**
 * A device bound to the account, as the server lists it (DeviceActivity).
 */
public class DeviceItem {
    private String deviceId;
    private String name;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
