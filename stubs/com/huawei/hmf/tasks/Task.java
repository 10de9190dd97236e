// Stand-in for com.huawei.hmf.tasks.Task (Huawei HMF tasks library): the asynchronous result that
// every Nearby / HMS call returns. A TaskCompletionSource completes it once; listeners added before
// or after that run once on the main thread.
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    /** Complete without an exception. */
    public abstract boolean isSuccessful();

    /** The result; throws a RuntimeException wrapping the failure when the task failed. */
    public abstract TResult getResult();

    /** The failure, or null while running or after success. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    /** The task that completes as the task the continuation returns (run on executor once this one completes). */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor,
            Continuation<TResult, Task<TContinuationResult>> continuation);
}
