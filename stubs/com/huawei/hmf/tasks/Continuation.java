// Stand-in for com.huawei.hmf.tasks.Continuation (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

/** Turns a finished task into the result of the task that continueWith / continueWithTask returns. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
