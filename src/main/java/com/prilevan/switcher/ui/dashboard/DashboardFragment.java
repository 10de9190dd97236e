/*
 * A home screen fragment that binds click listeners to its image, send, receive and back views. It
 * opens ActivitySelectFile in one of two modes, but only after the privacy agreement has been
 * accepted. When the agreement is still pending, openFileSelector shows PrivacyDialog and calls
 * itself again on agreement, so the check runs a second time before anything opens.
 */
package com.prilevan.switcher.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;

import app.listeners.ActionListener;

import app.base.BaseBindingFragment;

import app.ui.callbacks.ActionCallback;

import com.prilevan.switcher.ui.send.ActivitySelectFile;
import com.raltarel.ovh.R;

import common.ClickBinder;

import app.databinding.SendReceiveBaseBinding;

import app.listeners.MultiActionListener;

import app.privacy.PrivacyDialog;

import app.resource.AppInitializer;

import app.glidemodule.StringFormatter;

public class DashboardFragment extends BaseBindingFragment<SendReceiveBaseBinding, AndroidViewModel> {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_record;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        // Each clickable view gets its own listener object, and three of them hold this fragment.
        // The 1 passed to ClickBinder.bind is the same for all four bindings.
        ClickBinder.bind(new MultiActionListener(2, this), 1, binding.myImage);
        ClickBinder.bind(new ActionCallback(3, this), 1, binding.sendLayout);
        ClickBinder.bind(new ActionListener(5, this), 1, binding.receiverLayout);
        ClickBinder.bind(new StringFormatter(), 1, binding.navBackView);
    }

    @Override
    public final Class<AndroidViewModel> getViewModelClass() {
        return AndroidViewModel.class;
    }

    /**
     * Type 0 opens the selector with activityType 1 and type 1 opens it with activityType 2. Any
     * other type does nothing once the agreement has been accepted.
     */
    public final void openFileSelector(final int type) {
        if (!AppInitializer.instance.appSetting.agreenXieyi()) {
            PrivacyDialog.show(new PrivacyDialog.PrivacyCallback() {
                // Rejecting leaves the screen as it is. The selector is not opened and nothing is
                // retried.
                @Override
                public void onReject() {
                    // 取消，直接结束
                }

                @Override
                public void onAgree() {
                    // Re-entering with the same type re-checks agreenXieyi. If the agreement is
                    // still not recorded, the dialog appears again instead of the selector
                    // opening.
                    openFileSelector(type);
                }
            }, getActivity());
            return;
        }
        if (type == 0) {
            Context context = getContext();
            int requestCode = ActivitySelectFile.REQUEST_CODE;
            Intent intent = new Intent(context, ActivitySelectFile.class);
            // The only difference between the two branches is this extra: 1 for type 0 here, and 2
            // for type 1 below.
            intent.putExtra("activityType", 1);
            context.startActivity(intent);
        } else if (type == 1) {
            Context context = getContext();
            int requestCode = ActivitySelectFile.REQUEST_CODE;
            Intent intent = new Intent(context, ActivitySelectFile.class);
            intent.putExtra("activityType", 2);
            context.startActivity(intent);
        }
    }
}
