package events;

/**
 * Posted when the VIP payment has succeeded.
 */
public final class PaySuccessEvent {
}
