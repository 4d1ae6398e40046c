package com.zhouyou.http.utils;

import android.util.Log;

/**
 * Stand-in replacement for EasyHttp's log helper (com.zhouyou.http), written from the app's
 * callers: error-level lines under one tag.
 */
public final class HttpLog {

    private static final String TAG = "HttpLog";

    private HttpLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
