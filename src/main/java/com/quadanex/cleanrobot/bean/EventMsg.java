package com.quadanex.cleanrobot.bean;

/**
 * An event posted on EventBus; what names it (0: a cleaning record was deleted).
 */
public class EventMsg {

    public final int what;

    public EventMsg(int what) {
        this.what = what;
    }

    // ---- devices: BaseLinkMgr's bind poll (2 failed, 3 bound, 7 still failing after 45 tries) ----

    /** The bound robot's id and serial, with what 3. */
    public int robotId;
    public String sn = "";
    public String msg = "";

    public EventMsg(int what, int robotId, String sn) {
        this(what);
        this.robotId = robotId;
        this.sn = sn;
    }

    public EventMsg(int what, String msg, String sn) {
        this(what);
        this.msg = msg;
        this.sn = sn;
    }
}
