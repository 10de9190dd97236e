package events;

/**
 * Transfer progress: the sender posts the count of items left, the receiver a status message;
 * both carry the speed text.
 */
public final class ProgressEvent {
    public int count;
    public String message;
    public final String speed;

    public ProgressEvent(int count, String speed) {
        this.count = count;
        this.speed = speed;
    }

    public ProgressEvent(String message, String speed) {
        this.message = message;
        this.speed = speed;
    }
}
