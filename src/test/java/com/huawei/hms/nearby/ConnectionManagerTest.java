package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    @Test
    public void serviceLossFailsTransfersInFlightWithTheirProgress() throws Exception {
        ConnectionManager manager = new ConnectionManager(RuntimeEnvironment.getApplication(), null);
        List<TransferStateUpdate> updates = new ArrayList<>();
        DataCallbackWrapper callback = new DataCallbackWrapper(DiscoveryEngineCallbackHandler.getInstance(),
                new DataCallback() {
                    @Override
                    public void onReceived(String endpointId, Data data) {
                    }

                    @Override
                    public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
                        updates.add(update);
                    }
                });
        Data data = Data.fromBytes(new byte[100]);
        manager.putTransferCallback("ep", callback);
        manager.storePayload("ep", data);
        callback.onTransferUpdate("ep", new TransferStateUpdate(3, data.getId(), 100, 40)); // 40 of 100 sent
        shadowOf(Looper.getMainLooper()).idle();

        manager.resetOnServiceDisconnect();
        shadowOf(Looper.getMainLooper()).idle();
        TransferStateUpdate failure = updates.get(updates.size() - 1);
        assertEquals(2, failure.getStatus());
        assertEquals(data.getId(), failure.getDataId());
        assertEquals(100, failure.getTotalBytes());
        assertEquals(40, failure.getBytesTransferred());
    }
}
