/*
 * Helper that marks a Message asynchronous, so Looper sync barriers do not delay it.
 */
package app.typeface;

import android.os.Message;

public final class MessageUtils {
    public static void setAsynchronous(Message msg) {
        // Needs API 22 or later, where this method is public.
        msg.setAsynchronous(true);
    }
}
