/*
 * Keeps at most one outgoing file transfer at a time and routes the peer's file control packets to
 * it. send refuses to start while any task is registered, creates a FileTxTask that shares the map
 * and starts it, and the task removes itself when it ends. dispatch turns the packet's data id
 * into the map key and picks a handler by type: 5 marks the task cancelled, 6 sends the first
 * chunk, 7 finishes and 8 terminates it. In the handlers for 6, 7 and 8, a task whose state is
 * nonzero is cancelled instead.
 */
package com.huawei.hms.nearby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTxTaskManager
{
  /**
   * Concurrent map keyed by the data id string, also handed to each task so it can remove its own
   * entry.
   */
  private Map<String, FileTxTask> tasks = new ConcurrentHashMap<>();
  
  private void onStartAccept(String dataIdStr)
  {
    AdapterCallback.logWithTag("receive a File pkt(START_ACCEPT), dataIdStr: ", dataIdStr, "FileTxTaskManager");
    FileTxTask task = this.tasks.get(dataIdStr);
    if (task == null)
    {
      AdapterCallback.logWithTag("not find FileTxTask, dataIdStr: ", dataIdStr, "FileTxTaskManager");
      return;
    }
    // A nonzero state means accept or markCancelled ran, so the transfer is cancelled rather than
    // continued.
    if (task.isActive())
    {
      task.cancel();
      return;
    }
    // The first data chunk goes out only on this acknowledgement; later chunks follow from the
    // task's handleDataSent.
    if (!task.sendChunk(task.getInputStream()))
    {
      NstackxLog.logWarn("FileTxTaskManager", "sendFileContent() fail. dataIdStr: " + dataIdStr);
      task.terminate();
    }
  }
  
  private void onFileEndSuccess(String dataIdStr)
  {
    AdapterCallback.logWithTag("receive a File pkt(FILE_END_SUCCESS), dataIdStr: ", dataIdStr, "FileTxTaskManager");
    FileTxTask task = this.tasks.get(dataIdStr);
    if (task == null)
    {
      AdapterCallback.logWithTag("not find FileTxTask, dataIdStr: ", dataIdStr, "FileTxTaskManager");
      return;
    }
    if (task.isActive())
    {
      task.cancel();
      return;
    }
    NstackxLog.logDebug("FileTxTaskManager", "send file success. dataIdStr: " + dataIdStr);
    task.finish();
  }
  
  private void onFileEndFail(String dataIdStr)
  {
    AdapterCallback.logWithTag("receive a File pkt(FILE_END_FAIL), dataIdStr: ", dataIdStr, "FileTxTaskManager");
    FileTxTask task = this.tasks.get(dataIdStr);
    if (task == null)
    {
      AdapterCallback.logWithTag("not find FileTxTask, dataIdStr: ", dataIdStr, "FileTxTaskManager");
      return;
    }
    if (task.isActive())
    {
      task.cancel();
      return;
    }
    NstackxLog.logDebug("FileTxTaskManager", "send file fail. dataIdStr: " + dataIdStr);
    task.terminate();
  }
  
  private void onRxCancel(String dataIdStr)
  {
    AdapterCallback.logWithTag("receive a File pkt(RX_CANCEL), dataIdStr: ", dataIdStr, "FileTxTaskManager");
    FileTxTask task = this.tasks.get(dataIdStr);
    if (task == null)
    {
      AdapterCallback.logWithTag("not found txTask, dataIdStr: ", dataIdStr, "FileTxTaskManager");
      return;
    }
    // Only records state 3; the cancel itself happens when the next type 6, 7 or 8 packet for this
    // task arrives.
    task.markCancelled();
  }
  
  public void clear() {}
  
  /**
   * Finds the task by numeric data id and calls accept, setting state 1 so its next handled packet
   * cancels it and notifies the peer; returns 0 when found and -1 otherwise.
   */
  public int cancelTask(long id)
  {
    for (FileTxTask task : this.tasks.values())
    {
      if (task.getRequest().getDataId() == id)
      {
        task.accept();
        return 0;
      }
    }
    return -1;
  }
  
  public void send(ChannelConnection connection, ConnectionStatusListener listener, TransferData request)
  {
    // Any registered task blocks a new send; the request is dropped with only a log entry.
    if (!this.tasks.isEmpty())
    {
      NstackxLog.logError("FileTxTaskManager", "now, we only support sending file one by one");
      return;
    }
    // Key built the same way as in FileTxTask, so the task's self-removal finds this entry.
    String dataIdStr = ByteUtils.bytesToString(ByteUtils.longToBytes(request.getDataId()));
    FileTxTask task = new FileTxTask(this.tasks, connection, listener, request);
    this.tasks.put(dataIdStr, task);
    task.start();
  }
  
  public void dispatch(byte[] dataId, byte type)
  {
    String dataIdStr = ByteUtils.bytesToString(dataId);
    if (dataIdStr == null)
    {
      NstackxLog.logError("FileTxTaskManager", "dataIdStr is null");
      return;
    }
    // Types other than 5 to 8 are ignored.
    if (type != 5)
    {
      if (type != 6)
      {
        if (type != 7)
        {
          if (type == 8) {
            onFileEndFail(dataIdStr);
          }
        }
        else {
          onFileEndSuccess(dataIdStr);
        }
      }
      else {
        onStartAccept(dataIdStr);
      }
    }
    else {
      onRxCancel(dataIdStr);
    }
  }
}
