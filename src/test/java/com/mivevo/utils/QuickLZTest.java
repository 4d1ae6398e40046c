package com.mivevo.utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class QuickLZTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void level1BlockWithBackReference() {
        // Header (level 1, 9 bytes, 28 in, 28 out), control word with flag 3 set, "abc", a
        // 15-byte reference to hash 0x457 ("abc" at 0), then 10 literals.
        byte[] block = new byte[28];
        System.arraycopy(bytes(0x47, 28, 0, 0, 0, 28, 0, 0, 0, 0x08, 0, 0, 0x80, 'a', 'b', 'c', 0x7D, 0x45), 0, block, 0, 18);
        System.arraycopy("0123456789".getBytes(StandardCharsets.US_ASCII), 0, block, 18, 10);
        assertEquals(28, QuickLZ.sizeCompressed(block));
        assertEquals("abcabcabcabcabcabc0123456789", new String(QuickLZ.decompress(block), StandardCharsets.US_ASCII));
    }

    @Test
    public void storedBlock() {
        byte[] block = bytes(0x46, 12, 0, 0, 0, 3, 0, 0, 0, 'x', 'y', 'z');
        assertEquals("xyz", new String(QuickLZ.decompress(block), StandardCharsets.US_ASCII));
    }
}
