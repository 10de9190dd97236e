/*
 * Wraps the default Bluetooth adapter and system settings behind one lazily created instance, to
 * answer device-state questions and manage a short local endpoint id. The endpoint id is kept in
 * SettingsApi together with the wall-clock time of the boot it was made in. getLocalEndpointId
 * reuses it within the same boot and otherwise draws a new one, so the id changes after a reboot.
 * The Bluetooth helpers return false rather than throwing when the device has no adapter. The
 * settings checks read the context held by ApplicationContext and report false while it is null.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Local device.
 */
public class LocalDevice {
    /**
     * Null when the device has no Bluetooth adapter; every method that uses it checks for that
     * first.
     */
    BluetoothAdapter bluetoothAdapter;

    private static volatile LocalDevice instance;

    private LocalDevice() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Singleton.
     *
     * @return Instance
     */
    public static LocalDevice getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to threads that skip the lock.
        if (instance == null) {
            synchronized (LocalDevice.class) {
                if (instance == null) {
                    instance = new LocalDevice();
                }
            }
        }
        return instance;
    }

    /**
     * Generate a random endpoint id.
     *
     * @return Local endpoint id.
     */
    private String generateEndpointId() {
        StringBuilder builder = new StringBuilder();
        // Four draws from a 63-char alphabet give 63^4 = 15,752,961 possible ids;
        // isValidEndpointId accepts exactly this alphabet and length.
        final Random random = new SecureRandom();
        String source = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789";
        for (int index = 0; index < 4; index++) {
            builder.append(source.charAt(random.nextInt(source.length())));
        }
        NstackxLog.logInfo("NearbyDeviceUtil", "generate local endpoint id: " + builder.toString());
        return builder.toString();
    }

    /**
     * Get local BT address.
     *
     * @return BT address
     */
    public String getBluetoothAddress() {
        String localAddress = "";
        if (null != bluetoothAdapter) {
            // With no adapter the result is an empty string rather than null.
            localAddress = bluetoothAdapter.getAddress();
        }
        return localAddress;
    }

    /**
     * Check local endpoint.
     *
     * @return Local endpoint id.
     */
    public String getLocalEndpointId() {
        // The current wall clock minus the time since boot gives the moment of boot, e.g.
        // 1,000,000 - 400,000 = 600,000 ms. It stays nearly constant for the whole boot and jumps
        // after a reboot.
        long bootTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        boolean deviceReboot = isBootTimestampStale(SettingsApi.getInstance().getBootTimestamp(), bootTimestamp);
        String localEndpointId = SettingsApi.getInstance().getEndpointId();
        boolean isIdValid = isValidEndpointId(localEndpointId);
        // The stored id is reused only when the stored boot time is within five seconds of this
        // one and the id passes the format check. Otherwise a new id and the new boot time are
        // both written back.
        if (!deviceReboot && isIdValid) {
            NstackxLog.logInfo("NearbyDeviceUtil", "get localEndpointId: " + localEndpointId);
            return localEndpointId;
        }

        NstackxLog.logDebug("NearbyDeviceUtil", "Regenerate endpoint Id. Device reboot: " + deviceReboot
            + ", previous endpoint id is " + localEndpointId + ", is valid : " + isIdValid);
        localEndpointId = generateEndpointId();
        SettingsApi.getInstance().setEndpointId(localEndpointId);
        SettingsApi.getInstance().setBootTimestamp(bootTimestamp);
        NstackxLog.logInfo("NearbyDeviceUtil", "Update storage. localEndpointId: " + localEndpointId
            + ", boot timestamp " + bootTimestamp);
        return localEndpointId;
    }

    /**
     * Is airplane mode on?
     *
     * @return Airplane mode on?
     */
    public boolean isAirplaneModeOn() {
        Context context = ApplicationContext.getContext();
        if (context == null) {
            NstackxLog.logError("NearbyDeviceUtil", "isAirplaneModeOn: context is null.");
            return false;
        }
        // A missing setting defaults to 0, and only the value 1 counts as on.
        boolean result = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        NstackxLog.logDebug("NearbyDeviceUtil", "isAirplaneModeOn: " + result);
        return result;
    }

    /**
     * Is BT on?
     *
     * @return BT on?
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            NstackxLog.logError("NearbyDeviceUtil", "mBluetoothAdapter is null.");
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Is location on?
     *
     * @return Location on?
     */
    public boolean isLocationServiceEnabled() {
        Context context = ApplicationContext.getContext();
        if (context == null) {
            NstackxLog.logError("NearbyDeviceUtil", "isLocationServiceEnable: context is null.");
            return false;
        }

        Object gpsService = context.getSystemService(Context.LOCATION_SERVICE);
        // With no location service available, the check reports location as on.
        if (gpsService == null) {
            NstackxLog.logError("NearbyDeviceUtil", "isLocationServiceEnable: location service is null.");
            return true;
        }

        if (gpsService instanceof LocationManager) {
            LocationManager locationManager = (LocationManager) gpsService;
            // Either the network or the GPS provider being on is enough.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                NstackxLog.logDebug("NearbyDeviceUtil", "isLocationServiceEnable: true.");
                return true;
            }
        }

        NstackxLog.logDebug("NearbyDeviceUtil", "isLocationServiceEnable: false.");
        return false;
    }

    /**
     * Turn on BT.
     *
     * @return BT is on?
     */
    public boolean openBluetooth() {
        NstackxLog.logDebug("NearbyDeviceUtil", "openBT begin.");
        if (bluetoothAdapter == null) {
            NstackxLog.logError("NearbyDeviceUtil", "openBT mBluetoothAdapter is null.");
            return false;
        }
        // BluetoothAdapter.enable only starts turning the adapter on, so true here means the
        // request was accepted, not that the adapter is already on.
        if (bluetoothAdapter.isEnabled() || bluetoothAdapter.enable()) {
            NstackxLog.logDebug("NearbyDeviceUtil", "openBT end.");
            return true;
        }
        NstackxLog.logError("NearbyDeviceUtil", "Failed to open Bluetooth");
        return false;
    }

    /**
     * Set the Bluetooth scan mode through reflection.
     *
     * @param scanMode scan mode
     * @param dur duration
     * @return set scan mode result
     */
    public boolean setScanMode(int scanMode, int dur) {
        if (null == bluetoothAdapter) {
            return false;
        }
        try {
            Method method;
            // Above API 29 the hidden method takes a long duration, otherwise an int;
            // Method.invoke widens the boxed int argument to long for the first form.
            if (Build.VERSION.SDK_INT > 29) {
                method = BluetoothAdapter.class.getMethod("setScanMode", int.class, long.class);
            } else {
                method = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            }
            method.setAccessible(true);
            method.invoke(bluetoothAdapter, scanMode, dur);
            NstackxLog.logDebug("NearbyDeviceUtil",
                "set scan mode done. scan mode:" + bluetoothAdapter.getScanMode());
            // True means only that the reflective call completed without an exception; the scan
            // mode actually in effect is just logged.
            return true;
        } catch (IllegalAccessException exception) {
            NstackxLog.logError("NearbyDeviceUtil", "IllegalAccessException:" + exception.getMessage());
        } catch (InvocationTargetException exception) {
            NstackxLog.logError("NearbyDeviceUtil", "InvocationTargetException:" + exception.getMessage());
        } catch (NoSuchMethodException exception) {
            NstackxLog.logError("NearbyDeviceUtil", "NoSuchMethodException:" + exception.getMessage());
        } catch (SecurityException exception) {
            NstackxLog.logError("NearbyDeviceUtil", "SecurityException:" + exception.getMessage());
        }
        return false;
    }

    private boolean isBootTimestampStale(long previousTimeStamp, long currentTimeStamp) {
        // Zero means no boot time was ever stored, which is treated as a reboot so that a fresh id
        // is made.
        if (previousTimeStamp == 0) {
            return true;
        }
        long gap = Math.abs(currentTimeStamp - previousTimeStamp);
        // Milliseconds. Within one boot the two clock reads and small clock adjustments move the
        // value by a few milliseconds, so only a gap of more than five seconds counts as a reboot.
        return gap > 5000L;
    }

    private boolean isValidEndpointId(String endpointId) {
        if (endpointId == null) {
            return false;
        }

        if (endpointId.length() != 4) {
            return false;
        }

        for (int i = 0; i < endpointId.length(); i++) {
            // Uses the same alphabet as generateEndpointId, so every generated id passes, while a
            // stored value of any other form, e.g. five chars or one containing '-', is replaced.
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789".indexOf(endpointId.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
