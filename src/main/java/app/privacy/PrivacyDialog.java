/*
 * Non-cancelable consent dialog whose body links to the user agreement and the privacy policy. Its
 * two buttons hand off to AgreeClickListener and CancelClickListener, which read callback. show
 * decides whether the dialog is needed at all. The body is a SpannableStringBuilder whose two
 * ClickableSpans open PrivacyActivity.
 */
package app.privacy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.raltarel.ovh.R;
import com.tc.library.AppSetting;
import com.tc.library.ui.PrivacyActivity;

import androidx.core.content.ContextCompat;
import common.AppInfo;
import app.fragment.BaseDialogFragment;
import app.resource.AppInitializer;

/**
 * 用户隐私政策提示内容
 */
public final class PrivacyDialog extends BaseDialogFragment {

    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView agreeButton;
    /**
     * Null in a recreated dialog; both button listeners check it before calling.
     */
    public final PrivacyCallback callback;

    public interface PrivacyCallback {
        void onAgree();

        void onReject();
    }

    public PrivacyDialog(PrivacyCallback callback) {
        this.callback = callback;
    }

    /** Used when the fragment manager recreates the dialog; a recreated dialog has no callback. */
    public PrivacyDialog() {
        this(null);
    }

    /**
     * Three outcomes. If agreenXieyi is true, onAgree is called at once with no UI. If it is false
     * and there is an activity, the dialog is shown under tag "BasicFunctionSheet". If it is false
     * and the activity is null, nothing happens and no callback runs.
     */
    public static void show(PrivacyCallback callback, FragmentActivity activity) {
        AppInitializer initializer = AppInitializer.instance;
        AppSetting appSetting = initializer.appSetting;
        boolean isAgree = appSetting.agreenXieyi();
        if (!isAgree) {
            if (activity != null) {
                PrivacyDialog d = new PrivacyDialog(callback);
                d.show(activity.getSupportFragmentManager(), "BasicFunctionSheet");
            }
        } else {
            callback.onAgree();
        }
    }

    public final SpannableStringBuilder buildContent() {
        String userAgreement = "《" + AppInfo.getAppName() + "用户许可授权协议》";
        String privacyPolicy = "《" + AppInfo.getAppName() + "用户隐私政策》";
        SpannableStringBuilder sb = new SpannableStringBuilder();

        String str = "\t\t使用该功能前，请先自行阅读并同意";
        sb.append(str);

        SpannableString styledText = new SpannableString(userAgreement);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public final void onClick(View view) {
                // The agreement link passes false and the policy link below passes true; apart
                // from their text, that flag is the only difference between the two links.
                PrivacyActivity.start(PrivacyDialog.this.getContext(), false);
            }

            @Override
            public final void updateDrawState(TextPaint ds) {
                // super applies the default link colour and underline. The colour is then replaced
                // with colorPrimaryDark, resolved through AppInitializer's context.
                super.updateDrawState(ds);
                Context activity = AppInitializer.instance.context;
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole title, 0 to its length, and stays with it when appended.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        styledText.setSpan(span1, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(styledText);
        sb.append("和");
        styledText = new SpannableString(privacyPolicy);

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.start(PrivacyDialog.this.getContext(), true);
            }

            @Override
            public final void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Context activity = AppInitializer.instance.context;
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };
        styledText.setSpan(span2, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(styledText);
        sb.append("同意后可使用全部功能。");
        return sb;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.commonDialogStyle);
        // Together with the dialog's own flag, this keeps back presses and outside taps from
        // closing the dialog, so one of the two buttons must be pressed.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        contentView.setText(buildContent());
        // A transparent highlight hides the colour flash on a tapped link.
        contentView.setHighlightColor(Color.TRANSPARENT);
        // Without a LinkMovementMethod, taps would not reach the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton = view.findViewById(R.id.btn_cancel);
        // Each listener holds this dialog and reads callback at click time.
        cancelButton.setOnClickListener(new CancelClickListener(this));

        agreeButton = view.findViewById(R.id.btn_right);
        agreeButton.setOnClickListener(new AgreeClickListener(this));

        SpannableStringBuilder styledText = buildContent();
        agreeButton.setText("同意");
        this.cancelButton.setText("不同意");
        contentView.setText(styledText);
        contentView.scrollTo(0, 0);
        titleView.setText("温馨提示");

        return view;
    }
}
