package com.quadanex.robotsdk.conn.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one cleaning record. It is both Serializable and Parcelable, and the two carry different
 * fields: serialization covers every field including infoList, while the Parcel form carries only
 * what writeToParcel writes.
 */
public class SweepRecord implements Serializable, Parcelable {

    public static final int FLAG_INFO = 0;
    public static final int FLAG_TITLE = 1;
    /**
     * Defaults to FLAG_INFO. flag is not written to the Parcel, so a record rebuilt from a Parcel
     * is always FLAG_INFO, even if it was FLAG_TITLE when written.
     */
    private int flag = FLAG_INFO;

    private String titleTime; // 扫地日期标题
    private int beginTime; // 开始时间

    private int cleanPerfer; // 清扫偏好
    private int cleanType; // 清扫方式

    /**
     * createTime is the only long among the time fields and goes through writeLong/readLong.
     * Changing its type on one side only would misalign every field read after it.
     */
    private long createTime; // 创建时间
    private int endTime; // 结束时间
    private int id; // 清扫数据id
    private int repeatClean; // 重复清扫方式
    private int robotId; // 机器人编号
    private int cleanRate; // 清扫率
    private int cleanTime; // 清扫时间
    private int taskId; // 计划任务id
    private int mapId; // 地图标识id
    private String mapName; // 地图名字
    private String planName; // 计划任务名字
    private int totalArea; // 总面积
    private int waterCtrl; // 洒水等级
    private int sweepSize; // 清扫数据大小
    private String weekDay;
    private String sweepMapUrl; // 清扫图地址
    private String sweepImgUrl; // 清扫真实地图地址
    private String dataTime;
    /**
     * Not parcelled, so this is null after createFromParcel. Serialization walks the nested
     * records as well.
     */
    private ArrayList<SweepRecord> infoList;

    public SweepRecord() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A Parcel has no field names, so
     * swapping two reads silently swaps values or shifts strings onto ints. titleTime, cleanRate,
     * cleanTime, planName, dataTime and infoList are not read and keep their defaults (null or 0).
     */
    public SweepRecord(Parcel in) {
        beginTime = in.readInt();
        cleanPerfer = in.readInt();
        cleanType = in.readInt();
        createTime = in.readLong();
        endTime = in.readInt();
        id = in.readInt();
        repeatClean = in.readInt();
        robotId = in.readInt();
        taskId = in.readInt();
        mapId = in.readInt();
        mapName = in.readString();
        totalArea = in.readInt();
        waterCtrl = in.readInt();
        sweepSize = in.readInt();
        sweepMapUrl = in.readString();
        sweepImgUrl = in.readString();
        weekDay = in.readString();
    }

    /**
     * Parcelable needs this field to be public static and named CREATOR so the platform can
     * rebuild single instances and arrays.
     */
    public static final Creator<SweepRecord> CREATOR = new Creator<SweepRecord>() {
        @Override
        public SweepRecord createFromParcel(Parcel in) {
            return new SweepRecord(in);
        }

        @Override
        public SweepRecord[] newArray(int size) {
            // Only allocates; every slot is null until filled.
            return new SweepRecord[size];
        }
    };

    /**
     * Getter for property 'beginTime'.
     *
     * @return Value for property 'beginTime'.
     */
    public int getBeginTime() {
        return beginTime;
    }

    /**
     * Setter for property 'beginTime'.
     *
     * @param beginTime Value to set for property 'beginTime'.
     */
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Getter for property 'cleanPerfer'.
     *
     * @return Value for property 'cleanPerfer'.
     */
    public int getCleanPerfer() {
        return cleanPerfer;
    }

    /**
     * Setter for property 'cleanPerfer'.
     *
     * @param cleanPerfer Value to set for property 'cleanPerfer'.
     */
    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    /**
     * Getter for property 'cleanType'.
     *
     * @return Value for property 'cleanType'.
     */
    public int getCleanType() {
        return cleanType;
    }

    /**
     * Setter for property 'cleanType'.
     *
     * @param cleanType Value to set for property 'cleanType'.
     */
    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    /**
     * Getter for property 'createTime'.
     *
     * @return Value for property 'createTime'.
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Setter for property 'createTime'.
     *
     * @param createTime Value to set for property 'createTime'.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Getter for property 'endTime'.
     *
     * @return Value for property 'endTime'.
     */
    public int getEndTime() {
        return endTime;
    }

    /**
     * Setter for property 'endTime'.
     *
     * @param endTime Value to set for property 'endTime'.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Getter for property 'id'.
     *
     * @return Value for property 'id'.
     */
    public int getId() {
        return id;
    }

    /**
     * Setter for property 'id'.
     *
     * @param id Value to set for property 'id'.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Getter for property 'repeatClean'.
     *
     * @return Value for property 'repeatClean'.
     */
    public int getRepeatClean() {
        return repeatClean;
    }

    /**
     * Setter for property 'repeatClean'.
     *
     * @param repeatClean Value to set for property 'repeatClean'.
     */
    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    /**
     * Getter for property 'robotId'.
     *
     * @return Value for property 'robotId'.
     */
    public int getRobotId() {
        return robotId;
    }

    /**
     * Setter for property 'robotId'.
     *
     * @param robotId Value to set for property 'robotId'.
     */
    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    /**
     * Getter for property 'cleanRate'.
     *
     * @return Value for property 'cleanRate'.
     */
    public int getCleanRate() {
        return cleanRate;
    }

    /**
     * Setter for property 'cleanRate'.
     *
     * @param cleanRate Value to set for property 'cleanRate'.
     */
    public void setCleanRate(int cleanRate) {
        this.cleanRate = cleanRate;
    }

    /**
     * Getter for property 'taskId'.
     *
     * @return Value for property 'taskId'.
     */
    public int getTaskId() {
        return taskId;
    }

    /**
     * Setter for property 'taskId'.
     *
     * @param taskId Value to set for property 'taskId'.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Getter for property 'mapId'.
     *
     * @return Value for property 'mapId'.
     */
    public int getMapId() {
        return mapId;
    }

    /**
     * Setter for property 'mapId'.
     *
     * @param mapId Value to set for property 'mapId'.
     */
    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * Getter for property 'mapName'.
     *
     * @return Value for property 'mapName'.
     */
    public String getMapName() {
        return mapName;
    }

    public String getPlanName() {
        return planName;
    }

    /**
     * Setter for property 'mapName'.
     *
     * @param mapName Value to set for property 'mapName'.
     */
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Getter for property 'totalArea'.
     *
     * @return Value for property 'totalArea'.
     */
    public int getTotalArea() {
        return totalArea;
    }

    /**
     * Setter for property 'totalArea'.
     *
     * @param totalArea Value to set for property 'totalArea'.
     */
    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    /**
     * Getter for property 'waterCtrl'.
     *
     * @return Value for property 'waterCtrl'.
     */
    public int getWaterCtrl() {
        return waterCtrl;
    }

    /**
     * Setter for property 'waterCtrl'.
     *
     * @param waterCtrl Value to set for property 'waterCtrl'.
     */
    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    /**
     * Getter for property 'sweepSize'.
     *
     * @return Value for property 'sweepSize'.
     */
    public int getSweepSize() {
        return sweepSize;
    }

    /**
     * Setter for property 'sweepSize'.
     *
     * @param sweepSize Value to set for property 'sweepSize'.
     */
    public void setSweepSize(int sweepSize) {
        this.sweepSize = sweepSize;
    }

    /**
     * FLAG_INFO (0) or FLAG_TITLE (1); setFlag does not check the value.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<SweepRecord> getInfoList() {
        return infoList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setInfoList(ArrayList<SweepRecord> infoList) {
        this.infoList = infoList;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getSweepMapUrl() {
        return sweepMapUrl;
    }

    public void setSweepMapUrl(String sweepMapUrl) {
        this.sweepMapUrl = sweepMapUrl;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public String getSweepImgUrl() {
        return sweepImgUrl;
    }

    public void setSweepImgUrl(String sweepImgUrl) {
        this.sweepImgUrl = sweepImgUrl;
    }

    @Override
    public String toString() {
        // cleanRate, cleanTime, weekDay, dataTime and infoList are left out of this text.
        return "{" +
                "flag=" + flag +
                "titleTime=" + titleTime +
                "beginTime=" + beginTime +
                ", cleanPerfer=" + cleanPerfer +
                ", cleanType=" + cleanType +
                ", createTime='" + createTime + '\'' +
                ", endTime=" + endTime +
                ", id=" + id +
                ", repeatClean=" + repeatClean +
                ", robotId=" + robotId +
                ", mapId=" + mapId +
                ", mapName=" + mapName +
                ", planName=" + planName +
                ", taskId=" + taskId +
                ", totalArea=" + totalArea +
                ", waterCtrl=" + waterCtrl +
                ", sweepSize='" + sweepSize + '\'' +
                ", sweepMapUrl='" + sweepMapUrl + '\'' +
                ", sweepImgUrl='" + sweepImgUrl + '\'' +
                '}';
    }

    /**
     * 0 means the Parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be read at the same position in SweepRecord(Parcel). The flags
     * argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(beginTime);
        parcel.writeInt(cleanPerfer);
        parcel.writeInt(cleanType);
        parcel.writeLong(createTime);
        parcel.writeInt(endTime);
        parcel.writeInt(id);
        parcel.writeInt(repeatClean);
        parcel.writeInt(robotId);
        parcel.writeInt(taskId);
        parcel.writeInt(mapId);
        parcel.writeString(mapName);
        parcel.writeInt(totalArea);
        parcel.writeInt(waterCtrl);
        parcel.writeInt(sweepSize);
        parcel.writeString(sweepMapUrl);
        parcel.writeString(sweepImgUrl);
        parcel.writeString(weekDay);
    }
}
