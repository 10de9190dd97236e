package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ServiceConnection;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.common.PermissionRequest;
import com.huawei.hms.nearby.common.internal.PermissionResult;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's side of HMS Core: who it says the app is, the permission answer and the binding. */
@RunWith(RobolectricTestRunner.class)
public class HmsCoreClientTest {
    private final Application context = RuntimeEnvironment.getApplication();

    public HmsCoreClientTest() {
        ApplicationContext.init(context);
    }

    @Test
    public void theAuthRecordNamesThisApp() {
        assertEquals(context.getPackageName(), NearbyClientFactory.createClient(context).getAuthInfo().getPkgName());
    }

    @Test
    public void aPermissionCheckWithNothingToAskCompletes() {
        TaskCompletionSource<PermissionResult> source = new TaskCompletionSource<>();
        new CheckPermissionApiCall(new PermissionRequest(Collections.singletonList(Manifest.permission.BLUETOOTH_SCAN)))
                .handleResult(null, new ResponseErrorCode(0, 0, "", null), "", source);
        assertTrue(source.getTask().isSuccessful());
        assertTrue(source.getTask().getResult().getDeniedPermissions().isEmpty());
    }

    @Test
    public void aDeadBindingIsReleasedBeforeTheRetry() {
        ServiceConnection binding = NearbyServiceConnection.getServiceConnection(NearbyServiceConnection.getInstance(context));
        binding.onBindingDied(null);
        assertTrue(shadowOf(context).getUnboundServiceConnections().contains(binding));
    }
}
