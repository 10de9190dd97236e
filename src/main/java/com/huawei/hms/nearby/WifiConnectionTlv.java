/*
 * Encodes and decodes the Wi-Fi connection Tlv (outer type 4) in two forms, chosen by the first
 * payload byte. Command 1 carries a WifiConnectionInfo with ssid, password, optional extra and
 * channel; command 2 carries a control value with optional text. pack2 writes super.value from the
 * fields a constructor set. unpack reads a received Tlv's payload back into a new instance and
 * returns null when the command is unknown or the payload is too short.
 */
package com.huawei.hms.nearby;

import com.huawei.secure.android.common.util.SafeString;

import java.nio.charset.StandardCharsets;

public class WifiConnectionTlv extends Tlv {
    private WifiConnectionInfo config;
    private String content;
    private byte type;
    private int controlValue;

    /**
     * Control-form constructor. The generic value starts empty and is only filled by pack2.
     */
    public WifiConnectionTlv(byte type, int value, String content) {
        super((byte) 4, (byte) 0, new byte[0]);
        this.type = type;
        this.controlValue = value;
        this.content = content;
    }

    public static WifiConnectionTlv unpack(Tlv recvTlv) {
        byte[] payload = recvTlv.value;
        if (payload.length == 0) {
            NstackxLog.logError("WifiConnectionTlv", "Invalid WifiConnectionTlv packet, length=0");
            return null;
        }
        byte command = payload[0];
        if (command == 1) {
            NstackxLog.logDebug("WifiConnectionTlv", "start unpack wifi config");
            if (payload.length < 4) {
                NstackxLog.logError("WifiConnectionTlv", "Invalid TYPE_WIFI_CONFIG packet, length<4");
                return null;
            }
            // header: command, ssid length, password length, extra length; the last char is the channel
            byte ssid_len = payload[1];
            byte pwd_len = payload[2];
            byte extra_len = payload[3];
            // The offsets below are applied to the payload decoded as one UTF-8 string. Example:
            // payload 1,2,3,0,'A','B','x','y','z',6 gives ssid "AB" from 4 to 6 and password "xyz"
            // from 6 to 9. There is no extra because its length is 0, and channel 6 comes from the
            // last character.
            String tlvStr = new String(payload, StandardCharsets.UTF_8);
            String ssid = SafeString.substring(tlvStr, 4, ssid_len + 4);
            String password = SafeString.substring(tlvStr, ssid_len + 4, ssid_len + 4 + pwd_len);
            String extra = null;
            if (extra_len != 0) {
                extra = SafeString.substring(tlvStr, ssid_len + 4 + pwd_len, tlvStr.length() - 1);
            }
            WifiConnectionInfo config = new WifiConnectionInfo();
            config.setSsid(ssid);
            config.setPassword(password);
            config.setExtra(extra);
            char channel = tlvStr.charAt(tlvStr.length() - 1);
            config.setChannel(channel);
            return new WifiConnectionTlv((byte) 1, config);
        }
        if (command != 2) {
            return null;
        }
        // The control layout is command, control value, content length, content. The content is
        // only read when the stated length fits in the bytes after the header; otherwise it stays
        // empty. Example: 2,5,2,'a','b' yields control value 5 with content "ab".
        String content = "";
        if (payload.length > 3) {
            byte content_len = payload[2];
            if (content_len > 0 && content_len <= payload.length - 3) {
                content = SafeString.substring(new String(payload, StandardCharsets.UTF_8), 3, content_len + 3);
            }
        }
        if (payload.length < 2) {
            NstackxLog.logError("WifiConnectionTlv", "Invalid TYPE_WIFI_CONTROL packet, length=" + payload.length);
            return null;
        }
        return new WifiConnectionTlv((byte) 2, payload[1], content);
    }

    @Override
    public boolean pack2() {
        int i = this.type;
        if (i == 1) {
            int len = 4;
            byte[] ssid = this.config.getSsid().getBytes(StandardCharsets.UTF_8);
            byte[] pwd = this.config.getPassword().getBytes(StandardCharsets.UTF_8);
            if (ssid.length > 255 || pwd.length > 255) {
                NstackxLog.logWarn("WifiConnectionTlv", "invalid length.");
                return false;
            }
            String extra = this.config.getExtra();
            // The length is the 4-byte header, then ssid, password and extra, then one trailing
            // channel byte. With ssid "AB", password "xyz", no extra and channel 6, that is 10
            // bytes: 1,2,3,0,'A','B','x','y','z',6.
            byte[] arr = new byte[(len + ssid.length + pwd.length + 1 + (extra != null ? extra.length() : 0))];
            arr[0] = this.type;
            arr[1] = (byte) ssid.length;
            arr[2] = (byte) pwd.length;
            arr[3] = (byte) 0;
            System.arraycopy(ssid, 0, arr, 4, ssid.length);
            System.arraycopy(pwd, 0, arr, 4 + ssid.length, pwd.length);
            if (extra != null) {
                byte[] extraBytes = extra.getBytes(StandardCharsets.UTF_8);
                arr[3] = (byte) extraBytes.length;
                System.arraycopy(extraBytes, 0, arr, 4 + ssid.length + pwd.length, extraBytes.length);
            }
            // The channel is always the final byte, which unpack reads back as the last character.
            arr[arr.length - 1] = (byte) this.config.getChannel();
            super.value = arr;
            return true;
        } else if (i != 2) {
            NstackxLog.logWarn("WifiConnectionTlv", "invalid command " + ((int) this.type));
            return false;
        } else {
            byte[] contentBytes = this.content.getBytes(StandardCharsets.UTF_8);
            if (contentBytes.length > 255) {
                NstackxLog.logWarn("WifiConnectionTlv", "invalid length.");
                return false;
            }
            // Three header bytes come before the content: content "ab" with control value 5 packs
            // to 2,5,2,'a','b'.
            byte[] controlArr = new byte[(contentBytes.length + 3)];
            controlArr[0] = this.type;
            controlArr[1] = (byte) this.controlValue;
            controlArr[2] = (byte) contentBytes.length;
            if (contentBytes.length > 0) {
                System.arraycopy(contentBytes, 0, controlArr, 3, contentBytes.length);
            }
            super.value = controlArr;
            return true;
        }
    }

    public byte getCommand() {
        return this.type;
    }

    public String getContent() {
        return this.content;
    }

    public int getControlValue() {
        return this.controlValue;
    }

    public WifiConnectionInfo getConfig() {
        return this.config;
    }

    /**
     * Config-form constructor; content stays null and controlValue stays 0.
     */
    public WifiConnectionTlv(byte type, WifiConnectionInfo config) {
        this(type, 0, null);
        this.config = config;
    }
}
