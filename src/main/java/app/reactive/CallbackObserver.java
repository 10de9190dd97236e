/*
 * Runs caller-supplied callbacks for each item and for an error, keeping its upstream Disposable
 * in its own AtomicReference. The DISPOSED marker in that reference means both disposed and
 * terminated, so each signal first checks isDisposed; later signals are dropped or sent to
 * RxJavaPlugins. A failing onNext callback disposes the upstream and becomes onError, while a
 * failing terminal callback is reported globally. The completion action and subscribe consumer are
 * the library's empty no-ops.
 */
package app.reactive;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T>
        extends AtomicReference<Disposable>
        implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;
    public final Action completeAction;
    public final Consumer<? super T> nextConsumer;
    public final Consumer<? super Throwable> errorConsumer;
    public final Consumer<? super Disposable> subscribeConsumer;

    public CallbackObserver(
            final Consumer
                    <? super T> onNext,
            final Consumer
                    <? super Throwable> onError
    ) {
        super();

        this.nextConsumer = onNext;
        this.errorConsumer = onError;
        this.completeAction = Functions
                .EMPTY_ACTION;
        this.subscribeConsumer = Functions
                .emptyConsumer();
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void onComplete() {
        if (!this.isDisposed()) {
            // Marked as terminated before any callback, so a signal arriving afterwards is
            // ignored.
            this.lazySet(DisposableHelper.DISPOSED);
            try {
                completeAction.getClass();
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                RxJavaPlugins.onError(throwable);
            }
        }
    }

    @Override
    public final void onSubscribe(
            final Disposable disposable
    ) {
        // setOnce keeps only the first disposable; a second one is disposed and reported instead
        // of replacing it.
        if (DisposableHelper.setOnce(
                this, disposable
        )) {
            try {
                subscribeConsumer.accept(this);
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                disposable.dispose();
                onError(throwable);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onNext(final T value) {
        if (!isDisposed()) {
            try {
                this.nextConsumer.accept(value);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                get().dispose();
                onError(t);
            }
        }
    }

    @Override
    public final void onError(final Throwable p) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                errorConsumer.accept(p);
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                // The original error and the callback's own failure are kept together for the
                // global handler.
                RxJavaPlugins.onError(
                        new CompositeException(p, throwable)
                );
            }
        } else {
            // An error after termination is not dropped but passed to the global handler.
            RxJavaPlugins.onError(p);
        }
    }
}
