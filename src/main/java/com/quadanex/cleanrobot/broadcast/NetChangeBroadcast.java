package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity broadcast and tells the listener the kind of network the phone is on
 * now: 0 none, 1 mobile, 2 Wi-Fi.
 */
public class NetChangeBroadcast extends BroadcastReceiver {

    /** The screen told of network changes. */
    public interface NetEvent {
        void onNetChange(int netType);
    }

    private NetEvent mNetEvent;

    public void setNetEventListener(NetEvent netEvent) {
        mNetEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNetEvent == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int netType = 0;
        if (info != null && info.isConnected()) {
            netType = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        mNetEvent.onNetChange(netType);
    }
}
