/*
 * Forwards every read and write unchanged to the app's SharedPreferenceUtil, so a value saved
 * through one class can be read back through the other with the same file and key.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;

import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * The SDK's preference access: the same files and keys as the app's SharedPreferenceUtil.
 */
public class SharedPrefUtil {

    /**
     * Adds no default of its own: a missing key gives whatever the app's helper returns.
     */
    public static String getFromCache(Context context, String file, String key) {
        return SharedPreferenceUtil.getFromCache(context, file, key);
    }

    /**
     * defValue is passed through unchanged and is what comes back when the key is missing.
     */
    public static int getFromCache(Context context, String file, String key, int defValue) {
        return SharedPreferenceUtil.getFromCache(context, file, key, defValue);
    }

    public static void saveToCache(Context context, String file, String key, String value) {
        SharedPreferenceUtil.saveToCache(context, file, key, value);
    }

    public static void saveToCache(Context context, String file, String key, int value) {
        SharedPreferenceUtil.saveToCache(context, file, key, value);
    }
}
