package com.quadanex.cleanrobot.bean;

/**
 * One cleaning task of the robot's history reply ("cleantask"): the map it cleaned and its id.
 */
public class HistoryInfo {

    private int mapId;
    private long taskId;

    public int getMapId() {
        return mapId;
    }

    public long getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "HistoryInfo{mapId=" + mapId + ", taskId=" + taskId + "}";
    }
}
