package com.quadanex.robotsdk.conn.callback;

/**
 * What the SDK asks of the app: the login token and user id sent with each request, where the
 * service URLs went, and whether the phone has a network.
 */
public interface ContextBridgeCallBack {

    String getLoginToken();

    int getLoginUID();

    void onBaseUrlResponse(String wsBaseUrl, String httpBaseUrl);

    boolean getNetWorkAvailable();
}
