package com.raltarel.ovh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.AppConfig;
import ci.AppUtils;
import common.DensityUtil;
import common.MemberAdapter;
import common.MemberProduct;
import common.NetworkResponse;
import ci.NetworkSender;
import common.PayDialogBuilder;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.List;

import org.json.JSONObject;

public class BuyMemberActivity extends BaseActivity implements IWXAPIEventHandler {
    public RecyclerView memberList;
    public MemberAdapter adapter;
    public View privacyView;
    public boolean agreed = false;
    public ImageView checkBox;
    public Intent resultIntent = new Intent();
    public MemberProduct selectedProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_member);
        // Passes the incoming flag back in both the OK and the cancel result.
        resultIntent.putExtra("DoubleJumpMember", getIntent().getBooleanExtra("DoubleJumpMember", false));
        prefs = CoreApplication.getPreferences();
        memberList = findViewById(R.id.Activity_BuyMember_List);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(adapter = new MemberAdapter(this, 3));

        setTitleText("购买会员");
        setLightStatusBar(false);
        setBackButtonListener(this::onCancelClick);

        int len = DensityUtil.dp2px(this, 5);
        memberList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = len;
                outRect.right = len;
                outRect.top = len;
                outRect.bottom = len;
            }
        });

        findViewById(R.id.Activity_BuyMember_Btn_Buy).setOnClickListener(this::onBuy);
        privacyView = findViewById(R.id.Activity_BuyMember_Privacy);
        checkBox = findViewById(R.id.Activity_BuyMember_Img_OK);
        privacyView.setOnClickListener(this::onPrivacyClick);
        findViewById(R.id.Activity_BuyMember_Privacy_OK).setOnClickListener(this::onAgreeToggle);
        loadMemberList();
        AppConfig.buyActivity = this;
    }

    private void onCancelClick(View view) {
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    private void onBuy(View v) {
        onBuyClick();
    }

    private void onPrivacyClick(View v) {
        Intent intent = new Intent(BuyMemberActivity.this, PrivacyMemberActivity.class);
        startActivity(intent);
    }

    public final void loadMemberList() {
        List<MemberProduct> items = CoreApplication.getMemberProducts();
        // The list is walked from the end, so when several products carry "Default" the first one
        // in the list becomes selected.
        for (int i = items.size() - 1; i >= 0; i--) {
            MemberProduct item = items.get(i);
            item.setSelected(false);
            if (item.getExtras().containsKey("Default")) {
                adapter.selected = item;
            }
        }
        if (adapter.selected != null) {
            adapter.selected.setSelected(true);
        }
        adapter.clear();
        adapter.addAll(items);
    }

    private void onAgreeToggle(View v) {
        agreed = !agreed;
        if (agreed) {
            checkBox.setImageResource(R.drawable.item_checkbox_press);
        } else {
            checkBox.setImageResource(R.drawable.item_checkbox_normal);
        }
    }

    public final void onBuyClick() {
        if (!agreed) {
            sessionHelper.showToast("请您先阅读并同意相关协议");
            return;
        }
        if (!AppConfig.wxApi.isWXAppInstalled()) {
            sessionHelper.hideLoading();
            sessionHelper.showToast("请先安装微信");
            return;
        }
        MemberProduct select = adapter.selected;
        if (select == null) {
            sessionHelper.showToast("请选择要购买的套餐");
            return;
        }
        this.selectedProduct = select;
        // Pay mode 0 means WeChat only and 1 means Alipay only; any other value lets the user
        // choose.
        if (CoreApplication.getPayConfig().getPayMode() == 0) {
            payWithWechat();
        } else if (CoreApplication.getPayConfig().getPayMode() == 1) {
            payWithAlipay();
        } else {
            new PayDialogBuilder(this)
                    .setFirstButton((dialog, i) -> onFirstPayOption(dialog, i))
                    .setSecondButton((dialog, i) -> onSecondPayOption(dialog, i))
                    .setThirdButton((dialog, i) -> dismissDialog(dialog, i))
                    .show();
        }
    }

    private void onFirstPayOption(DialogInterface dialog, int i) {
        dialog.cancel();
        payWithAlipay();
    }

    private void onSecondPayOption(DialogInterface dialog, int i) {
        dialog.cancel();
        payWithWechat();
    }

    public final void payWithAlipay() {
    }

    public final void payWithWechat() {
        new Thread(this::requestPayOrder).start();
    }

    /**
     * Runs on a worker thread. The bill number is saved to preferences before payment so
     * queryPayResult can read it after the WeChat callback.
     */
    private void requestPayOrder() {
        sessionHelper.showLoading("正在生成订单");
        NetworkResponse response = NetworkSender.createOrder(CoreApplication.getUserInfo().getUserId(), selectedProduct.getId(), 0);
        if (response.getCode() == 0) {
            try {
                JSONObject orderInfo = new JSONObject(response.getData());
                final PayReq req = new PayReq();
                req.appId = orderInfo.getString("appid");
                req.partnerId = orderInfo.getString("partnerid");
                req.prepayId = orderInfo.getString("prepayid");
                req.packageValue = orderInfo.getString("package");
                req.nonceStr = orderInfo.getString("noncestr");
                // The timestamp arrives as a number, but PayReq takes it as a string.
                req.timeStamp = String.valueOf(orderInfo.getLong("timestamp"));
                req.sign = orderInfo.getString("sign");
                prefs.edit().putString("MemberMchBillNo", orderInfo.getString("MchBillNo")).apply();
                sessionHelper.updateLoading("发起支付");
                runOnUiThread(() -> sendPayRequest(req));
            } catch (Exception e) {
                e.printStackTrace();
                sessionHelper.hideLoading();
                sessionHelper.showToast("订单生成异常");
            }
        } else {
            sessionHelper.hideLoading();
            sessionHelper.showToast("生成订单失败:" + response.getMessage());
        }
    }

    public static void sendPayRequest(PayReq req) {
        AppConfig.wxApi.sendReq(req);
    }

    public static void dismissDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    public SharedPreferences prefs;

    /**
     * Back is disabled; onCancelClick is the only way to leave with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppConfig.buyActivity = null;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        sessionHelper.hideLoading();
        // 5 is the WeChat pay response type
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                startQuery();
            } else if (resp.errCode == -2) {
                sessionHelper.showToast("支付失败-用户已取消");
            } else {
                sessionHelper.showToast("支付失败" + resp.errCode);
            }
        }
    }

    public final void startQuery() {
        sessionHelper.showLoading("确认支付结果");
        new Thread(this::queryPayResult).start();
    }

    /**
     * While the server answers "正在支付中" the query repeats every 3 seconds with no limit; each retry
     * starts a new thread.
     */
    private void queryPayResult() {
        NetworkResponse response = NetworkSender.queryOrder(CoreApplication.getUserInfo().getUserId(), prefs.getString("MemberMchBillNo", ""));
        if (response.getCode() == 0) {
            // The saved bill number is removed only after success, so it stays for a later query
            // if this one fails.
            prefs.edit().remove("MemberMchBillNo").apply();
            AppUtils.refreshUserInfo();
            sessionHelper.showToast("支付成功");
            runOnUiThread(this::finishWithOk);
        } else {
            if (response.getData().equals("正在支付中")) {
                sessionHelper.showLoading("正在查询支付结果");
                try {
                    Thread.sleep(3000);
                    startQuery();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                sessionHelper.hideLoading();
                sessionHelper.showToast("支付失败");
            }
        }
    }

    private void finishWithOk() {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
