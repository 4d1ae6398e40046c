package com.quadanex.robotsdk.conn.rsp;

/**
 * The robot's answer on its access point once it has taken the Wi-Fi credentials: its serial
 * number and MAC address.
 */
public class DeviceNetWorkConfigRsp {

    private String devsn;
    private String mac;

    public String getDevsn() {
        return devsn;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "DeviceNetWorkConfigRsp{devsn=" + devsn + ", mac=" + mac + "}";
    }
}
