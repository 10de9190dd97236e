/*
 * Forwards four unrelated callback interfaces to HomeFragment, HmsUpgradeHelper or
 * CallbackDispatcher using two captured objects. Each method casts f$0 and f$1 to the types its
 * own target expects, so an instance works only for the method whose types match what it captured;
 * the others fail with ClassCastException. accept, onComplete and the two permission result
 * callbacks each go to their own target.
 */
package com.huawei.hms.nearby;

import com.prilevan.switcher.ui.home.HomeFragment;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.nearby.common.internal.PermissionResult;

import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

public final /* synthetic */ class ForwardingCallback implements OnFailureListener, AvailableAdapter.AvailableCallBack, Consumer, OnSuccessListener {
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ForwardingCallback(Object obj, Object obj2) {
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override
    public final void accept(Object obj) {
        ((HomeFragment) this.f$0).runAfterLoading((HomeFragment.RadarCallback) this.f$1);
    }

    @Override
    public final void onComplete(int i) {
        HmsUpgradeHelper.notifyResult((HmsUpgradeHelper) this.f$0, (AvailableAdapter.AvailableCallBack) this.f$1, i);
    }

    @Override
    public final void onFailure(Exception exc) {
        CallbackDispatcher.onPermissionResultFailure((CallbackDispatcher) this.f$0, (AtomicBoolean) this.f$1, exc);
    }

    @Override
    public final void onSuccess(Object obj) {
        CallbackDispatcher.onPermissionResultSuccess((CallbackDispatcher) this.f$0, (AtomicBoolean) this.f$1, (PermissionResult) obj);
    }
}
