/*
 * Converts between the public Nearby API types and the internal ones: result codes, channel
 * policies, connection policies and data items. Each converter matches its input against known
 * constants or type numbers. When nothing matches it returns null, or -1 for result codes, so
 * callers must handle that value. Data conversion treats type 1 as a file, 2 as bytes and 3 as a
 * stream, and keeps the data id in both directions.
 */
package com.huawei.hms.nearby;

import android.os.ParcelFileDescriptor;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.transfer.Data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class ConvertUtil {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static HashMap<Integer, Integer> resultCodes;

    // Known result codes are passed through unchanged; anything else maps to -1.
    static {
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        resultCodes = hashMap;
        hashMap.put(0, 0);
        resultCodes.put(-1, -1);
        resultCodes.put(8001, 8001);
        resultCodes.put(8002, 8002);
        resultCodes.put(8003, 8003);
        resultCodes.put(8004, 8004);
        resultCodes.put(8005, 8005);
        resultCodes.put(8006, 8006);
        resultCodes.put(8007, 8007);
        resultCodes.put(8008, 8008);
        resultCodes.put(8009, 8009);
        resultCodes.put(8010, 8010);
        resultCodes.put(8011, 8011);
        resultCodes.put(8012, 8012);
        resultCodes.put(8013, 8013);
        resultCodes.put(8014, 8014);
        resultCodes.put(8015, 8015);
        resultCodes.put(8016, 8016);
        resultCodes.put(8017, 8017);
        resultCodes.put(8018, 8018);
        resultCodes.put(8019, 8019);
        resultCodes.put(8020, 8020);
        resultCodes.put(8021, 8021);
        resultCodes.put(8063, 8063);
        resultCodes.put(8064, 8064);
        resultCodes.put(8060, 8060);
    }

    /**
     * Example: 8005 maps to 8005, while 8022, which is not in the table, maps to -1.
     */
    public static int mapCode(int realCode) {
        Integer statusCode = resultCodes.get(realCode);
        return statusCode != null ? statusCode : -1;
    }

    /**
     * equals is called on the constant, so a null policy falls through to null instead of
     * throwing.
     */
    public static ChannelPolicy2 toInternalChannel(ChannelPolicy channelPolicy) {
        if (ChannelPolicy.CHANNEL_AUTO.equals(channelPolicy)) {
            return ChannelPolicy2.AUTO;
        }
        if (ChannelPolicy.CHANNEL_HIGH_THROUGHPUT.equals(channelPolicy)) {
            return ChannelPolicy2.HIGH_THROUGHPUT;
        }
        if (ChannelPolicy.CHANNEL_INSTANCE.equals(channelPolicy)) {
            return ChannelPolicy2.INSTANCE;
        }
        return null;
    }

    /**
     * Uses the same pattern as above: an unknown or null policy gives null.
     */
    public static ConnectPolicy toInternalPolicy(Policy policy) {
        if (Policy.POLICY_MESH.equals(policy)) {
            return ConnectPolicy.MESH;
        }
        if (Policy.POLICY_P2P.equals(policy)) {
            return ConnectPolicy.P2P;
        }
        if (Policy.POLICY_STAR.equals(policy)) {
            return ConnectPolicy.STAR;
        }
        return null;
    }

    /**
     * Inverse of toInternalChannel; an unknown or null value gives null.
     */
    public static ChannelPolicy toChannelPolicy(ChannelPolicy2 q) {
        if (ChannelPolicy2.AUTO.equals(q)) {
            return ChannelPolicy.CHANNEL_AUTO;
        }
        if (ChannelPolicy2.HIGH_THROUGHPUT.equals(q)) {
            return ChannelPolicy.CHANNEL_HIGH_THROUGHPUT;
        }
        if (ChannelPolicy2.INSTANCE.equals(q)) {
            return ChannelPolicy.CHANNEL_INSTANCE;
        }
        return null;
    }

    /**
     * Type 1 builds a file source, type 2 wraps the bytes, and type 3 wraps the input stream. Any
     * other type, a stream with no input stream, or a file that cannot be found gives null.
     */
    public static TransferData toInternalData(Data data) {
        long id = data.getId();
        int dataType = data.getType();
        if (dataType == 1) {
            Data.File file = data.asFile();
            long size = file.getSize();
            File javaFile = file.asJavaFile();
            ParcelFileDescriptor descriptor = data.asFile().asParcelFileDescriptor();
            TransferData.FileSource transferData;
            try {
                // Without a descriptor the file is opened from its Java File; with one, the
                // descriptor is used and the File is passed along with it.
                if (descriptor == null) {
                    transferData = TransferData.FileSource.open(javaFile, size);
                } else {
                    transferData = TransferData.FileSource.fromDescriptor(javaFile, descriptor, size);
                }
                return TransferData.fromFile(transferData, id);
            } catch (FileNotFoundException e) {
                // The exception is logged and turned into null rather than rethrown.
                ApiLog.logError("ConvertUtil", "get file not found exception");
                return null;
            }
        } else if (dataType == 2) {
            return TransferData.fromBytes(data.asBytes(), id);
        } else {
            if (dataType == 3) {
                InputStream inputStream = data.asStream().asInputStream();
                if (inputStream != null) {
                    return TransferData.fromStream(TransferData.StreamPayload.fromStream(inputStream), id);
                }
            }
            return null;
        }
    }

    /**
     * Reverses toInternalData with the same type numbers. A file that cannot be found, or a stream
     * without a descriptor, gives null, and here the file case is not logged.
     */
    public static Data toPublicData(TransferData data) {
        long id = data.getDataId();
        int dataType = data.getDataType();
        if (dataType == 1) {
            TransferData.FileSource file = data.getFilePayload();
            long size = file.getSize();
            File javaFile = file.getFile();
            try {
                return Data.ofFile(Data.File.ofJavaFile(javaFile, size), id);
            } catch (FileNotFoundException e) {
                return null;
            }
        } else if (dataType == 2) {
            return Data.ofBytes(data.getBytes(), id);
        } else {
            if (dataType == 3) {
                ParcelFileDescriptor descriptor = data.getStreamPayload().getDescriptor();
                if (descriptor != null) {
                    return Data.ofStream(Data.Stream.ofDescriptor(descriptor), id);
                }
            }
            return null;
        }
    }
}
