/*
 * Declares an empty package-private class that has no members.
 */
package com.huawei.hms.nearby;

class Placeholder2 {
}
