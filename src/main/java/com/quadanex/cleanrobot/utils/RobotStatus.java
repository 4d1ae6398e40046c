/*
 * Keeps one shared snapshot of the robot's reported state: update copies every field from an SDK
 * DeviceCurrentStatus into the singleton, and description turns that snapshot into a multi-line
 * text summary for display or logging.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

public class RobotStatus{

    public int did;
    public int battary;
    public int chargeStatus;
    public int type;
    public int taskId;
    /**故障码*/
    public int faultCode;
    /**取值范围1~3,1：标准，2：强力，3：测试*/
    public int cleanPerference;
    /**清扫次数，*/
    public int repeatClean;
    /**预约清扫时间，清扫时间参数，0：自动，1：10分钟，2：20分钟 3：30分钟，4：60分钟，5：90分钟，6：120分钟，*/
    public int cleanTime;
    /**预约清扫面积，清扫面积参数，0：自动，大小按照m^2计算，*/
    public int cleanSize;
    /**1:自动：根据机器的cleanPerference档位选择水量，2：低，3：中，4：高，5：禁用，*/
    public int waterlevel;
    /**灰尘盒类型：0：大，1：小*/
    public int dustBox_type;
    /**1/自身跟踪，2/麦轮，3/拖币*/
    public int mop_type;
    /**lds/dtof*/
    public String control;
    /**
     * Raw work mode number as received. workMode below holds the WorkMode value mapped from the
     * same number, so update changes both together; they start out as -1 and DEFAULT.
     */
    private int workModeT = -1;
    public WorkMode workMode = WorkMode.DEFAULT;
    public int map_head_id;
    public int areaCleanFlag;

    public static RobotStatus sInstance;

    /**
     * Creates the shared instance on first call. There is no locking around the null check, and
     * sInstance is public, so it can also be replaced directly.
     */
    public static RobotStatus getInstance() {
        if (sInstance == null) {
            sInstance = new RobotStatus();
        }
        return sInstance;
    }

    /**
     * Always writes into getInstance(), not this, so calling it on any RobotStatus object updates
     * the shared snapshot. The controller string from getController lands in the field named
     * control.
     */
    public void update(DeviceCurrentStatus m){
        getInstance().did = m.getDid();
        getInstance().map_head_id = m.getMap_head_id();
        getInstance().areaCleanFlag = m.getAreaCleanFlag();
        getInstance().workModeT = m.getWorkMode();
        getInstance().workMode = WorkMode.valueOf(m.getWorkMode());
        getInstance().battary = m.getBattary();
        getInstance().chargeStatus = m.getChargeStatus();
        getInstance().type = m.getType();
        getInstance().faultCode = m.getFaultCode();
        getInstance().cleanPerference = m.getCleanPerference();
        getInstance().repeatClean = m.getRepeatClean();
        getInstance().cleanTime = m.getCleanTime();
        getInstance().cleanSize = m.getCleanSize();
        getInstance().waterlevel = m.getWaterlevel();
        getInstance().dustBox_type = m.getDustBox_type();
        getInstance().mop_type = m.getMop_type();
        getInstance().control = m.getController();
        getInstance().taskId = m.getTaskId();
    }

    public String description(){
        StringBuilder sb  = new StringBuilder();
        // Requires AppCache.deviceInfo to be set, since its nickname heads the first line. Numeric
        // codes such as faultCode and chargeStatus are printed raw, not translated.
        sb.append(AppCache.deviceInfo.getNickname());
        sb.append("\n");
        sb.append("设备ID:");
        sb.append(did);
        sb.append(" , mapID");
        sb.append(map_head_id);
        sb.append(" , taskId");
        sb.append(taskId);
        sb.append("\n");
        sb.append("工作模式:");
        sb.append(workMode);
        sb.append(",错误码:");
        sb.append(faultCode);
        sb.append("\n");
        sb.append("电量:");
        sb.append(battary);
        sb.append(" 充电状态:");
        sb.append(chargeStatus);
        sb.append("\n");
        sb.append(" 风机:");
        sb.append(cleanPerference);
        sb.append(" 水量:");
        sb.append(waterlevel);
        sb.append(" 尘盒:");
        sb.append(dustBox_type);
        sb.append(" 拖布:");
        sb.append(mop_type);
        sb.append("\n");
        return sb.toString();
    }
}
