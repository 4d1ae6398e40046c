/*
 * Holds four plain millisecond fields with getters and setters; nothing here enforces that a start
 * precedes its end or that running precedes resting, so callers keep that order.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One hour of the 300-minute test: its running window and its resting window (milliseconds).
 */
public class Cycle300MinTestData implements Serializable {

    /**
     * A fixed serialVersionUID keeps records serialized earlier readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private long runStartTime;
    private long runEndTime;
    private long stopStartTime;
    private long stopEndTime;

    public long getRunStartTime() {
        return runStartTime;
    }

    public void setRunStartTime(long runStartTime) {
        this.runStartTime = runStartTime;
    }

    public long getRunEndTime() {
        return runEndTime;
    }

    public void setRunEndTime(long runEndTime) {
        this.runEndTime = runEndTime;
    }

    public long getStopStartTime() {
        return stopStartTime;
    }

    public void setStopStartTime(long stopStartTime) {
        this.stopStartTime = stopStartTime;
    }

    public long getStopEndTime() {
        return stopEndTime;
    }

    public void setStopEndTime(long stopEndTime) {
        this.stopEndTime = stopEndTime;
    }
}
