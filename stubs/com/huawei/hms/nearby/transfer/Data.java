// Stand-in for com.huawei.hms.nearby.transfer.Data (Huawei Nearby SDK public API): one payload sent
// with TransferEngine.sendData or received in DataCallback.onReceived. Type 1 is a file, 2 bytes,
// 3 a stream. Each Data the app makes gets a new random id; the engine rebuilds received or
// converted ones with the sender's id (ofBytes / ofFile / ofStream).
package com.huawei.hms.nearby.transfer;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.SecureRandom;

public final class Data implements Parcelable {
    /** The three kinds of payload. */
    private static final class Type {
        static final int FILE = 1;
        static final int BYTES = 2;
        static final int STREAM = 3;
    }

    private static final SecureRandom ID_SOURCE = new SecureRandom();

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            long id = in.readLong();
            int type = in.readInt();
            switch (type) {
                case Type.BYTES:
                    return new Data(id, type, in.createByteArray(), null, null);
                case Type.FILE: {
                    ParcelFileDescriptor pfd = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
                    String path = in.readString();
                    Uri uri = in.readParcelable(Uri.class.getClassLoader());
                    long size = in.readLong();
                    File file = new File(path == null ? null : new java.io.File(path), pfd, size);
                    file.uri = uri;
                    return new Data(id, type, null, file, null);
                }
                case Type.STREAM: {
                    ParcelFileDescriptor pfd = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
                    return new Data(id, type, null, null, Stream.ofDescriptor(pfd));
                }
                default:
                    return new Data(id, type, null, null, null);
            }
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;
    private final Stream stream;

    private Data(long id, int type, byte[] bytes, File file, Stream stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }

    private static long newId() {
        return ID_SOURCE.nextLong();
    }

    // ---- the app's factories: a new id each ----

    public static Data fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes must not be null");
        }
        return ofBytes(bytes, newId());
    }

    /** A file payload read from javaFile; fails when it can't be opened. */
    public static Data fromFile(java.io.File javaFile) throws FileNotFoundException {
        return ofFile(File.ofJavaFile(javaFile, javaFile.length()), newId());
    }

    /** A file payload read from an open descriptor (for example a content Uri's). */
    public static Data fromFile(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            throw new NullPointerException("descriptor must not be null");
        }
        return ofFile(new File(null, descriptor, descriptor.getStatSize()), newId());
    }

    // ---- the engine's factories: the id is given ----

    public static Data ofBytes(byte[] bytes, long id) {
        return new Data(id, Type.BYTES, bytes, null, null);
    }

    public static Data ofFile(File file, long id) {
        return new Data(id, Type.FILE, null, file, null);
    }

    public static Data ofStream(Stream stream, long id) {
        return new Data(id, Type.STREAM, null, null, stream);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The bytes of a type 2 payload, else null. */
    public byte[] asBytes() {
        return bytes;
    }

    /** The file of a type 1 payload, else null. */
    public File asFile() {
        return file;
    }

    /** The stream of a type 3 payload, else null. */
    public Stream asStream() {
        return stream;
    }

    @Override
    public int describeContents() {
        return type == Type.BYTES ? 0 : CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        switch (type) {
            case Type.BYTES:
                dest.writeByteArray(bytes);
                break;
            case Type.FILE:
                dest.writeParcelable(file.pfd, flags);
                dest.writeString(file.javaFile == null ? null : file.javaFile.getPath());
                dest.writeParcelable(file.uri, flags);
                dest.writeLong(file.size);
                break;
            case Type.STREAM:
                dest.writeParcelable(stream.pfd, flags);
                break;
            default:
                break;
        }
    }

    /** A file payload: the file (when known by path), its open descriptor, its Uri and size. */
    public static final class File {
        private final java.io.File javaFile;
        private final ParcelFileDescriptor pfd;
        private final long size;
        private Uri uri;

        private File(java.io.File javaFile, ParcelFileDescriptor pfd, long size) {
            this.javaFile = javaFile;
            this.pfd = pfd;
            this.size = size;
            this.uri = javaFile != null ? Uri.fromFile(javaFile) : null;
        }

        /** Opens javaFile for reading; size is what the payload says it holds. */
        public static File ofJavaFile(java.io.File javaFile, long size) throws FileNotFoundException {
            if (javaFile == null) {
                throw new NullPointerException("file must not be null");
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(javaFile, ParcelFileDescriptor.MODE_READ_ONLY);
            return new File(javaFile, pfd, size);
        }

        /** The file on disk, or null when the payload came from a descriptor only. */
        public java.io.File asJavaFile() {
            return javaFile;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return pfd;
        }

        /** Where the file can be read: a file Uri, or the media Uri the engine set for a received file. */
        public Uri asUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public long getSize() {
            return size;
        }
    }

    /** A stream payload, read through its descriptor. */
    public static final class Stream {
        private final ParcelFileDescriptor pfd;
        private final InputStream inputStream;

        private Stream(ParcelFileDescriptor pfd, InputStream inputStream) {
            this.pfd = pfd;
            this.inputStream = inputStream;
        }

        /** A stream reading from the descriptor (closing the stream closes the descriptor). */
        public static Stream ofDescriptor(ParcelFileDescriptor pfd) {
            if (pfd == null) {
                throw new NullPointerException("descriptor must not be null");
            }
            return new Stream(pfd, new ParcelFileDescriptor.AutoCloseInputStream(pfd));
        }

        public InputStream asInputStream() {
            return inputStream;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return pfd;
        }
    }
}
