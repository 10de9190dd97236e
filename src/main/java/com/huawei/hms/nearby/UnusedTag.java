/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.huawei.hms.nearby;

class UnusedTag {
}
