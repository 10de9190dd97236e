/*
 * One class that serves as several callback kinds on a stored target whose type depends on the
 * use. It acts as a LiveData observer that fills a BaseListFragment adapter, an RxJava consumer
 * that reacts to StatusEvents for a RadarScanningFragment, a click listener that opens the
 * settings or KeFuActivity screens, and a task failure listener. The action code matters only in
 * onClick; the other callbacks ignore it and cast the target directly.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.base.BaseBindingFragment;

import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.VipMiddlePageActivity;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;
import com.prilevan.switcher.ui.home.HomeFragment;
import com.prilevan.switcher.ui.setting.ActivitySetting;
import com.raltarel.ovh.R;
import com.tc.library.ui.KeFuActivity;

import app.fragment.CommonDialog;

import common.ClickBinder;

import events.StatusEvent;

import io.reactivex.functions.Consumer;

import app.media.BaseListFragment;

import com.huawei.hmf.tasks.OnFailureListener;

import java.util.ArrayList;

public final class MultiActionListener implements Consumer, OnFailureListener, ClickBinder.Listener, HomeFragment.RadarCallback, Observer {
    public final int action;
    public final Object activity;

    public MultiActionListener(int i, Object target) {
        this.action = i;
        this.activity = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object arg) {
        ((BaseListFragment) this.activity).adapter.setList((ArrayList) arg);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object newIconStyle) {
        RadarScanningFragment fragment = (RadarScanningFragment) this.activity;
        StatusEvent updateModel = (StatusEvent) newIconStyle;
        int eventCode = RadarScanningFragment.DEFAULT_ACTION;
        // Type 1 starts the transfer, 2 marks sending as begun and leaves, 6 reports a broken link
        // and 7 a rejected request; every other type is ignored.
        switch (updateModel.type) {
            case 1:
                fragment.startTransfer();
                return;
            case 2:
                // Set before leaving so that a disconnect following a started send is not reported
                // in case 6.
                fragment.sendingStarted = true;
                // The shared static transfer manager is reset only when the screen's title equals
                // the sender title string, and only if the manager is non-null.
                if (fragment.getTitle().equals(BaseBindingFragment.getResString(R.string.sender_title))) {
                    FileSender transferManager = Main2Activity.transferManager;
                    if (transferManager != null) {
                        transferManager.resetState();
                    }
                }
                Context fragmentContext2 = fragment.getActivity();
                String title = fragment.getTitle();
                int expectedMode = VipMiddlePageActivity.NO_OP_CODE;
                Intent transitionIntent = new Intent(fragmentContext2, VipMiddlePageActivity.class);
                // The screen title is passed under the extra key enableVipBtn.
                transitionIntent.putExtra("enableVipBtn", title);
                fragmentContext2.startActivity(transitionIntent);
                // Navigates up after starting the next activity, closing the radar screen.
                fragment.performBackClick();
                return;
            case 6:
                // One-shot flag: a started send consumes the next disconnect silently and clears
                // the flag, so a later disconnect does show the dialog.
                if (fragment.sendingStarted) {
                    fragment.sendingStarted = false;
                    return;
                }
                // The dialog's button navigates up through DismissClickListener; the last argument
                // is true.
                CommonDialog.showDialog(fragment.getActivity(), "重要提示", fragment.getTitle() + "的链接已中断,如需继续传输，请重新操作", new DismissClickListener(fragment), true);
                return;
            case 7:
                FragmentActivity fragmentContext = fragment.getActivity();
                CloseClickListener showDialog = new CloseClickListener(fragment);
                // The message puts the peer title before a rejection notice; the dialog's button
                // navigates up through CloseClickListener.
                CommonDialog.showDialog(fragmentContext, "重要提示", fragment.getTitle() + "拒绝了您的文件传输请求...", showDialog, true);
                return;
            default:
                return;
        }
    }

    @Override // common.ClickBinder.Listener, com.prilevan.switcher.ui.home.HomeFragment.RadarCallback
    public final void onClick(Object clicked) {
        int v = this.action;
        Object ref = this.activity;
        // Action 2 expects a DashboardFragment and opens settings; any other action expects the
        // target to be a ViewGroup and opens KeFuActivity from its context.
        switch (v) {
            case 2: {
                Fragment timeRange = (DashboardFragment) ref;
                View view = (View) clicked;
                int eventCode = DashboardFragment.DEFAULT_INDEX;
                timeRange.startActivity(new Intent(timeRange.getActivity(), ActivitySetting.class));
                return;
            }
            default: {
                View view = (ViewGroup) ref;
                View clickedView = (View) clicked;
                int defaultAction = HomeFragment.DEFAULT_INDEX;
                Context context = view.getContext();
                int settingsIntent = ActivitySetting.NO_OP_CODE;
                context.startActivity(new Intent(context, KeFuActivity.class));
                return;
            }
        }
    }

    @Override // tasks.FailureListener
    public final void onFailure(Exception exc) {
        NearbyTransferManager.reportError(exc);
    }
}
