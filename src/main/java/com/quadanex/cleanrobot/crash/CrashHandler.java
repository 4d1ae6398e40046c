/*
 * Installs one process-wide handler for uncaught exceptions. It writes the stack trace to the run
 * log, then passes the exception on to the default handler that was installed before it.
 * uncaughtException reads the context that initCrashHandler stores, so initCrashHandler must run
 * before any crash can be logged.
 */
package com.quadanex.cleanrobot.crash;

import android.content.Context;

import com.quadanex.cleanrobot.utils.MessageLogManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception's stack trace into the run log, then lets the default handler end
 * the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void initCrashHandler(Context context) {
        mContext = context.getApplicationContext();
        // The check stops a second call from saving this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // Printing into a StringWriter turns the whole trace, causes included, into one string for
        // the log line.
        throwable.printStackTrace(new PrintWriter(trace));
        MessageLogManager.getInstance(mContext).writeRunLogFile("crash in " + thread.getName() + ": " + trace);
        // If there was no earlier handler, the thread simply ends after logging, without the
        // platform's default crash handling.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
