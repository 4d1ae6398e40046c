package com.quadanex.cleanrobot.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for ApiService: Gson replies, RxJava2 Observables, paths relative to the
 * cloud's HTTP URL.
 */
public class HttpMgr {

    private static HttpMgr sInstance;
    public Retrofit retrofit;

    public static synchronized HttpMgr getInstance() {
        if (sInstance == null) {
            sInstance = new HttpMgr();
        }
        return sInstance;
    }

    /**
     * Builds retrofit for the given base URL (Constants.HTTP_SERVER_URL, which has no trailing
     * "/"; Retrofit needs one to resolve relative paths under it).
     */
    public void initHttp(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
