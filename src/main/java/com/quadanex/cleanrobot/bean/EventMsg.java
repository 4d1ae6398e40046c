package com.quadanex.cleanrobot.bean;

/**
 * An event posted on EventBus; what names it (0: a cleaning record was deleted).
 */
public class EventMsg {

    public final int what;

    public EventMsg(int what) {
        this.what = what;
    }
}
