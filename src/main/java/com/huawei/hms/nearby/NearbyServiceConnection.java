/*
 * Process-wide singleton that finds and binds the remote engine service. requestIntent posts to a
 * main-thread Handler, and tryGetIntent asks the ChannelClient for an Intent. IntentCallback
 * checks that the Intent resolves to a service, bindHmsService binds it, and connection events
 * arrive in NearbyServiceConnection2 through the static accessors. Failures and timeouts go
 * through scheduleRetry, which posts retryGetIntent after a delay of 2 to 16 seconds. Shared
 * fields are guarded by lock, and callers talk to the CallbackDispatcher from getClient, which is
 * also the registered notifier.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.nearby.common.INearbyEngineService;

import java.util.List;
import java.util.NoSuchElementException;

public class NearbyServiceConnection {
    private static volatile NearbyServiceConnection instance;
    private Context context;
    private INearbyEngineService nearbyService;

    /**
     * Guards intentCallback, hmsIntent and nearbyService across the main-thread handler, task
     * callbacks and binder-death callbacks.
     */
    private final Object lock = new Object();

    private Intent hmsIntent;
    /**
     * True while a retry is pending; scheduleRetry ignores further failures until retryGetIntent
     * runs or resetRetryStatus clears it.
     */
    private boolean retrying;
    private long retryDelayMs = 2000L;
    private long lastRetryTime;

    /**
     * Non-null while an Intent request is in progress or after one succeeded, and tryGetIntent
     * uses it as an already-started marker. It is set back to null only when a resolved result
     * still has no usable service.
     */
    private IntentCallback intentCallback;
    /**
     * All timeouts and retries are posted here, so they run on the main thread and
     * resetRetryStatus can cancel them together.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ServiceConnection serviceConnection = new NearbyServiceConnection2(this);
    private ChannelClient hmsManager;
    private HmsDeathRecipient deathRecipient;
    private CallbackDispatcher nearbyClient;
    private ServiceConnectionNotify notifier;

    private Runnable getIntentTimeoutTask = () -> onStubTimeout();

    private Runnable bindTimeoutTask =
            new BindTimeoutTask(this);

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * contexts passed later are ignored.
     */
    public static NearbyServiceConnection getInstance(Context context) {
        if (instance == null) {
            synchronized (NearbyServiceConnection.class) {
                if (instance == null) {
                    instance = new NearbyServiceConnection(context);
                }
            }
        }
        return instance;
    }

    private NearbyServiceConnection(Context context) {
        // Stores the application context so the singleton does not keep a shorter-lived context
        // alive.
        this.context = context.getApplicationContext();
        hmsManager = NearbyClientFactory.createClient(context);
        deathRecipient = new HmsDeathRecipient();
        hmsIntent = null;
        nearbyClient = new CallbackDispatcher(this.context, hmsManager.getAuthInfo());
        // nearbyService is still null at this point, so setNotifier only records the dispatcher.
        setNotifier(nearbyClient);
    }

    /**
     * Returns the dispatcher, which exists at once, not the bound service, which may still be
     * null.
     */
    public synchronized INearbyEngineService getClient() {
        return nearbyClient;
    }

    public void requestIntent() {
        handler.post(() -> {
            tryGetIntent();
        });
    }

    private void tryGetIntent() {
        synchronized (lock) {
            if (intentCallback != null) {
                ApiLog.logDebug("NearbyServiceConnection", "already try to get intent, just return.");
                return;
            }
            ApiLog.logDebug("NearbyServiceConnection", "try to get nearby intent.");
            intentCallback = new IntentCallback();
            hmsManager.requestAppInfo()
                    .addOnSuccessListener(intentCallback)
                    .addOnFailureListener(intentCallback);
            // If neither callback arrives within 2000 ms, onStubTimeout schedules a retry; both
            // callbacks cancel this timeout first.
            handler.postDelayed(getIntentTimeoutTask, 2000);
        }
    }

    public class IntentCallback implements OnSuccessListener<ResolutionResult>, OnFailureListener {
        @Override
        public void onSuccess(ResolutionResult intentResult) {
            handler.removeCallbacks(getIntentTimeoutTask);
            synchronized (lock) {
                if (intentResult.getData() == null
                        || !hasStubService(intentResult.getData())) {
                    ApiLog.logDebug("NearbyServiceConnection", "get intent not right.");
                    // An unresolved result is retried. A resolved result without a usable service
                    // is final, and clearing intentCallback lets a later requestIntent start over.
                    if (!intentResult.isResolved()) {
                        scheduleRetry();
                    } else {
                        intentCallback = null;
                        ApiLog.logDebug("NearbyServiceConnection",
                                "Need Update kit, not need to retry. retry=" + retrying);
                    }
                } else {
                    ApiLog.logDebug("NearbyServiceConnection", "get intent success.");
                    hmsIntent = intentResult.getData();
                    // Clears pending retries and timeouts before binding, so the bind timeout
                    // posted next is the only task left.
                    resetRetryStatus();
                    bindHmsService();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            ApiLog.logDebug("NearbyServiceConnection", "get intent fail.");
            handler.removeCallbacks(getIntentTimeoutTask);
            synchronized (lock) {
                hmsIntent = null;
                scheduleRetry();
            }
        }
    }

    private void bindHmsService() {
        ApiLog.logDebug("NearbyServiceConnection", "try to bind hms kit service");
        synchronized (lock) {
            try {
                // BIND_AUTO_CREATE starts the service if it is not running. The 10000 ms bind
                // timeout is posted whether or not bindService returned true.
                if (!context.bindService(hmsIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    ApiLog.logDebug("NearbyServiceConnection", "unable to bind kit service.");
                    retryOnFailure();
                }
                handler.postDelayed(bindTimeoutTask, 10000);
            } catch (SecurityException e) {
                ApiLog.logDebug("NearbyServiceConnection",
                        "bindHmsNearbyService SecurityException");
                retryOnFailure();
            }
        }
    }

    private void retryOnFailure() {
        scheduleRetry();
    }

    private void scheduleRetry() {
        if (retrying) {
            ApiLog.logDebug("NearbyServiceConnection", "already retrying get hms intent.");
            return;
        }
        retrying = true;
        postRetry(() -> {
            retryGetIntent();
        });
    }

    private void retryGetIntent() {
        ApiLog.logDebug("NearbyServiceConnection", "retry get hms intent.");
        // Reuses the existing intentCallback, so the result of a retry goes through the same
        // success and failure handling.
        hmsManager.requestAppInfo().addOnSuccessListener(intentCallback)
                .addOnFailureListener(intentCallback);
        retrying = false;
    }

    private void resetRetryStatus() {
        retrying = false;
        retryDelayMs = 2000L;
        lastRetryTime = 0L;
        // Passing null removes every pending runnable on this handler, including the intent
        // timeout, a bind timeout and any pending retry.
        handler.removeCallbacksAndMessages(null);
        ApiLog.logDebug("NearbyServiceConnection", "resetRetryStatus remove all msg.");
    }

    private void postRetry(Runnable runnable) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastRetryTime > 16000L) {
            retryDelayMs = 2000L;
        }
        lastRetryTime = currentTime;
        handler.postDelayed(runnable, retryDelayMs);
        ApiLog.logDebug("NearbyServiceConnection", "retryAction delay " + retryDelayMs);
        // The delay doubles per retry up to 16000 ms, giving 2000, 4000, 8000, 16000, 16000 while
        // retries are posted at most 16000 ms apart. A gap of more than 16000 ms since the last
        // retry starts again at 2000.
        retryDelayMs = Math.min(retryDelayMs * 2L, 16000L);
    }

    private void onStubTimeout() {
        ApiLog.logDebug("NearbyServiceConnection", "get StubService timeout, retry get.");
        scheduleRetry();
    }

    private boolean hasStubService(Intent intent) {
        if (intent == null) {
            ApiLog.logDebug("NearbyServiceConnection", "Intent from hms is null.");
            return false;
        }
        // Any match with a non-null serviceInfo counts; an empty result means no service handles
        // the Intent.
        List<ResolveInfo> stubServiceInfos =
                context.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo stubServiceInfo : stubServiceInfos) {
            if (stubServiceInfo.serviceInfo != null) {
                ApiLog.logDebug("NearbyServiceConnection", "hms stub service is exist, can bind it.");
                return true;
            }
        }
        ApiLog.logDebug("NearbyServiceConnection",
                "hms stub service is not exist, retry again after some delay");
        return false;
    }

    /**
     * On binder death, unlinks itself and clears nearbyService under the lock; it schedules no
     * rebind and calls no notifier.
     */
    public class HmsDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            ApiLog.logDebug("NearbyServiceConnection", "the HmsNearbyService has died!");
            synchronized (lock) {
                if (nearbyService != null) {
                    ApiLog.logDebug("NearbyServiceConnection",
                            "the HmsNearbyService has died, unlinkToDeath");
                    try {
                        nearbyService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        ApiLog.logError("NearbyServiceConnection",
                                "NoSuchElementException when NearbyServiceConnection binderDied unlinkToDeath.");
                    }
                    nearbyService = null;
                }
            }
        }
    }

    /**
     * Static accessors used by NearbyServiceConnection2 and BindTimeoutTask.
     */
    public static Handler getHandler(NearbyServiceConnection connection) {
        return connection.handler;
    }

    public static Runnable getBindTimeoutTask(NearbyServiceConnection connection) {
        return connection.bindTimeoutTask;
    }

    public static Object getLock(NearbyServiceConnection connection) {
        return connection.lock;
    }

    public static Context getContext(NearbyServiceConnection connection) {
        return connection.context;
    }

    public static ServiceConnection getServiceConnection(NearbyServiceConnection connection) {
        return connection.serviceConnection;
    }

    public static IBinder.DeathRecipient getDeathRecipient(NearbyServiceConnection connection) {
        return connection.deathRecipient;
    }

    public static ServiceConnectionNotify getNotifier(NearbyServiceConnection connection) {
        return connection.notifier;
    }

    public static INearbyEngineService getNearbyService(NearbyServiceConnection connection) {
        return connection.nearbyService;
    }

    public static void setNearbyService(NearbyServiceConnection connection, INearbyEngineService service) {
        connection.nearbyService = service;
    }

    public static void retryOnFailureFor(NearbyServiceConnection connection) {
        connection.retryOnFailure();
    }

    public static void resetRetryStatusFor(NearbyServiceConnection connection) {
        connection.resetRetryStatus();
    }

    public interface ServiceConnectionNotify {
        void onConnected(INearbyEngineService iNearbyService);

        void onDisconnected();
    }

    private void setNotifier(ServiceConnectionNotify notifier) {
        if (notifier == null) {
            ApiLog.logWarn("NearbyServiceConnection", "add null ServiceConnectionNotify");
            return;
        }
        this.notifier = notifier;
        // If a service is already connected, the new notifier is told at once instead of waiting
        // for the next connection.
        if (nearbyService != null) {
            notifier.onConnected(nearbyService);
        }
    }
}
