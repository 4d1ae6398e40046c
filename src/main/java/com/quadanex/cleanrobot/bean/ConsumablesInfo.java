package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One consumable of the robot: its type (1 main brush, 2 side brush, 3 filter, 4 mop), texts and
 * icon, its life (totalTime) and the hours the robot has used it (usageTime).
 */
public class ConsumablesInfo implements Serializable {

    private int type;
    private String name;
    private int resId;
    private int totalTime;
    private String description;
    private String note;
    private int usageTime;

    /**
     * The life left, in percent of totalTime: 0 once usageTime reaches it.
     */
    public int getRemainingPercent() {
        return Math.max(0, totalTime - usageTime) * 100 / totalTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUsageTime(int usageTime) {
        this.usageTime = usageTime;
    }
}
