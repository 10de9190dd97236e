package com.huawei.hms.nearby;

/**
 * Outcome of one Wi-Fi link set-up, for the wifiLinkInfo analytics event. The Wi-Fi manager fills
 * it as the link comes up: ssid holds the result text, password the link type (for example
 * "GC->GO"), key the failure or success reason, channel the local role and frequency the caller
 * uid the report is filed under.
 */
public class ChannelInfo {
    private String ssid;

    private String password;

    private String key;

    private int channel;

    private int frequency;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
