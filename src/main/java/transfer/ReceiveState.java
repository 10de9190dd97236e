package transfer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a receive is running; the select screen waits while it is.
 */
public final class ReceiveState {
    public static final AtomicBoolean busy = new AtomicBoolean();
}
