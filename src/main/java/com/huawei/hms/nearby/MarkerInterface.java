/*
 * An empty interface with no methods; implementing it adds no behaviour.
 */
package com.huawei.hms.nearby;

public interface MarkerInterface {
}
