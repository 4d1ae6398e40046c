package com.quadanex.cleanrobot.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that hands each message to a callback, so messages sent from any
 * thread are handled on the UI thread.
 */
public class WeakHandler extends Handler {

    private final Handler.Callback mCallback;

    public WeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        mCallback.handleMessage(msg);
    }
}
