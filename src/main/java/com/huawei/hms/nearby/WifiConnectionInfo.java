/*
 * Mutable holder for Wi-Fi network details. WifiConnectionTlv fills it when unpacking a config
 * packet and reads it when packing one.
 */
package com.huawei.hms.nearby;

public class WifiConnectionInfo {
    /**
     * pack2 writes only the low 8 bits of this value.
     */
    private int channel;
    private String extra;
    private String key;
    private boolean hidden;
    private String password;
    private boolean secure;
    /**
     * pack2 calls getBytes on ssid and password, so both must be set before packing. Each must
     * encode to at most 255 UTF-8 bytes, or packing fails.
     */
    private String ssid;
    private String tag;

    public int getChannel() {
        return this.channel;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getKey() {
        return this.key;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
