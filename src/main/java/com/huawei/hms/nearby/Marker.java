package com.huawei.hms.nearby;

/**
 * Empty marker interface.
 */
public interface Marker {}
