// Stand-in for com.huawei.hmf.tasks.OnFailureListener (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
