package ci;

import java.nio.charset.StandardCharsets;

/**
 * A message with text: the type byte, then the text in UTF-8.
 */
public class MessageCodec {
    public static byte[] encode(byte type, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[bytes.length + 1];
        data[0] = type;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        return data;
    }

    public static String decode(byte[] data) {
        return new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
    }
}
