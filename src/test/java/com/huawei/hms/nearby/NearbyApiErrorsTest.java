package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The errors the public entry checks come back as the status codes they name. */
@RunWith(RobolectricTestRunner.class)
public class NearbyApiErrorsTest {
    // the app passes its activity, as a Context
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    private final DiscoveryEngine discovery = Nearby.getDiscoveryEngine(context);
    private final TransferEngine transfer = Nearby.getTransferEngine(context);
    private final ScanEndpointCallback scanCallback = new ScanEndpointCallback() {
        @Override
        public void onFound(String endpointId, ScanEndpointInfo info) {
        }

        @Override
        public void onLost(String endpointId) {
        }
    };

    /** Runs the main looper until the task completes, for at most 10 s. */
    private static <T extends Task<?>> T done(T task) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000;
                !task.isComplete() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("task not complete", task.isComplete());
        return task;
    }

    private static int status(Task<?> task) throws InterruptedException {
        return ((ApiException) done(task).getException()).getStatusCode();
    }

    private void grant(String... permissions) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    @Test
    public void badArgumentsAreRefused() throws Exception {
        assertThrows(NullPointerException.class, () -> discovery.startScan(null, scanCallback, new ScanOption.Builder().build()));
        assertThrows(NullPointerException.class, () -> transfer.sendData((String) null, Data.fromBytes(new byte[1])));
        assertEquals(8, status(transfer.sendData("ep", Data.fromBytes(new byte[32769])))); // over 32 KiB
    }

    @Test
    public void missingPermissionsGiveTheirCodes() throws Exception {
        ScanOption option = new ScanOption.Builder().build();
        grant(); // Robolectric counts the manifest's permissions as granted: none here
        assertEquals(8054, status(discovery.startScan("svc", scanCallback, option))); // none granted, Bluetooth off
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        grant(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals(8023, status(discovery.startScan("svc", scanCallback, option))); // BLUETOOTH_SCAN
        File file = File.createTempFile("nearby", ".bin");
        assertEquals(8063, status(transfer.sendData("ep", Data.fromFile(file)))); // READ_EXTERNAL_STORAGE
        file.delete();
    }

    @Test
    public void unknownEndpointIs8012() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        grant(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // the engine checks the caller's package by uid
        shadowOf(context.getPackageManager()).setNameForUid(context.getApplicationInfo().uid, context.getPackageName());
        // a scan registers this app with the engine
        assertTrue(done(discovery.startScan("svc", scanCallback, new ScanOption.Builder().build())).isSuccessful());
        assertEquals(8012, status(discovery.rejectConnect("nobody")));
        assertEquals(8012, status(transfer.sendData("nobody", Data.fromBytes(new byte[] {1}))));
        discovery.stopScan();
    }
}
