package app.cache;

/**
 * The file announced to the receiver and waiting for its reply: the announced name (key) and the
 * data to send once the reply names it (value).
 */
public final class PendingFile {
    public String key;
    public Object value;
}
