/*
 * An empty final class with no members, state or behaviour.
 */
package com.huawei.hms.nearby;

public final class ConstructorMarker3 {
}
