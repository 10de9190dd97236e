// Stand-in for the HMF tasks library's internal Task implementation: completed once, by
// TaskCompletionSource, it then runs every listener added before or after completion.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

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

    private void fire() {
        List<Runnable> toRun;
        synchronized (lock) {
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    /** Runs action at once when complete, else on the completing thread when the task completes. */
    private void whenComplete(Runnable action) {
        synchronized (lock) {
            if (!complete) {
                pending.add(action);
                return;
            }
        }
        action.run();
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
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
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        Executor executor = TaskExecutors.uiThread();
        whenComplete(() -> {
            if (isSuccessful()) {
                executor.execute(() -> listener.onSuccess(getResult()));
            }
        });
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        Executor executor = TaskExecutors.uiThread();
        whenComplete(() -> {
            if (!isSuccessful()) {
                executor.execute(() -> listener.onFailure(getException()));
            }
        });
        return this;
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> executor.execute(() -> {
            try {
                Task<R> inner = continuation.then(this);
                if (inner == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                } else {
                    follow(inner, next);
                }
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next.getTask();
    }

    /** Completes target with source's outcome, on the thread that completes source. */
    private static <R> void follow(Task<R> source, TaskCompletionSource<R> target) {
        Runnable copy = () -> {
            if (source.isSuccessful()) {
                target.setResult(source.getResult());
            } else {
                target.setException(source.getException());
            }
        };
        if (source instanceof TaskImpl) {
            ((TaskImpl<R>) source).whenComplete(copy);
        } else {
            source.addOnSuccessListener(value -> target.setResult(value));
            source.addOnFailureListener(target::setException);
        }
    }
}
