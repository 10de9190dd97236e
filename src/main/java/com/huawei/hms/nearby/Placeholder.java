/*
 * Empty package-private class with only a no-argument constructor and no behavior.
 */
package com.huawei.hms.nearby;

class Placeholder {

    Placeholder() {
    }
}
