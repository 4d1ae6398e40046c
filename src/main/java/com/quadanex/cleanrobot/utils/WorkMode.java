package com.quadanex.cleanrobot.utils;

/**
 * The robot's work mode, as the number "workMode" of a status report. The numbers are those the
 * home screens compare the raw status with; DEFAULT stands for "no report yet" and for any number
 * not listed.
 */
public enum WorkMode {
    DEFAULT(-1),
    IDLE(0),
    AUTO(1),
    MANUAL(2),
    AUTO_PAUSE(4),
    GO_HOME(5),
    FIX_POINT(6),
    NAVIGATION(7),
    FIX_POINT_PAUSE(8),
    NAVIGATION_PAUSE(9),
    GLOBAL_GO_HOME(10),
    GLOBAL_BROKEN(11),
    NAVIGATION_GO_HOME(12),
    FIX_POINT_GO_HOME(13),
    NAVIGATION_IDLE(14),
    SCREW_CLEAN(20),
    SCREW_GO_HOME(21),
    CORNERS_CLEAN(25),
    CORNERS_GO_HOME(26),
    CORNERS_PAUSE(27),
    CORNERS_BROKEN(28),
    CORNERS_IDLE(29),
    AREA_CLEAN(30),
    AREA_PAUSE(31),
    AREA_GO_HOME(32),
    AREA_BROKEN(33),
    AREA_IDLE(35),
    MOPPING_CLEAN(36),
    MOPPING_PAUSE(37),
    MOPPING_GO_HOME(38),
    MOPPING_BROKEN(39);

    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WorkMode valueOf(int value) {
        for (WorkMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DEFAULT;
    }

    /** A whole-house clean, running or paused, whose map grows as the robot goes. */
    public boolean isNeedGetGlobalMapData() {
        return this == AUTO || this == AUTO_PAUSE;
    }

    public boolean isBroken() {
        return this == GLOBAL_BROKEN || this == AREA_BROKEN || this == CORNERS_BROKEN || this == MOPPING_BROKEN;
    }

    /** On the way back to the dock. */
    public boolean isRecharging() {
        return this == GO_HOME || this == NAVIGATION_GO_HOME || this == FIX_POINT_GO_HOME || this == GLOBAL_GO_HOME
                || this == SCREW_GO_HOME || this == CORNERS_GO_HOME || this == AREA_GO_HOME || this == MOPPING_GO_HOME;
    }

    /** Idle or paused: the play button starts (or resumes) a clean. */
    public boolean showStart() {
        return this == IDLE || this == NAVIGATION_IDLE || this == AREA_IDLE || this == AUTO_PAUSE
                || this == NAVIGATION_PAUSE || this == CORNERS_PAUSE || this == AREA_PAUSE;
    }

    /** A clean that cannot be paused, only stopped. */
    public boolean hasNoPause() {
        return this == FIX_POINT;
    }

    /** A clean that is running and can be paused. */
    public boolean isCleaning() {
        return this == AUTO || this == NAVIGATION || this == MOPPING_CLEAN || this == AREA_CLEAN || this == CORNERS_CLEAN;
    }
}
