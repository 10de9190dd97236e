// Stand-in for com.huawei.hms.nearby.discovery.BleSignal (Huawei Nearby SDK public API): the BLE
// signal a found endpoint was seen with; the tree's discovery.internal.BleSignalImpl implements it.
package com.huawei.hms.nearby.discovery;

public interface BleSignal {
    int getRssi();

    int getTxPower();
}
