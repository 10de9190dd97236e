package transfer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether an import into the album and contacts (ImportTask) is running; the select screen waits while it is.
 */
public final class ImportState {
    public static final AtomicBoolean busy = new AtomicBoolean();
}
