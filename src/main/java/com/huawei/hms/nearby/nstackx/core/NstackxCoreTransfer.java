/*
 * Java side of the native nearby_nstackx transfer engine: one shared instance exposes native calls
 * that open message and file servers or clients, send data and files, and cancel and close
 * transfers. Four static methods forward engine events to the listener given when the instance was
 * first created. That listener lives in a static field, so events arriving before getInstance has
 * run are dropped.
 */
package com.huawei.hms.nearby.nstackx.core;

public class NstackxCoreTransfer {
    private static NstackxCoreTransfer sInstance = null;
    private static NstackxCoreListener sCallback;

    static {
        System.loadLibrary("nearby_nstackx");
    }

    private NstackxCoreTransfer(NstackxCoreListener callback) {
        sCallback = callback;
    }

    /**
     * Double-checked creation under the class lock; only the first call's listener is stored, and
     * later calls return the existing instance and ignore their argument.
     */
    public static NstackxCoreTransfer getInstance(NstackxCoreListener callback) {
        if (sInstance == null) {
            synchronized (NstackxCoreTransfer.class) {
                if (sInstance == null) {
                    sInstance = new NstackxCoreTransfer(callback);
                }
            }
        }

        return sInstance;
    }

    public static void onBytesConnectionEvent(NstackxCoreMsg msg) {
        if (sCallback != null) {
            sCallback.onBytesConnectionEvent(msg);
        }
    }

    public static void onBytesReceived(NstackxCoreMsg msg) {
        if (sCallback != null) {
            sCallback.onBytesReceived(msg);
        }
    }

    public static void onBytesTransferUpdate(NstackxCoreMsg msg) {
        if (sCallback != null) {
            sCallback.onBytesTransferUpdate(msg);
        }
    }

    public static void onFileTransUpdate(NstackxCoreMsg msg) {
        if (sCallback != null) {
            sCallback.onFileTransUpdate(msg);
        }
    }

    public native void dMsgClose(int transId);

    public native int dMsgServer(String localIp, int serverLabel,
                                 byte[] pobj, int plen, byte type, byte encryNum);

    public native int dMsgClient(int clientLabel, String remoteIp,
                                 byte[] pobj, int plen, byte type, byte encryNum);

    public native long dMsgSendData(int transId, byte[] pobj, int plen, int length);

    public native short dMsgGetServerPort(int transId);

    public native byte dMsgGetEngineBitmap();

    public native int dMsgCancelTransfer(int transId, int sessionNum);

    public native short dFileClose(int tranId);

    public native int dFileServer(String localIp, int serverLabel,
                                  byte[] pobj, int plen);

    public native int dFileClient(String remoteIp, int clientLabel,
                                  byte[] pobj, int plen);

    public native int dFileSetStoragePath(int tranId, String path);

    public native short dFileCancelTransfer(int tranId, long sessNum);

    public native short dFileGetServerPort(int tranId);

    public native int dFileSendFiles(int tranId,
                                     String[] paths, String[] aliases, int[] types, String remoteIDHash);

    public native int dFileSendFilesWithRemotePath(int tranId,
                                                   String[] paths, String[] aliases, String remoteIDHash);
}
