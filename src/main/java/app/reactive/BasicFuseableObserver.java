/*
 * Relays an upstream source to a downstream observer and passes itself down as the downstream's
 * Disposable and queue. dispose, isDisposed, clear and isEmpty delegate to the stored upstream and
 * its queue. The done flag lets onComplete or onError end the stream only once, and any later
 * error goes to the global RxJavaPlugins handler.
 */
package app.reactive;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BasicFuseableObserver<T, R>
        implements Observer<T>, QueueDisposable<R> {
    public final Observer<? super R> downstream;
    public Disposable upstream;
    public QueueDisposable<T> queue;
    public boolean done;

    public BasicFuseableObserver(
            Observer<? super R> downstream
    ) {
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        upstream.dispose();
    }

    @Override
    public final void onComplete() {
        if (done) return;
        done = true;
        // done is set before forwarding, so an onError raised during downstream.onComplete goes to
        // the global handler instead.
        downstream.onComplete();
    }

    @Override
    public final void onSubscribe(
            Disposable disposable
    ) {
        // validate refuses a second subscription and disposes the new disposable, so upstream is
        // set only once.
        if (DisposableHelper.validate(
                this.upstream, disposable
        )) {
            this.upstream = disposable;
            if (disposable instanceof QueueDisposable) {
                // queue stays null unless upstream is a QueueDisposable, and clear and isEmpty
                // need it to be set.
                this.queue = (QueueDisposable<T>) disposable;
            }
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }

    // No fusion mode is supported.
    public final int requestFusion() {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException(
                "Should not be called!"
        );
    }

    @Override
    public final void onError(Throwable throwable) {
        if (done) {
            RxJavaPlugins.onError(throwable);
        } else {
            done = true;
            downstream.onError(throwable);
        }
    }
}
