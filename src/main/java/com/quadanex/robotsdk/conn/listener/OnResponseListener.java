package com.quadanex.robotsdk.conn.listener;

/**
 * Receives the cloud's replies (a request's type number, its result code and the reply body) and
 * the robots' pushes (the command name as tag, and its JSON).
 */
public interface OnResponseListener {

    void onResponse(int type, int code, String body);

    void onPushMessage(String tag, String json);
}
