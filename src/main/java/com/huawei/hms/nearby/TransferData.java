/*
 * Holds one payload to send, built through the fromFile, fromBytes and fromStream factories, which
 * fix the type tag. FileSource pairs a file with an open descriptor and a size given by the
 * caller. StreamPayload holds either a descriptor or an input stream, with the other left null.
 * Readers check getDataType, then call the matching getter.
 */
package com.huawei.hms.nearby;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Tagged payload: type 1 is a file, 2 is bytes, 3 is a stream. Only the field matching the type is
 * set. dataId is stored as given, never derived from the content.
 */
public class TransferData {
    private long dataId;
    private byte[] bytes;
    private int type;
    private TransferData.FileSource filePayload;
    private TransferData.StreamPayload streamPayload;

    public static class StreamPayload {
        private InputStream stream;
        private ParcelFileDescriptor descriptor;

        /**
         * When built through the factories below, exactly one of the two arguments is set.
         */
        private StreamPayload(ParcelFileDescriptor descriptor, InputStream stream) {
            this.stream = stream;
            this.descriptor = descriptor;
        }

        public static TransferData.StreamPayload fromDescriptor(ParcelFileDescriptor descriptor) {
            return new TransferData.StreamPayload(descriptor, null);
        }

        public ParcelFileDescriptor getDescriptor() {
            return this.descriptor;
        }

        public static TransferData.StreamPayload fromStream(InputStream stream) {
            return new TransferData.StreamPayload(null, stream);
        }

        public InputStream getStream() {
            return this.stream;
        }
    }

    public static class FileSource {
        private File file;
        private ParcelFileDescriptor descriptor;
        private long size;

        private FileSource(File file, ParcelFileDescriptor descriptor, long size) {
            this.file = file;
            this.descriptor = descriptor;
            this.size = size;
        }

        public static TransferData.FileSource open(File file, long size) throws FileNotFoundException {
            // The file is opened here, so a missing file fails with FileNotFoundException as the
            // source is built; size is kept as passed, not read from the file.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, 268435456);
            return new FileSource(file, descriptor, size);
        }

        public ParcelFileDescriptor getDescriptor() {
            return this.descriptor;
        }

        public long getSize() {
            return this.size;
        }

        public static TransferData.FileSource fromDescriptor(File file, ParcelFileDescriptor descriptor, long size) throws FileNotFoundException {
            // Both file and descriptor are required; size is not checked.
            if (file != null && descriptor != null) {
                return new FileSource(file, descriptor, size);
            } else {
                throw new FileNotFoundException("javaFile or parcelFileDescriptor is null");
            }
        }

        public File getFile() {
            return this.file;
        }
    }

    private TransferData(long dataId, int type, TransferData.FileSource filePayload, byte[] bytes, TransferData.StreamPayload streamPayload) {
        this.dataId = dataId;
        this.type = type;
        this.bytes = bytes;
        this.filePayload = filePayload;
        this.streamPayload = streamPayload;
    }

    public static TransferData fromFile(TransferData.FileSource filePayload, long dataId) {
        return new TransferData(dataId, 1, filePayload, null, null);
    }

    public TransferData.FileSource getFilePayload() {
        return this.filePayload;
    }

    public TransferData.StreamPayload getStreamPayload() {
        return this.streamPayload;
    }

    public long getDataId() {
        return this.dataId;
    }

    public int getDataType() {
        return this.type;
    }

    public static TransferData fromStream(TransferData.StreamPayload streamPayload, long dataId) {
        // Stream payloads get a one-byte array rather than null, so getBytes on them returns a
        // single zero byte, not an empty array.
        return new TransferData(dataId, 3, null, new byte[1], streamPayload);
    }

    public static TransferData fromBytes(byte[] bytes, long dataId) {
        return new TransferData(dataId, 2, null, bytes, null);
    }

    public byte[] getBytes() {
        // File payloads leave bytes null and get an empty array here. In other cases a copy is
        // returned, so changes to the returned array do not reach the stored one.
        if (bytes == null) {
            return new byte[0];
        } else {
            byte[] newBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
            return newBytes;
        }
    }
}
