/*
 * The main home screen fragment, which gates the nearby "radar" search behind the privacy
 * agreement and a set of runtime permissions. checkPermissionsThenSearch shows the privacy dialog,
 * then either a permission dialog or startRadarSearch. startRadarSearch creates the shared radar
 * manager if needed, then calls runAfterLoading. While App's data holder reports loading,
 * runAfterLoading keeps a LoadingDialog up and schedules a 3-second timer. Otherwise it navigates
 * to the radar receiver screen. Permission results are recorded in the shared AppSetting and saved
 * before any follow-up action.
 */
package com.prilevan.switcher.ui.home;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseBindingFragment;

import app.ui.callbacks.ErrorConsumer;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.huawei.hms.nearby.ForwardingCallback;
import com.raltarel.ovh.R;
import com.tc.library.AppSetting;

import common.ClickBinder;
import common.SettingStore;

import app.databinding.ShareSendReceiveBaseBinding;

import app.fragment.LoadingDialog;
import app.fragment.PermissionDialog;

import homepage.HomeCallback;
import homepage.HomeClickListener;
import homepage.HomePermissionListener;
import homepage.HomeViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.listeners.MultiActionListener;
import app.listeners.NearbyBroadcaster;


import app.reactive.CallbackObserver;

import permission.PermissionUtils;

import app.privacy.PrivacyDialog;


import app.resource.AppInitializer;
import androidx.navigation.Navigation;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;


public class HomeFragment extends BaseBindingFragment<ShareSendReceiveBaseBinding, HomeViewModel> {

    /**
     * Compared against in onActivityResult. Only a result with this code can restart the search
     * from there.
     */
    public final int requestCode = 2880;
    /**
     * Shared by runAfterLoading, which creates and shows it, and dismissLoadingDialog, which
     * closes it. It is null while no dialog has been created.
     */
    public LoadingDialog loadingDialog;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Builds the permission list from the running SDK level. Eight base permissions are always
     * included. From API 31 the three new Bluetooth permissions are added, giving 11. On API 30
     * the two legacy Bluetooth permissions are added, giving 10. At API 29 or below
     * WRITE_EXTERNAL_STORAGE is also added, giving 11.
     */
    public static String[] getRequiredPermissions() {
        List<String> list = new ArrayList<>();
        list.add("android.permission.READ_PHONE_STATE");
        list.add("android.permission.READ_EXTERNAL_STORAGE");//存储权限
        list.add("android.permission.READ_CONTACTS");//通讯录权限
        list.add("android.permission.WRITE_CONTACTS");//通讯录权限
        list.add("android.permission.ACCESS_FINE_LOCATION");
        list.add("android.permission.ACCESS_COARSE_LOCATION");
        list.add("android.permission.ACCESS_WIFI_STATE");
        list.add("android.permission.CHANGE_WIFI_STATE");

        if (Build.VERSION.SDK_INT >= 31) {
            list.add("android.permission.BLUETOOTH_SCAN");
            list.add("android.permission.BLUETOOTH_ADVERTISE");
            list.add("android.permission.BLUETOOTH_CONNECT");
        } else {
            list.add("android.permission.BLUETOOTH_ADMIN");
            list.add("android.permission.BLUETOOTH");
            if (Build.VERSION.SDK_INT <= 29) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Closes a loading dialog that is still showing, so it does not stay on screen after the
     * fragment's view is gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDialog();
    }

    /**
     * Every requested permission name is passed to updatePermission, whatever its entry in
     * grantResults. The setting is saved before the request code is checked.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppSetting oldSetting = AppInitializer.instance.appSetting;
        for (int i = 0; i < permissions.length; i++) {
            oldSetting.updatePermission(permissions[i]);
        }
        SettingStore.save(getActivity(), oldSetting);
        // For request code 2000, the search starts only if every required permission is now held.
        // Otherwise the app navigates straight to the radar receiver screen.
        if (requestCode == 2000) {
            if (PermissionUtils.hasPermissions(App.instance.getApplicationContext(), HomeFragment.getRequiredPermissions())) {
                startRadarSearch();
            } else {
                Navigation.findNavController(binding.radarButton).navigate(R.id.navigation_radar_receiver, null, null);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        // The send and link-PC buttons share HomeClickListener and are told apart by index 0 or 1.
        // The radar button uses HomeCallback.
        ClickBinder.bind(new HomeClickListener(this, DEFAULT_INDEX), 1, binding.sendButton);
        ClickBinder.bind(new ErrorConsumer(4), 1, binding.dashboardButton);
        ClickBinder.bind(new MultiActionListener(3, container), 1, binding.receiveButton);
        ClickBinder.bind(new HomeClickListener(this, 1), 1, binding.linkPcButton);
        ClickBinder.bind(new HomeCallback(this), 1, binding.radarButton);

        binding.deviceName.setText(AppInitializer.instance.channelInfo.appName);
    }

    @Override
    public final Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    /**
     * If the privacy agreement is missing, the dialog is shown and the method returns. Agreeing
     * calls this method again, and rejecting does nothing. If the permissions are already held,
     * the search starts at once. If some are missing and canRequestPerm allows asking, a dialog
     * explains each group and leaves the next step to HomePermissionListener. If asking is not
     * allowed, the search starts anyway.
     */
    public final void checkPermissionsThenSearch() {
        if (!AppInitializer.instance.appSetting.agreenXieyi()) {
            PrivacyDialog.show(new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onReject() {
                    // 取消，直接结束
                }

                @Override
                public void onAgree() {
                    checkPermissionsThenSearch();
                }
            }, getActivity());

            return;
        }
        if (PermissionUtils.hasPermissions(App.instance.getApplicationContext(), HomeFragment.getRequiredPermissions())) {
            startRadarSearch();
        } else {
            if (AppInitializer.instance.appSetting.canRequestPerm(getRequiredPermissions())) {
                FragmentActivity context = getActivity();
                SpannableStringBuilder permissionMessage = new SpannableStringBuilder();
                // Lists why each permission group is needed: Bluetooth for discovery and pairing,
                // location for Wi-Fi Direct, contacts and storage for saving received data, and
                // Wi-Fi state for switching the transfer channel.
                permissionMessage.append("蓝牙权限：用于发现和配对新旧手机\n")
                        .append("定位权限:开启WIFI直连高速传输\n")
                        .append("通讯录权限:保存接收的联系人\n")
                        .append("存储权限:保存接收的文件\n")
                        .append("WIFI状态权限:根据WIFI状态切换传输通道\n");

                PermissionDialog.showDialog(
                        context,
                        "资料传输必备权限",
                        permissionMessage,
                        new HomePermissionListener(this),
                        null,
                        null
                );
            } else {
                startRadarSearch();
            }
        }
    }

    /**
     * Main2Activity.radarManager is a static that is created only once here. It uses the
     * application instance when the fragment has no activity.
     */
    public final void startRadarSearch() {
        ContextWrapper context = getActivity();
        if (Main2Activity.radarManager == null) {
            Main2Activity.radarManager = new NearbyBroadcaster(context == null ? App.instance : context);
        }
        // Clears any callback left on the data holder before the loading wait starts.
        App.instance.getDataHolder().setCallback(null);
        runAfterLoading(new MultiActionListener(4, this));
    }

    /**
     * The field is reset to null only when the dialog was showing. A dialog that was created but
     * not shown is kept for reuse.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * While the data holder's loading flag is set, the method reuses or creates the dialog and
     * shows it if hidden. It then starts a 3-second timer on the io scheduler, whose observer
     * wraps a ForwardingCallback that holds this fragment and the callback. When loading is
     * finished, the method closes the dialog and navigates. For that step, a non-null callback
     * must be a MultiActionListener whose activity field is a HomeFragment, or the casts throw.
     */
    @SuppressLint("CheckResult")
    public final void runAfterLoading(RadarCallback callback) {
        if (App.instance.getDataHolder().loading.get()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), null);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            Observable.timer(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .subscribe(
                            new CallbackObserver<>(
                                    new ForwardingCallback(this, callback),
                                    new HomeCallback(this)
                            )
                    );
        } else {
            dismissLoadingDialog();
            Objects.toString(callback);
            if (callback != null) {
                Navigation.findNavController(((HomeFragment) ((MultiActionListener) callback).activity).binding.radarButton)
                        .navigate(R.id.navigation_radar_receiver, null, null);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 2880 request code is handled. The search is skipped when the view binding is
        // gone, because startRadarSearch's path reads the binding.
        if (requestCode == this.requestCode) {
            if (PermissionUtils.hasPermissions(App.instance.getApplicationContext(), getRequiredPermissions())) {
                if (binding != null) {
                    startRadarSearch();
                }
            }
        }
    }

    /**
     * Has no methods and only serves as the parameter type of runAfterLoading. MultiActionListener
     * must implement it, since startRadarSearch passes one.
     */
    public interface RadarCallback {
    }
}
