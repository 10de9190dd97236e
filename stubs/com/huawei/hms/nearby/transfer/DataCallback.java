// Stand-in for com.huawei.hms.nearby.transfer.DataCallback (Huawei Nearby SDK public API): the
// app's transfer events, delivered on the main thread.
package com.huawei.hms.nearby.transfer;

public abstract class DataCallback {
    public abstract void onReceived(String endpointId, Data data);

    public abstract void onTransferUpdate(String endpointId, TransferStateUpdate update);
}
