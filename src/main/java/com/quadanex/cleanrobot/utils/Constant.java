/*
 * Shared string keys and small integer codes used across the app, with no behaviour of their own.
 */
package com.quadanex.cleanrobot.utils;

public class Constant {
    public final static String CREATE_APP = "first_start_app";//第一次启动

    public final static String IS_CONFIG = "IsConfing";
    public final static String BEAU_MAP = "beau_map";

    //连接机器的方式
    public final static String CONNECT_MODE = "connect_mode";//连接模式
    /**
     * Values stored under CONNECT_MODE: 0 for automatic connection and 1 for manual connection.
     */
    public final static int CONNECT_AUTO = 0;
    public final static int CONNECT_MANUALLY = 1;

    //WiFi连接失败原因
    public final static String CONFIG_ERROR_FORGET_SSID = "config_error_forget_ssid";//忘记密码、SSID
    public final static String CONFIG_ERROR_TYPE = "config_error_type";//报错类型

    //配置设备名称
    public final static String ROBOT_DEVICE_NAME = "robot_device_name";//配置过的设备名称
    public final static String ROBOT_DEVICE_LIST = "robot_device_list";//设备列表
    public final static String BIND_KEY = "bind_key";//绑定键
    public final static String CONNECT_DEVICE_TYPE = "connect_device_type";//连接设备类型
    public final static String ROBOT_COMMUNICATION_LOG = "robot_communication_log";//通信日志

    public final static String MAP_HISTORY_DETAIL = "map_history_detail";//从地图管理跳到地图历史详情里时所带过去的机器人信息

    /**
     * Unlike the other members this is not final, so any class can reassign it at runtime.
     */
    public static int GET_PREFRANCES_VALUE = 1;//获取sp存储的数据

    public final static int NAME_MAX_SIZE = 32;//设备名称最大长度
}
