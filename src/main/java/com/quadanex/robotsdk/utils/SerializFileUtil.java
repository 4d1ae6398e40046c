/*
 * Thin static wrappers that hand object storage to the app's SerializUtil, keyed by name within a
 * Context.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;

import com.quadanex.cleanrobot.utils.SerializUtil;

/**
 * The SDK's object files: the same store as the app's SerializUtil.
 */
public class SerializFileUtil {

    public static void serializ(Object object, Context context, String name) {
        SerializUtil.serializ(object, context, name);
    }

    public static Object derializObject(Context context, String name) {
        return SerializUtil.derializObject(context, name);
    }

    /**
     * Makes the same call as derializObject; both return a plain Object that the caller casts to
     * the stored type.
     */
    public static Object derializs(Context context, String name) {
        return SerializUtil.derializObject(context, name);
    }
}
