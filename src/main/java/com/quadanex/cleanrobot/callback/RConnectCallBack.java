package com.quadanex.cleanrobot.callback;

/**
 * Outcome of joining a robot's access point.
 */
public interface RConnectCallBack {

    void doConnect(boolean isSuccess);
}
