/*
 * Gathers static values shared across the SDK: string constants whose text usually, but not
 * always, matches the field name, a host list, two port numbers, and non-final static fields for
 * server addresses, IMEI and package counters. The mutable fields start empty or at fixed defaults
 * and stay so until some caller assigns them.
 */
package com.quadanex.robotsdk.utils;

public class Constants {

    /**
     * The stored text is "acount", not the field name; anything matched against this key must use
     * that exact text.
     */
    public static final String user_account = "acount";
    public static final String user_password = "user_password";
    public static final String user_rember_password = "rember_password";

    public static final String dftDev = "dftDev";
    /**
     * Not final and empty by default, as are the other server URL fields below, so reading them
     * before assignment yields an empty string.
     */
    public static String MQTT_SERVER_URL = "";
    public static final String sLocalIp = "sLocalIp";
    public static final String memoryMap = "memoryMap";

    public static final String appConfigue = "appConfigue";


    public static final String cleanRobot = "cleanRobot";

    /**
     * 双地图
     */
    public static final String globalMap = "globalMap";     //完整地图
    /**
     * The value differs from the field name; only the value is stored or compared.
     */
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";      //计划任务编辑状态地图

    /**
     * 定时任务时间字符串
     */
    public static final String planTimeFile = "planTimeFile";

    /**
     * APP语言
     */
    public static final String app_language = "language";

    public static final String forceupgrade = "forceupgrade";
    public static final String systemVersion = "systemVersion";
    public static final String newVersion = "newVersion";

    public static final String mobile = "mobile";
    public static final String mobilePsw = "mobilePsw";


    public static final String user = "user";
    public static final String serverUrl = "serverUrl";
    public static final String token = "token";
    public static final String userId = "userId";
    public static final String nickname = "nickname";
    public static final String sessionid = "sessionid";
    public static final String password = "password";
    public static final String ssid = "ssid";

    public static final String user_info = "user_info";

    public static final String historyMapEnable = "historyMapEnable";   //历史地图

    /**
     * The array reference is final but its elements can still be reassigned; the last entry is a
     * literal IP address rather than a hostname.
     */
    public static final String[] HOSTS = {
            "fas.cloud.example",
            "eu.fas.cloud.example",
            "us.fas.cloud.example",
            "au.fas.cloud.example",
            "172.18.39.238"
    };

    public static final int CMD_PORT = 4020;
    public static final int MAP_PORT = 4030;

    /**
     * Unlike the nearby keys this is not final, and its value ends with an underscore.
     */
    public static String deviceList = "deviceList_";

    public static final String RUN_LOG_INFO = "run_log_info";
    public static final String RUN_LOG_MESSAGE = "run_log_message";
    public static final String MAP_LOG_INFO = "map_log_info";
    public static final String UP_LOAD_MESSAGE = "up_load_message";
    public static final String MANUAL_UPLOAD_MESSAGE = "manual_upload_message";

    public static String MQTT_HTTP_SERVER_URL = "";
    public static String MQTT_HTTP_SERVER_URL_ENCRYPT = "";
    public static String MQTT_SERVER_URL_ENCRYPT = "";
    public static String MQTT_WS = "";
    public static String MQTT_WS_ENCRYPT = "";
    public static String WS_SERVER_URL = "";
    public static String HTTP_SERVER_URL = "";


    public static boolean IS_DEBUG = false;
    public static boolean isChineseVersion = false; // 是否中文版

    // 动态设置IMEI值
    public static String IMEI = "";
    public static long PACKAGE_ID = 0;
    /**
     * Starts at -1 while PACKAGE_ID starts at 0, so the two differ before any assignment.
     */
    public static long LAST_UPLOAD_PACKAGE_ID = -1;
    public static final String CacheDevId = "cacheDevId";

    /**
     * The only mutable URL here with a non-empty default.
     */
    public static String HTTP_URL_LOG_REPORT = "https://web-as.report.example:8002";
}
