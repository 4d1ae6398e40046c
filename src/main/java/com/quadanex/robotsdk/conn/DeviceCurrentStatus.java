/*
 * Holds one robot status report, sent as the push for get_status and status. Each field has only a
 * getter and no setter or constructor, so values arrive when a JSON mapper fills the fields by
 * name. A key the report lacks leaves its int at 0 and controller at null. Renaming a field breaks
 * its match with the key.
 */
package com.quadanex.robotsdk.conn;

/**
 * A robot's status report (push "status" / "get_status"); the field names are the JSON keys.
 */
public class DeviceCurrentStatus {

    /**
     * The robot id that MasterRequest commands put in their "dids" array.
     */
    private int did;
    /**
     * The same map head id that the map, area and room commands send as map_head_id.
     */
    private int map_head_id;
    private int areaCleanFlag;
    private int workMode;
    private int battary;
    private int chargeStatus;
    private int type;
    private int faultCode;
    private int cleanPerference;
    private int repeatClean;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;
    private int taskId;
    private int dust_action;
    private int sweep_or_mopping;
    /**
     * The only text field.
     */
    private String controller;

    public int getDid() {
        return did;
    }

    public int getMap_head_id() {
        return map_head_id;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public int getWorkMode() {
        return workMode;
    }

    public int getBattary() {
        return battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getType() {
        return type;
    }

    public int getFaultCode() {
        return faultCode;
    }

    public int getCleanPerference() {
        return cleanPerference;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public int getCleanSize() {
        return cleanSize;
    }

    public int getWaterlevel() {
        return waterlevel;
    }

    public int getDustBox_type() {
        return dustBox_type;
    }

    public int getMop_type() {
        return mop_type;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getDust_action() {
        return dust_action;
    }

    public int getSweep_or_mopping() {
        return sweep_or_mopping;
    }

    public String getController() {
        return controller;
    }
}
