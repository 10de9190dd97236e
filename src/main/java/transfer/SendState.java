package transfer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a send is running; the select screen waits while it is.
 */
public final class SendState {
    public static final AtomicBoolean busy = new AtomicBoolean();
}
