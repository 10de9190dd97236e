/*
 * Hosts the app's bottom-navigation screen and owns the shared transfer and radar helpers that the
 * radar and transfer fragments reach through its static fields. initContent connects the
 * navigation controller to the bottom bar. It also adds a destination listener that shows the
 * header and turns on exit-on-back only for certain destinations. onKeyDown reads that flag, so
 * leaving the app takes a second back press within two seconds. onDestroy tears down both static
 * helpers so that later users create fresh ones. The permission helpers are static so that any
 * component can check storage and contacts access.
 */
package com.prilevan.switcher;

import android.Manifest;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.utils.HMSPackageManager;
import com.raltarel.ovh.R;

import java.lang.ref.WeakReference;
import java.util.List;

import rxbus.EventBus;

import databinding.ActivityMain2Binding;
import app.base.BaseBindingActivity;
import app.fragment.CommonDialog;
import app.listeners.FileSender;
import app.listeners.NearbyBroadcaster;
import app.resource.AppInitializer;
import app.ui.callbacks.ActionCallback;
import app.ui.callbacks.CancelClickListener;
import app.ui.callbacks.ErrorConsumer;
import app.ui.callbacks.NavigationCheckListener;
import app.ui.callbacks.NavigationSelectListener;

import report.ErrorReporter;
import events.ApiErrorEvent;
import app.reactive.CallbackObserver;
import permission.PermissionUtils;
import androidx.navigation.Navigation;

public class Main2Activity extends BaseBindingActivity<ActivityMain2Binding> {
    /**
     * Created lazily by getTransferManager and nulled in onDestroy; static so the transfer
     * fragment and this activity work with one instance.
     */
    public static FileSender transferManager;
    //雷达
    public static NearbyBroadcaster radarManager;

    /**
     * True only while the home destination is shown; when false, back presses go straight to the
     * default key handling.
     */
    public boolean exitOnBackEnabled = true;
    /**
     * Zero until a back press first shows the exit hint; afterwards it holds the time of the
     * latest back press in milliseconds.
     */
    public long lastBackPressTime;
    /**
     * Checked and reset to false by the next onResume, which then finishes this activity, so
     * setting it ends the screen once.
     */
    public static boolean shouldFinishOnResume = false;

    /**
     * Cached HMS Core version code; while it stays zero or below, buildPermissionTip queries the
     * package manager again on each call.
     */
    public int hmsVersionCode;
    /**
     * Set to true when showRequestDialog opens a dialog; while true, further dialog requests are
     * ignored.
     */
    public boolean dialogShowing = false;

    /**
     * On first use creates the sender with the given activity, or with the application instance if
     * that is null; later calls ignore the argument until onDestroy clears the field.
     */
    public static FileSender getTransferManager(FragmentActivity activity) {
        if (transferManager == null) {
            transferManager = new FileSender(activity != null ? activity : App.instance);
        }
        return transferManager;
    }

    public static String[] getStoragePermissions() {
        // API 29 and below request both write and read storage access; API 30 and above request
        // read access only.
        if (Build.VERSION.SDK_INT <= 29)
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        else
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasContactsPermission() {
        // True only when both read and write contacts permissions are granted.
        return PermissionUtils.hasPermissions(App.instance.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean needsStoragePermission() {
        // On Android 11+, all-files access makes the runtime storage permissions unnecessary;
        // otherwise the result is the negation of the permission check over
        // getStoragePermissions().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return false;
        } else {
            return !PermissionUtils.hasPermissions(App.instance.getApplicationContext(), Main2Activity.getStoragePermissions());
        }
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public final void initContent() {
        BottomNavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons' own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        //获取导航控制器
        NavController go = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main2);
        // Example: home shows the header and enables exit on back; home_file or touping shows the
        // header, but back navigates normally; any other destination hides the header and disables
        // exit.
        go.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public final void onDestinationChanged(NavController controller, NavDestination navigator, Bundle arguments) {
                int id = navigator.getId();
                if (id == R.id.navigation_home || id == R.id.navigation_home_file || id == R.id.navigation_touping) {
                    exitOnBackEnabled = id == R.id.navigation_home;
                    binding.headerView.setVisibility(View.VISIBLE);
                } else {
                    exitOnBackEnabled = false;
                    binding.headerView.setVisibility(View.GONE);
                }
            }
        });
        navigationView.setOnNavigationItemSelectedListener(new NavigationSelectListener(go));
        WeakReference<BottomNavigationView> ref = new WeakReference<>(navigationView);
        // The bar reaches the second destination listener only through a WeakReference, so that
        // listener holds no strong reference to the view.
        go.addOnDestinationChangedListener(new NavigationCheckListener(ref, go));

        // 订阅扫描事件
        EventBus.getInstance().observe(this, ApiErrorEvent.class)
                .subscribe(new CallbackObserver<>(new ActionCallback(0, this), new ErrorConsumer(0)));
    }

    /**
     * Builds the instructions shown for a missing permission, with func as the last step. If HMS
     * Core reports a positive version, a first step for HMS Core permissions is added, so func
     * becomes step 3 instead of step 2.
     */
    public final String buildPermissionTip(String func) {
        String name = AppInitializer.instance.channelInfo.appName;
        // Short-circuit: the package manager is asked only while the cached code is not positive,
        // and the assignment caches its answer.
        if (hmsVersionCode > 0 || (hmsVersionCode = HMSPackageManager.getInstance(
                getApplicationContext()).getHmsVersionCode()) > 0) {//已安装HMS Core时多一步授权
            return "您需要：\n" +
                    "1.授予HMS Core权限：手机设置--应用管理--HMS Core--权限，始终允许相应(建议始终允许全部)权限。\n" +
                    "2.授予" + name + "权限：手机设置--应用管理--" + name + "--权限，允许相应(或允许全部)权限。\n" +
                    "3." + func;
        }
        return "您需要：\n" +
                "1.授予" + name + "权限：手机设置--应用管理--" + name + "--权限，允许相应(或允许全部)权限。\n" +
                "2." + func;
    }

    /**
     * The dialog title is the title with the code appended, e.g. title "Permission" and code 7
     * give "Permission7".
     */
    public final void showRequestDialog(int errCode, String title, String content) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        CommonDialog.showDialog(this, title + errCode, content,
                new CancelClickListener(this), true);
    }

    public final void showErrorToast(int errCode, String extra) {
        // The message is a fixed prefix, then the code, then extra, joined with no separators.
        ErrorReporter.showToast(this, "出错了" + errCode + extra);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        //一直保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the helpers' callbacks and contexts and nulls the static fields, so they stop
        // holding the context and the next user creates fresh instances.
        if (transferManager != null) {
            transferManager.resetState();
            transferManager.callback = null;
            transferManager.context = null;
            transferManager = null;
        }
        if (radarManager != null) {
            radarManager.reset();
            radarManager.scanCallback = null;
            radarManager.advertiseCallback = null;
            radarManager.callback = null;
            radarManager.context = null;
            radarManager = null;
        }
        // Only when the activity is finishing, not destroyed to be recreated: kills every process
        // of this app reported by the system, then its own, then exits; any exception stops the
        // sequence silently.
        if (!isFinishing()) {
            return;
        }
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo i : list) {
                if (i.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(i.pid);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press (lastBackPressTime zero) shows the hint and consumes the key. A later
        // press within 2000 ms of the previous one goes to default back handling. Otherwise the
        // hint shows again and the time restarts. Example: presses at 1000 and 2500 ms leave;
        // presses at 1000 and 4000 ms only repeat the hint.
        if (exitOnBackEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (lastBackPressTime == 0) {
                lastBackPressTime = current;
                ErrorReporter.showToast(this, "再按一次退出程序");
                return true;
            }
            if (current - lastBackPressTime < 2000) {
                lastBackPressTime = current;
                return super.onKeyDown(keyCode, event);
            }
            ErrorReporter.showToast(this, "再按一次退出程序");
            lastBackPressTime = current;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (Main2Activity.shouldFinishOnResume) {
            // The flag is reset before finishing so that it triggers only once.
            Main2Activity.shouldFinishOnResume = false;
            this.finish();
        }
    }
}
