/*
 * Holds one transfer report: session and message type, error code, transfer id, file count,
 * progress counters, file names and raw user data. The two array-returning getters and
 * cloneWifiTransferCallback hand out fresh arrays, so a caller of these methods never writes into
 * this object's arrays.
 */
package com.huawei.hms.nearby.nstackx.core;

public class NstackxCoreMsg {
    int mSessionId;
    int mMsgType;
    int mErrorCode;
    long mTransId;
    int mFileNumber;
    long mBytesTransFerred;
    long mTotalBytes;
    String mUseData;
    String[] mFileNameList;
    byte[] mByteUserData;
    int mClientSessionId;

    /**
     * Copies every field into a new message; the file name array and user data buffer get new
     * arrays, while strings are shared, which is harmless because they are immutable.
     */
    public NstackxCoreMsg cloneWifiTransferCallback() {
        NstackxCoreMsg callback = new NstackxCoreMsg();
        if (this.mFileNameList != null) {
            callback.mFileNameList = new String[this.mFileNameList.length];
            System.arraycopy(this.mFileNameList, 0, callback.mFileNameList, 0, callback.mFileNameList.length);
        }
        callback.mSessionId = this.mSessionId;
        callback.mMsgType = this.mMsgType;
        callback.mErrorCode = this.mErrorCode;
        callback.mTransId = this.mTransId;
        callback.mFileNumber = this.mFileNumber;
        callback.mBytesTransFerred = this.mBytesTransFerred;
        callback.mTotalBytes = this.mTotalBytes;
        callback.mUseData = this.mUseData;
        // Only the first mTotalBytes bytes are copied, e.g. mTotalBytes 5 with an 8-byte buffer
        // yields a 5-byte copy; with mTotalBytes 0 or no buffer the clone's user data stays null.
        if (mTotalBytes > 0 && mByteUserData != null) {
            callback.mByteUserData = new byte[(int) mTotalBytes];
            System.arraycopy(mByteUserData, 0, callback.mByteUserData, 0, (int) mTotalBytes);
        }
        callback.mClientSessionId = this.mClientSessionId;
        return callback;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public int getMsgType() {
        return mMsgType;
    }

    /**
     * Returns null when there is no name list, otherwise a copy the caller may change.
     */
    public String[] getFileNames() {
        String[] names = null;
        if (mFileNameList != null) {
            names = new String[mFileNameList.length];
            System.arraycopy(mFileNameList, 0, names, 0, mFileNameList.length);
        }
        return names;
    }

    public long getBytesTransferred() {
        return mBytesTransFerred;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public long getTransId() {
        return mTransId;
    }

    /**
     * Returns null unless mTotalBytes is positive and a buffer exists, otherwise a new array of
     * exactly mTotalBytes bytes, the same rule the clone uses.
     */
    public byte[] getUserData() {
        byte[] data = null;
        if (mTotalBytes > 0 && mByteUserData != null) {
            data = new byte[(int) mTotalBytes];
            System.arraycopy(mByteUserData, 0, data, 0, (int) mTotalBytes);
        }

        return data;
    }
}
