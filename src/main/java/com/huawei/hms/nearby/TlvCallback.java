/*
 * Abstract callback that receives a sent Tlv and its integer status.
 */
package com.huawei.hms.nearby;

public abstract class TlvCallback {
    public abstract void onSend2(Tlv tlv, int status);
}
