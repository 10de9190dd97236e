package com.huawei.hms.nearby;

import java.security.SecureRandom;

/**
 * Random values for the channel cipher.
 */
public final class RandomUtil {
    private RandomUtil() {
    }

    /**
     * Bytes from a SecureRandom, used for the AES-GCM nonces.
     */
    public static final class SecureBytes {
        private static final SecureRandom RANDOM = new SecureRandom();

        private SecureBytes() {
        }

        public static byte[] generate(int length) {
            byte[] bytes = new byte[length];
            RANDOM.nextBytes(bytes);
            return bytes;
        }
    }
}
