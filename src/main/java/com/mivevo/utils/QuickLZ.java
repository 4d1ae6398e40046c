package com.mivevo.utils;

/**
 * Decompressor for QuickLZ 1.5 blocks at compression level 1, the format the robots' map files
 * use (MapProcessUtil.decCombyte splits a payload into such blocks).
 * <p>
 * A block starts with a header: a flags byte (bit 0 compressed, bit 1 long header, bits 2-3 the
 * level), then, for a long header, the block size including the header and the decompressed size
 * as little-endian 32-bit numbers, or for a short header one byte each. A block that is not
 * compressed holds its bytes as they are. A compressed block is a sequence of 32-bit little-endian
 * control words, each giving 31 flags (low bit first; bit 31 only marks the end of the word),
 * followed by the items they describe: a 0 flag is one literal byte, a 1 flag a back reference.
 * A reference is 2 bytes, hash (12 bits) and length - 2 (4 bits, not 0), or 3 bytes with the
 * length in the third byte. The hash names the last earlier position whose three bytes had that
 * hash, so the decompressor keeps the same table the compressor did.
 */
public final class QuickLZ {

    private static final int HASH_VALUES = 4096;

    private QuickLZ() {
    }

    private static int headerLen(byte[] source) {
        return (source[0] & 2) == 2 ? 9 : 3;
    }

    private static int read(byte[] a, int i, int n) {
        int v = 0;
        for (int k = 0; k < n && i + k < a.length; k++) {
            v |= (a[i + k] & 0xff) << (8 * k);
        }
        return v;
    }

    /**
     * The size of the block (header included) that starts at source[0]; 9 header bytes suffice.
     */
    public static long sizeCompressed(byte[] source) {
        return headerLen(source) == 9 ? read(source, 1, 4) & 0xffffffffL : source[1] & 0xff;
    }

    /**
     * The size the block that starts at source[0] decompresses to.
     */
    private static long sizeDecompressed(byte[] source) {
        return headerLen(source) == 9 ? read(source, 5, 4) & 0xffffffffL : source[2] & 0xff;
    }

    /**
     * Decompresses one block.
     *
     * @throws IllegalArgumentException for a level other than 1 or a block that ends too soon
     */
    public static byte[] decompress(byte[] source) {
        int size = (int) sizeDecompressed(source);
        int src = headerLen(source);
        byte[] dst = new byte[size];
        if ((source[0] & 1) == 0) {
            System.arraycopy(source, src, dst, 0, size);
            return dst;
        }
        if (((source[0] >>> 2) & 3) != 1) {
            throw new IllegalArgumentException("QuickLZ level " + ((source[0] >>> 2) & 3) + " is not supported");
        }
        int[] hashtable = new int[HASH_VALUES];
        int lastHashed = -1;
        int d = 0;
        int cword = 1;
        try {
            while (d < size) {
                if (cword == 1) {
                    cword = read(source, src, 4) | 0x80000000;
                    src += 4;
                }
                if ((cword & 1) == 1) {
                    cword >>>= 1;
                    int fetch = read(source, src, 3);
                    int offset = hashtable[(fetch >>> 4) & 0xfff];
                    int matchlen;
                    if ((fetch & 0xf) != 0) {
                        matchlen = (fetch & 0xf) + 2;
                        src += 2;
                    } else {
                        matchlen = source[src + 2] & 0xff;
                        src += 3;
                    }
                    for (int i = 0; i < matchlen; i++) {
                        dst[d + i] = dst[offset + i];
                    }
                    d += matchlen;
                    lastHashed = hashUpTo(dst, hashtable, lastHashed, d - matchlen);
                    lastHashed = d - 1;
                } else {
                    cword >>>= 1;
                    dst[d++] = source[src++];
                    lastHashed = hashUpTo(dst, hashtable, lastHashed, d - 3);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("QuickLZ block is corrupt", e);
        }
        return dst;
    }

    /**
     * Enters every position after lastHashed up to max into the hash table; returns max.
     */
    private static int hashUpTo(byte[] dst, int[] hashtable, int lastHashed, int max) {
        while (lastHashed < max) {
            lastHashed++;
            int fetch = read(dst, lastHashed, 3);
            hashtable[((fetch >>> 12) ^ fetch) & (HASH_VALUES - 1)] = lastHashed;
        }
        return lastHashed;
    }
}
