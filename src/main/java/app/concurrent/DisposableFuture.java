/*
 * Holds the Future of one scheduled run in an atomic slot, so storing it and disposing it can race
 * without losing the cancel. The slot starts null and takes a real future through setFuture. It
 * ends on one of two sentinels, after which setFuture stops storing. If dispose comes first,
 * setFuture cancels the incoming future itself.
 */
package app.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

public abstract class DisposableFuture extends AtomicReference<Future<?>> implements Disposable {


    private static final long serialVersionUID = 1811839108042568751L;

    /**
     * Marker values compared by identity only; their empty runnables are never run.
     */
    public static final FutureTask<Void> CANCELLED;
    public static final FutureTask<Void> DISPOSED;

    static {
        CANCELLED = new FutureTask(Functions.EMPTY_RUNNABLE, null);
        DISPOSED = new FutureTask(Functions.EMPTY_RUNNABLE, null);
    }

    public final Runnable task;

    public DisposableFuture(Runnable task) {
        this.task = task;
    }

    @Override
    public final void dispose() {
        boolean mayInterruptIfRunning;
        Future current = get();
        if (current != CANCELLED) {
            FutureTask<Void> disposed = DISPOSED;
            if (current != disposed) {
                if (compareAndSet(current, disposed) && current != null) {
                    // runner is this same thread when the task disposes itself, so the future is
                    // cancelled without interrupting its own thread.
                    mayInterruptIfRunning = runner != Thread.currentThread();
                    current.cancel(mayInterruptIfRunning);
                }
            }
        }
    }

    public final void setFuture(Future<?> future) {
        boolean mayInterruptIfRunning;
        Future current;
        // If compareAndSet fails, another thread changed the slot, so re-read it and check the
        // sentinels again.
        do {
            current = get();
            if (current == CANCELLED) {
                return;
            }
            if (current == DISPOSED) {
                mayInterruptIfRunning = runner != Thread.currentThread();
                future.cancel(mayInterruptIfRunning);
                return;
            }
        } while (!compareAndSet(current, future));
    }

    @Override
    public final boolean isDisposed() {
        Future f = get();
        return f == CANCELLED || f == DISPOSED;
    }

    public Thread runner;
}
