package com.huawei.hms.nearby;

/**
 * Empty marker class.
 */
class ConstructorMarker {}
