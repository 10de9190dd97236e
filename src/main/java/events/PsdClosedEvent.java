package events;

/**
 * Posted when the password screen closes: after a correct entry, on cancel, or when a new request
 * replaces a pending clear.
 */
public final class PsdClosedEvent {
}
