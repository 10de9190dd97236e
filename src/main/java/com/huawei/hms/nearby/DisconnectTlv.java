/*
 * Encodes and decodes a TLV of type 3 whose value starts with a command byte. Commands 3 and 4
 * carry an extra byte followed by UTF-8 text, while the other accepted commands carry one byte
 * after the command. parse checks the command and hands the value to parseBody, which builds an
 * instance through the matching constructor; pack2 writes the fields back into the value array in
 * the same layout.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;

import java.nio.charset.StandardCharsets;

public class DisconnectTlv extends Tlv {
  private byte command;
  
  /**
   * Bytes placed before the text in a packed value: the command and the extra byte.
   */
  private int headerSize = 2;
  
  private byte extra;
  
  private byte value2 = 0;
  
  private String text;
  
  public DisconnectTlv(byte command, byte value2) {
    super((byte)3, (byte)0, new byte[0], true);
    this.command = command;
    this.value2 = value2;
  }
  
  public static DisconnectTlv parse(Tlv tlv) {
    byte[] data = tlv.value;
    String message;
    if (data.length == 0) {
      message = "invalid CreateSslTlv packet, length=0";
    } else {
      byte cmd = data[0];
      // Only commands 1 to 5 are decoded; command 6 yields null without a log entry, and any other
      // command is logged as invalid.
      if (cmd > 0 && cmd <= 6) {
        if (cmd <= 5)
          return parseBody(data); 
        return null;
      } 
      message = StringFormatter.concatInt("Invalid command ", cmd);
    } 
    NstackxLog.logError("CreateSslTlv", message);
    return null;
  }
  
  private static DisconnectTlv parseBody(byte[] data) {
    String message;
    if (data.length == 0) {
      message = "Invalid ssl packet, length=0";
    } else {
      byte cmd = data[0];
      // The body is the value without its command byte; for example [3, 7, 'h', 'i'] gives body
      // [7, 'h', 'i'], extra 7 and text "hi".
      byte[] body = new byte[data.length - 1];
      System.arraycopy(data, 1, body, 0, data.length - 1);
      if (cmd == 3 || cmd == 4) {
        // Text commands need at least one byte after the extra byte; the decoded text is trimmed
        // of surrounding whitespace.
        if (body.length > 1) {
          byte extraByte = body[0];
          byte[] textBytes = new byte[body.length - 1];
          System.arraycopy(body, 1, textBytes, 0, body.length - 1);
          String bodyText = (new String(textBytes, StandardCharsets.UTF_8)).trim();
          return new DisconnectTlv(cmd, extraByte, bodyText);
        } 
        message = "Invalid ssl packet, value.length<=1";
      } else {
        if (body.length != 0) {
          byte valueByte = body[0];
          return new DisconnectTlv(cmd, valueByte);
        } 
        message = "Invalid ssl packet, value.length==0";
      } 
    } 
    NstackxLog.logError("CreateSslTlv", message);
    return null;
  }
  
  @Override
  public boolean pack2() {
    byte cmd = this.command;
    // Commands up to 2 and command 5 pack as [command, value2]; commands 3 and 4 pack as command,
    // extra, then text; any other command returns false and leaves value as it was.
    if (cmd <= 2 || cmd == 5) {
      this.value = new byte[2];
      byte[] bytes = this.value;
      bytes[0] = cmd;
      bytes[1] = this.value2;
    } else {
      if (cmd >= 3 && cmd < 6) {
        packText(this.text);
        return true;
      } 
      NstackxLog.logError("CreateSslTlv", "Invalid command " + this.command);
      return false;
    } 
    return true;
  }
  
  public String getText() {
    return this.text;
  }
  
  public byte getValue2() {
    return this.value2;
  }
  
  public byte getExtra() {
    return this.extra;
  }
  
  public byte getCommand() {
    return this.command;
  }
  
  public DisconnectTlv(byte command, byte extra, String text) {
    super((byte)3, (byte)0, new byte[0], true);
    this.command = command;
    this.text = text;
    this.extra = extra;
  }
  
  private void packText(String content) {
    // Sized as two header bytes plus the UTF-8 text, so "hi" gives a 4-byte value; text must be
    // non-null, which holds when built by the three-argument constructor.
    byte[] bytes = new byte[content.getBytes(StandardCharsets.UTF_8).length + this.headerSize];
    this.value = bytes;
    bytes[0] = this.command;
    bytes[1] = this.extra;
    System.arraycopy(content.getBytes(StandardCharsets.UTF_8), 0, bytes, 2, content
        .getBytes(StandardCharsets.UTF_8).length);
  }
}
