// Stand-in for com.huawei.hmf.tasks.OnCanceledListener (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
