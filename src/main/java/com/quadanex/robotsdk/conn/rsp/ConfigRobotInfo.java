package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply of the device id request (204): the robot of the given serial and MAC, or a null result
 * while the robot has not reached the cloud yet.
 */
public class ConfigRobotInfo {

    private DeviceInfo result;

    public DeviceInfo getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ConfigRobotInfo{result=" + result + "}";
    }
}
