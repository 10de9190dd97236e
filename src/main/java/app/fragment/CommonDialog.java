/*
 * Confirm or notice dialog built through showDialog, which fills the public fields before show so
 * that onCreateView can read them when it inflates the layout. There are two button layouts, close
 * plus OK or a single acknowledge button, and both share one click handler. Each listener runs at
 * most once: it is cleared after its call and again in onDestroy. Every button dismisses the
 * dialog.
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

/*
   公用提示框
 */
public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {

    public String title;
    public CharSequence content;
    public View.OnClickListener cancelListener, confirmListener;
    public boolean singleButton;

    /**
     * Returns without showing anything when act is null. The cancel listener is always left null
     * here, so the close button only dismisses.
     */
    public static void showDialog(FragmentActivity act,String title, CharSequence content,
                                  View.OnClickListener confirmListener, boolean singleButton) {

        if (act == null) {
            AppInfo.log("activity is null");
            return;
        }

        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.cancelListener = null;
        dialog.confirmListener = confirmListener;
        dialog.singleButton = singleButton;
        dialog.setStyle(STYLE_NORMAL, R.style.commonDialogStyle);
        dialog.show(act.getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public final void onClick(View v) {

        int vId = v.getId();
        // OK and the single acknowledge button both route to confirmListener. Nulling it after the
        // call means a second tap before the dismissal completes does not run it again.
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
        } else if (vId == ResourceIds.i_known) {

            if (confirmListener != null) {
                confirmListener.onClick(v);
                confirmListener = null;
            }

            dismiss();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is not cancelable, so the back key and outside touches cannot close it and
        // one of the buttons must be tapped.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_common, container, false);
        TextView tTitle = v.findViewById(ResourceIds.title);
        tTitle.setText(title);
        // The title row collapses when AppInfo.isNotEmpty rejects the title, leaving only the
        // content.
        if (AppInfo.isNotEmpty(title))
            tTitle.setVisibility(View.VISIBLE);
        else
            tTitle.setVisibility(View.GONE);
        TextView tContent = v.findViewById(ResourceIds.content1);
        tContent.setText(content);
        View imgClose = v.findViewById(ResourceIds.img_close);
        View imgOk = v.findViewById(ResourceIds.img_ok);
        View btnKnown = v.findViewById(ResourceIds.i_known);
        // Only the visible buttons get this fragment as their click listener. With singleButton
        // true, only i_known is wired, and it takes the confirm path.
        if (singleButton) {
            imgClose.setVisibility(View.GONE);
            imgOk.setVisibility(View.GONE);
            btnKnown.setVisibility(View.VISIBLE);
            btnKnown.setOnClickListener(this);
        } else {
            imgClose.setVisibility(View.VISIBLE);
            imgOk.setVisibility(View.VISIBLE);
            btnKnown.setVisibility(View.GONE);
            imgClose.setOnClickListener(this);
            imgOk.setOnClickListener(this);
        }

        return v;
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        cancelListener = null;
        confirmListener = null;
    }

}
