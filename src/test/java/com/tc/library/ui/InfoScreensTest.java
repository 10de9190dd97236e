package com.tc.library.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.ui.VipActivity;
import com.prilevan.switcher.ui.setting.ActivitySetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resource.AppInitializer;
import app.resource.ResourceIds;

/** Privacy policy, licence, customer service and FAQ screens, reached the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Before public void setUp() {
        AppInitializer.instance = new AppInitializer(RuntimeEnvironment.getApplication());
    }

    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static String title(PrivacyActivity a) {
        return a.binding.moduleInclude.navigationBar.titleView.getText().toString();
    }

    @Test public void settingsOpensPolicyLicenceAndCustomerService() {
        ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        s.binding.privacyItem.performClick();
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, next(s)).setup().get();
        assertEquals("隐私政策", title(policy));
        assertTrue(((TextView) policy.findViewById(ResourceIds.tv_privacy)).getText().length() > 100);

        s.binding.licenseItem.performClick();
        PrivacyActivity licence = Robolectric.buildActivity(PrivacyActivity.class, next(s)).setup().get();
        assertEquals("用户许可协议", title(licence));
        assertTrue(((TextView) licence.findViewById(ResourceIds.tv_agreement)).getText().toString().contains("用户许可授权协议"));
        licence.binding.moduleInclude.navigationBar.getTopLeftView().performClick();
        assertTrue(licence.isFinishing());

        s.binding.kefuItem.performClick();
        Intent kefu = next(s);
        assertEquals(KeFuActivity.class.getName(), kefu.getComponent().getClassName());
        KeFuActivity k = Robolectric.buildActivity(KeFuActivity.class, kefu).setup().get();
        assertEquals("客服(9:00-20:00)", k.binding.moduleInclude.navigationBar.titleView.getText().toString());
    }

    /** Both privacy dialogs link the licence first and the policy second. */
    @Test public void bothPrivacyDialogsLinkLicenceAndPolicy() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.fragment.PrivacyDialog first = new app.fragment.PrivacyDialog();
        first.show(act.getSupportFragmentManager(), "p1");
        app.privacy.PrivacyDialog.show(null, act);
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PrivacyDialog second = (app.privacy.PrivacyDialog) act.getSupportFragmentManager().findFragmentByTag("BasicFunctionSheet");
        for (TextView content : new TextView[]{first.contentView, second.contentView}) {
            ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
            assertEquals(2, links.length);
            links[0].onClick(content);
            assertFalse(next(act).getBooleanExtra("intent_key_policy", true));
            links[1].onClick(content);
            Intent policy = next(act);
            assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
            assertTrue(policy.getBooleanExtra("intent_key_policy", false));
        }
    }

    @Test public void vipOpensCustomerService() {
        VipActivity v = Robolectric.buildActivity(VipActivity.class).setup().get();
        v.binding.kefu.performClick();
        assertEquals(KeFuActivity.class.getName(), next(v).getComponent().getClassName());
    }

    @Test public void faqListsQuestionsWithAnswers() {
        ActivityQA q = Robolectric.buildActivity(ActivityQA.class).setup().get();
        assertEquals("常见问题", q.binding.moduleInclude.navigationBar.titleView.getText().toString());
        RecyclerView rv = q.binding.recyclerView;
        assertEquals(9, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(0);
        assertEquals("Q:忘记写之前的日记了怎么办？", ((TextView) row.findViewById(ResourceIds.tv_q)).getText().toString());
        assertTrue(((TextView) row.findViewById(ResourceIds.tv_a)).getText().toString().startsWith("A:打开设置"));

        OtherKefu o = Robolectric.buildActivity(OtherKefu.class).setup().get();
        assertEquals("联系我们", o.binding.navigationBar.navigationBar.titleView.getText().toString());
    }
}
