package com.quadanex.cleanrobot.bean;

/**
 * The robot's answer upgrade_packet_info (Gson; the field names are the JSON keys): whether a
 * newer firmware exists and must be installed, the versions running and, for a newer firmware,
 * its MCU and Wi-Fi versions (empty when there is none).
 */
public class DeviceUpgradeInfo {

    private int newVersion;
    private int forceUpgrade;
    private String ctrlVersion;
    private String systemVersion;
    private String systemMcuVersion;
    private String systemWifiVersion;
    private String otaMcuVersion;
    private String otaWifiVersion;

    public int getNewVersion() {
        return newVersion;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public String getCtrlVersion() {
        return ctrlVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getSystemMcuVersion() {
        return systemMcuVersion;
    }

    public String getSystemWifiVersion() {
        return systemWifiVersion;
    }

    public String getOtaMcuVersion() {
        return otaMcuVersion;
    }

    public String getOtaWifiVersion() {
        return otaWifiVersion;
    }
}
