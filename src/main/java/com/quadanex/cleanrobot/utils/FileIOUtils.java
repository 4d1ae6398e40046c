package com.quadanex.cleanrobot.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads files whole.
 */
public class FileIOUtils {

    private static final String TAG = "FileIOUtils";

    /**
     * The file's bytes, read through a FileChannel; null if it cannot be read.
     */
    public static byte[] readFile2BytesByChannel(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r"); FileChannel channel = file.getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (buffer.hasRemaining() && channel.read(buffer) >= 0) {
                // reads until the buffer is full
            }
            return buffer.array();
        } catch (IOException e) {
            LogUtils.e(TAG, "readFile2BytesByChannel " + path, e);
            return null;
        }
    }
}
