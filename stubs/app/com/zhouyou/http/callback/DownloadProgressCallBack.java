package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * Stand-in replacement for EasyHttp's download callback (com.zhouyou.http), written from the
 * app's callers. Every method is called on the main thread: onStart first, then update while
 * bytes arrive, then onComplete or onError.
 *
 * @param <T> result type named by the caller; the result is always the saved file's path
 */
public abstract class DownloadProgressCallBack<T> {

    /** The request is about to be sent. */
    public abstract void onStart();

    /** The download failed; no onComplete follows. */
    public abstract void onError(ApiException e);

    /** The whole body is saved; path is the absolute path of the file. */
    public abstract void onComplete(String path);

    /**
     * Progress: bytesRead so far of contentLength (-1 while the length is unknown). The last call
     * has done set and, when the server sent no length, contentLength equal to bytesRead.
     */
    public abstract void update(long bytesRead, long contentLength, boolean done);
}
