// Stand-in for com.huawei.hmf.tasks.Continuation (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

/** Turns a finished task into the next task (continueWithTask). */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
