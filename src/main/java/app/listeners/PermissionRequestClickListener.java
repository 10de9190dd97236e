/*
 * On click, asks the given fragment to request the stored permissions with request code 2306, so
 * the result comes back to that fragment's permission-result callback under that code. Any
 * exception from the request is logged through AppInfo.logError and not rethrown.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.prilevan.switcher.ui.SelectUiFragment;

import common.AppInfo;

public final class PermissionRequestClickListener implements View.OnClickListener {
    public final SelectUiFragment sourceFragment;
    public final String[] permissions;

    public PermissionRequestClickListener(SelectUiFragment collection, String[] event) {
        this.sourceFragment = collection;
        this.permissions = event;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int eventType = SelectUiFragment.NO_OP_CODE;
        String[] perms = this.permissions;
        Fragment fragment = this.sourceFragment;
        try {
            fragment.requestPermissions(perms, 2306);
        } catch (Exception e) {
            AppInfo.logError(e);
        }
    }
}
