/*
 * Drives the media-selection screen. initView reads the activityType argument into
 * viewModel.position, sets the title, binds click callbacks to each category item and the send
 * button, and observes the repository caches when position is 0. Category taps reach
 * handleSelection, which requires the privacy agreement first and then asks for storage or
 * contacts permission or opens the category screen. Permission and settings results come back
 * through onRequestPermissionsResult and onActivityResult, which reload the repository and resume
 * the pending action by request code. While another transfer state is busy, showWaitingCountdown
 * polls every 3 seconds through loadingTask, and resetLoadingState runs before each new countdown
 * or screen so only one poll is live.
 */
package com.prilevan.switcher.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseBindingFragment;
import app.listeners.NoOpClickListener;
import app.listeners.PermissionRequestClickListener;
import app.listeners.SelectUiAllCallback;
import app.listeners.SelectUiSelectionCallback;
import app.listeners.SelectUiSizeCallback;
import common.AppInfo;
import app.resource.AppInitializer;
import media.MediaRepository;
import media.TextbookItem;
import app.databinding.MediaSelectBaseBinding;
import app.fragment.CommonDialog;
import app.fragment.PermissionDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import report.ErrorReporter;
import app.media.AppViewModel;
import app.reactive.CallbackObserver;
import permission.PermissionUtils;
import app.privacy.PrivacyDialog;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import transfer.ExportState;
import transfer.ImportState;
import transfer.ReceiveState;
import transfer.ScanState;
import transfer.SendState;
import app.transfer.Toaster;
import common.SettingStore;
import common.ClickBinder;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.tc.library.AppSetting;
import com.tc.library.ui.widget.NavigationBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SelectUiFragment extends BaseBindingFragment<MediaSelectBaseBinding, AppViewModel> {
    public static final int NO_OP_CODE = 0;
    /**
     * Current 3-second retry subscription; showWaitingCountdown replaces it, and resetLoadingState
     * disposes it and clears the field.
     */
    public Disposable loadingTask;
    /**
     * Set to 1 or 0 by updateCountBadge from the third string of calculateTotalSize;
     * handleSelection refuses the send action (2306) while it is 0.
     */
    public int selectedCount;
    // Request code used when returning from the storage settings screen
    public final int manageStorageRequestCode = 2300;

    /**
     * Builds the storage-permission explanation by putting one category word into a fixed sentence
     * three times: 2301 image, 2302 contacts, 2303 video, 2304 music, 2305 document. Any other
     * code gives an empty word, so the sentence is built with three blanks.
     */
    public static String permissionDescription(int requestCode) {
        String kind;
        if (requestCode == 2301) {
            kind = "图片";
        } else if (requestCode == 2305) {
            kind = "文档";
        } else if (requestCode == 2304) {
            kind = "音乐";
        } else if (requestCode == 2303) {
            kind = "视频";
        } else {
            kind = requestCode == 2302 ? "通讯录" : "";
        }
        return kind + "传输功能需要开启存储权限，以获取和传输" + kind + ",如拒绝授权，您将无法使用" + kind + "传输功能,但不会影响您使用其它功能。";
    }

    @Override
    public int getLayoutId() {
        return com.raltarel.ovh.R.layout.activity_switch_file;
    }

    @Override
    public void initView(View view, ViewGroup viewGroup, Bundle bundle) {
        this.binding.contentLayout.setVisibility(View.VISIBLE);
        // getArguments() has to be non-null here; position 0 is selection mode, while 1 and 2
        // switch the title to the send and receive records.
        this.viewModel.position = getArguments().getInt("activityType", 0);
        NavigationBar navigationBar = this.binding.navBarBinding.navigationBar;
        int i = com.raltarel.ovh.R.string.please_select;
        if (this.viewModel.position == 1) {
            i = com.raltarel.ovh.R.string.send_record;
        } else if (this.viewModel.position == 2) {
            i = com.raltarel.ovh.R.string.receive_record;
        }
        navigationBar.titleView.setText(i);
        // The same three callback classes serve all six items and the send button, told apart only
        // by the integer passed with the fragment, so changing a number changes how that callback
        // treats the click.
        ClickBinder.bind(new SelectUiAllCallback(this, 0), 1, this.binding.appItem);
        ClickBinder.bind(new SelectUiSelectionCallback(this, 1), 1, this.binding.imageItem);
        ClickBinder.bind(new SelectUiSizeCallback(this, 1), 1, this.binding.videoItem);
        ClickBinder.bind(new SelectUiAllCallback(this, 2), 1, this.binding.fileItem);
        ClickBinder.bind(new SelectUiSelectionCallback(this, 2), 1, this.binding.contactsItem);
        ClickBinder.bind(new SelectUiSizeCallback(this, 2), 1, this.binding.musicItem);
        ClickBinder.bind(new SelectUiAllCallback(this, 3), 1, this.binding.sendButton);
        // Cache observers are attached only in selection mode, so the record screens (positions 1
        // and 2) never observe these caches.
        if (this.viewModel.position == 0) {
            MediaRepository repository = App.instance.getDataHolder();
            repository.documentsCache.observe(this, new SelectUiSelectionCallback(this, 3));
            repository.videosCache.observe(this, new SelectUiSizeCallback(this, 3));
            repository.audiosCache.observe(this, new SelectUiAllCallback(this, 4));
            repository.appsCache.observe(this, new SelectUiSelectionCallback(this, 0));
            repository.filesCache.observe(this, new SelectUiSizeCallback(this, 0));
            repository.textbooksCache.observe(this, new SelectUiAllCallback(this, 1));
        }
        // The send button is visible only in selection mode.
        this.binding.sendButton.setVisibility(this.viewModel.position != 0 ? View.GONE : View.VISIBLE);
        // A click listener on the loading overlay consumes taps, so the items underneath cannot be
        // pressed while a countdown is showing.
        this.binding.loadingLayout.setOnClickListener(new NoOpClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each requested permission is recorded in AppSetting and saved before the repository
        // reloads, so later canRequestPerm and allReject checks see this result even when the
        // request was denied.
        AppSetting appSetting = AppInitializer.instance.appSetting;
        boolean granted = true;
        for (String permission : permissions) {
            // Only the first grant result is checked, once per requested permission, so any denial
            // of the first permission clears granted for the whole request.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                granted = false;
            }
            appSetting.updatePermission(permission);
        }
        SettingStore.save(getActivity(), appSetting);
        // All media is reloaded whether or not the request was granted.
        App.instance.getDataHolder().loadAll();
        // On grant, the action that raised the request resumes by request code; storage codes go
        // through openOrWait, so a busy transfer still delays the screen.
        if (granted) {
            if (requestCode == 2301) {
                openOrWait(com.raltarel.ovh.R.string.tv_image, this.viewModel.position);
            } else if (requestCode == 2303) {
                openOrWait(com.raltarel.ovh.R.string.tv_video, this.viewModel.position);
            } else if (requestCode == 2304) {
                openOrWait(com.raltarel.ovh.R.string.tv_music, this.viewModel.position);
            } else if (requestCode == 2305) {
                openOrWait(com.raltarel.ovh.R.string.tv_file, this.viewModel.position);
            } else if (requestCode == 2302) {
                // In selection mode a contacts grant starts device sync directly; in other
                // positions requestContactsPermission only shows the matching hint.
                if (this.viewModel.position == 0) {
                    openDeviceSync();
                } else {
                    requestContactsPermission();
                }
            } else if (requestCode == 2306) {
                // Navigates to the radar sender with the size value and unit currently shown, the
                // same values the 2306 branch of handleSelection passes.
                Main2Activity.getTransferManager(getActivity());
                RadarSenderActivity.navigateToRadarSender(this.binding.sendButton, this.binding.sizeValueText.getText().toString(), this.binding.sizeUnitText.getText().toString());
            }
        }
    }

    @Override
    public Class<AppViewModel> getViewModelClass() {
        return AppViewModel.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending retry so the countdown cannot open screens after the fragment is
        // destroyed.
        resetLoadingState();
    }

    /**
     * Dispatches a category action by request code. Without the privacy agreement it shows the
     * privacy dialog, and on agree calls itself again with the same code so the action resumes; on
     * reject the action is dropped.
     */
    public void handleSelection(final int i) {
        if (!AppInitializer.instance.appSetting.agreenXieyi()) {
            PrivacyDialog.show(new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgree() {
                    SelectUiFragment.this.handleSelection(i);
                }

                @Override
                public void onReject() {
                }
            }, getActivity());
            return;
        }
        // Storage categories pass their title resource and request code on; 2307 opens the app
        // screen with no permission check, and unknown codes do nothing.
        switch (i) {
            case 2301:
                requestStoragePermission(com.raltarel.ovh.R.string.tv_image, this.viewModel.position, 2301);
                return;
            case 2302:
                requestContactsPermission();
                return;
            case 2303:
                requestStoragePermission(com.raltarel.ovh.R.string.tv_video, this.viewModel.position, 2303);
                return;
            case 2304:
                requestStoragePermission(com.raltarel.ovh.R.string.tv_music, this.viewModel.position, 2304);
                return;
            case 2305:
                requestStoragePermission(com.raltarel.ovh.R.string.tv_file, this.viewModel.position, 2305);
                return;
            case 2306:
                // Sending needs at least one selected item, as tracked in selectedCount.
                if (this.selectedCount == 0) {
                    ErrorReporter.showToast(getActivity(), "请先选择传输的文件");
                    return;
                }
                ArrayList paramList = new ArrayList();
                paramList.add("android.permission.READ_EXTERNAL_STORAGE");
                paramList.add("android.permission.ACCESS_FINE_LOCATION");
                paramList.add("android.permission.ACCESS_COARSE_LOCATION");
                paramList.add("android.permission.ACCESS_WIFI_STATE");
                paramList.add("android.permission.CHANGE_WIFI_STATE");
                paramList.add("android.permission.READ_PHONE_STATE");
                // The permission set depends on API level: 31 and up uses the split Bluetooth
                // scan, advertise and connect permissions; below that the legacy Bluetooth pair,
                // plus write storage up to 29.
                if (Build.VERSION.SDK_INT >= 31) {
                    paramList.add("android.permission.BLUETOOTH_SCAN");
                    paramList.add("android.permission.BLUETOOTH_ADVERTISE");
                    paramList.add("android.permission.BLUETOOTH_CONNECT");
                } else {
                    paramList.add("android.permission.BLUETOOTH_ADMIN");
                    paramList.add("android.permission.BLUETOOTH");
                    if (Build.VERSION.SDK_INT <= 29) {
                        paramList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                String[] strArr = (String[]) paramList.toArray(new String[0]);
                // With every permission already granted, the radar sender opens at once.
                if (PermissionUtils.hasPermissions(App.instance.getApplicationContext(), strArr)) {
                    RadarSenderActivity.navigateToRadarSender(this.binding.sendButton, this.binding.sizeValueText.getText().toString(), this.binding.sizeUnitText.getText().toString());
                    return;
                } else if (AppInitializer.instance.appSetting.allReject(strArr)) {
                    PermissionDialog.showDialog(getActivity(), "资料传输必备权限", new SpannableStringBuilder().append("蓝牙权限：用于发现和配对新旧手机\n").append("定位权限:开启WIFI直连高速传输\n").append("存储权限:高速传输时，保存文件的中间状态\n").append("WIFI状态权限:根据WIFI状态切换传输通道\n"), new PermissionRequestClickListener(this, strArr), null, null);
                    return;
                } else {
                    RadarSenderActivity.navigateToRadarSender(this.binding.sendButton, this.binding.sizeValueText.getText().toString(), this.binding.sizeUnitText.getText().toString());
                    return;
                }
            case 2307:
                ActivityContainer.start(getContext(), com.raltarel.ovh.R.string.tv_app, this.viewModel.position);
                return;
            default:
                return;
        }
    }

    /**
     * Position 0 starts device sync when contacts permission is held, or shows the explanation
     * dialog if AppSetting still allows asking; when it does not, nothing happens. Position 2
     * shows an importing toast, and other positions a hint to check contacts on the new phone.
     */
    public void requestContactsPermission() {
        int i = this.viewModel.position;
        if (i == 0) {
            if (!Main2Activity.hasContactsPermission()) {
                AppSetting appSetting = AppInitializer.instance.appSetting;
                if (appSetting.canRequestPerm("android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS")) {
                    PermissionDialog.showDialog(getActivity(), "需要通讯录权限", permissionDescription(2302), new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SelectUiFragment.this.onContactsDialogConfirm(view);
                        }
                    }, null, null);
                    return;
                }
                return;
            }
            openDeviceSync();
        } else if (i == 2) {
            Toaster.show(getContext(), "正在导入通讯录...", false);
        } else {
            ErrorReporter.showToast(getContext(), "请至新手机的通讯录里查看");
        }
    }

    /**
     * Requests read and write contacts under 2302, so onRequestPermissionsResult routes the grant
     * back to contacts handling; an exception from requestPermissions, such as when the fragment
     * is detached, is logged instead of crashing.
     */
    private void onContactsDialogConfirm(View view) {
        String[] strArr = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        try {
            requestPermissions(strArr, 2302);
        } catch (Exception e) {
            AppInfo.logError(e);
        }
    }

    /**
     * When storage permission is not needed the category opens through openOrWait. Otherwise the
     * dialog explains the category for requestCode, and its confirm carries requestCode so the
     * result returns to that category.
     */
    public void requestStoragePermission(int titleRes, int position, final int requestCode) {
        if (Main2Activity.needsStoragePermission()) {
            // When storage permission may not be requested again, only a hint is shown and
            // nothing more is done.
            if (!AppInitializer.instance.appSetting.canRequestPerm(Main2Activity.getStoragePermissions())) {
                ErrorReporter.showToast(getActivity(), "请在系统设置中开启存储权限");
                return;
            }
            PermissionDialog.showDialog(getActivity(), "需要存储权限", permissionDescription(requestCode), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SelectUiFragment.this.onStorageDialogConfirm(requestCode, view);
                }
            }, "好的", "暂不使用");
            return;
        }
        openOrWait(titleRes, position);
    }

    /**
     * On API 30 and up this opens the all-files-access settings page for this package instead of a
     * runtime request; onActivityResult gets the same code and falls back to runtime storage
     * permissions if access is still missing. Below 30 the runtime permissions are requested
     * directly.
     */
    private void onStorageDialogConfirm(int requestCode, View view) {
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.setData(Uri.parse("package:" + App.instance.getPackageName()));
            startActivityForResult(intent, requestCode);
            return;
        }
        String[] storagePermissions = Main2Activity.getStoragePermissions();
        try {
            requestPermissions(storagePermissions, requestCode);
        } catch (Exception e) {
            AppInfo.logError(e);
        }
    }

    /**
     * Hides the overlay and disposes any live countdown; it tolerates a null binding or overlay,
     * so it can run from onDestroy.
     */
    public void resetLoadingState() {
        ViewDataBinding viewBinding = this.binding;
        if (!(viewBinding == null || ((MediaSelectBaseBinding) viewBinding).loadingLayout == null)) {
            ((MediaSelectBaseBinding) viewBinding).loadingLayout.setVisibility(View.GONE);
        }
        Disposable disposable = this.loadingTask;
        if (disposable != null && !disposable.isDisposed()) {
            this.loadingTask.dispose();
            // The field is cleared only when the task was still live; an already disposed task
            // stays referenced until showWaitingCountdown replaces it.
            this.loadingTask = null;
        }
    }

    /**
     * Waits while a scan or send is in progress; the -1 arguments are unused because deviceSync=true
     * routes the retry back here.
     */
    public void openDeviceSync() {
        if (ScanState.busy.get() || SendState.busy.get()) {
            showWaitingCountdown(-1, -1, true);
            return;
        }
        // Stops the overlay and any countdown before touching the textbook cache, so a pending
        // tick cannot call this again.
        resetLoadingState();
        // Clear the list when both lists have the same size, otherwise copy the loaded items into it
        if (MediaRepository.sameSize(App.instance.getDataHolder().loadTextbooks(), App.instance.getDataHolder().textbooksCache)) {
            MediaRepository.clearList(App.instance.getDataHolder().textbooksCache);
            return;
        }
        // loadTextbooks is called a second time here, so the copied list comes from this call, not
        // the one compared above.
        MutableLiveData<ArrayList<TextbookItem>> loadTextbooks = App.instance.getDataHolder().loadTextbooks();
        MediaRepository.copyList(loadTextbooks, App.instance.getDataHolder().textbooksCache);
    }

    /**
     * Opens the category screen only while receive, import and export are all idle; otherwise it
     * starts the countdown, which calls back here on each tick until a call succeeds and
     * resetLoadingState disposes the countdown.
     */
    public void openOrWait(int titleRes, int position) {
        if (ReceiveState.busy.get() || ImportState.busy.get() || ExportState.busy.get() || ImportState.busy.get()) {
            showWaitingCountdown(titleRes, position, false);
            return;
        }
        resetLoadingState();
        ActivityContainer.start(getContext(), titleRes, position);
    }

    // Retries the action every 3 seconds while a transfer task is still busy
    public void showWaitingCountdown(final int titleRes, final int position, final boolean deviceSync) {
        // Disposes any earlier countdown first, so at most one poll runs.
        resetLoadingState();
        this.binding.loadingLayout.setVisibility(View.VISIBLE);
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Both interval arguments are 3, so the first tick comes after 3 seconds rather than at
        // once and then every 3 seconds, each delivered on the main thread.
        Observable observable = Observable.interval(Math.max(0L, 3L), Math.max(0L, 3L), unit, scheduler).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        CallbackObserver observer = new CallbackObserver<>(new Consumer() {
            @Override
            public final void accept(Object obj) throws Exception {
                SelectUiFragment.this.onWaitingTick(deviceSync, titleRes, position, (Long) obj);
            }
        }, new Consumer() {
            @Override
            public final void accept(Object obj) throws Exception {
                SelectUiFragment.this.onWaitingError((Throwable) obj);
            }
        });
        observable.subscribe(observer);
        // Kept so resetLoadingState can stop the poll once the target action runs or the fragment
        // is destroyed.
        this.loadingTask = observer;
    }

    /**
     * The tick number is ignored. Each tick re-runs the original action: if still busy,
     * showWaitingCountdown disposes this countdown and starts a fresh 3-second one; if idle, the
     * screen opens and the countdown is disposed.
     */
    private void onWaitingTick(boolean deviceSync, int titleRes, int position, Long tick) throws Exception {
        if (deviceSync) {
            openDeviceSync();
        } else {
            openOrWait(titleRes, position);
        }
    }

    /**
     * Shows a wait dialog; the countdown is not restarted, so the user has to tap again.
     */
    private void onWaitingError(Throwable th) throws Exception {
        CommonDialog.showDialog(getActivity(), "请稍后", "正在准备数据，请稍后(5秒)再次点击...", null, true);
    }

    /**
     * Writes the count into the badge and marks it selected only when positive, then refreshes the
     * size label from calculateTotalSize, whose three strings are value, unit and a boolean flag.
     * Example: i = 3 shows "3" selected, but selectedCount still comes from the flag, not from i.
     * A null textView skips the size refresh too.
     */
    public void updateCountBadge(TextView textView, int i) {
        if (textView != null) {
            textView.setText(i + "");
            boolean z = true;
            if (i <= 0) {
                z = false;
            }
            textView.setSelected(z);
            String[] calculateTotalSize = App.instance.getDataHolder().calculateTotalSize();
            this.binding.sizeValueText.setText(calculateTotalSize[0]);
            this.binding.sizeUnitText.setText(calculateTotalSize[1]);
            this.binding.sendButton.setEnabled(true);
            this.selectedCount = Boolean.parseBoolean(calculateTotalSize[2]) ? 1 : 0;
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == this.manageStorageRequestCode) {
            App.instance.getDataHolder().loadAll();
        } else if (Build.VERSION.SDK_INT >= 30 && (i == 2301 || i == 2304 || i == 2305 || i == 2303)) {
            if (Environment.isExternalStorageManager()) {
                App.instance.getDataHolder().loadAll();
                return;
            }
            String[] storagePermissions = Main2Activity.getStoragePermissions();
            try {
                requestPermissions(storagePermissions, i);
            } catch (Exception e) {
                AppInfo.logError(e);
            }
        }
    }
}
