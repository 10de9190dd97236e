package com.huawei.hms.nearby;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reuses byte arrays of the lengths asked for: borrow gives an array of exactly that length,
 * release takes it back. It keeps at most maxCount arrays, none longer than maxLength.
 */
public class ByteArrayMemoryPool {
    private final int maxCount;

    private final int maxLength;

    private final Map<Integer, ArrayDeque<byte[]>> free = new HashMap<>();

    private int count;

    public ByteArrayMemoryPool(int maxCount) {
        this(maxCount, Integer.MAX_VALUE);
    }

    public ByteArrayMemoryPool(int maxCount, int maxLength) {
        this.maxCount = maxCount;
        this.maxLength = maxLength;
    }

    public synchronized byte[] borrow(int length) {
        ArrayDeque<byte[]> arrays = free.get(length);
        if (arrays == null || arrays.isEmpty()) {
            return new byte[length];
        }
        count--;
        return arrays.poll();
    }

    public synchronized void release(byte[] array) {
        if (array == null || array.length > maxLength || count >= maxCount) {
            return;
        }
        free.computeIfAbsent(array.length, length -> new ArrayDeque<>()).push(array);
        count++;
    }

    public synchronized void clear() {
        free.clear();
        count = 0;
    }
}
