// Stand-in for the HMF tasks library's internal Task implementation (com.huawei.hmf.tasks.a.i in
// the shipped library): a task completed once, by TaskCompletionSource, that then runs every
// listener added before or after completion on its executor.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    // ---- completion, used by TaskCompletionSource ----

    boolean trySetResult(TResult value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
        }
        fire();
        return true;
    }

    boolean trySetException(Exception e) {
        if (e == null) {
            throw new NullPointerException("exception must not be null");
        }
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
        }
        fire();
        return true;
    }

    boolean trySetCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        fire();
        return true;
    }

    private void fire() {
        List<Runnable> toRun;
        synchronized (lock) {
            lock.notifyAll();
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    /** Runs the dispatch now when complete, else when the task completes. */
    private void whenComplete(Runnable dispatch) {
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    // ---- state ----

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E {
        synchronized (lock) {
            if (type != null && type.isInstance(exception)) {
                throw type.cast(exception);
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    // ---- listeners ----

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                executor.execute(() -> listener.onSuccess(getResult()));
            }
        });
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenComplete(() -> {
            if (!isSuccessful() && !isCanceled()) {
                executor.execute(() -> listener.onFailure(getException()));
            }
        });
        return this;
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
        return this;
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return addOnCanceledListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        whenComplete(() -> {
            if (isCanceled()) {
                executor.execute(listener::onCanceled);
            }
        });
        return this;
    }

    // ---- continuations ----

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(executor, task -> {
            try {
                next.setResult(continuation.then(task));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(executor, task -> {
            try {
                Task<R> inner = continuation.then(task);
                if (inner == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                forward(inner, next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(executor, task -> {
            if (task.isCanceled()) {
                next.cancel();
                return;
            }
            if (!task.isSuccessful()) {
                next.setException(task.getException());
                return;
            }
            try {
                Task<R> inner = continuation.then(task.getResult());
                if (inner == null) {
                    next.setException(new NullPointerException("SuccessContinuation returned null"));
                    return;
                }
                forward(inner, next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    /** Completes target as source completes, without hopping threads. */
    private static <R> void forward(Task<R> source, TaskCompletionSource<R> target) {
        source.addOnCompleteListener(TaskExecutors.immediate(), done -> {
            if (done.isCanceled()) {
                target.cancel();
            } else if (done.isSuccessful()) {
                target.setResult(done.getResult());
            } else {
                Exception e = done.getException();
                target.setException(e != null ? e : new CancellationException());
            }
        });
    }
}
