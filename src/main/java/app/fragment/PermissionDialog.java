/*
 * Two-button permission prompt. The static showDialog fills the title, content, listener and
 * optional button labels, then shows the dialog under the tag "CommonDialog", the same tag
 * CommonDialog uses. onCreateView reads those fields and keeps the layout's own labels when a text
 * is null. onClick runs the matching listener once and then dismisses.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import common.AppInfo;

import com.raltarel.ovh.R;
import app.resource.ResourceIds;

public class PermissionDialog extends BaseDialogFragment implements View.OnClickListener {

    public String title;
    public CharSequence content;
    public View.OnClickListener cancelListener, confirmListener;
    public String confirmText, cancelText;

    /**
     * Returns without showing anything when act is null. cancelListener is always null here, so
     * the cancel button only closes the dialog.
     */
    public static void showDialog(FragmentActivity act, String title, CharSequence content,
                                  View.OnClickListener confirmListener, String confirmTxt,
                                  String cancelTxt) {
        if (act == null) {
            AppInfo.log("activity is null");
            return;
        }

        PermissionDialog dialog = new PermissionDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.cancelListener = null;
        dialog.confirmListener = confirmListener;
        dialog.confirmText = confirmTxt;
        dialog.cancelText = cancelTxt;
        dialog.show(act.getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public final void onClick(View v) {

        int vId = v.getId();
        // Each listener is cleared after its single call so that repeated taps cannot fire it
        // twice. Both branches end in dismiss.
        if (vId == ResourceIds.img_ok) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
                confirmListener = null;
            }

            dismiss();
        } else if (vId == ResourceIds.img_close) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
                cancelListener = null;
            }
            dismiss();
        }
    }

    @Override
    public final void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        setStyle(STYLE_NORMAL, R.style.commonDialogStyle);
        // The prompt is non-cancelable, so the back key and outside touches leave it open.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_permission, container, false);
        TextView tTitle = v.findViewById(ResourceIds.title);
        tTitle.setText(title);

        if (AppInfo.isNotEmpty(title))
            tTitle.setVisibility(View.VISIBLE);
        else
            tTitle.setVisibility(View.GONE);

        TextView tContent = v.findViewById(ResourceIds.content1);
        tContent.setText(content);

        // img_close and img_ok are read as TextViews here, so the layout's views with these ids
        // must be TextViews or subclasses for the assignments to hold.
        TextView cancelBtn = v.findViewById(ResourceIds.img_close);
        if (cancelText != null)
            cancelBtn.setText(cancelText);

        TextView okBtn = v.findViewById(ResourceIds.img_ok);
        if (confirmText != null)
            okBtn.setText(confirmText);

        cancelBtn.setVisibility(View.VISIBLE);
        okBtn.setVisibility(View.VISIBLE);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Dropping the listeners on destroy keeps the fragment from holding the caller's callbacks
        // after it is gone.
        cancelListener = null;
        confirmListener = null;
    }

}
