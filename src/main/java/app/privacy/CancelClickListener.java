/*
 * Disagree button handler for PrivacyDialog: it closes the dialog and calls onReject when a
 * callback is set, without touching the saved consent.
 */
package app.privacy;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public CancelClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PrivacyDialog dialog = this.dialog;
        dialog.dismiss();
        PrivacyDialog.PrivacyCallback callback = dialog.callback;
        if (callback != null) {
            callback.onReject();
        }
    }
}
