/*
 * Empty abstract base type with no members and no behavior of its own.
 */
package com.huawei.hms.nearby;

public abstract class Tlv2 {}
