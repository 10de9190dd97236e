package events;

/**
 * A transfer/connection status code posted on the event bus (1 start transfer, 2 VIP page, 3 done,
 * 6 disconnected, 7 rejected ...).
 */
public final class StatusEvent {
    public final int type;

    public StatusEvent(int type) {
        this.type = type;
    }
}
