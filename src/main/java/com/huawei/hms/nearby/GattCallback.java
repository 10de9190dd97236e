/*
 * Receives GATT payloads as an operation code and raw bytes; subclasses supply the handling.
 */
package com.huawei.hms.nearby;

public abstract class GattCallback {
    public abstract void onPayload(int operation, byte[] data);
}
