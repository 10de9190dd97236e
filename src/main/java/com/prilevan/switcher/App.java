package com.prilevan.switcher;

import common.AppInfo;

import app.resource.AppInitializer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import b1.a_2;

import com.huawei.hms.nearby.framework.internal.c_2;

import io.realm.d0_2;
import io.realm.x_2;

import media.MediaRepository;

import database.SchemaMigration;

import java.io.File;
import java.util.HashSet;

/**
 * Application subclass. instance stays null until onCreate runs.
 */
public class App extends Application {

    public static App instance;

    public static String getNearbyDir(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Nearby/";
    }

    public static String getCameraDir(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/camera/";
    }

    /**
     * Depends on AppInitializer.instance, which onCreate creates.
     */
    public static String getTextbookFilePath(){
        return AppInitializer.instance.context.getCacheDir().getPath() + "/textbook_textbook.txt";
    }


    public MediaRepository dataHolder;

    /**
     * Creates the repository on first use and returns the same one afterwards.
     */
    public MediaRepository getDataHolder() {
        if(dataHolder == null){
            dataHolder = new MediaRepository();
        }
        return dataHolder;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HashSet multiDexState = a_2.a;
        Log.i("MultiDex", "Installing application");
        // On a VM with native multidex support, the library step is skipped.
        if (a_2.b) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // Test contexts without ApplicationInfo skip patching instead of failing.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                // Loads the secondary dex files of this APK.
                a_2.b(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
            } catch (Exception e) {
                // Any install failure is rethrown, so startup stops instead of continuing with
                // missing classes.
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
            Log.i("MultiDex", "install done");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code called later in onCreate can use instance.
        instance = this;
        Context applicationContext = getApplicationContext();
        // Create the shared AppInitializer once, guarded by double-checked locking.
        if (AppInitializer.instance == null) {
            synchronized (AppInitializer.class) {
                if (AppInitializer.instance == null) {
                    AppInitializer.instance = new AppInitializer(applicationContext);
                }
            }
        }
        // Order matters: both calls read AppInitializer.instance.appSetting, so it must already
        // exist.
        initRealm();
        enableNearbyInstaller();
    }


    public void enableNearbyInstaller(){
        // Does nothing until the user has agreed. This method only ever enables the component,
        // never disables it.
        if(!AppInitializer.instance.appSetting.agreenXieyi()){
            AppInfo.log("huaWei--NearbyInstaller----Disable," + "agreenXieyi false");
            return;
        }
        
        try{
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(this, "com.huawei.hms.nearby.framework.internal.NearbyInstaller");
            int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
            if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                AppInfo.log("huaWei--NearbyInstaller----Disable," + "need set enable");
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                c_2.a(instance);
            }else{
                AppInfo.log("huaWei--NearbyInstaller----enable");
            }
        }catch (Exception e){
            AppInfo.logException(e);
        }
    }


    public void initRealm(){
        // Without agreement, Realm is left uninitialized.
        if(!AppInitializer.instance.appSetting.agreenXieyi()){
            return;
        }
        Context applicationContext = getApplicationContext();
        Object realmStaticField = x_2.j;
        synchronized (x_2.class) {
            x_2.q(applicationContext);
        }
        d0_2.a_2 configBuilder = new d0_2.a_2(io.realm.a_2.g);
        // Realm requires a higher number here whenever the stored schema changes.
        long schemaVersion = 7;
        if (schemaVersion < 0L) {
            throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: 7");
        }
        configBuilder.c = schemaVersion;
        configBuilder.d = new SchemaMigration(0);
        x_2.r(configBuilder.a());

    }



}
