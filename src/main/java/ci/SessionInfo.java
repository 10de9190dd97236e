package ci;

/**
 * The transfer report of one session, serialised with Gson: the session, the two phones, and how
 * many contacts and call-log entries were sent.
 */
public class SessionInfo {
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
}
