package com.huawei.hms.nearby;

/**
 * Declares no fields or methods.
 */
class EmptyHolder {
}
