package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The legacy transport's static entry points. The old numeric requests have no transport left
 * (see NativeCallerImpl) and are only logged with the selected device; the session calls
 * (SetUserInfo, SetServerHost) have nothing left to hand their values to. The access-point setup
 * of a new robot (ApModeConnect) talks to the robot itself.
 */
public class NativeCaller {

    private static final String TAG = "NativeCaller";
    private static int sDeviceId = -1;
    private static Context sCallbackContext;

    public static void SetUserInfo(int userId, String session) {
    }

    public static void SetServerHost(String host, String mapHost) {
    }

    public static void ClearupDeviceInfo() {
        sDeviceId = -1;
    }

    public static void SelectedDeviceId(int did) {
        sDeviceId = did;
    }

    public static void SetCallbackContext(Context context) {
        sCallbackContext = context;
    }

    private static void legacy(String name) {
        LogUtils.i(TAG, "legacy request " + name + " for device " + sDeviceId + " has no transport");
    }

    public static void UserAddDevice(String sn) {
        legacy("UserAddDevice");
    }

    public static void UserSetDeviceTime(int seconds, int zoneOffset, boolean sync) {
        legacy("UserSetDeviceTime");
    }

    public static void UserGetDeviceTime() {
        legacy("UserGetDeviceTime");
    }

    public static void GetdeviceGlobalInfo(int did) {
        legacy("GetdeviceGlobalInfo");
    }

    public static void GetDeviceWorkStatus() {
        legacy("GetDeviceWorkStatus");
    }

    public static void DeviceGetWlanInfo() {
        legacy("DeviceGetWlanInfo");
    }

    public static void GetdeviceCleanRecordImage(int taskId) {
        legacy("GetdeviceCleanRecordImage");
    }

    public static void DeviceMapIDClearHisttoryMap() {
        legacy("DeviceMapIDClearHisttoryMap");
    }

    public static void DeviceSetMapIDAreaCleanInfo(int mapHeadId, int enable, int[] types, int[] ids, int[] counts, float[] data, int number) {
        legacy("DeviceSetMapIDAreaCleanInfo");
    }

    public static void DeviceSetMapIDVirwallListInfo(int mapHeadId, int enable, int[] types, int[] ids, int[] counts, float[] data, int number) {
        legacy("DeviceSetMapIDVirwallListInfo");
    }

    public static void UserChangeNameParams(int mapId, int planId, String name) {
        legacy("UserChangeNameParams");
    }

    // ---- map beautify: one byte per cell in (-1 wall, 1 floor, 0 other), row by row, width cells
    // a row; one code per cell out: 0x65 floor, 0x64 floor filled in, 0xCF wall, 0xCE wall added,
    // 0 other ----

    /**
     * Smooths the floor of a grid of radio-metre cells: in each pass an unknown cell becomes floor
     * (0x64) when at least 5 of its 8 neighbours are floor, and a floor cell with at most one
     * floor neighbour is dropped; as many passes as close gaps up to about 0.2 m. Walls stay.
     */
    public static byte[] GetMapNormal2D(byte[] map, float radio, int width, int height) {
        int rows = map.length / width;
        byte[] out = new byte[map.length];
        for (int i = 0; i < map.length; i++) {
            out[i] = map[i] == 1 ? (byte) 0x65 : map[i] == -1 ? (byte) 0xCF : 0;
        }
        int passes = radio > 0 ? Math.max(1, Math.round(0.2f / radio)) : 1;
        for (int pass = 0; pass < passes; pass++) {
            byte[] in = out.clone();
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < width; x++) {
                    int floor = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = x + dx;
                            int ny = y + dy;
                            if ((dx != 0 || dy != 0) && nx >= 0 && ny >= 0 && nx < width && ny < rows
                                    && (in[ny * width + nx] == 0x65 || in[ny * width + nx] == 0x64)) {
                                floor++;
                            }
                        }
                    }
                    int i = y * width + x;
                    boolean isFloor = in[i] == 0x65 || in[i] == 0x64;
                    if (in[i] == 0 && floor >= 5) {
                        out[i] = 0x64;
                    } else if (isFloor && floor <= 1) {
                        out[i] = map[i] == -1 ? (byte) 0xCF : 0;
                    }
                }
            }
        }
        return out;
    }

    /**
     * GetMapNormal2D, then the outline is made whole: walls that touch no floor cell are dropped,
     * and every other cell beside the floor (up, down, left, right) becomes wall (0xCE).
     */
    public static byte[] GetMapDeep2D(byte[] map, float radio, int width, int height) {
        byte[] in = GetMapNormal2D(map, radio, width, height);
        int rows = in.length / width;
        byte[] out = in.clone();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (in[i] == 0x65 || in[i] == 0x64) {
                    continue;
                }
                boolean nearFloor = false;
                boolean besideFloor = false;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < width && ny < rows
                                && (in[ny * width + nx] == 0x65 || in[ny * width + nx] == 0x64)) {
                            nearFloor = true;
                            besideFloor |= dx == 0 || dy == 0;
                        }
                    }
                }
                if (in[i] == (byte) 0xCF && !nearFloor) {
                    out[i] = 0;
                } else if (in[i] == 0 && besideFloor) {
                    out[i] = (byte) 0xCE;
                }
            }
        }
        return out;
    }

    /**
     * The GD models' maps of any size get the deep smoothing.
     */
    public static byte[] GetMap2DForGD(byte[] map, float radio, int width, int height) {
        return GetMapDeep2D(map, radio, width, height);
    }

    // ---- access-point setup ----

    /**
     * The port an unconfigured robot listens on at its own access point; the stored setting
     * cleanRobot/apPortSF replaces it.
     */
    public static final int AP_PORT = 6000;
    /** rs_cmd of the robot's answer to the credentials. */
    public static final int AP_CONFIG_REPLY = 0;
    private static Socket sApSocket;

    /**
     * Hands the robot whose access point the phone has joined the home network's name and
     * password, the user, the bind key and the cloud's host: one JSON line {"ssid", "pwd", "uid",
     * "key", "host"} over TCP to the phone's Wi-Fi gateway (the robot) at AP_PORT. The robot's
     * one-line answer {"devsn", "mac"} reaches BridgeService's callback; a robot that refuses the
     * credentials closes the connection without one, and then nothing is reported.
     */
    public static void ApModeConnect(String ssid, String password, int uid, String key, String serverHost) {
        ApModeExit();
        Context context = sCallbackContext;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String robot = NetworkUtil.intToIp(wifiManager.getDhcpInfo().gateway);
        int port = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "apPortSF", AP_PORT);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("ssid", ssid);
        credentials.addProperty("pwd", password);
        credentials.addProperty("uid", uid);
        credentials.addProperty("key", key);
        credentials.addProperty("host", serverHost);
        Socket apSocket = new Socket();
        synchronized (NativeCaller.class) {
            sApSocket = apSocket;
        }
        new Thread(() -> {
            try (Socket socket = apSocket) {
                socket.connect(new InetSocketAddress(robot, port), 5000);
                socket.setSoTimeout(30000);
                OutputStream out = socket.getOutputStream();
                out.write((credentials + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (answer == null) {
                    LogUtils.i(TAG, "ApModeConnect: the robot at " + robot + ":" + port + " refused the credentials");
                    return;
                }
                BridgeService.onApConfigMessage(AP_CONFIG_REPLY, answer);
            } catch (IOException e) {
                LogUtils.i(TAG, "ApModeConnect: no answer from " + robot + ":" + port + ": " + e);
            }
        }, "ApModeConnect").start();
    }

    /**
     * Drops the connection to the robot's access point, if one is open.
     */
    public static synchronized void ApModeExit() {
        if (sApSocket != null) {
            try {
                sApSocket.close();
            } catch (IOException ignored) {
            }
            sApSocket = null;
        }
    }
}
