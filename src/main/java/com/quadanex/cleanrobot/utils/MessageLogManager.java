package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The log files in the app's "uploadLog" folder: run_log.txt for the run log and map_log.txt for
 * map errors. Each line starts with the time it was written.
 */
public class MessageLogManager {

    private static final String TAG = "MessageLogManager";
    private static final String[] FILES = {"run_log.txt", "map_log.txt"};
    private static MessageLogManager sInstance;
    private final Context mContext;

    private MessageLogManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageLogManager(context);
        }
        return sInstance;
    }

    /**
     * Creates the log file of the given kind (0 run log, 1 map log) if it is missing.
     */
    public static File creatLogFile(Context context, int kind) {
        File file = new File(context.getDir("uploadLog", Context.MODE_PRIVATE), FILES[kind]);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, "creatLogFile", e);
        }
        return file;
    }

    public void writeRunLogFile(String text) {
        write(0, text);
    }

    public void writeErrorMapFile(String text) {
        write(1, text);
    }

    private synchronized void write(int kind, String text) {
        try (FileWriter writer = new FileWriter(creatLogFile(mContext, kind), true)) {
            writer.write(Utils.getCurrentTime() + " " + text + "\n");
        } catch (IOException e) {
            LogUtils.e(TAG, "write", e);
        }
    }
}
