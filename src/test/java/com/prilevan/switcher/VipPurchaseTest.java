package com.prilevan.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resource.AppInitializer;
import appserver.LocalAppServer;

import com.alipay.sdk.app.PayTask;
import com.huawei.hms.nearby.transfer.Data;
import com.prilevan.switcher.ui.RadarRecieverActivity;
import com.prilevan.switcher.ui.VipActivity;
import com.prilevan.switcher.ui.VipMiddlePageActivity;
import com.prilevan.switcher.ui.home.HomeFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import media.MediaStoreRows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP purchase: the old phone answers that it has no VIP, the new phone's radar opens the VIP
 * page, and its pay button orders from the app's server and hands the order to Alipay, which leaves
 * it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        if (Main2Activity.radarManager != null) {
            Main2Activity.radarManager.reset();
        }
    }

    @Test
    public void peerWithoutVip_payOrdersFromTheServer_unpaidLeavesNoVip() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try (LocalAppServer server = LocalAppServer.start()) {
            App app = Screens.newProcess("{\"yongHuXieYi\":\"yhxyYes\"}");
            shadowOf(app).grantPermissions(HomeFragment.getRequiredPermissions());
            Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
            ((HomeFragment) Screens.currentFragment(main)).binding.radarButton.performClick();
            Screens.idle();
            assertTrue(Screens.currentFragment(main) instanceof RadarRecieverActivity);

            // The old phone's answer, as the radar's Nearby data callback gets it.
            Main2Activity.radarManager.callback.onReceived("peer", Data.fromBytes("VIP_NO".getBytes(StandardCharsets.UTF_8)));
            Screens.idle();
            VipMiddlePageActivity middle = (VipMiddlePageActivity) Screens.followNext(main);
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            Screens.idle();
            VipActivity vip = (VipActivity) Screens.followNext(middle);

            vip.binding.checkId.setChecked(false);
            vip.binding.tvText.performClick();
            assertEquals("请勾选支付宝支付", ShadowToast.getTextOfLatestToast());
            Screens.idleFor(Duration.ofSeconds(4)); // past the button's 3 s window
            assertEquals(0, server.count("/order"));

            vip.binding.checkId.setChecked(true);
            vip.binding.tvText.performClick();
            clock.triggerActions();
            assertTrue(MediaStoreRows.idleUntil(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(1, server.count("/order"));
            assertEquals("unpaid", server.orders.get("ORDER1"));
            assertEquals("out_trade_no=ORDER1&subject=VIP&total_amount=19.99", PayTask.lastOrderInfo);
            assertFalse(AppInitializer.instance.appSetting.isVip());
        }
    }
}
