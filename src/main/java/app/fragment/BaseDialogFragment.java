package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import base.DialogFragmentBase;

import common.AppInfo;

/*
    对话框基类
 */
public class BaseDialogFragment extends DialogFragmentBase {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any exception from dismissing is logged and swallowed.
     */
    @Override public final void dismissSafely() {
        try {
            dismissInternal(false,false);
        } catch (Exception e) {
            AppInfo.log(e.getMessage());
        }
    }

    @Override public final void show(FragmentManager manager, String tag) {
        try {
            // Once state is saved, show is skipped instead of committing.
            if (isStateSaved())
                return;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            try {
                AppInfo.log(e.getMessage());
                // Fall back to a commit that allows state loss.
                BackStackRecord transaction = new BackStackRecord(manager);
                // Adds the fragment with the given tag and commits allowing state loss, so it can
                // still appear after the normal show failed.
                transaction.doAddOp(0, this, tag, 1);
                transaction.commitInternal(true);
            } catch (Exception e1) {
                AppInfo.log(e1.getMessage());
            }
        }
    }

    @Override public final void onDestroyView() {

        // Listeners are cleared so the dialog no longer calls back into this fragment after its
        // view is gone; failures are ignored.
        called = true;
        try {
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
        } catch (Exception e){
        }
    }
}
