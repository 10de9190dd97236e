// Stand-in for com.huawei.hms.nearby.transfer.TransferEngine (Huawei Nearby SDK public API): what
// Nearby.getTransferEngine(context) returns; the tree's NearbyDataSender implements it.
package com.huawei.hms.nearby.transfer;

import com.huawei.hmf.tasks.Task;

import java.util.List;

public abstract class TransferEngine {
    public abstract Task<Void> sendData(String endpointId, Data data);

    public abstract Task<Void> sendData(List<String> endpointIds, Data data);

    public abstract Task<Void> cancelDataTransfer(long dataId);
}
