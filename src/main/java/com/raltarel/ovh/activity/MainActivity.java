/*
 * Hosts three tab fragments, puts the log tab behind a storage permission check, and runs a
 * background UDP worker while the screen is in the foreground. The worker broadcasts the current
 * UDP password on every configured port and listens for higher passwords from peers. onResume
 * starts a fresh UdpServerThread and onPause stops it; taskLock guards the task list and server
 * reference that the worker and stopThread share. A permission check builds a list of missing
 * permissions and explains them in a dialog. It then requests them one at a time through
 * requestNextPermission and onRequestPermissionsResult, ending on Android R and later with the
 * all-files-access settings screen. Once everything is granted, the request code is posted to
 * sessionHelper, and dispatchMessage turns code 919 into a switch to tab 0.
 */
package com.raltarel.ovh.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ci.ActivityHandler;
import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.AppUtils;
import ci.BaseFragment;
import ci.DeviceUtils;
import ci.LogFragment;
import ci.LogUtil;
import ci.MeFragment;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import ci.PermissionItem;
import androidx.core.app.ActivityCompat;
import ci.PwdPacket;
import ci.SettingsNavigator;
import ci.TransferFragment;
import ci.UdpBroadcastTask;
import ci.UdpServer;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseFragmentActivity;
import com.raltarel.ovh.widget.PermissionsAboutLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    // 发送UDP密码数据并启动UDP服务端的线程
    public class UdpServerThread extends Thread implements UdpServer.Listener {
        /**
         * Guards pwdUdpPlistTasks and udpServer, which run() writes on the worker thread and
         * stopThread() reads and clears from the caller's thread.
         */
        public Object taskLock = new Object();//任务锁
        /**
         * Holds one broadcast task per port in AppConfig.udpPorts, all sending the same encoded
         * packet.
         */
        public List<UdpBroadcastTask> pwdUdpPlistTasks = new ArrayList<UdpBroadcastTask>();//密项数据发送
        /**
         * The server most recently created by run(); it is null before the first open attempt and
         * after stopThread.
         */
        public UdpServer udpServer = null;
        /**
         * volatile so that the worker loop sees stopThread's false without holding the lock. A
         * stopped thread is never restarted; runUdpThread creates a new one instead.
         */
        public volatile boolean threadStatus = true;

        public UdpServerThread() {

        }

        //外部停止线程
        public void stopThread() {
            // The flag is cleared before the lock is taken, so a run() waiting on the lock to
            // store a new server finds it false and closes that server itself.
            this.threadStatus = false;
            synchronized (this.taskLock) {
                // Stops each sending task and then empties the list, so a repeated stopThread call
                // has nothing left to stop.
                for (UdpBroadcastTask task : this.pwdUdpPlistTasks) {
                    task.stopSending();
                }
                this.pwdUdpPlistTasks.clear();
                // udpServer is written by the worker thread under the same lock, so a server it
                // opens after this point is closed by the worker itself.
                if (this.udpServer != null) {
                    this.udpServer.close();
                    this.udpServer = null;
                }
            }
        }

        /**
         * Listener callback for the server that run() registers with listen(this); pwd is the
         * password carried by a received packet.
         */
        @Override
        public void onUdpMessage(UdpServer udpServer, String host, int pwd) {
            LogUtil.log("收到UDP-PWD:" + pwd);
            // Keeps only the highest password seen. With udpPassword at 5, a packet with 3 is
            // ignored and a packet with 8 sets it to 8 and posts 113; dispatchMessage forwards any
            // code other than 919 to the current fragment.
            if (pwd > LogFragment.udpPassword) {
                LogFragment.udpPassword = pwd;
                sessionHelper.sendEmptyMessage(113);
            }
        }

        /**
         * Starts one broadcast task per port, then tries to open a server on each port in turn and
         * listens on the first one that opens.
         */
        @Override
        public void run() {
            synchronized (this.taskLock) {
                // Encoded once, so these broadcasts keep sending the password as it was when the
                // thread started, even if onUdpMessage later raises it.
                byte[] data = PwdPacket.encode(LogFragment.udpPassword);
                for (int port : AppConfig.udpPorts) {
                    UdpBroadcastTask task = new UdpBroadcastTask(port,data);
                    task.startSending();
                    this.pwdUdpPlistTasks.add(task);
                }
            }
            // Retries the whole port list until a server opens and listen returns, or the thread
            // is stopped. An exception from any attempt is printed and the loop starts over.
            while (this.threadStatus) {
                try {
                    for (int port : AppConfig.udpPorts) {
                        LogUtil.log("UDP-PWD服务端启动:"+port);
                        UdpServer server = new UdpServer(port,AppConfig.udpServerSetting);
                        boolean opened = server.open();
                        // Storing under the lock pairs with stopThread: either stopThread finds
                        // this server and closes it, or this block finds threadStatus false and
                        // closes it here.
                        synchronized (this.taskLock) {
                            if (!this.threadStatus) {
                                server.close();
                                return;
                            }
                            // A server that failed to open is stored as well, so after a failed
                            // pass udpServer holds the last port's server.
                            this.udpServer = server;
                        }
                        // The first port that opens wins and the remaining ports are not tried.
                        if (opened) {
                            break;
                        }
                        // Pauses 100 ms after each failed port. With three ports that all fail,
                        // one pass takes at least 300 ms before the outer loop retries.
                        Thread.sleep(100);
                    }
                    // The field is read once into a local, so a concurrent stopThread setting it
                    // to null cannot change it between the check and the listen call.
                    UdpServer current = this.udpServer;
                    if (current != null && current.isOpen()) {
                        LogUtil.log("UDP-PWDP服务端启动完成:"+current.getPort());
                        current.listen(this);
                        // When listen returns without throwing, the loop ends and so does the
                        // thread.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //========================================

    public long lastBackPressTime = 0;
    /**
     * Panel that shows the title and description of the permission being requested. It is hidden
     * on success, on a denial, and before the settings screen opens.
     */
    public PermissionsAboutLayout permissionsAboutLayout;
    /**
     * Code of the check in progress. It is reused as the runtime request code and passed on by
     * requestNextPermission; 919 selects the storage-only check.
     */
    public int pRequestCode = 0;
    /**
     * Permissions still missing in the current check; requestNextPermission takes them from the
     * front, one per system prompt.
     */
    public ArrayList<PermissionItem> pLists = new ArrayList();
    /**
     * Current UDP worker; replaced on every resume and set to null on pause.
     */
    public UdpServerThread udpThread;

    //底部Tab
    public String[] tabTextColors = {"#666666", "#7056ff"};
    /**
     * Index i of each tab array is tab i: 0 is the LogFragment tab, 1 TransferFragment, 2
     * MeFragment, as set up in onCreate. tabTextColors[0] is the unselected colour and [1] the
     * selected one.
     */
    public int[] tabSelectImageIds = {R.drawable.menu_log_press, R.drawable.menu_transfer_press, R.drawable.menu_me_press};
    public int[] tabNormalImageIds = {R.drawable.menu_log_normal, R.drawable.menu_transfer_normal, R.drawable.menu_me_normal};
    public View[] tabViews = new View[3];
    public ImageView[] tabImageViews = new ImageView[3];
    public TextView[] tabTextViews = new TextView[3];
    /**
     * Starts at 1, so the transfer tab shows first and the log tab is reached only through the
     * permission check.
     */
    public int currentTab = 1;
    public BaseFragment[] fragments = new BaseFragment[3];

    /**
     * Gives the selected icon and colour to tab and the normal ones to the others; a value outside
     * 0 to 2 leaves all three unselected.
     */
    public final void updateTabUi(int tab) {
        for (int i = 0; i < this.tabViews.length; i++) {
            if (tab == i) {
                this.tabImageViews[i].setImageResource(this.tabSelectImageIds[i]);
                this.tabTextViews[i].setTextColor(Color.parseColor(this.tabTextColors[1]));
            } else {
                this.tabImageViews[i].setImageResource(this.tabNormalImageIds[i]);
                this.tabTextViews[i].setTextColor(Color.parseColor(this.tabTextColors[0]));
            }
        }
    }

    /**
     * Does nothing when the tab is unchanged. A higher index slides in from the right and a lower
     * one from the left, so going from 1 to 0 uses in_left/out_right.
     */
    public final void setCurrentTab(int newTab, boolean checkRequestPermission) {
        int oldTab = currentTab;
        if (oldTab != newTab) {
            // Entering the log tab with checking on runs the storage check with 919 and switches
            // nothing yet. The switch happens when 919 is dispatched, which calls back with
            // checking off so the check does not repeat.
            if (checkRequestPermission && fragments[newTab] instanceof LogFragment) {
                this.checkStoragePermissions(919, 0);
                return;
            }

            if (newTab > oldTab) {
                this.switchFragment(fragments[newTab], R.anim.activity_in_right, R.anim.activity_out_left);
            } else {
                this.switchFragment(fragments[newTab], R.anim.activity_in_left, R.anim.activity_out_right);
            }
            currentTab = newTab;
            updateTabUi(currentTab);
        }
    }


    //========================================
    @Override
    public void dispatchMessage(Message msg) {
        // 919 is the success code of the storage check started from setCurrentTab. Any other code,
        // such as 113 from the UDP worker, goes to the current fragment, or is dropped when there
        // is none.
        if (msg.what == 919) {
            setCurrentTab(0, false);
        } else {
            if (this.currentFragment != null) {
                this.currentFragment.handleMessage(msg);
            }
        }
    }

    @Override
    public void onSessionExpired() {

    }

    //启动UDP服务
    public final void runUdpThread() {
        // An earlier worker is told to stop, and its server closed, before the new one starts, so
        // two workers are not left broadcasting together.
        stopUdpThread();
        this.udpThread = new UdpServerThread();
        this.udpThread.start();
    }

    //关闭UDP服务
    public final void stopUdpThread() {
        // The null check makes a pause without a matching resume, or a second stop, harmless.
        if (this.udpThread != null) {
            this.udpThread.stopThread();
            this.udpThread = null;
        }
    }

    /**
     * step 0 is the first check and may show a dialog. step 1 comes after the runtime requests are
     * done and on R and later opens the all-files-access screen. step 2 (from onActivityResult)
     * only rechecks and posts code when everything is granted.
     */
    public void checkContactsPermissions(int code, int step) {
        this.pRequestCode = code;
        this.pLists.clear();
        this.pLists.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限", "用于将旧手机上的照片、视频等文件资料传送、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", "用于将旧手机上的照片、视频等文件资料传送、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "通讯录权限", "用于将旧手机的联系人传输、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.WRITE_CONTACTS, "通讯录权限", "用于将旧手机的联系人传输、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.READ_CALL_LOG, "通话记录权限", "用于将旧手机的通话记录传输、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.WRITE_CALL_LOG, "通话记录权限", "用于将旧手机的通话记录传输、恢复到新手机"));
        // The app-list permission is only requested on R and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            this.pLists.add(new PermissionItem(Manifest.permission.QUERY_ALL_PACKAGES, "应用列表权限", "用于将旧手机的应用传输到新手机"));
        }

        boolean ok;
        // Walks backwards so that remove(i) does not shift items not yet visited.
        for (int i = this.pLists.size() - 1; i >= 0; i--) {
            PermissionItem permissionItem = this.pLists.get(i);
            if (PermissionChecker.checkSelfPermission(this, permissionItem.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                this.pLists.remove(i);
            }
        }

        // On R and later all-files access is also required, so ok stays false when every runtime
        // permission is granted but that settings toggle is off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            ok = this.pLists.size() == 0 && Environment.isExternalStorageManager();
        } else {
            ok = this.pLists.size() == 0;
        }
        if (ok) {
            sessionHelper.sendEmptyMessage(code);
            permissionsAboutLayout.hidePermission();
        } else if (step == 0) {
            if (this.pLists.size() > 0) {
                // The key is written only by onDefaultPermissionAccepted. The first time, the user
                // is asked and then taken through the requests; after that the dialog offers the
                // app settings page instead.
                if (!CoreApplication.getPreferences().contains("isPermissionDefault")) {
                    new AlertDialogBuilder(this, "需要您授予获取存储、应用列表、通讯录、通话记录权限以便克隆数据")
                            .setTitle(getString(R.string.Tips_Permission))
                            .setPositiveButton(this::onDefaultPermissionAccepted, getString(R.string.Auth))
                            .setNegativeButton(MainActivity::dismissDialog4, getString(R.string.Cancel)).show();
                } else {
                    new AlertDialogBuilder(this, "您已禁止本应用获取存储、应用列表、通讯录、通话记录权限，将无法进行文件传输，是否前往设置中心开启权限？")
                            .setTitle(getString(R.string.Tips_Permission))
                            .setPositiveButton(this::confirmSettingsShortcut, getString(R.string.ToApply))
                            .setNegativeButton(MainActivity::dismissDialog1, getString(R.string.Cancel)).show();
                }
            } else {
                // Only all-files access is missing here (R and later), so accepting opens that
                // settings screen directly.
                new AlertDialogBuilder(this, "需要您授予获取存储、应用列表、通讯录、通话记录权限以便克隆数据")
                        .setTitle(getString(R.string.Tips_Permission))
                        .setPositiveButton(this::requestAllFilesAccessAlt, getString(R.string.Auth))
                        .setNegativeButton(MainActivity::dismissDialog2, getString(R.string.Cancel)).show();
            }

        } else if (step == 1) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                this.permissionsAboutLayout.hidePermission();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                // Request code 10001 brings the result back to onActivityResult, which rechecks at
                // step 2.
                this.startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * Saves the preference key so later step-0 checks go to the settings dialog, then starts the
     * one-by-one requests.
     */
    private void onDefaultPermissionAccepted(DialogInterface dialog, int which) {
        dialog.cancel();
        CoreApplication.getPreferences().edit().putBoolean("isPermissionDefault", true).apply();
        requestNextPermission();
        AppUtils.logEvent("index_permission");
    }

    /**
     * Negative buttons only close the dialog; the check ends with nothing requested and no code
     * posted.
     */
    public static void dismissDialog4(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void confirmSettingsShortcut(DialogInterface dialog, int which) {
        dialog.cancel();
        SettingsNavigator.openAppSettings(this);
        AppUtils.logEvent("index_permission");
    }

    public static void dismissDialog1(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void requestAllFilesAccessAlt(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        this.startActivityForResult(intent, 10001);
    }

    public static void dismissDialog2(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Each call requests one permission. After a grant, onRequestPermissionsResult calls back here
     * for the next. Once the list is empty, the check reruns at step 1: 919 reruns the storage
     * check and any other code the contacts check. That rerun posts the code if everything is
     * granted, or otherwise opens all-files settings on R and later.
     */
    public final void requestNextPermission() {
        if (this.pLists.size() == 0) {
            if (pRequestCode == 919) {
                checkStoragePermissions(pRequestCode, 1);
            } else {
                checkContactsPermissions(pRequestCode, 1);
            }
        } else {
            PermissionItem permissionItem = this.pLists.remove(0);
            this.permissionsAboutLayout.showPermission(permissionItem.getTitle(), permissionItem.getDescription());
            ActivityCompat.requestPermissions(this, new String[]{permissionItem.getPermission()}, this.pRequestCode);
        }
    }

    /**
     * Same flow as checkContactsPermissions but for storage, plus app-list on R and later. It uses
     * its own preference key, so its first-time state is tracked apart from the contacts check.
     */
    public void checkStoragePermissions(int code, int step) {
        this.pRequestCode = code;
        this.pLists.clear();
        this.pLists.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限", "用于将旧手机上的照片、视频等文件资料传送、恢复到新手机"));
        this.pLists.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", "用于将旧手机上的照片、视频等文件资料传送、恢复到新手机"));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            this.pLists.add(new PermissionItem(Manifest.permission.QUERY_ALL_PACKAGES, "应用列表权限", "用于将旧手机的应用传输到新手机"));
        }
        boolean ok;
        for (int i = this.pLists.size() - 1; i >= 0; i--) {
            PermissionItem permissionItem = this.pLists.get(i);
            if (PermissionChecker.checkSelfPermission(this, permissionItem.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                this.pLists.remove(i);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            ok = this.pLists.size() == 0 && Environment.isExternalStorageManager();
        } else {
            ok = this.pLists.size() == 0;
        }
        if (ok) {
            sessionHelper.sendEmptyMessage(code);
            permissionsAboutLayout.hidePermission();
        } else if (step == 0) {
            if (this.pLists.size() > 0) {
                // The key is written only by onRtcPermissionAccepted, which splits first-time
                // asking from the offer to open app settings.
                if (!CoreApplication.getPreferences().contains("isPermissionDefaultRTC")) {
                    new AlertDialogBuilder(this, "需要您授予获取存储权限以传输文件数据")
                            .setTitle(getString(R.string.Tips_Permission))
                            .setPositiveButton(this::onRtcPermissionAccepted, getString(R.string.Auth))
                            .setNegativeButton(MainActivity::dismissDialog6, getString(R.string.Cancel)).show();
                } else {
                    new AlertDialogBuilder(this, "您已禁止本应用获取存储，将无法进行文件传输，是否前往设置中心开启权限？")
                            .setTitle(getString(R.string.Tips_Permission))
                            .setPositiveButton(this::confirmSettingsShortcutAlt, getString(R.string.ToApply))
                            .setNegativeButton(MainActivity::dismissDialog5, getString(R.string.Cancel)).show();
                }
            } else {
                new AlertDialogBuilder(this, "需要您授予获取存储权限以传输文件数据")
                        .setTitle(getString(R.string.Tips))
                        .setPositiveButton(this::requestAllFilesAccess, getString(R.string.Auth))
                        .setNegativeButton(MainActivity::dismissDialog3, getString(R.string.Cancel)).show();
            }

        } else if (step == 1) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                this.permissionsAboutLayout.hidePermission();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                this.startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * Marks the storage flow as asked once, then starts requesting the remaining items one by one.
     */
    private void onRtcPermissionAccepted(DialogInterface dialog, int which) {
        dialog.cancel();
        CoreApplication.getPreferences().edit().putBoolean("isPermissionDefaultRTC", true).apply();
        requestNextPermission();
        AppUtils.logEvent("index_permission");

    }

    public static void dismissDialog6(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void confirmSettingsShortcutAlt(DialogInterface dialog, int which) {
        dialog.cancel();
        SettingsNavigator.openAppSettings(this);
        AppUtils.logEvent("index_permission");
    }

    public static void dismissDialog5(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void requestAllFilesAccess(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        this.startActivityForResult(intent, 10001);
    }

    public static void dismissDialog3(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The all-files settings screen returns with 10001, which takes the else branch. At step 2 no
     * dialog or settings screen appears; pRequestCode is posted only if everything is now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 919) {
            this.checkContactsPermissions(this.pRequestCode, 2);
        } else {
            this.checkStoragePermissions(this.pRequestCode, 2);
        }
    }


    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. Presses at 0 and 2500 ms finish the activity and kill
        // the process; presses at 0 and 3500 ms just show the toast again.
        if (System.currentTimeMillis() - this.lastBackPressTime < 3000) {
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            this.lastBackPressTime = System.currentTimeMillis();
            sessionHelper.showToast("再按一次返回退出");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The handler and container id are assigned before the first fragment switch at the end of
        // this method.
        this.sessionHelper = new ActivityHandler(this, this);
        this.containerId = R.id.Activity_Main_Fragment;

        this.permissionsAboutLayout = (PermissionsAboutLayout) this.findViewById(R.id.Activity_Main_Layout_PermissionsAbout);

        //底部Tab
        tabViews[0] = this.findViewById(R.id.Activity_Main_Layout_Btn0);
        tabViews[1] = this.findViewById(R.id.Activity_Main_Layout_Btn1);
        tabViews[2] = this.findViewById(R.id.Activity_Main_Layout_Btn2);
        tabImageViews[0] = (ImageView) this.findViewById(R.id.Activity_Main_Btn0);
        tabImageViews[1] = (ImageView) this.findViewById(R.id.Activity_Main_Btn1);
        tabImageViews[2] = (ImageView) this.findViewById(R.id.Activity_Main_Btn2);
        this.tabTextViews[0] = (TextView) findViewById(R.id.Activity_Main_Txt0);
        this.tabTextViews[1] = (TextView) findViewById(R.id.Activity_Main_Txt1);
        this.tabTextViews[2] = (TextView) findViewById(R.id.Activity_Main_Txt2);
        // Each of the three tab layouts reports clicks to onClick, which maps its id to a tab
        // index.
        for (View view : tabViews) {
            view.setOnClickListener(this);
        }
        fragments[0] = new LogFragment();
        fragments[1] = new TransferFragment();
        fragments[2] = new MeFragment();
        // The starting tab is shown with no animation because both resource ids are 0.
        updateTabUi(currentTab);
        this.switchFragment(fragments[currentTab], 0, 0);

        // This is the same view as tabTextViews[1], so the middle tab's label shows the device
        // owner name.
        TextView tvOwerName =  this.findViewById(R.id.Activity_Main_Txt1);
        tvOwerName.setText(DeviceUtils.getOwnerName(this));

    }

    @Override
    public void onClick(View view) {
        // Tab clicks always pass true, so reaching the log tab from the bar first runs the storage
        // check.
        if (view.getId() == R.id.Activity_Main_Layout_Btn0) {
            this.setCurrentTab(0, true);
        } else if (view.getId() == R.id.Activity_Main_Layout_Btn1) {
            this.setCurrentTab(1, true);
        } else if (view.getId() == R.id.Activity_Main_Layout_Btn2) {
            setCurrentTab(2, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空，按拒绝处理
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Any denial drops the rest of the list and hides the panel; no code is posted and no
            // dialog is shown. Only the first result is read, since each request carries one
            // permission.
            pLists.clear();
            this.permissionsAboutLayout.hidePermission();
        } else {
            // A grant moves on to the next missing permission, or to the step-1 recheck when none
            // remain.
            this.requestNextPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UDP worker runs only in the foreground: a fresh one starts on each resume and is
        // stopped on pause.
        this.runUdpThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopUdpThread();
    }
}
