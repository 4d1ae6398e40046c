/*
 * Turns one binary socket frame into a device id, a two-entry type array and the remaining bytes.
 * RobotNetWork builds one for each binary frame and hands it to the OnBinaryDataListener on the
 * main thread.
 */
package com.quadanex.robotsdk.conn.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One binary socket frame from a robot: 4 bytes device id (big endian), 1 byte packType, 1 byte
 * transfer state, then the data.
 */
public class BinaryBean {

    private final int deviceID;
    private final BinaryDataType[] binaryDataTypes;
    private final byte[] binaryData;

    public BinaryBean(byte[] frame) {
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        deviceID = buffer.getInt();
        // Index 0 is the pack type and index 1 the transfer state. A state byte of 1 means
        // completed, and any other value means transmitting.
        binaryDataTypes = new BinaryDataType[]{BinaryDataType.packType(buffer.get()), BinaryDataType.state(buffer.get())};
        // The data starts after the 6 header bytes, so a 10-byte frame leaves 4 data bytes and a
        // 6-byte frame leaves an empty array.
        binaryData = Arrays.copyOfRange(frame, buffer.position(), frame.length);
    }

    public int getDeviceID() {
        return deviceID;
    }

    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    @Override
    public String toString() {
        return "BinaryBean{deviceID=" + deviceID + ", types=" + Arrays.toString(binaryDataTypes)
                + ", length=" + binaryData.length + "}";
    }
}
