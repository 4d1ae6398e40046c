/*
 * Process-wide static state for the signed-in session and the currently connected device, read and
 * written directly by other classes with no synchronisation. init() returns the session and
 * identity fields to their unset values, while initDevice() clears only the control method and the
 * device info.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;

/**
 * 保存APP内存信息
 * ip 设备ip,sessionID 与服务器连接后获取到的sessionID,did 设备ID，devsn 设备号，alia 设备别名
 */
public class AppCache {

    /**
     * -1 marks uid and did as unset; init() restores that value.
     */
    public static int uid = -1;
    public static int did = -1;
    public static int devId;
    public static int times = 0;
    public static boolean isAddNewDev = false;

    public static String ip = "";
    public static String sessionId = "";

    public static String alia = "";
    public static String devsn = "";

    public static DeviceInfo deviceInfo = null;

    public static String dfDevSn = "3I1597841241986";

    public static String ctrlVersion = "";
    public static String version = "";
    public static String mac = "";
    public static boolean isConnected = false;
    //当前协议类型  true：protobuf false：json
    public static boolean isProtoBuf = false;
    //当前连接设备类型
    public static int deviceType;
    //当前选择产品类型
    public static ProductType produceType;

    public static int method_device_ctrl;

    public static int mCurrentMapId;

    public static ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();

    /**
     * Leaves devId, the connection and protocol flags, versions, mac, device and product type, the
     * current map id and the map list unchanged.
     */
    public static void init() {
        AppCache.uid = -1;
        AppCache.sessionId = "";
        AppCache.did = -1;
        AppCache.alia = "";
        AppCache.devsn = "";
        AppCache.times = 0;
        AppCache.ip = "";
        deviceInfo = null;


    }

    public static void initDevice() {
        method_device_ctrl = 0;
        deviceInfo = null;
    }
}
