package transfer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether an export is running; the select screen waits while it is.
 */
public final class ExportState {
    public static final AtomicBoolean busy = new AtomicBoolean();
}
