package com.quadanex.cleanrobot.utils;

/**
 * Told by TcpController how the robot's local link goes and what the robot sends over it.
 */
public interface OnConnectedListener {

    void onConnected();

    void onDisconnected();

    /**
     * One frame from the robot: cmd 1002 carries a JPEG picture, 1003 text.
     */
    void onReceiveData(byte[] data, int cmd);
}
