package com.quadanex.robotsdk.conn.rsp;

/**
 * A robot's answer to a command, as a push: {"did", "result"}; result 0 means done.
 */
public class CommPush {

    private int result;

    public int getResult() {
        return result;
    }
}
