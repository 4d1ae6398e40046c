package com.quadanex.robotsdk.utils;

import android.content.Context;

import com.quadanex.cleanrobot.utils.CheckNetWork;

/**
 * Whether the phone has a network connection: the app's CheckNetWork.isNetwork.
 */
public class NetworkUtil {

    private final Context mContext;

    public NetworkUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isNetConnect() {
        return CheckNetWork.isNetwork(mContext);
    }
}
