/*
 * Holds integer codes for robot control commands, grouped as setting types, cleaning modes,
 * cleaning state values, preference types and preference values. The groups reuse numbers: 1 is
 * the default value, suction mode and calibration, and 2 is both water mode and reset map. A code
 * therefore has meaning only together with the group it is sent in.
 */
package com.quadanex.cleanrobot.atha2.model;

public class ControlSetMode {
    /* 控制设置类型 ，针对控制模式：设置 */
    public static final int SET_DEVICE_CONTROL_VALUE_DEFAULT = 1; // 默认值
    public static final int SET_DEVICE_CONTROL_TYPE_SUCTION_MODE = 1; // 吸力模式
    public static final int SET_DEVICE_CONTROL_TYPE_WATER_MODE = 2; // 水量模式
    public static final int SET_DEVICE_CONTROL_TYPE_CALIBRATION = 1 ; // 校准机器人
    public static final int SET_DEVICE_CONTROL_TYPE_RESET_MAP = 2; // 恢复默认地图
    public static final int SET_DEVICE_CONTROL_TYPE_LOCATION_ROBOT = 3; // 定位机器人
    public static final int SET_DEVICE_CONTROL_TYPE_RESTORE_FACTORY_SETTINGSY = 4; // 恢复出厂设置

    /**
     * Mop and sweep use 8 and 7, which fall outside the 1 to 4 range used by the other setting
     * types.
     */
    public static final int SET_DEVICE_CONTROL_TYPE_MOP_MODE = 8; // 降板模式
    public static final int SET_DEVICE_CONTROL_TYPE_SWEEP_MODE = 7; // 扫地模式

    /* 控制模式  */
    public static final int SET_MODE_CLEAN_CTRL_TYPE_AUTO = 0; // 自动清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_EDGE = 1; // 沿边清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_MOPPING = 2; // 拖地模式
    public static final int SET_MODE_CLEAN_CTRL_TYPE_BACK_CHARGE = 3; // 回充电座
    public static final int SET_MODE_CLEAN_CTRL_TYPE_POINT = 4; // 定点清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_SPIRAL = 5; //螺旋清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_AREA = 6; // 分区清扫
    /**
     * No cleaning mode in this group is numbered 7; the codes jump from area (6) to random (8).
     */
    public static final int SET_MODE_CLEAN_CTRL_TYPE_RANDOM = 8; //随机清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_GYRO = 9; //陀螺仪清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_TWICE = 10; //二次重扫

    /* 控制状态值  */
    public static final int SET_MODE_CLEAN_VALUE_STOP = 0; //停止清扫
    public static final int SET_MODE_CLEAN_VALUE_START = 1; //开始清扫
    public static final int SET_MODE_CLEAN_VALUE_PAUSE = 2; //暂停清扫
    public static final int SET_MODE_CLEAN_VALUE_FAKE_PAUSE = 3; //假暂停
    public static final int SET_MODE_CLEAN_VALUE_IDLE = 4; //空闲状态

    /* 偏好设置 */
    public static final int SET_PREFERENCE_TYPE_POWER = 1;                  // 机器人吸力
    public static final int SET_PREFERENCE_TYPE_WATER = 2;                   // 机器人水量
    public static final int SET_PREFERENCE_TYPE_TWO_CLEAN = 3;                  // 两遍清扫
    public static final int SET_PREFERENCE_TYPE_BREAKPOINT_CONTINUATION = 4;      // 断点续清
    public static final int SET_PREFERENCE_TYPE_CARPET_SUPERCHARGING = 5;        // 地毯增压
    public static final int SET_PREFERENCE_TYPE_MEMORY_MAP = 6;                // 记忆地图
    /* 偏好设置 设置值 */
    public static final int SET_PREFERENCE_VALUE_CLOSE = 0; // 关
    public static final int SET_PREFERENCE_VALUE_OPEN = 1; // 开

}
