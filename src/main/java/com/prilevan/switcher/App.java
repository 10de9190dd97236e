/*
 * Application entry point that keeps a static reference to itself, creates the shared
 * AppInitializer once, and then sets up Realm and enables the Nearby installer component. Both
 * setup steps return early until the stored agreement flag is true, so preInit and init run them
 * again after the user agrees. It also builds public directory paths under Downloads and DCIM and
 * lazily creates a MediaRepository.
 */
package com.prilevan.switcher;

import common.AppInfo;

import app.resource.AppInitializer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.huawei.hms.nearby.framework.internal.c_2;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import media.MediaRepository;

import database.SchemaMigration;


public class App extends Application {

    /**
     * Set in onCreate; null before the Application has been created.
     */
    public static App instance;

    public static String getNearbyDir(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Nearby/";
    }

    public static String getCameraDir(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/camera/";
    }

    public static String getTextbookFilePath(){
        // Reads AppInitializer.instance, so calling it before onCreate has set that field throws a
        // NullPointerException.
        return AppInitializer.instance.context.getCacheDir().getPath() + "/textbook_textbook.txt";
    }


    public MediaRepository dataHolder;

    /**
     * Created on the first call and reused on later calls.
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
        // Loads the secondary dex files of this APK; skipped on VMs with native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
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
        // Both steps read AppInitializer.instance.appSetting, so they must run after the
        // initializer is created above.
        initRealm();
        enableNearbyInstaller();
    }


    /**
     * Runs the start-up steps that wait for the privacy agreement; called once the user agrees.
     */
    public void preInit() {
        initRealm();
    }

    /**
     * Enables the Nearby installer once the user has agreed.
     */
    public void init() {
        enableNearbyInstaller();
    }

    public void enableNearbyInstaller(){
        if(!AppInitializer.instance.appSetting.agreenXieyi()){
            AppInfo.log("huaWei--NearbyInstaller----Disable," + "agreenXieyi false");
            return;
        }
        
        try{
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(this, "com.huawei.hms.nearby.framework.internal.NearbyInstaller");
            int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
            // Switches the component whenever it is not explicitly enabled, including the default
            // state; DONT_KILL_APP keeps this process running after the change.
            if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                AppInfo.log("huaWei--NearbyInstaller----Disable," + "need set enable");
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                c_2.a(instance);
            }else{
                AppInfo.log("huaWei--NearbyInstaller----enable");
            }
        }catch (Exception e){
            // Any failure while reading or changing the component state is logged and start-up
            // continues.
            AppInfo.logException(e);
        }
    }


    public void initRealm(){
        if(!AppInitializer.instance.appSetting.agreenXieyi()){
            return;
        }
        Context applicationContext = getApplicationContext();
        Realm.init(applicationContext);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        // Schema version 7 with SchemaMigration, which Realm runs when an existing database file
        // has an older version.
        configBuilder.schemaVersion(7);
        configBuilder.migration(new SchemaMigration(0));
        Realm.setDefaultConfiguration(configBuilder.build());

    }



}
