/*
 * Encodes and decodes a TLV of type 5 whose value starts with a command byte and a mode byte.
 * Command 1 adds, in mode 1, a single flag byte; command 2 adds a list of 19-byte pairs, a zero
 * byte and, in mode 1, a tail byte. parse checks the command and builds the short form itself or
 * hands command 2 to parsePairs; pack2 writes the same layouts back through packShort or
 * packPairs.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;
import com.huawei.secure.android.common.util.SafeString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SecurityTlv
  extends Tlv
{
  private byte command;
  private byte flag;
  /**
   * Set only by the four-argument constructor; packing command 2 needs it non-null.
   */
  private List<SecurityTlv.TlvPair> pairs = null;
  private byte mode;
  private byte tail;
  
  public SecurityTlv(byte command, byte mode)
  {
    super((byte)5, (byte)0, new byte[0]);
    this.command = command;
    this.mode = mode;
  }
  
  public static SecurityTlv parse(Tlv tlv)
  {
    byte[] data = tlv.value;
    String tag = "CreateSocketTlv";
    String message;
    if (data.length == 0)
    {
      message = "Invalid CreateSocketTlv packet, length=0";
    }
    else
    {
      byte cmd = data[0];
      // Zero and commands above 3 are logged as invalid; of the rest only 1 and 2 are decoded, and
      // others return null without logging.
      if ((cmd != 0) && (cmd <= 3))
      {
        if (cmd != 1)
        {
          if (cmd != 2) {
            return null;
          }
          return parsePairs(data);
        }
        if (data.length < 2)
        {
          message = "Invalid CreateSocketTlv packet, length<2";
        }
        else
        {
          byte packetMode = data[1];
          byte packetFlag = 0;
          // the flag byte is only present in mode 1
          if ((packetMode == 1) && (2 < data.length)) {
            packetFlag = data[2];
          }
          return new SecurityTlv(cmd, packetMode, packetFlag);
        }
      }
      else
      {
        message = StringFormatter.concatInt("invalid command ", cmd);
      }
    }
    NstackxLog.logError(tag, message);
    return null;
  }
  
  private static SecurityTlv parsePairs(byte[] data)
  {
    // The shortest valid form is command, mode and the zero byte, with no pairs.
    if (data.length < 3)
    {
      NstackxLog.logError("CreateSocketTlv", "Invalid CreateSocketTlv packet, length=" + data.length);
      return null;
    }
    NstackxLog.logDebug("CreateSocketTlv", "data[0] is " + data[0]);
    byte cmd = data[0];
    byte packetMode = data[1];
    ArrayList<SecurityTlv.TlvPair> pairList = new ArrayList<>();
    int i = 2;
    // each pair: 1 byte type, 16 bytes name, 2 bytes little-endian value
    while (i + 19 < data.length)
    {
      byte type = data[i];
      NstackxLog.logError("CreateSocketTlv", "type=" + type);
      i += 1;
      byte[] nameBytes = new byte[16];
      System.arraycopy(data, i, nameBytes, 0, 16);
      String rawName = new String(nameBytes, StandardCharsets.UTF_8);
      // The 16 name bytes are cut at the first zero byte, so padding is dropped.
      String name = SafeString.substring(rawName, 0, rawName.indexOf(0));
      int k = i + 16;
      int low = data[k];
      int high = data[(k + 1)];
      i = k + 2;
      // The value is little-endian and unsigned: bytes 0x34, 0x12 give 0x1234, which is 4660.
      pairList.add(new SecurityTlv.TlvPair(type, name, low & 0xFF | 0x0 | high << 8 & 0xFF00));
    }
    // The loop always leaves this index within the array; a nonzero closing byte is only logged.
    if (data[i] != 0) {
      NstackxLog.logInfo("CreateSocketTlv", "tail pending isn't 0");
    }
    byte packetTail = 0;
    // In mode 1 the tail is the byte after the closing zero, and it defaults to 1 when that byte
    // is absent.
    if (packetMode == 1)
    {
      int n = i + 1;
      packetTail = 1;
      if (n < data.length) {
        packetTail = data[n];
      }
    }
    return new SecurityTlv(cmd, packetMode, pairList, packetTail);
  }
  
  private void packPairs()
  {
    // Command, mode and closing zero plus 19 bytes per pair, with one more in mode 1; two pairs in
    // mode 1 give 42 bytes.
    int j = this.pairs.size() * 19 + 3;
    int i;
    if (this.mode == 1) {
      i = j + 1;
    } else {
      i = j;
    }
    this.value = new byte[i];
    int k = 0 + 1;
    this.value[0] = this.command;
    j = k + 1;
    this.value[k] = this.mode;
    i = 0;
    while (i < this.pairs.size())
    {
      SecurityTlv.TlvPair pair = this.pairs.get(i);
      int m = j + 1;
      this.value[j] = pair.getType();
      // Each name must encode to at most 16 UTF-8 bytes; shorter names leave the remaining bytes
      // zero, which parsing treats as the end of the name.
      System.arraycopy(pair.getName().getBytes(StandardCharsets.UTF_8), 0, this.value, m, pair.getName().getBytes(StandardCharsets.UTF_8).length);
      j = m + 16;
      k = j + 1;
      // Only the low 16 bits of the value are written, low byte first.
      this.value[j] = ((byte)(pair.getValue() & 0xFF));
      this.value[k] = ((byte)(pair.getValue() >> 8 & 0xFF));
      j = k + 1;
      i += 1;
    }
    // The closing zero is placed after the last pair, with the tail after it in mode 1.
    this.value[j] = 0;
    if (this.mode == 1)
    {
      byte[] bytes = this.value;
      bytes[(j + 1)] = this.tail;
    }
  }
  
  @Override
  public boolean pack2()
  {
    NstackxLog.logDebug("CreateSocketTlv", "pack mCmd is: " + this.command);
    byte cmd = this.command;
    // Only commands 1 and 2 can be packed; any other command returns false and leaves value
    // unchanged.
    if (cmd == 2) {
      packPairs();
    } else if (cmd == 1) {
      packShort();
    } else {
      NstackxLog.logError("CreateSocketTlv", "Invalid command " + this.command);
      return false;
    }
    return true;
  }
  
  public List<SecurityTlv.TlvPair> getPairs()
  {
    return this.pairs;
  }
  
  public byte getFlag()
  {
    return this.flag;
  }
  
  public byte getTail()
  {
    return this.tail;
  }
  
  public byte getCommand()
  {
    return this.command;
  }
  
  public byte getMode()
  {
    return this.mode;
  }
  
  public void packShort()
  {
    int i;
    // Mode 1 adds the flag byte, so the value is 3 bytes, and otherwise 2.
    if (this.mode == 1) {
      i = 3;
    } else {
      i = 2;
    }
    this.value = new byte[i];
    byte[] bytes = this.value;
    bytes[0] = this.command;
    bytes[1] = this.mode;
    if (this.mode == 1) {
      bytes[2] = this.flag;
    }
  }
  
  public SecurityTlv(byte command, byte mode, byte flag)
  {
    super((byte)5, (byte)0, new byte[0]);
    this.command = command;
    this.mode = mode;
    this.flag = flag;
  }
  
  /**
   * pairs must be non-null, because its size is logged at once.
   */
  public SecurityTlv(byte command, byte mode, List<SecurityTlv.TlvPair> pairs, byte tail)
  {
    this(command, mode);
    this.pairs = pairs;
    NstackxLog.logDebug("CreateSocketTlv", "CreateSocketTlv, pairNum=" + this.pairs.size());
    this.tail = tail;
  }
  
  /**
   * One decoded pair: a type byte, a name of at most 16 bytes and a value that decoding keeps
   * within 0 to 65535.
   */
  public static class TlvPair
  {
    private String name;
    private byte type;
    private int value;
    
    public TlvPair(byte type, String name, int value)
    {
      this.type = type;
      this.name = name;
      this.value = value;
    }
    
    public String getName()
    {
      return this.name;
    }
    
    public int getValue()
    {
      return this.value;
    }
    
    public byte getType()
    {
      return this.type;
    }
    
    /**
     * Formats as "TYPE: 1:name:4660" for type 1, name "name" and value 4660.
     */
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("TYPE: ");
      builder.append(this.type);
      builder.append(":");
      builder.append(this.name);
      builder.append(":");
      builder.append(this.value);
      return builder.toString();
    }
    
    public void setValue(int value)
    {
      this.value = value;
    }
  }
}
