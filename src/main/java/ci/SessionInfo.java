package ci;

import com.cyrilin.core.CoreApplication;

/**
 * The transfer report of one session, serialised with Gson: the session, the user, the two phones,
 * and how many contacts and call-log entries were sent.
 */
public class SessionInfo {
    private long userId = CoreApplication.getUserInfo() == null ? 0 : CoreApplication.getUserInfo().getUserId();
    /** The old phone, then the new one (WaitSendActivity). */
    private DeviceInfo[] devices = new DeviceInfo[2];
    private String sessionId;
    private String oldDeviceId;
    private String newDeviceId;
    private int contactCount;
    private int callLogCount;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public void setCallLogCount(int callLogCount) {
        this.callLogCount = callLogCount;
    }

    public long getUserId() {
        return userId;
    }

    /** Where the report goes: the server's /report. */
    public String getReportUrl() {
        return NetworkSender.url("/report");
    }

    public DeviceInfo[] getDevices() {
        return devices;
    }
}
