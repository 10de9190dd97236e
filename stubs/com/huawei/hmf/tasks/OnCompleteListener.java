// Stand-in for com.huawei.hmf.tasks.OnCompleteListener (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
