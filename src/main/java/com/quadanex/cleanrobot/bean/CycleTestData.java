package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One big round of the cycle test: when it started and ended, when charging began and how many
 * minutes it took, and its small rounds (one clean each).
 */
public class CycleTestData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    private long startChargeTime;
    private String chargeTime;
    private List<T> cycleSmallList = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartChargeTime() {
        return startChargeTime;
    }

    public void setStartChargeTime(long startChargeTime) {
        this.startChargeTime = startChargeTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public List<T> getCycleSmallList() {
        return cycleSmallList;
    }

    public void setCycleSmallList(List<T> cycleSmallList) {
        this.cycleSmallList = cycleSmallList;
    }
}
