/*
 * Receiver side of radar pairing. On start it makes sure the shared nearby broadcaster exists and
 * advertises this package name. Shortly after the view is created, a main-thread timer checks
 * whether Bluetooth is discoverable. If it is, the check re-arms every 30 seconds; otherwise a
 * dialog offers to request discoverability. On Android 12+ without scan permission, an error event
 * is posted instead. scanTimer holds the pending check so that a restart or view teardown cancels
 * it.
 */
package com.prilevan.switcher.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.raltarel.ovh.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import screens.BluetoothPermissionListener;
import app.listeners.NearbyBroadcaster;
import app.listeners.RadarScanningFragment;

import app.fragment.PermissionDialog;
import androidx.core.content.ContextCompat;
import common.AppInfo;
import report.ErrorReporter;
import rxbus.EventBus;
import io.reactivex.functions.Consumer;
import events.ApiErrorEvent;
import app.reactive.CallbackObserver;
import androidx.navigation.Navigation;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RadarRecieverActivity extends RadarScanningFragment {

    public static final int DEFAULT_MODE = 0;
    /**
     * The pending check's observer, or null; at most one is pending because startScan disposes the
     * previous one first.
     */
    public Disposable scanTimer;

    @Override
    public final String getTitle() {
        // The transfer and result screens compare this title with the sender title, so here they
        // take the receive branch.
        return getResString(R.string.receive_title);
    }

    @Override
    public final void startTransfer() {
        String title = getTitle();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Navigation.findNavController(binding.radarView).navigate(R.id.receiver_to_file_transfer, bundle, null);
    }

    @Override
    public final void onDestroyView() {
        // Cancels the pending check before the view goes away, because the callback reads binding
        // and can reschedule itself.
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
            scanTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Cancels any pending check, then schedules one to run once after the given number of seconds.
     */
    public final void startScan(int seconds) {
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
            scanTimer = null;
        }
        Observable timer = Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        CallbackObserver observer = new CallbackObserver<>(new Consumer() {
            @Override
            public final void accept(Object o) throws Exception {
                // Prefers the system BluetoothManager's adapter and falls back to the default
                // adapter if the service or its adapter is null.
                BluetoothAdapter adapter = null;
                BluetoothManager manager = (BluetoothManager)
                        App.instance.getSystemService(Context.BLUETOOTH_SERVICE);
                if (manager != null) adapter = manager.getAdapter();
                if (adapter == null) adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // On Android 12+ missing BLUETOOTH_SCAN is logged and an ApiErrorEvent (8023) is posted
                    // instead of checking the scan mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ContextCompat.checkSelfPermission(App.instance,
                                    Manifest.permission.BLUETOOTH_SCAN) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        AppInfo.logError("No permission android.permission.BLUETOOTH_SCAN");
                        EventBus.getInstance().post(new ApiErrorEvent(8023, "No permission android.permission.BLUETOOTH_SCAN"));
                    } else if (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        // Still discoverable: check again in 30 seconds; this call replaces the
                        // running observer in scanTimer.
                        startScan(30);
                    } else {
                        // A null binding means the view is gone, so no dialog is shown.
                        if (binding != null) {
                            PermissionDialog.showDialog(getActivity(),
                                    "申请蓝牙可被发现权限提示",
                                    "设备蓝牙处于禁止被发现状态，无法匹配！只有蓝牙状态为可被发现时，" +
                                            "才能匹配成功！是否允许申请蓝牙可被发现权限？",
                                    new BluetoothPermissionListener(RadarRecieverActivity.this), "同意", "拒绝");
                        }
                    }
                } else {
                    // No adapter at all: tell the user and log it, with no retry.
                    ErrorReporter.showToast(App.instance, "蓝牙不可用");
                    AppInfo.logError("bluetoothAdapter null，蓝牙不可用");
                }
            }
        }, new ErrorConsumer());
        timer.subscribe(observer);
        // The observer itself serves as the Disposable handle, so disposing scanTimer cancels this
        // subscription.
        scanTimer = observer;
    }

    @Override
    public final void onStart() {
        super.onStart();
        ContextWrapper activity = getActivity();
        // Creates the shared broadcaster only if none exists, using the host activity, or the
        // application when the fragment is detached.
        if (Main2Activity.radarManager == null) {
            Main2Activity.radarManager = new NearbyBroadcaster(activity == null ?
                    App.instance : activity);
        }
        if (Main2Activity.radarManager != null) {
            Main2Activity.radarManager.startBroadcast(App.instance.getPackageName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3000 is the only one matched, and its result is only logged.
        if (requestCode == 3000) {
            AppInfo.logInfo("请求蓝牙可见性的结果");
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorReporter.report("radar_receiver", "count", "count");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The first check is delayed 8 seconds and is scheduled before the base view is created.
        startScan(8);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
