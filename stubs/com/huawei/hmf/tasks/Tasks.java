// Stand-in for com.huawei.hmf.tasks.Tasks (Huawei HMF tasks library): factories and await.
package com.huawei.hmf.tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }

    public static <TResult> Task<TResult> fromCanceled() {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.cancel();
        return source.getTask();
    }

    /** Runs the callable on the main thread. */
    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return callInBackground(TaskExecutors.uiThread(), callable);
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return callInBackground(TaskExecutors.background(), callable);
    }

    /** Runs the callable on the executor; its value or exception completes the task. */
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        try {
            executor.execute(() -> {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Blocks until the task completes; not on the main thread. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        checkNotMainThread();
        latchOf(task).await();
        return resultOf(task);
    }

    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        checkNotMainThread();
        if (!latchOf(task).await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return resultOf(task);
    }

    private static <TResult> TResult resultOf(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    private static CountDownLatch latchOf(Task<?> task) {
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(TaskExecutors.immediate(), done -> latch.countDown());
        return latch;
    }

    private static void checkNotMainThread() {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
    }
}
