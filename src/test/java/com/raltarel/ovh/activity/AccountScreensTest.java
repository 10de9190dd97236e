package com.raltarel.ovh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appserver.LocalAppServer;

import ci.AppConfig;
import ci.NetworkSender;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import common.DeviceState;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens as the "me" tab opens them: buying membership (an order on the server that
 * stays unpaid), the account's devices, WeChat login, contact, installing on the other phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /** WeChat's public signing certificate, which the WeChat SDK checks an installed WeChat against. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = LanScreensTest.startOnLoopback();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
    }

    static String awaitToast(String text) throws InterruptedException {
        return LanScreensTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    /** The start's config and user load (StartPresenter), the main screen, the "me" tab's row of that title. */
    private static Intent openFromMe(String title) {
        CoreApplication.getInstance().loadConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Activity_Main_Layout_Btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = main.findViewById(R.id.Fragment_Me_List);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** This phone gets WeChat (a package signed as WeChat is). */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void buyingCreatesAnOrderOnTheServerThatStaysUnpaid() throws Exception {
        BuyMemberActivity buy = Robolectric.buildActivity(BuyMemberActivity.class, openFromMe("购买会员")).setup().get();
        assertEquals(3, buy.adapter.getItemCount());
        assertEquals(2, buy.adapter.selected.getId());
        View buyButton = buy.findViewById(R.id.Activity_BuyMember_Btn_Buy);
        buyButton.performClick();
        assertNotNull(awaitToast("请您先阅读并同意相关协议"));
        buy.findViewById(R.id.Activity_BuyMember_Privacy_OK).performClick();
        buyButton.performClick();
        assertNotNull(awaitToast("请先安装微信"));
        assertEquals(0, server.count("/order/create"));

        installWeChat();
        buyButton.performClick();
        assertEquals("WX1", LanScreensTest.await(() -> CoreApplication.getPreferences().getString("MemberMchBillNo", null)));
        assertEquals("unpaid", server.orders.get("WX1"));

        // WeChat's answers come to WXPayEntryActivity, which hands them to the buy screen.
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancelled);
        assertNotNull(awaitToast("支付失败-用户已取消"));

        // A "paid" answer is checked with the server, which still has the order unpaid.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        buy.onResp(paid);
        assertNotNull(LanScreensTest.await(() -> server.count("/order/query") == 1 ? true : null));
        assertEquals(0, CoreApplication.getUserInfo().getLevel());
        assertFalse(buy.isFinishing());
        server.close(); // the next query, 3 s on, gets no answer
        assertNotNull(awaitToast("支付失败"));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void noProductsOrNoOrderAnswerSaysSo() throws Exception {
        installWeChat();
        server.close();
        BuyMemberActivity empty = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        assertEquals(0, empty.adapter.getItemCount());
        empty.findViewById(R.id.Activity_BuyMember_Privacy_OK).performClick();
        empty.findViewById(R.id.Activity_BuyMember_Btn_Buy).performClick();
        assertNotNull(awaitToast("请选择要购买的套餐"));

        server = LocalAppServer.start();
        CoreApplication.getInstance().loadConfig();
        server.close();
        BuyMemberActivity buy = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        buy.findViewById(R.id.Activity_BuyMember_Privacy_OK).performClick();
        buy.findViewById(R.id.Activity_BuyMember_Btn_Buy).performClick();
        assertNotNull(awaitToast("生成订单失败:网络异常"));
    }

    @Test
    public void theDeviceListShowsTheDevicesTheServerHoldsForTheToken() throws Exception {
        Intent open = openFromMe("设备列表");
        // A transfer report binds both phones of the transfer to the user.
        NetworkSender.post(NetworkSender.CLIENT, NetworkSender.url("/report"), "{\"userId\":" + CoreApplication.getUserInfo().getUserId()
                + ",\"devices\":[{\"deviceId\":\"phone-1\"},{\"deviceId\":\"phone-2\",\"name\":\"New phone\"}]}");
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
        assertNotNull(LanScreensTest.await(() -> devices.adapter.getItemCount() == 2 ? true : null));
        assertEquals("phone-1", devices.adapter.getItem(0).getDeviceId());
        assertEquals("New phone", devices.adapter.getItem(1).getName());

        devices.deviceList.measure(0, 0);
        devices.deviceList.layout(0, 0, 480, 800);
        devices.deviceList.getChildAt(1).performClick();
        assertTrue(DeviceState.needRefresh);
        assertTrue(devices.isFinishing());
    }

    @Test
    public void weChatLoginWithoutWeChatSaysSo() throws Exception {
        WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class, openFromMe("微信登录")).setup().get();
        login.findViewById(R.id.Activity_WxLogin_Btn_Login).performClick();
        assertNotNull(awaitToast("请先安装微信"));
    }

    @Test
    public void theContactPageOpens() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, openFromMe("联系客服")).setup().get();
        assertEquals("联系客服", ((TextView) contact.findViewById(R.id.Layout_Top_Txt_Title)).getText().toString());
    }

    @Test
    public void theOtherPhoneGetsTheAddressItsCodeAndTheTutorial() {
        OtherPhoneActivity other = Robolectric.buildActivity(OtherPhoneActivity.class, openFromMe("如何安装")).setup().get();
        assertEquals(server.url().replace("http://", "") + "/", ((TextView) other.findViewById(R.id.Layout_OtherPhone_Url)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) other.findViewById(R.id.Layout_OtherPhone_QRCode)).getDrawable()).getBitmap());
        other.findViewById(R.id.Layout_OtherPhone_Btn_Tutorial).performClick();
        Intent tutorial = shadowOf(other).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(server.url() + "/page/tutorial", tutorial.getStringExtra("Url"));
    }
}
