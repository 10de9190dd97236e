// Stand-in for com.huawei.hmf.tasks.SuccessContinuation (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

/** Runs only after a successful task and gives the next task (onSuccessTask). */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
