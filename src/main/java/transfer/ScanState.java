package transfer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a radar scan is running; the select screen waits while it is.
 */
public final class ScanState {
    public static final AtomicBoolean busy = new AtomicBoolean();
}
