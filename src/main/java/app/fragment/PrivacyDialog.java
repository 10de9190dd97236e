/*
 * Two-step privacy consent dialog. At step 0 it shows the agreement text with clickable license
 * and policy links. Declining once moves to step 1, which shows a shorter warning and relabeled
 * buttons, and declining again records refusal. Agreeing at either step, or refusing at step 1,
 * goes through handleAgreement, which stores the choice in the shared AppSetting, saves it,
 * dismisses the dialog and then calls agreeListener. refreshContent reads step to fill all four
 * text views, so onCreateView must have assigned them first.
 */
package app.fragment;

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

import com.tc.library.AppSetting;
import com.tc.library.ui.PrivacyActivity;

import app.resource.AppInitializer;
import com.raltarel.ovh.R;
import app.resource.ResourceIds;

import common.SettingStore;

/*
    隐私协议框
 */
public class PrivacyDialog extends BaseDialogFragment {

    public TextView contentView, agreeButton, disagreeButton, hintView;
    public View.OnClickListener agreeListener;
    // 0: first prompt, 1: shown again after the user declined once.
    public int step;

    /**
     * The setting is saved before dismissing, so dd.getActivity() is still the attached activity
     * when SettingStore.save runs. agreeListener is called with a null view whether the user
     * agreed or refused, so it must not rely on its argument.
     */
    public static void handleAgreement(PrivacyDialog dd,boolean agree) {
        AppSetting setting = AppInitializer.instance.appSetting;
        setting.setUserAgreement(agree);
        SettingStore.save(dd.getActivity(), setting);
        dd.dismiss();
        if (dd.agreeListener != null) {
            dd.agreeListener.onClick(null);
        }
    }

    public final SpannableStringBuilder buildPrivacyText() {
        // Each title is wrapped in corner brackets and gets its own ClickableSpan over the whole
        // bracketed text, drawn blue and underlined. The license link opens PrivacyActivity with
        // false and the policy link with true.
        String licenseTitle = "《" + getString(R.string.license) + "》";
        String policyTitle = "《" + getString(R.string.privacy_policy) + "》";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\t\t根据国家相关法律规定和标准制定了");
        SpannableString licenseSpan = new SpannableString(licenseTitle);
        licenseSpan.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                PrivacyActivity.start(getContext(),false);
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, 0, licenseTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(licenseSpan);
        builder.append("和");
        SpannableString policySpan = new SpannableString(policyTitle);
        policySpan.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                PrivacyActivity.start(getContext(),true);
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, 0, policyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(policySpan);
        builder.append("，请您在使用前仔细阅读并了解。\n" +
               "\t\t根据工信部要求，我们告知您我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码" +
               "（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
               "\t\t在您使用本APP时，我们需要您授权以下权限,这些权限的使用目的如下：\n" +
               "\t\t存储权限:新旧手机传输数据的存储\n" +
               "\t\t位置权限:以便换机手机建立链接\n" +
               "\t\t通讯录权限:迁移您手机的通讯录\n" +
               "\t\t相机权限:用于设备的扫码链接\n" +
               "\t\t未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n" +
               "\t\t您也可以查询、更正您的个人信息，我们也提供账户注销的渠道。");
        return builder;
    }

    @Override public final void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        setStyle(STYLE_NORMAL, R.style.commonDialogStyle);
        setCancelable(false);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_privacy, container, false);

        hintView = v.findViewById(ResourceIds.title);
        disagreeButton = v.findViewById(ResourceIds.btn_cancel);
        agreeButton = v.findViewById(ResourceIds.btn_right);
        contentView = v.findViewById(ResourceIds.content);
        contentView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets the spans in contentView receive taps, and the transparent
        // highlight hides the tap highlight color on them.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The first decline only advances to step 1 and redraws; a decline at any step
                // other than 0 stores the refusal.
                if (step == 0) {
                    ++step;
                    refreshContent();
                }
                else {
                    handleAgreement(PrivacyDialog.this, false);
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both branches record consent. At any other step value the tap does nothing.
                if (step == 1)
                    handleAgreement(PrivacyDialog.this, true);
                else if (step == 0)
                    handleAgreement(PrivacyDialog.this, true);
            }
        });
        refreshContent();
        return v;
    }

    public final void refreshContent() {

        String str1, str2;
        SpannableStringBuilder builder;
        // Any step other than 1 falls back to the step-0 texts. The decline label is derived from
        // the agree label: the plain agree label yields the plain decline label, while step 1's
        // label yields the two-line decline label that offers basic features only.
        switch (step) {
        case 0:
            builder = buildPrivacyText();
            str1 = getString(R.string.pppp);
            str2 = "同意";
            break;
        case 1:
            builder = new SpannableStringBuilder();
            builder.append("若您仍不同意本隐私权政策，很遗憾我们将只能为您提供基本功能。");
            str1 = "您需要同意本隐私权政策\n才能使用全部功能";
            str2 = "同意并继续";
            break;
        default:
            builder = buildPrivacyText();
            str1 = getString(R.string.pppp);
            str2 = "同意";
            break;
        }
        agreeButton.setText(str2);
        disagreeButton.setText(str2.equals("同意") ? "不同意" : "不同意\n但仅使用基本功能");
        contentView.setText(builder);
        // Resets the scroll so that swapped-in text starts at its top rather than keeping the
        // previous offset.
        contentView.scrollTo(0, 0);
        hintView.setText(str1);
    }
}
