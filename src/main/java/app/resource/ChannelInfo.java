/*
 * Holds fixed distribution channel and app name strings, set once in the constructor.
 */
package app.resource;

public final class ChannelInfo {
    public final String channel; // 渠道
    public final String appLabel;
    public final String appName;

    public ChannelInfo() {
        channel = "BaiDu";
        appName = "手机克隆";
        appLabel = "手机克隆";
    }
}
