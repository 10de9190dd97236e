/*
 * Sends one file to a peer as a series of data TLV packets over a ChannelConnection and reports
 * progress and outcome through a TlvSender. start checks the payload, opens an input stream and
 * sends a start packet carrying the file name and size. handleDataSent, reached through the static
 * onDataSent, adds each sent chunk to the transferred count, reports progress and sends the next
 * chunk of up to 8192 bytes, ending with an empty end packet at end of file. The manager registers
 * the task in a shared map under dataIdStr; terminate, cancel and finish each close the stream,
 * remove that entry and report a final status of 2, 4 or 1.
 */
package com.huawei.hms.nearby;

import android.os.ParcelFileDescriptor;

import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class FileTxTask
{
  private TlvSender sender;

  /**
   * Map shared with the manager and keyed by dataIdStr; the task removes its own entry whenever it
   * ends.
   */
  private Map<String, FileTxTask> tasks;

  private ChannelConnection connection;

  /**
   * The request's data id as bytes, placed in every packet sent for this file.
   */
  private byte[] dataId;

  private String dataIdStr;

  private long transferred;

  private long fileSize;

  private TransferData request;

  private FileInputStream inputStream;

  /**
   * Starts at 0; accept sets 1 and markCancelled sets 3, and isActive only checks for nonzero.
   */
  private int state;

  /**
   * Passed with the start and chunk packets so their completion reaches this task; the cancel
   * notice is sent without it.
   */
  private TlvCallback sendCallback = new FileTxSendListener(this);

  public FileTxTask(Map<String, FileTxTask> tasks, ChannelConnection connection, ConnectionStatusListener listener, TransferData request)
  {
    this.tasks = tasks;
    this.connection = connection;
    this.sender = new TlvSender(listener);
    this.request = request;
    this.dataId = ByteUtils.longToBytes(this.request.getDataId());
    this.dataIdStr = ByteUtils.bytesToString(this.dataId);
    this.fileSize = this.request.getFilePayload().getSize();
  }

  public static String getDataIdStr(FileTxTask task)
  {
    return task.dataIdStr;
  }

  public static Map getTasks(FileTxTask task)
  {
    return task.tasks;
  }

  public TransferData getRequest()
  {
    return this.request;
  }

  public FileInputStream getInputStream()
  {
    return this.inputStream;
  }

  public long getFileSize()
  {
    return this.fileSize;
  }

  public long getTransferred()
  {
    return this.transferred;
  }

  public boolean isActive()
  {
    return this.state != 0;
  }

  public void start()
  {
    NstackxLog.logDebug("FileTxTask", "start send a file.");
    String path = this.request.getFilePayload().getFile().getPath();
    String message;
    if (!checkFileValid2(path))
    {
      message = "checkFileValid() fail.";
      NstackxLog.logError("FileTxTask", message);
    }
    else
    {
      // Keeps the part after the last slash, so "/sdcard/a.txt" gives "a.txt"; a path with no
      // slash stays whole, since lastIndexOf returns -1.
      String pureFileName = SafeString.substring(path, path.lastIndexOf("/") + 1);
      AdapterCallback.logWithTag("pureFileName is: ", pureFileName, "FileTxTask");
      // A descriptor, when present, is read in place of opening the file by its path.
      if (openInputStream(this.request.getFilePayload().getDescriptor(), this.request.getFilePayload().getFile()))
      {
        // On success start returns and the task stays registered; every failure path falls through
        // to terminate.
        if (sendStartPacket2(pureFileName)) {
          return;
        }
        NstackxLog.logDebug("FileTxTask", "sendStartPacket() fail.");
      }
      else
      {
        message = "openFileInputStream() fail.";
        NstackxLog.logError("FileTxTask", message);
      }
    }
    terminate();
  }

  private boolean checkFileValid2(String fileName)
  {
    String message;
    // Paths longer than 256 characters and negative sizes are rejected; a size of zero is
    // accepted.
    if (fileName.length() > 256)
    {
      message = "fileNameLength is out of limit(512), len: " + fileName.length();
    }
    else
    {
      NstackxLog.logDebug("FileTxTask", "fileName is: ".concat(fileName));
      long size = this.request.getFilePayload().getSize();
      if (size >= 0L)
      {
        NstackxLog.logDebug("FileTxTask", "fileSize is: " + size);
        return true;
      }
      message = "fileSize error: " + size;
    }
    NstackxLog.logError("FileTxTask", message);
    return false;
  }

  public void accept()
  {
    this.state = 1;
  }

  public void markCancelled()
  {
    this.state = 3;
  }

  public void terminate()
  {
    NstackxLog.logDebug("FileTxTask", "terminated FileTxTask.");
    FileInputStream stream = this.inputStream;
    if (stream != null) {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        NstackxLog.logDebug("FileTxTask", "close inputStream fail." + e.getMessage());
      }
    }
    // Removing the entry frees the manager, which refuses a new send while any task is registered.
    this.tasks.remove(this.dataIdStr);
    // Terminate, cancel and finish share this teardown and differ only in the reported code: 2
    // here, 4 for cancel and 1 for finish.
    ControlMessage message = new ControlMessage(2, this.request.getDataId(), this.fileSize, this.transferred);
    this.sender.reportStatus(message, (byte)2, 1);
    this.sender.notifyFinish(1);
  }

  public void cancel()
  {
    NstackxLog.logError("FileTxTask", "file tx task cancelled handler.");
    // The peer is told of the cancel only when state is 1; the notice is a type 4 packet with an
    // empty body.
    if (this.state == 1)
    {
      DataTlvPacket packet = new DataTlvPacket((byte)1, this.dataId, (byte)4, new byte[0]);
      if (!this.connection.sendTlv(packet, null)) {
        NstackxLog.logError("FileTxTask", "Cancel notify send to peer fail.");
      }
    }
    FileInputStream stream = this.inputStream;
    if (stream != null) {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        NstackxLog.logDebug("FileTxTask", "close inputStream fail." + e.getMessage());
      }
    }
    this.tasks.remove(this.dataIdStr);
    ControlMessage message = new ControlMessage(4, this.request.getDataId(), this.fileSize, this.transferred);
    this.sender.reportStatus(message, (byte)2, 1);
    this.sender.notifyFinish(1);
  }

  public void finish()
  {
    NstackxLog.logDebug("FileTxTask", "finish FileTxTask.");
    FileInputStream stream = this.inputStream;
    if (stream != null) {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        NstackxLog.logDebug("FileTxTask", "close inputStream fail." + e.getMessage());
      }
    }
    this.tasks.remove(this.dataIdStr);
    ControlMessage message = new ControlMessage(1, this.request.getDataId(), this.fileSize, this.transferred);
    this.sender.reportStatus(message, (byte)2, 1);
    this.sender.notifyFinish(1);
  }

  private boolean sendStartPacket2(String fileName)
  {
    NstackxLog.logDebug("FileTxTask", "sendStartPacket(), dataId: " + Arrays.toString(this.dataId));
    // The start packet is type 1 and carries the plain file name and the size taken from the
    // payload.
    byte[] startData = FileData.assembleStartPacket2(fileName, this.fileSize);
    DataTlvPacket packet = new DataTlvPacket((byte)1, this.dataId, (byte)1, startData);
    return this.connection.sendTlv(packet, this.sendCallback);
  }

  public void addTransferred(long length)
  {
    this.transferred += length;
  }

  public static void onDataSent(FileTxTask task, FileTxTask sentTask, DataTlvPacket packet)
  {
    task.handleDataSent(sentTask, packet);
  }

  private void handleDataSent(FileTxTask sentTask, DataTlvPacket packet)
  {
    NstackxLog.logDebug("FileTxTask", "incremental transferred: " + packet.getDataValue().length);
    // Counts the bytes of the packet just sent, reports progress with code 3, then sends the next
    // chunk; a failed send ends the task through terminate.
    sentTask.addTransferred(packet.getDataValue().length);
    NstackxLog.logDebug("FileTxTask", "total: " + sentTask.getFileSize() + ", transferred: " + sentTask.getTransferred());
    ControlMessage message = new ControlMessage(3, this.request.getDataId(), sentTask.getFileSize(), sentTask.getTransferred());
    this.sender.reportStatus(message, (byte)2, 1);
    if (!sendChunk(sentTask.getInputStream()))
    {
      NstackxLog.logWarn("FileTxTask", "sendFileContent() fail. dataIdStr: " + this.dataIdStr);
      terminate();
    }
  }

  private boolean openInputStream(ParcelFileDescriptor descriptor, File file)
  {
    if (descriptor != null) {
      // The descriptor stream also closes the descriptor when the stream is closed.
      this.inputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
      return true;
    }
    try
    {
      this.inputStream = new FileInputStream(file);
      return true;
    }
    catch (FileNotFoundException e)
    {
      NstackxLog.logDebug("FileTxTask", "create inputStream fail.");
      FileInputStream stream = this.inputStream;
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          NstackxLog.logError("FileTxTask", "close inputStream fail." + closeException.getMessage());
        }
      }
      return false;
    }
  }

  public boolean sendChunk(FileInputStream stream)
  {
    // Each packet carries at most 8192 bytes, only as many as were read; a 10000-byte file read in
    // full buffers goes as 8192 and 1808 bytes, then an empty end packet.
    byte[] buffer = new byte[8192];
    int read;
    try
    {
      read = stream.read(buffer);
    }
    catch (IOException e)
    {
      NstackxLog.logError("FileTxTask", "inputStream.read fail." + e.getMessage());
      return false;
    }
    DataTlvPacket packet;
    // read gives -1 only at end of file, which yields a type 3 packet with an empty body.
    if (read == -1)
    {
      NstackxLog.logDebug("FileTxTask", "reach the file EOF, send FILE_END packet now.");
      packet = new DataTlvPacket((byte)1, this.dataId, (byte)3, new byte[0]);
    }
    else
    {
      byte[] chunk = new byte[read];
      System.arraycopy(buffer, 0, chunk, 0, read);
      packet = new DataTlvPacket((byte)1, this.dataId, (byte)2, chunk);
    }
    // Returns whether the connection took the packet; both callers here terminate the task on
    // false.
    return this.connection.sendTlv(packet, this.sendCallback);
  }
}
