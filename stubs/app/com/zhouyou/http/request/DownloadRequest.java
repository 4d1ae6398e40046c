package com.zhouyou.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in replacement for EasyHttp's download request (com.zhouyou.http), written from the app's
 * callers. A GET over OkHttp on OkHttp's own threads saves the body to savePath/saveName; the
 * callback runs on the main thread.
 */
public class DownloadRequest {

    /** Least time between two progress reports while the body streams in. */
    private static final long UPDATE_INTERVAL_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    /**
     * Folder for the file; without one the "download" folder in the app's cache is used.
     */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * File name; without one the last segment of the URL's path is used.
     */
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        MAIN.post(callBack::onStart);
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        final File dir = savePath != null ? new File(savePath) : defaultFolder();
        if (httpUrl == null || dir == null) {
            fail(callBack, new ApiException(httpUrl == null ? "Bad URL: " + url
                    : "EasyHttp.init was not called and no save path was given", null));
            return;
        }
        final File file = new File(dir, saveName != null ? saveName : nameFrom(httpUrl));
        Request request = new Request.Builder().url(httpUrl).build();
        EasyHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new ApiException(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callBack, new ApiException("HTTP " + response.code() + " for " + url, null));
                        return;
                    }
                    save(body, file, callBack);
                } catch (IOException e) {
                    file.delete();
                    fail(callBack, new ApiException(e.toString(), e));
                }
            }
        });
    }

    /**
     * Streams the body into the file, reporting progress, then reports the path.
     */
    private static <T> void save(ResponseBody body, File file, DownloadProgressCallBack<T> callBack)
            throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        final long total = body.contentLength();
        long read = 0;
        long lastUpdate = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                    lastUpdate = now;
                    final long soFar = read;
                    MAIN.post(() -> callBack.update(soFar, total, false));
                }
            }
        }
        final long done = read;
        // An empty body gets no progress report, so that no report says 0 of 0.
        if (done > 0) {
            MAIN.post(() -> callBack.update(done, total >= 0 ? total : done, true));
        }
        final String path = file.getAbsolutePath();
        MAIN.post(() -> callBack.onComplete(path));
    }

    private static void fail(DownloadProgressCallBack<?> callBack, ApiException e) {
        MAIN.post(() -> callBack.onError(e));
    }

    private static File defaultFolder() {
        Context context = EasyHttp.getContext();
        return context == null ? null : new File(context.getCacheDir(), "download");
    }

    private static String nameFrom(HttpUrl httpUrl) {
        List<String> segments = httpUrl.pathSegments();
        String last = segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }
}
