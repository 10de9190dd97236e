/*
 * Base for fused queue disposables that use their AtomicInteger superclass as shared state; offer
 * is final and always throws, so subclasses fill their queues by other means.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BaseQueueDisposable<T>
        extends AtomicInteger
        implements QueueDisposable<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException(
                "Should not be called"
        );
    }
}
