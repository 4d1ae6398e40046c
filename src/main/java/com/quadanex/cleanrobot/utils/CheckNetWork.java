package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Whether the phone has a network, and its own address (for the binding screens' logs).
 */
public class CheckNetWork {

    public static boolean isNetwork(Context context) {
        return NetChangeBroadcast.getNetWorkState(context) != NetChangeBroadcast.NETWORK_NONE;
    }

    /**
     * The Wi-Fi address, else the first IPv4 address of another interface that is not loopback,
     * else "".
     */
    public static String getIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            return NetworkUtil.intToIp(ip);
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }
}
