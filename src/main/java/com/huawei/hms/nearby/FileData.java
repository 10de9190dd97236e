/*
 * Builds and parses the start packet that announces a file transfer, and prepares the folder
 * received files are written to. The packet is a tag byte 1, a 4-byte name length, the UTF-8 name,
 * a tag byte 2 and an 8-byte size, so a name of n bytes gives 14 + n bytes. parseStartPacket2
 * checks each part in that order and collects the first error as a message that is logged before
 * returning null. ensureDirectory runs only once a packet has passed every check.
 */
package com.huawei.hms.nearby;

import android.os.Environment;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FileData {
    private String fileName;
    private int fileSize;

    private FileData(String fileName2, int fileSize2) {
        this.fileName = fileName2;
        this.fileSize = fileSize2;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    /**
     * The receive folder, Nearby/ in the external storage's public Download folder (the folder the
     * app reads as App.getNearbyDir).
     */
    public static String getReceiveDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/Nearby/";
    }

    /**
     * Returns null on any layout error or if the storage folder cannot be prepared. Otherwise the
     * FileData holds a path under the receive folder (getReceiveDir) named by dataId.
     */
    public static FileData parseStartPacket2(byte[] value, long dataId) {
        NstackxLog.logDebug("FileData", "parseStartPacket(), value.length: " + value.length);
        String fileNameOrReason;
        ByteBuffer mBuffer = ByteBuffer.allocate(value.length);
        mBuffer.put(value, 0, value.length);
        ((Buffer) mBuffer).flip();
        // Five bytes are the least needed to read the tag and the name length.
        if (mBuffer.remaining() < 5) {
            NstackxLog.logError("FileData", "packet too short: " + value.length);
            return null;
        }
        // The first byte must be tag 1, the name tag.
        byte fileDataType = mBuffer.get();
        if (fileDataType != 1) {
            fileNameOrReason = "fileDataType error: " + fileDataType;
        } else {
            int fileNameLen = mBuffer.getInt();
            if (fileNameLen <= 0) {
                fileNameOrReason = "fileNameLen error: " + fileDataType;
            } else if (fileNameLen > mBuffer.remaining() - 9) {
                fileNameOrReason = "fileNameLen error: " + fileNameLen + ", remaining: " + mBuffer.remaining();
            } else {
                // The sent name is skipped; the file is stored under the data id instead.
                byte[] fileNameBuf = new byte[fileNameLen];
                mBuffer.get(fileNameBuf);
                String fileNameStr = String.valueOf(dataId);
                NstackxLog.logDebug("FileData", "fileNameStr: " + fileNameStr);
                // The byte after the name must be tag 2, the size tag.
                byte fileSizeType = mBuffer.get();
                if (fileSizeType != 2) {
                    fileNameOrReason = "fileSizeType error: " + fileSizeType;
                } else {
                    long fileSize = mBuffer.getLong();
                    if (fileSize < 0) {
                        fileNameOrReason = "fileSize error: " + fileSize;
                    } else {
                        NstackxLog.logDebug("FileData", "parseStartPacket(), fileSize: " + fileSize);
                        int leftLen = mBuffer.remaining();
                        // Any byte left after the size rejects the packet, so its length must
                        // equal 14 plus the name length exactly.
                        if (leftLen == 0) {
                            if (!ensureDirectory(getReceiveDir())) {
                                return null;
                            }
                            String filePath = getReceiveDir() + fileNameStr;
                            NstackxLog.logDebug("FileData", "parseStartPacket(), filePath: " + filePath);
                            return new FileData(filePath, (int) fileSize);
                        }
                        fileNameOrReason = "leftLen should be 0, but leftLen: " + leftLen;
                    }
                }
            }
        }
        NstackxLog.logError("FileData", fileNameOrReason);
        return null;
    }

    /**
     * Returns true when the path is already a folder or was made into one. An ordinary file at the
     * path is deleted and replaced by a folder; false comes back when a delete or mkdirs fails.
     */
    public static boolean ensureDirectory(String dirPath) {
        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            NstackxLog.logDebug("FileData", "storage path exist, dirPath: " + dirPath);
            if (!dirFile.isDirectory()) {
                NstackxLog.logDebug("FileData", "Found a file with the same name, delete it first");
                if (!dirFile.delete()) {
                    NstackxLog.logDebug("FileData", "delete file fail, filePath: " + dirPath);
                    return false;
                }
                NstackxLog.logDebug("FileData", "create folder. dirPath: " + dirPath);
                if (!dirFile.mkdirs()) {
                    NstackxLog.logDebug("FileData", "create folder fail, filePath: " + dirPath);
                    return false;
                }
            }
        } else {
            NstackxLog.logDebug("FileData", "storage path not exist, create it. dirPath: " + dirPath);
            if (!dirFile.mkdirs()) {
                NstackxLog.logDebug("FileData", "folder not exist and create it fail, filePath: " + dirPath);
                return false;
            }
        }
        NstackxLog.logDebug("FileData", "folder is ready");
        return true;
    }

    /**
     * Writes the layout parseStartPacket2 reads. The 1024-byte buffer leaves room for names up to
     * 1010 UTF-8 bytes; a longer name makes put throw BufferOverflowException.
     */
    public static byte[] assembleStartPacket2(String fileName2, long fileSize2) {
        ByteBuffer mBuffer = ByteBuffer.allocate(1024);
        NstackxLog.logDebug("FileData", "assembleStartPacket(), fileName: " + fileName2);
        mBuffer.put((byte) 1);
        byte[] fileNameBytes = fileName2.getBytes(StandardCharsets.UTF_8);
        mBuffer.putInt(fileNameBytes.length);
        mBuffer.put(fileNameBytes);
        NstackxLog.logDebug("FileData", "assembleStartPacket(), fileSize: " + fileSize2);
        mBuffer.put((byte) 2);
        mBuffer.putLong(fileSize2);
        ((Buffer) mBuffer).flip();
        // Only the written bytes are copied out, so the result is 14 + name length bytes, not
        // 1024.
        byte[] retBuf = new byte[mBuffer.remaining()];
        mBuffer.get(retBuf);
        ((Buffer) mBuffer).clear();
        return retBuf;
    }
}
