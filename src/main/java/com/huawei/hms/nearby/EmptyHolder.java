/*
 * Declares a package-private class with no fields, methods or behavior.
 */
package com.huawei.hms.nearby;

class EmptyHolder {
}
