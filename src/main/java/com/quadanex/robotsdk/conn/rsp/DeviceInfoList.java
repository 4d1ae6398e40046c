package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/**
 * Reply of the device list: {"code": 0, "result": [DeviceInfo ...]}.
 */
public class DeviceInfoList {

    private List<DeviceInfo> result;

    public List<DeviceInfo> getResult() {
        return result;
    }
}
