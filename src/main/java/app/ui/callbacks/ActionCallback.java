/*
 * One object serves as an RxJava consumer, a task failure listener, a click listener and a
 * LiveData observer, and the `kind` and `target` given at construction decide what each callback
 * does. Only `accept` branches on `kind`. The other callbacks cast `target` to one fixed type
 * (`DashboardFragment` for clicks, `BaseListFragment` for observed changes) or ignore it, so
 * `target` must match the callback the instance is registered for, or the cast throws. The largest
 * path turns an `ApiErrorEvent` into a dialog or toast on `Main2Activity`, chosen by status code.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.lifecycle.Observer;

import common.ClickBinder;

import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.VipActivity;
import com.prilevan.switcher.ui.VipMiddlePageActivity;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.huawei.hms.common.ApiException;
import com.raltarel.ovh.R;


import app.fragment.CommonDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import app.media.BaseListFragment;

import events.ApiErrorEvent;

import com.huawei.hmf.tasks.OnFailureListener;

import app.glidemodule.StringFormatter;

import app.listeners.NearbyTransferManager;

public final class ActionCallback implements Consumer, OnFailureListener, ClickBinder.Listener, Observer {
    /**
     * Selects the `accept` branch: 0 handles error events, and any other value opens the VIP page;
     * the other callbacks ignore it.
     */
    public final int kind;
    /**
     * Untyped receiver that each callback casts to the type it needs.
     */
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Ignores both the clicked object and `kind`, and always asks the dashboard fragment to open
     * its file selector with argument 0.
     */
    @Override // common.ClickBinder.Listener
    public final void onClick(Object obj) {
        ((DashboardFragment) this.target).openFileSelector(0);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Kind 0 expects a Main2Activity target and a ApiErrorEvent value; every other kind
        // expects a VipMiddlePageActivity target and ignores the value.
        switch (this.kind) {
            case 0:
                Main2Activity main2Activity = (Main2Activity) this.target;
                ApiErrorEvent result = (ApiErrorEvent) obj;
                // A null event does nothing and returns.
                if (result != null) {
                    ApiException exception = result.exception;
                    int statusCode;
                    // The exception's status code wins over the event's own `statusCode` field: an
                    // event carrying code 8003 and an exception with code 8010 is handled as 8010.
                    if (exception == null) {
                        statusCode = result.statusCode;
                    } else {
                        statusCode = exception.getStatusCode();
                    }
                    // The event message is used as text only when there is no exception; otherwise
                    // `exception.getMessage()` is used.
                    String message = result.message;
                    // These four codes share one dialog whose body is a fixed prefix followed by
                    // the exception or event message.
                    if (statusCode == 8 || statusCode == 8060 || statusCode == 8001 || statusCode == 8005) {
                        main2Activity.showRequestDialog(statusCode, "发生错误", new StringBuilder("请重启手机后再试一次！").append(exception != null ? exception.getMessage() : message).toString());
                        return;
                    } else if (statusCode == 8054) {
                        // The title is built by `StringFormatter.concatInt` from the text and the
                        // code, and the confirm listener leaves the current destination and opens
                        // the system Bluetooth settings.
                        CommonDialog.showDialog(main2Activity, StringFormatter.concatInt("请打开蓝牙开关按钮", statusCode), "开启蓝牙后请重新连接。是否允许跳转至蓝牙页面？", new BluetoothSettingsClickListener(main2Activity), true);
                        return;
                    } else if (statusCode == 8063) {
                        // Permission branches wrap their hint in `buildPermissionTip`, while the
                        // other dialog branches pass fixed text.
                        main2Activity.showRequestDialog(statusCode, "缺少存储权限", main2Activity.buildPermissionTip("无法传输文件，授权后请重试。"));
                        return;
                    } else if (statusCode == 8017) {
                        main2Activity.showRequestDialog(statusCode, "缺少蓝牙权限", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8018) {
                        main2Activity.showRequestDialog(statusCode, "缺少修改WIFI状态权限", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8020) {
                        // Unlike most branches, this one goes through `CommonDialog` with a
                        // listener that opens the system location settings.
                        CommonDialog.showDialog(main2Activity, "请打开位置服务开关", "新旧手机通过蓝牙和位置服务建立连接，是否打开位置开关？", new LocationSettingsClickListener(main2Activity), true);
                        return;
                    } else if (statusCode == 8023) {
                        main2Activity.showRequestDialog(statusCode, "缺少蓝牙扫描权限", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8024) {
                        main2Activity.showRequestDialog(statusCode, "缺少蓝牙广播权限", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8025) {
                        main2Activity.showRequestDialog(statusCode, "缺少蓝牙连接权限", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8069) {
                        // Before Android 10 the app may switch Wi-Fi on itself; only report when that is not possible.
                        boolean wifiStillOff = true;
                        // On API 29 and above the flag stays true, so the dialog always shows
                        // there. Below it, a true result from `setWifiEnabled` ends the branch
                        // silently.
                        if (Build.VERSION.SDK_INT < 29) {
                            if (((WifiManager) main2Activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true)) {
                                wifiStillOff = false;
                            }
                        }
                        if (wifiStillOff) {
                            main2Activity.showRequestDialog(statusCode, "匹配失败", "您的手机关闭了Wi-Fi按钮开关，请打开后重试");
                            return;
                        }
                        return;
                    } else if (statusCode == 8070) {
                        main2Activity.showRequestDialog(statusCode, "无法匹配", "请升级HMS Core版本到最新版本，升级后，需在手机设置--应用管理--HMS Core--权限页面，授于全部权限。");
                        return;
                    } else if (statusCode == 8021) {
                        main2Activity.showRequestDialog(statusCode, "匹配失败", "手机处于飞行模式中，无法发现对端设备。\n请关闭手机的飞行模式后再来使用!");
                        return;
                    } else if (statusCode == 8010) {
                        main2Activity.showRequestDialog(statusCode, "连接被对方拒绝", "请重新连接");
                        return;
                    } else if (statusCode == 8011) {
                        main2Activity.showRequestDialog(statusCode, "传输时发生错误", "请断开连接然后重新连接");
                        return;
                    } else if (statusCode == 8003) {
                        main2Activity.showRequestDialog(statusCode, "连接已断开", "对端设备已断开连接，请重新建立连接");
                        return;
                    } else if (statusCode == 8007 || statusCode == 8008) {
                        // These two codes get a toast rather than a dialog.
                        main2Activity.showErrorToast(statusCode, "请重启手机后再试一次");
                        return;
                    } else if (statusCode == 8013) {
                        main2Activity.showRequestDialog(statusCode, "匹配失败", "软件接口已经被其他App占用。\n您可稍后再试，或重启手机后再试！");
                        return;
                    } else if (statusCode == 8012) {
                        main2Activity.showRequestDialog(statusCode, "连接失败", "发现并尝试与未知的设备进行连接！\n请重启手机后重试一次！\n提示：请确保周边只有两台手机同时运行本APP。");
                        return;
                    } else if (statusCode == 8004) {
                        main2Activity.showRequestDialog(statusCode, "无法读写文件或流数据", "您可重启手机后重试一次");
                        return;
                    } else if (statusCode == 8009) {
                        main2Activity.showRequestDialog(statusCode, "蓝牙异常", main2Activity.buildPermissionTip("您需重启蓝牙开关后重试：手机设置--蓝牙，重启开关"));
                        return;
                    } else if (statusCode == 8002) {
                        main2Activity.showRequestDialog(statusCode, "匹配失败", "手机没有没有连接网络，无法匹配。请联网后重试");
                        return;
                    } else if (statusCode == 8014) {
                        main2Activity.showRequestDialog(statusCode, "缺少位置权限，蓝牙无法匹配", main2Activity.buildPermissionTip("授权后请重试。"));
                        return;
                    } else if (statusCode == 8006) {
                        main2Activity.showRequestDialog(statusCode, "已经和其它设备相连", "请与其它设备断开连接后重试");
                        return;
                    } else if (statusCode == 8015) {
                        main2Activity.showErrorToast(statusCode, "缺少ACCESS_WIFI_STATE权限");
                        return;
                    } else {
                        // Any code not listed above falls here and shows a toast with the
                        // exception or event message.
                        main2Activity.showErrorToast(statusCode, exception != null ? exception.getMessage() : message);
                        return;
                    }
                } else {
                    return;
                }
            // Reached for every `kind` other than 0, including negative values, and the value
            // passed in is not read.
            default:
                VipMiddlePageActivity vipMiddlePageActivity = (VipMiddlePageActivity) this.target;
                // Forwards the page's `enableVipButton` value under the extra key "enableVipBtn",
                // then finishes this page so it is not left under the VIP screen.
                vipMiddlePageActivity.startActivity(new Intent(vipMiddlePageActivity, VipActivity.class).putExtra("enableVipBtn", vipMiddlePageActivity.enableVipButton));
                vipMiddlePageActivity.finish();
                return;
        }
    }

    /**
     * Refreshes the list screen's header whenever the observed selection changes.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The top-right label toggles between the "select none" and "select all" strings according
        // to `isAllSelected()`.
        if (((BaseListFragment) this.target).isAllSelected()) {
            ((BaseListFragment) this.target).binding.navBarBinding.navigationBar.setTopRightViewText(R.string.select_all_no);
        } else {
            ((BaseListFragment) this.target).binding.navBarBinding.navigationBar.setTopRightViewText(R.string.select_all);
        }
        // The count title and the next button are updated only when the host is an
        // `ActivityContainer` and the value is an `ArrayList`. A list of 3 gives "title(3)" and
        // enables next, while an empty list gives "title(0)" and disables it.
        if ((((BaseListFragment) this.target).getActivity() instanceof ActivityContainer) && (obj instanceof ArrayList)) {
            int size = ((ArrayList) obj).size();
            ((BaseListFragment) this.target).binding.navBarBinding.navigationBar.setTitleText(((BaseListFragment) this.target).getTitle() + "(" + size + ")");
            ((ActivityContainer) ((BaseListFragment) this.target).getActivity()).binding.nextButton.setEnabled(size > 0);
        }
        ((BaseListFragment) this.target).adapter.notifyDataSetChanged();
    }

    @Override // tasks.FailureListener
    public final void onFailure(Exception exc) {
        // Ignores `kind` and `target` and hands the exception to
        // `NearbyTransferManager.reportError`.
        NearbyTransferManager.reportError(exc);
    }
}
