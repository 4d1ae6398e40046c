package com.quadanex.cleanrobot.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The files of a folder and their total size.
 */
public class FileU {

    /**
     * The files directly inside dir; empty when dir holds none or does not exist.
     */
    public static List<File> getFiles(String dir) {
        List<File> files = new ArrayList<>();
        File[] all = new File(dir).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * The total size of getFiles(dir) as text: "0B", "512B", "1.50KB", "2.00MB" or "1.00GB".
     */
    public static String getFileLength(String dir) {
        long size = 0;
        for (File file : getFiles(dir)) {
            size += file.length();
        }
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
