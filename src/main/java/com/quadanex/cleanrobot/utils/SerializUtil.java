package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept as files in the app's files folder, one file per name
 * ("deviceList", "memoryMap" ...). robotsdk.utils.SerializFileUtil uses the same files.
 */
public class SerializUtil {

    private static final String TAG = "SerializUtil";

    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static void serializ(Object object, Context context, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.e(TAG, "serializ " + name, e);
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static Object derializObject(Context context, String name) {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "derializObject " + name, e);
            return null;
        }
    }

    public static void deleteCacheFile(Context context, String name) {
        file(context, name).delete();
    }
}
