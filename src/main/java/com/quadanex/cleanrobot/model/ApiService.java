/*
 * Retrofit endpoint definitions for binding devices and for the user's avatar, with paths resolved
 * against the base URL of the Retrofit instance that creates them. Every call takes the same four
 * headers (authorization token, traceId, factoryId and the user id). Every call returns an RxJava
 * Observable, so no request is sent until it is subscribed.
 */
package com.quadanex.cleanrobot.model;

import com.quadanex.cleanrobot.bean.BindDeviceResult;
import com.quadanex.cleanrobot.bean.UserAvatarResp;
import com.quadanex.cleanrobot.bean.UserProfileResp;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * This is the same bind_confirm endpoint that BaseLinkMgr polls by hand.
     * DeviceConnectPresenter subscribes to it once per second while waiting for a bind to finish.
     */
    @POST("sweeper-robot-center/app/bind_confirm")
    Observable<BindDeviceResult> getBindResult(@Header("authorization") String token,
                                               @Header("traceId") String traceId,
                                               @Header("factoryId") String factoryId,
                                               @Header("id") String id,
                                               @Query("bindKey") String bindKey);

    /**
     * The file to upload is sent as the raw request body, while bucket, group and name go in the
     * query string. The response is parsed as a BindDeviceResult.
     */
    @POST("shared-platform/fdfs/upload")
    Observable<BindDeviceResult> uploadAvatar(@Header("authorization") String token,
                                              @Header("traceId") String traceId,
                                              @Header("factoryId") String factoryId,
                                              @Header("id") String id,
                                              @Query("bucket") String bucket,
                                              @Query("group") String group,
                                              @Query("name") String name,
                                              @Body RequestBody file);

    /**
     * Loads the user profile using only the four common headers, with no query or body.
     */
    @GET("sweeper-app-user/app/user/profile")
    Observable<UserProfileResp> getAvatarUrl(@Header("authorization") String token,
                                             @Header("traceId") String traceId,
                                             @Header("factoryId") String factoryId,
                                             @Header("id") String id);

    /**
     * Stores a new avatar URL, which is passed as a query parameter rather than in the body.
     */
    @POST("sweeper-app-user/app/user/update_avatar_url")
    Observable<UserAvatarResp> modifyAvatar(@Header("authorization") String token,
                                            @Header("traceId") String traceId,
                                            @Header("factoryId") String factoryId,
                                            @Header("id") String id,
                                            @Query("url") String url);
}
