package com.mivevo.bean;

/**
 * The map-related state a map packet reports: whether the robot holds a finished (saved) map,
 * which area, room and spot cleaning need.
 */
public class StatusInfo {

    private int hasHistoryMap;

    public StatusInfo(int hasHistoryMap) {
        this.hasHistoryMap = hasHistoryMap;
    }

    public int getHasHistoryMap() {
        return hasHistoryMap;
    }
}
