/*
 * Holds one robot from the cloud's device list: raw fields as the reply carries them, plus three
 * derived fields. The derived fields are ctrlVersion, status and deviceType, and they stay at
 * their defaults (null, 0, 0) until parseVersion and parseDeviceStatus run. A caller that reads
 * getCtrlVersion, getStatus or getDeviceType must call both parse methods first; they are
 * independent and can run in either order. isDefault is the one field changed after reading,
 * through setDefault. The class and its Versions are Serializable, so a robot can be stored with
 * Java serialization.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.quadanex.robotsdk.utils.DeviceType;

import java.io.Serializable;
import java.util.List;

/**
 * One bound robot as the cloud lists it. parseVersion and parseDeviceStatus derive the fields
 * the screens read (ctrlVersion, status, deviceType) from the raw ones (versionsInfo, online,
 * modeType).
 */
public class DeviceInfo implements Serializable {

    private int robotId;
    private String sn;
    private String mac;
    private String nickname;
    private String modeType;
    private boolean online;
    private boolean isDefault;
    private List<Versions> versionsInfo;
    private String ctrlVersion;
    private int status;
    private int deviceType;

    /**
     * The control board's version is the first entry's.
     */
    public void parseVersion() {
        // With a null or empty list, ctrlVersion is left as it was, which is null on a fresh
        // object.
        if (versionsInfo != null && !versionsInfo.isEmpty()) {
            ctrlVersion = versionsInfo.get(0).getCtrlVersion();
        }
    }

    /**
     * status 1 means online; deviceType is the model's type number.
     */
    public void parseDeviceStatus() {
        status = online ? 1 : 0;
        deviceType = DeviceType.modeTypeToDeviceType(modeType);
    }

    public int getRobotId() {
        return robotId;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getNickname() {
        return nickname;
    }

    public String getModeType() {
        return modeType;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getCtrlVersion() {
        return ctrlVersion;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<Versions> getVersionsInfo() {
        return versionsInfo;
    }

    @Override
    public String toString() {
        return "DeviceInfo{robotId=" + robotId + ", sn=" + sn + ", nickname=" + nickname + ", modeType=" + modeType
                + ", status=" + status + ", ctrlVersion=" + ctrlVersion + ", isDefault=" + isDefault + "}";
    }

    /**
     * One entry of versionsInfo. Only the first entry's ctrlVersion is copied out; systemVersion
     * is reached only through getVersionsInfo.
     */
    public static class Versions implements Serializable {
        private String ctrlVersion;
        private String systemVersion;

        public String getCtrlVersion() {
            return ctrlVersion;
        }

        public String getSystemVersion() {
            return systemVersion;
        }
    }
}
