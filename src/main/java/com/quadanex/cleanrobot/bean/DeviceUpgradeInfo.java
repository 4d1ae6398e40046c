package com.quadanex.cleanrobot.bean;

/**
 * The push upgrade_packet_info of a robot: the versions it runs (systemVersion, its MCU and
 * Wi-Fi parts, ctrlVersion), the versions it could install (otaMcuVersion, otaWifiVersion, empty
 * when none), whether one is newer (newVersion 1) and whether it must be installed (forceUpgrade 1).
 */
public class DeviceUpgradeInfo {

    private int newVersion;
    private int forceUpgrade;
    private String systemVersion;
    private String systemMcuVersion;
    private String systemWifiVersion;
    private String otaMcuVersion;
    private String otaWifiVersion;
    private String ctrlVersion;

    public int getNewVersion() {
        return newVersion;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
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

    public String getCtrlVersion() {
        return ctrlVersion;
    }
}
