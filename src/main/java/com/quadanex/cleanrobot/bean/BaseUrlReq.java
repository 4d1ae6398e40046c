package com.quadanex.cleanrobot.bean;

import android.content.Context;

/**
 * Body of the service-upgrade request: the app's versions and the kind of robot it drives.
 */
public class BaseUrlReq extends BaseReq {

    private String robotType;

    public BaseUrlReq(Context context) {
        super(context);
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }
}
