/*
 * Shows a short toast on the main thread, cancelling whichever toast any instance showed last.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; a new text replaces the one showing. Safe to call from any thread.
 */
public class RobotToast {

    /**
     * Static, so every instance from getInstance shares it; only show writes it, and only on the
     * main thread.
     */
    private static Toast sToast;
    private final Context mContext;

    private RobotToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public static RobotToast getInstance(Context context) {
        return new RobotToast(context);
    }

    public void show(String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call to the main looper and returns, so the cancel and replacement
            // run there.
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
