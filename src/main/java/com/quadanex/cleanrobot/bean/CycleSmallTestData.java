package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One small round of the cycle test: a clean from start to return (type 0), or a charge after the
 * battery ran out (type 1).
 */
public class CycleSmallTestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
