/*
 * Marker interface with no methods; implementers share only this type.
 */
package com.huawei.hms.nearby;

public interface StateHandle {
}
