package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quadanex.cleanrobot.callback.RConnectCallBack;

import java.util.List;

/**
 * The phone's Wi-Fi as the setup screens use it: the network it is on, scans, and joining a
 * robot's open access point (through a network request from Android 10 on).
 */
public class NetworkUtil {

    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public NetworkUtil(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The id of the Wi-Fi network the phone is on, -1 when none. */
    public int getNetWorkId() {
        return mWifiManager.getConnectionInfo().getNetworkId();
    }

    /** The current Wi-Fi network's name without quotes, "" when none. */
    public String getSSID() {
        String ssid = mWifiManager.getConnectionInfo().getSSID();
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    public void setWifiEnabled(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /**
     * Asks Android for the access point and binds the app to it once available; the callback
     * tells whether it was reached.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectDeviceApAboveQ(Activity activity, String ssid, String pwd, RConnectCallBack callBack) {
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            specifier.setWpa2Passphrase(pwd);
        }
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build()).build();
        unregisterNetworkCallback();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mConnectivityManager.bindProcessToNetwork(network);
                callBack.doConnect(true);
            }

            @Override
            public void onUnavailable() {
                callBack.doConnect(false);
            }
        };
        mConnectivityManager.requestNetwork(request, mNetworkCallback);
    }

    /** Gives the access point back, so the phone returns to its own network. */
    public void unregisterNetworkCallback() {
        if (mNetworkCallback != null) {
            mConnectivityManager.bindProcessToNetwork(null);
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /** An open network (robots' access points have no password). */
    public WifiConfiguration createWifiConfiguration(String ssid) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return configuration;
    }

    /** Adds the network and switches to it; false when Android refused. */
    public boolean addNetwork(WifiConfiguration configuration) {
        int id = mWifiManager.addNetwork(configuration);
        return id != -1 && mWifiManager.enableNetwork(id, true);
    }

    /** Switches back to a network added before. */
    public void enableNetworkId(int networkId) {
        mWifiManager.enableNetwork(networkId, true);
    }

    /** Android's address int (lowest byte first) as dotted text: 0x0100007F is 127.0.0.1. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
