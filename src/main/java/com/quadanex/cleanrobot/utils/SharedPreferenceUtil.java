package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the named SharedPreferences file, one file per group ("user_info",
 * "appConfigue" ...). robotsdk.utils.SharedPrefUtil reads and writes the same files.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String getFromCache(Context context, String file, String key) {
        return getFromCache(context, file, key, "");
    }

    public static String getFromCache(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static boolean getFromCache(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static int getFromCache(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void saveToCache(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveToCache(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveToCache(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    /**
     * Removes the key from the file; type names the kind of value it held.
     */
    public static void clearCache(Context context, String file, String key, int type) {
        prefs(context, file).edit().remove(key).apply();
    }

    /**
     * Removes every value of the file.
     */
    public static void clearShareCache(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }

    /**
     * Stores a Serializable object (or removes the key for null) as Base64 text.
     */
    public static void saveObject(Context context, String file, String key, Object object) {
        if (object == null) {
            prefs(context, file).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            saveToCache(context, file, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e("SharedPreferenceUtil", "saveObject " + key, e);
        }
    }

    /**
     * Returns null when nothing is stored or the value cannot be read back.
     */
    public static Object readObject(Context context, String file, String key) {
        String text = getFromCache(context, file, key);
        if (text.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("SharedPreferenceUtil", "readObject " + key, e);
            return null;
        }
    }
}
