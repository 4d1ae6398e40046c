package com.quadanex.robotsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the robots' binary data.
 */
public class UtilTool {

    /** Each byte as two hex digits and a space, e.g. "0A FF ". */
    public static String toHexString(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X ", b));
        }
        return text.toString();
    }

    /** The first four bytes as a big-endian int. */
    public static int bytesToIntBig(byte[] data) {
        return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
    }

    /** The first four bytes as an unsigned big-endian number. */
    public static long getUInt32(byte[] data) {
        return bytesToIntBig(data) & 0xffffffffL;
    }

    public static int getUnsignedByte(byte b) {
        return b & 0xff;
    }

    /** The 16-bit number made of a high and a low byte. */
    public static int getUnsignedShort(byte high, byte low) {
        return (high & 0xff) << 8 | (low & 0xff);
    }

    /** UTF-8 text. */
    public static String byteToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
