package com.quadanex.cleanrobot.database;

import android.content.Context;

import com.quadanex.cleanrobot.utils.MessageLogManager;

/**
 * Keeps the record of a failed robot setup: which robot, and the times of its steps. uploadMessage
 * writes it to the run log, which the about page uploads with the rest of the log.
 */
public class RobotHandler {

    private static RobotHandler sInstance;
    private final Context mContext;
    private String mRobotId = "";
    private String mDevSN = "";

    private RobotHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RobotHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RobotHandler(context);
        }
        return sInstance;
    }

    public void setRobotId(String robotId) {
        mRobotId = robotId;
    }

    public void setDevSN(String devSN) {
        mDevSN = devSN;
    }

    /**
     * t0 credentials sent, t1 robot answered, t2 device id known, t3 locked, t4 failed (ms; 0 for
     * a step not reached), then the setup's own details.
     */
    public void uploadMessage(long t0, long t1, long t2, long t3, long t4, StringBuilder details) {
        MessageLogManager.getInstance(mContext).writeRunLogFile("setup failed: robot " + mRobotId + " sn " + mDevSN
                + " times " + t0 + "," + t1 + "," + t2 + "," + t3 + "," + t4 + " " + details);
    }
}
