package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resource.AppInitializer;
import app.resource.ResourceIds;

/** The shared dialogs show and hand back the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    FragmentActivity act;
    final int[] confirmed = {0};

    @Before public void setUp() {
        AppInitializer.instance = new AppInitializer(RuntimeEnvironment.getApplication());
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    BaseDialogFragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseDialogFragment) act.getSupportFragmentManager().findFragmentByTag("CommonDialog");
    }

    void tap(BaseDialogFragment d, int id) {
        d.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void commonDialogConfirmsOrCancels() {
        CommonDialog.showDialog(act, "重要提示", "内容", v -> confirmed[0]++, false);
        BaseDialogFragment d = shown();
        assertTrue(d.getDialog().isShowing());
        assertEquals(View.GONE, d.getView().findViewById(ResourceIds.i_known).getVisibility());
        tap(d, ResourceIds.img_close);
        assertEquals(0, confirmed[0]);
        assertNull(shown());

        CommonDialog.showDialog(act, null, "内容", v -> confirmed[0]++, true);
        d = shown();
        assertEquals(View.GONE, d.getView().findViewById(ResourceIds.title).getVisibility());
        assertEquals(View.GONE, d.getView().findViewById(ResourceIds.img_ok).getVisibility());
        tap(d, ResourceIds.i_known);
        assertEquals(1, confirmed[0]);
        assertNull(shown());
    }

    @Test public void permissionDialogUsesItsLabelsAndConfirms() {
        PermissionDialog.showDialog(act, "资料传输必备权限", "蓝牙权限", v -> confirmed[0]++, "去设置", "算了");
        BaseDialogFragment d = shown();
        assertEquals("去设置", ((TextView) d.getView().findViewById(ResourceIds.img_ok)).getText().toString());
        assertEquals("算了", ((TextView) d.getView().findViewById(ResourceIds.img_close)).getText().toString());
        tap(d, ResourceIds.img_ok);
        assertEquals(1, confirmed[0]);
        assertNull(shown());
    }

    @Test public void showAfterStateSavedStillAddsTheDialog() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        act = c.get();
        c.pause().saveInstanceState(new android.os.Bundle()).stop();
        assertTrue(act.getSupportFragmentManager().isStateSaved());
        CommonDialog.showDialog(act, "t", "c", null, true);
        assertNotNull(shown());
    }

    @Test public void loadingDialogClosesOnTheLastDismiss() {
        LoadingDialog ld = new LoadingDialog(act, "请稍候");
        assertEquals("请稍候", ld.messageView.getText().toString());
        ld.show();
        ld.show();
        ld.dismiss();
        assertTrue(ld.isShowing());
        ld.dismiss();
        assertFalse(ld.isShowing());
        ld.dismiss();
        ld.show();
        assertTrue(ld.isShowing());
        ld.dismiss();
        assertFalse(ld.isShowing());
    }
}
