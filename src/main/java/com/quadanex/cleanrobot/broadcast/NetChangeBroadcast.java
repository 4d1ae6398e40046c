package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the system's connectivity changes (register it for CONNECTIVITY_ACTION) and tells
 * the listener the phone's network type: NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI.
 */
public class NetChangeBroadcast extends BroadcastReceiver {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    /**
     * Told the network type after each change.
     */
    public interface NetEvent {
        void onNetChange(int netMobile);
    }

    private NetEvent mNetEvent;

    public void setNetEventListener(NetEvent netEvent) {
        mNetEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNetEvent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mNetEvent.onNetChange(getNetWorkState(context));
        }
    }

    /**
     * The phone's current network type.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
