/*
 * One server entry per app version, pairing a version name with a payment switch where 0 closes
 * payment.
 */
package com.tc.library.api;

public class InnerSetting {
    public String version;
    public int vPay;
}
