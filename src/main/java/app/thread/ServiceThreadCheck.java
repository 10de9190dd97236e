/*
 * Captures, when constructed, the calling thread's Looper (null when that thread has none) and
 * whether the thread's name begins with the IntentService worker prefix.
 */
package app.thread;

import android.os.Looper;

public final class ServiceThreadCheck implements io.realm.internal.a_2 {

    public final Looper looper;
    // True when created on an IntentService worker thread
    public final boolean isIntentService;

    public ServiceThreadCheck() {
        this.looper = Looper.myLooper();
        final String name = Thread.currentThread().getName();
        isIntentService = name != null && name.startsWith("IntentService[");
    }
}
