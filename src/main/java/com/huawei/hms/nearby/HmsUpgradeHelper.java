package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.support.common.ActivityMgr;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation about upgrading hms core.
 * It is a singleton; the {@link #upgrading} flag keeps {@link #downloadHmsIfNeeded}
 * from starting a second upgrade while one is running.
 */
public class HmsUpgradeHelper {
    private static volatile HmsUpgradeHelper instance;

    private final AtomicBoolean upgrading = new AtomicBoolean(false);

    private HmsUpgradeHelper() {
    }

    /**
     * Reports the upgrade result through the given helper.
     */
    public static void notifyResult(HmsUpgradeHelper helper, AvailableAdapter.AvailableCallBack callback, int result) {
        helper.dispatchResult(callback, result);
    }

    /**
     * Obtain an HmsUpgradeHelper instance.
     *
     * @return an HmsUpgradeHelper instance
     */
    public static HmsUpgradeHelper getInstance() {
        if (instance == null) {
            synchronized (HmsUpgradeHelper.class) {
                if (instance == null) {
                    instance = new HmsUpgradeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is cleared before the callback runs, so the callback can start another upgrade.
     */
    private void dispatchResult(AvailableAdapter.AvailableCallBack callback, int result) {
        upgrading.set(false);
        callback.onComplete(result);
    }

    /**
     * check whether it needs to upgrade hmscore
     * @param context activity or context
     * @return result of checking
     */
    public boolean isUpdateRequired(Context context) {
        // Requires both a non-zero check result and a user-resolvable error. Failures the user
        // cannot resolve count as no update needed.
        AvailableAdapter adapter = new AvailableAdapter(40002300);
        int result = adapter.checkHuaweiMobileServicesForUpdate(context);
        return result != 0 && adapter.isUserResolvableError(result);
    }

    /**
     * check whether it needs to upgrade hmscore, if yes, it will try to upgrade hmscore.
     *
     * @param callback call back of upgrading result.
     * @return true - it needs upgrade hmscore or it is upgrading hmscore.
     *         false - it does not need upgrade hmscore, or there is no current activity.
     */
    public synchronized boolean downloadHmsIfNeeded(Context context, AvailableAdapter.AvailableCallBack callback) {
        // isUpdateRequired runs twice: once for this log and once for the decision below.
        ApiLog.logInfo("VerUpgradeHelper", "downloadHmsIfNeeded:" + isUpdateRequired(context));

        if (!isUpdateRequired(context)) {
            return false;
        }

        // Resolution needs a current activity. Without one, nothing starts and false is returned.
        Activity activity = ActivityMgr.INST.getCurrentActivity();
        if (activity != null) {
            // 没有正在进行升级,则启动升级任务
            if (upgrading.compareAndSet(false, true)) {
                new AvailableAdapter(40002300).startResolution(activity, new ForwardingCallback(this, callback));
            }
            // 不论有没有真正启动升级任务, 均返回true
            return true;
        } else {
            return false;
        }
    }
}
