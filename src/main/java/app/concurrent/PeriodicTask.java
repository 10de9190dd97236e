/*
 * Runs a task repeatedly: each call runs it once and then submits itself to the executor again,
 * keeping the new Future in periodicFuture. The Future of the first submission comes in through
 * setInitialFuture. dispose puts the CANCELLED sentinel in both slots and cancels what they held.
 * A future that arrives after that is cancelled instead of stored. runner names the thread inside
 * call, so a cancel made from that thread never interrupts it.
 */
package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.Functions;

public final class PeriodicTask implements Callable<Object>, Disposable {

    /**
     * Sentinel that dispose puts in both slots; its identity, not its state, marks the task as
     * disposed.
     */
    public static final FutureTask<Void> CANCELLED = new FutureTask(Functions.EMPTY_RUNNABLE, null);
    public final ExecutorService executor;
    public final Runnable task;
    public final AtomicReference<Future<?>> periodicFuture;
    public final AtomicReference<Future<?>> initialFuture;

    public PeriodicTask(Runnable runnable, ScheduledExecutorService executor) {
        this.task = runnable;
        initialFuture = new AtomicReference<Future<?>>();
        periodicFuture = new AtomicReference<Future<?>>();
        this.executor = executor;
    }

    @Override
    public final void dispose() {
        boolean mayInterruptIfRunning;
        // getAndSet marks the slot and returns what it held in one step. A future stored at the
        // same time is therefore either cancelled here or cancelled by its setter when it sees the
        // sentinel.
        Future<?> current = initialFuture.getAndSet(CANCELLED);

        if (current != null && current != CANCELLED) {
            mayInterruptIfRunning = runner != Thread.currentThread();
            current.cancel(mayInterruptIfRunning);
        }

        current = periodicFuture.getAndSet(CANCELLED);

        if (current != null && current != CANCELLED) {
            mayInterruptIfRunning = runner != Thread.currentThread();
            current.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public final boolean isDisposed() {
        // Only initialFuture is checked; dispose replaces it first, so this reads true as soon as
        // disposal starts.
        return initialFuture.get() == CANCELLED;
    }

    public final void setInitialFuture(Future<?> f) {
        AtomicReference<Future<?>> atomicReference;
        Future<?> current;
        boolean swapped;
        while (true) {
            atomicReference = this.initialFuture;
            current = atomicReference.get();
            if (current == CANCELLED) {
                break;
            }
            swapped = false;
            while (true) {
                // A failed swap with the value unchanged retries the swap. A changed value goes
                // back to the outer loop to check for CANCELLED again.
                if (atomicReference.compareAndSet(current, f)) {
                    swapped = true;
                } else if (atomicReference.get() == current) {
                    continue;
                }
                if (swapped) {
                    return;
                }
                break;
            }
        }
        f.cancel(runner != Thread.currentThread());
    }


    @Override
    public final Object call() throws Exception {
        Future<?> nextFuture;
        boolean mayInterruptIfRunning;
        AtomicReference<Future<?>> atomicReference;
        Future<?> current;
        boolean swapped = false;
        runner = Thread.currentThread();
        try {
            task.run();
            // Resubmits this same callable with no delay, so the task runs back to back. If run
            // throws, this line is skipped and no further run is submitted.
            nextFuture = executor.submit(this);
            while (true) {
                atomicReference = periodicFuture;
                current = atomicReference.get();
                if (current == CANCELLED) {
                    break;
                }
                swapped = false;
                while (true) {
                    if (atomicReference.compareAndSet(current, nextFuture)) {
                        swapped = true;
                    } else if (atomicReference.get() == current) {
                        continue;
                    }
                    if (swapped) {
                        runner = null;
                        return null;
                    }
                    break;
                }
            }
            // runner was set to this thread on entry, so this is false and the new run is
            // cancelled without an interrupt.
            mayInterruptIfRunning = runner != Thread.currentThread();
            nextFuture.cancel(mayInterruptIfRunning);
            runner = null;
        } catch (Throwable ex) {
            runner = null;
            // Errors from the task or from submit go to the RxJava global error handler, and no
            // next run is stored.
            RxJavaPlugins.onError(ex);
        }
        return null;
    }

    public Thread runner;
}
