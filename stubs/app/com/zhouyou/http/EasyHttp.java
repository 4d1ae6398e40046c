package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.request.DownloadRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in replacement for the EasyHttp library (com.zhouyou.http), which no registry serves.
 * Written from the app's callers: it holds only init and downLoad, and downloads over OkHttp.
 */
public final class EasyHttp {

    private static Context sContext;
    private static OkHttpClient sClient;

    private EasyHttp() {
    }

    /**
     * Keeps the application context, whose cache folder holds downloads that name no save path.
     */
    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    /**
     * Starts a download request for the given URL; execute() runs it.
     */
    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    /**
     * The application context given to init, or null before init.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The one client shared by all requests, built on first use.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
