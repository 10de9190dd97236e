/*
 * Builds ChecksumRecord objects from a stored text value read through ConnectionTimeUtil. Each
 * record is stamped with app info and the current time, and then an Adler-32 checksum is run over
 * its fields. Record creation is serialized on a shared lock object.
 */
package checksum;

import android.content.Context;

import java.util.zip.Adler32;

import info.AppInfo;
import text.TextUtil;

public final class ChecksumRecords {
    public static ChecksumRecord current;
    public static final Object lock = new Object();

    public static ChecksumRecord createRecord(Context context) {
        // A null context, or an empty stored value, yields null.
        if (context != null) {
            synchronized (lock) {
                String text = ConnectionTimeUtil.getInstance(context).getValue();
                if (!TextUtil.isEmpty(text)) {
                    // Only one trailing newline is removed; "a\n\n" becomes "a\n".
                    if (text.endsWith("\n")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    ChecksumRecord checksumRecord = new ChecksumRecord();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Both app info fields hold the same value.
                    checksumRecord.appInfo = checksumRecord.appInfoCopy = AppInfo.getInfo();
                    checksumRecord.timestamp = currentTimeMillis;
                    checksumRecord.extra = "";
                    checksumRecord.content = text;
                    computeChecksum(checksumRecord);
                    return checksumRecord;
                }
            }
        }
        return null;
    }

    public static void computeChecksum(ChecksumRecord checksumRecord) {
        // Fields are joined in the order content, appInfoCopy, timestamp, extra, appInfo with no
        // separators, so different field values can produce the same string.
        String format = String.format("%s%s%s%s%s", checksumRecord.content, checksumRecord.appInfoCopy, Long.valueOf(checksumRecord.timestamp), checksumRecord.extra, checksumRecord.appInfo);
        if (!TextUtil.isEmpty(format)) {
            Adler32 adler32 = new Adler32();
            adler32.reset();
            // getBytes uses the platform default charset.
            adler32.update(format.getBytes());
            // The checksum is computed but its value is not kept.
            adler32.getValue();
        }
    }
}
