/*
 * Dialog fragment base whose lifecycle entry points are final and guarded. show does nothing once
 * the fragment's state is saved, and if the normal show still throws IllegalStateException it adds
 * the fragment through a commit that allows state loss. dismiss logs and swallows failures.
 * onDestroyView detaches the dialog's cancel and dismiss listeners before the view goes away.
 */
package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.AppInfo;

/*
    对话框基类
 */
public class BaseDialogFragment extends DialogFragment {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            AppInfo.log(e.getMessage());
        }
    }

    @Override public final void show(FragmentManager manager, String tag) {
        try {
            if (isStateSaved())
                return;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            try {
                AppInfo.log(e.getMessage());
                // Fall back to a commit that allows state loss.
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e1) {
                AppInfo.log(e1.getMessage());
            }
        }
    }

    @Override public final void onDestroyView() {

        try {
            // Any exception here, such as getDialog() returning null, is ignored so that
            // super.onDestroyView still runs.
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        } catch (Exception e){
        }
        super.onDestroyView();
    }
}
