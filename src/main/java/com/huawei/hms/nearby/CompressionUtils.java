/*
 * Turns a string into Base64 text of its deflated UTF-8 bytes, and turns such text back into the
 * string. Both directions call Base64Utils with the same flag, so decompress is meant for the
 * output of compress. Null or empty input yields null in both directions. decompress also yields
 * null when the data is not valid deflate.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionUtils {
    public static String compress(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            ByteArrayOutputStream out = null;

            String result;
            try {
                out = new ByteArrayOutputStream(256);
                // Level 9 is the strongest Deflater setting, trading speed for smaller output.
                Deflater compresser = new Deflater(9);
                compresser.setInput(str.getBytes(StandardCharsets.UTF_8));
                compresser.finish();

                byte[] buf;
                // Drains the deflater 256 bytes at a time until all input given before finish()
                // has been written; a single deflate call may fill less than the whole buffer.
                for(buf = new byte[256]; !compresser.finished(); out.write(buf, 0, compresser.deflate(buf))) {
                    ;
                }

                compresser.end();
                result = Base64Utils.encodeBase64(out.toByteArray(), 1);
            } finally {
                CommonUtils.closeQuietly(out);
            }

            return result;
        }
    }

    public static String decompress(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            byte[] compressedText = Base64Utils.decodeBase64(str, 1);
            Inflater decompresser = new Inflater();
            decompresser.setInput(compressedText);
            byte[] buf = new byte[256];
            ByteArrayOutputStream out = null;
            String ret = null;

            try {
                out = new ByteArrayOutputStream(256);

                // Output of any length is gathered in 256-byte steps; for example, 600
                // decompressed bytes take inflate calls yielding 256, 256 and 88.
                while(!decompresser.finished()) {
                    int count = decompresser.inflate(buf);
                    // Truncated or incomplete input would otherwise never finish
                    if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        throw new DataFormatException("incomplete compressed data");
                    }
                    out.write(buf, 0, count);
                }

                // Decoding as UTF-8 mirrors the encoding used in compress.
                ret = out.toString("UTF-8");
            } catch (DataFormatException | UnsupportedEncodingException e) {
                ApiLog.logDebug("CompressionUtils", "decompress fail, " + e.getMessage());
            } finally {
                // Frees the inflater's native memory on success and on failure alike.
                decompresser.end();
                CommonUtils.closeQuietly(out);
            }

            return ret;
        }
    }
}
