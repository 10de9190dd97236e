package com.huawei.hms.nearby;

import com.prilevan.switcher.ui.home.HomeFragment;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.nearby.common.internal.PermissionResult;

import java.util.concurrent.atomic.AtomicBoolean;

public final /* synthetic */ class ForwardingCallback implements tasks.FailureListener, AvailableAdapter.AvailableCallBack, functions.Consumer, tasks.SuccessListener {
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ForwardingCallback(Object obj, Object obj2) {
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override
    public final void accept(Object obj) {
        ((HomeFragment) this.f$0).onRadarTick((HomeFragment.RadarCallback) this.f$1);
    }

    @Override
    public final void onComplete(int i) {
        HmsUpgradeHelper.lambda$notifyCompleteIfNecessary$0((HmsUpgradeHelper) this.f$0, (AvailableAdapter.AvailableCallBack) this.f$1, i);
    }

    @Override
    public final void onFailure(Exception exc) {
        ApiPermissionRequest.lambda$null$1((ApiPermissionRequest) this.f$0, (AtomicBoolean) this.f$1, exc);
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiPermissionRequest.lambda$requestPermission$0((ApiPermissionRequest) this.f$0, (AtomicBoolean) this.f$1, (PermissionResult) obj);
    }
}
