package com.quadanex.robotsdk.conn.listener;

import com.quadanex.robotsdk.conn.network.BinaryBean;

/**
 * Receives the map bytes a robot sends over the cloud socket.
 */
public interface OnBinaryDataListener {

    void onBinaryData(BinaryBean binaryBean);
}
