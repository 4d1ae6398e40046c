package com.mivevo.crl200gd.map;

/**
 * Byte helpers for the map packets.
 */
public class BytesUtil {

    /** The first four bytes as a big-endian int. */
    public static int bytes2int(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
