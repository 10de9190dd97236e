/*
 * Lists the APK archives in the configured folder and marks each one by whether a user app with
 * the same package is installed, and whether the archive holds a newer version. refreshData shows
 * a loading indicator and runs loadAppList on a new thread. That method builds the items and swaps
 * them into the adapter on the UI thread. Tapping an item opens the system installer for it, and
 * two buttons delete either the already-installed archives or all of them, then reload.
 */
package com.raltarel.ovh.activity.newPhone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.AppConfig;
import ci.AppItem;
import ci.AppListAdapter;
import ci.AppUtil;
import ci.ItemAdapter;
import ci.ItemAdapter.ItemClickListener;
import ci.LogUtil;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements ItemClickListener<AppItem>, View.OnClickListener {

    public RecyclerView listView;
    /**
     * Holds the last loaded items and is only modified on the UI thread; the delete buttons
     * iterate over its current data.
     */
    public AppListAdapter adapter;

    /**
     * Runs on the worker thread started by refreshData. The finally block hides the loading
     * indicator even if listing fails, and whatever items were collected are still published.
     */
    private void loadAppList() {
        long startTime = System.currentTimeMillis();//获取开始时间

        PackageManager pm = this.getPackageManager();
        ArrayList<AppItem> items = new ArrayList<>();
        try {
            ArrayList<PackageInfo> apkPackages = getApkPackages(this);
            ArrayList<PackageInfo> launcherPackages = getLauncherPackages(this);

            for (PackageInfo packageInfo : apkPackages) {
                // A failure while reading one archive's label or icon drops only that item, and
                // the loop continues.
                try {
                    AppItem appItem = new AppItem();
                    appItem.setName(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
                    appItem.setSourcePath(packageInfo.applicationInfo.sourceDir);

                    appItem.setIcon(pm.getApplicationIcon(packageInfo.applicationInfo));

                    // Status stays unset when no launcher app shares the package name. Otherwise 2
                    // means the archive's versionCode is higher and 1 means the installed copy is
                    // the same or newer: archive 5 against installed 5 gives 1, and archive 6
                    // against installed 5 gives 2.
                    for (PackageInfo lunchPackage : launcherPackages) {
                        if(packageInfo.packageName.equals(lunchPackage.packageName)){
                            if (packageInfo.versionCode > lunchPackage.versionCode) {
                                appItem.setStatus(2);
                            }else{
                                appItem.setStatus(1);
                            }
                        }
                    }
                    items.add(appItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.toString();
        } finally {
            sessionHelper.hideLoading();
        }

        // The adapter data is replaced on the UI thread, together with the notify.
        runOnUiThread(() -> {
            adapter.clear();
            adapter.addAll(items);
            refreshAdapter();
        });
        long endTime = System.currentTimeMillis();//获取结束时间
        LogUtil.log("耗时:" + (endTime - startTime));
    }

    /**
     * Reads package info from the installed APK file of each launcher activity whose app
     * AppUtil.isUserApp accepts, so an app with several launcher activities is added once per
     * activity. Returns an empty list when nothing resolves.
     */
    public static ArrayList<PackageInfo> getLauncherPackages(Context context) {
        ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
        PackageManager pkgManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pkgManager.queryIntentActivities(
                mainIntent, 0);
        if (pkgAppsList == null || pkgAppsList.size() <= 0) {
            return list;
        }

        for (ResolveInfo info : pkgAppsList) {
            try {
                if (AppUtil.isUserApp(info.activityInfo.applicationInfo)) {
                    list.add(pkgManager.getPackageArchiveInfo(info.activityInfo.applicationInfo.sourceDir, PackageManager.GET_ACTIVITIES));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取程序安装包信息
     */
    public static ArrayList<PackageInfo> getApkPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<PackageInfo> listApkPackage = new ArrayList<PackageInfo>();

        // listFiles returns null when the folder is missing or unreadable, and that case yields an
        // empty list.
        File files[] = new File(AppConfig.apkDir).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Only non-empty regular files whose extension reads APK in any case, such as
                // Game.Apk, are parsed.
                if (files[i].length() > 0 && files[i].isFile() && getFileExtension(files[i].getPath()).toUpperCase().equals("APK")) {
                    try {
                        LogUtil.log("发现安装包:" + files[i].getPath());
                        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(files[i].getPath(), PackageManager.GET_ACTIVITIES);
                        // Setting both source paths lets the label and icon lookups in loadAppList
                        // read resources from this archive file. sourceDir later serves as the
                        // item's delete and install path.
                        packageInfo.applicationInfo.sourceDir = files[i].getPath();
                        packageInfo.applicationInfo.publicSourceDir = files[i].getPath();
                        listApkPackage.add(packageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return listApkPackage;
    }

    /**
     * Applies the same filter as getApkPackages without parsing anything, so it also counts files
     * that getApkPackages skips after a parse failure.
     */
    public static int countApkFiles(Context context) {
        int all = 0;
        File files[] = new File(AppConfig.apkDir).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].length() > 0 && files[i].isFile() && getFileExtension(files[i].getPath()).toUpperCase().equals("APK")) {
                    all++;
                }
            }
        }
        return all;
    }

    /**
     * 获取文件后缀
     */
    public static String getFileExtension(String str) {
        String fileExtension = "";
        if (str != null && str.length() > 0) {
            int index = str.lastIndexOf('.');
            if (index > -1 && (index < str.length() - 1)) {
                fileExtension = str.substring(index + 1);
            }
        }
        return fileExtension;
    }


    /**
     * The loading indicator is shown before the worker starts, and loadAppList hides it when it is
     * done.
     */
    public final void refreshData() {
        sessionHelper.showLoading("请稍后");
        new Thread(this::loadAppList).start();
    }

    public void installApk(String path) {
        if (Build.VERSION.SDK_INT >= 24) {//适配安卓7.0
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(AppManagerActivity.this, "com.raltarel.ovh.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Deletes only archives with status 1, meaning the package is already installed at the
        // same or a higher version, then reloads the list.
        if (view.getId() == R.id.Activity_AppManager_Btn_DeleteHas) { //点击清理以安装应用
            for (AppItem item : adapter.getData()) {
                if (item.getStatus() == 1) {
                    try {
                        new File(item.getSourcePath()).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            refreshData();
        } else if (view.getId() == R.id.Activity_AppManager_Btn_DeleteAll) { //点击清理应用安装包
            // Deletes every archive currently listed, whatever its status.
            for (AppItem item : adapter.getData()) {
                try {
                    new File(item.getSourcePath()).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        setLightStatusBar(false);

        listView = (RecyclerView) findViewById(R.id.Activity_AppManager_List);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter = new AppListAdapter(this));
        adapter.setItemClickListener(this);
        findViewById(R.id.Activity_AppManager_Btn_DeleteHas).setOnClickListener(this);
        findViewById(R.id.Activity_AppManager_Btn_DeleteAll).setOnClickListener(this);
        // A caller can supply the screen title through the Title extra; without it, a default
        // title is used.
        if (getIntent().hasExtra("Title")) {
            setTitleText(getIntent().getStringExtra("Title"));
        } else {
            setTitleText("安包装管理");
        }
        setBackButtonListener(this::onBackClicked);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up installs finished in the system installer and any
        // files added in the meantime.
        refreshData();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onItemClick(ItemAdapter parent, int position, View view, AppItem data) {
        installApk(data.getSourcePath());
    }

}
