package com.quadanex.cleanrobot.ui.home;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent,
        GlobalView.RoomListener, OnConnectedListener {
    boolean theFirstLoadGlobalMap;
    private TextView mGloblePkIdTv;
    private TextView mLocalPKIdTv;
    private TextView mRealGloblePkIdTv;
    private TextView mBreakCountPKIdTv;
    private TextView mBreakMinPKIdTv;

    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    private int mAreaCleanFlag;

    private StringBuilder mLogText;//log日志
    private StringBuilder mLogPackageId;//packageId日志
    private boolean isOpenLog;

    private int mTaskId;
    private long mRecTime;

    private TextView mTvLogInfo;
    private TextView mTvPackageIdLog;

    //锁设备倒计时
    private int mLockTime;
    private boolean canControlDevice;
    private WeakHandler mHandler;

    private boolean mIsGetUpgradeVersion;
    private boolean firstLoadAllMap;

    //第一次获取全图定时器
    private TimerTask mFirstTask;

    /**
     * Handles every MQTT event on the main thread. Messages with a message and no topic are
     * outgoing requests. Messages with both are replies, which also close the loading dialog. Map
     * topics carry binary data, and every message then goes through the JSON "control" dispatch
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onMQTTMessage(MQTTMessage messageEvent) {
        Log.i("Robot/ActivityHomeGD", "getMqttMessage11: ---->>>" + TOPIC_DEVICE_MAP_SYN + "<---->" + "message.getTopic()==" + messageEvent.getTopic());
        Log.i("Robot/ActivityHomeGD", "getMqttMessage: ---->>>" + messageEvent.getMessage() + " topic=" + messageEvent.getTopic());
        try {
            if (!TextUtils.isEmpty(messageEvent.getMessage()) && TextUtils.isEmpty(messageEvent.getTopic())) {
                if (messageEvent.getMessage().contains("lock_device")) {
                    if (isOpenLog) mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在发起控制设备..." + "\n"));
                } else {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT发送" + messageEvent.getMessage() + "\n"));
                }
            }
            if (!TextUtils.isEmpty(messageEvent.getMessage()) && !TextUtils.isEmpty(messageEvent.getTopic())) {
                if (isOpenLog) {
                    // Only the receive path caps the log. Once it passes 10000 characters it is
                    // cleared entirely, not trimmed.
                    if (mLogText.length() > 10000) {
                        mLogText.delete(0, mLogText.length());
                    }
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT接收" + messageEvent.getMessage() + "\n"));
                }
                dismissLoadingDialog();
            }
            //实时地图
            if (!TextUtils.isEmpty(messageEvent.getTopic()) && messageEvent.getTopic().contains(TOPIC_DEVICE_MAP_SYN)) {
                //实时地图有数据返回，将loading去除
                dismissLoadingDialog();
                // Real-time map data is parsed only while a task id is set and the robot is in
                // AUTO or AUTO_PAUSE. Otherwise it only closes the loading dialog.
                if (mTaskId != 0 && (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE)) {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析实时地图,长度:" + messageEvent.getBinaryData().length + "字节" + "\n"));
                    parseMapData(messageEvent, RobotStatus.getInstance().chargeStatus, AppCache.produceType.getName(), mHandler);
                }
            }
            //全图数据
            if (TextUtils.equals(messageEvent.getTopic(), "get_map_bytes")) {
                byte[] data = messageEvent.getBinaryData();
                if (data.length == 0) {
                    Log.e("Robot/ActivityHomeGD", "---100-->拉全图结果,全图长度------->>> ：" + data.length);
                }
                if (data.length == 0) {
                    mMapApi.mReviceAllMap = true;
                }
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析全图,长度:" + data.length + "字节" + "\n"));
                //该设备类型下数据过短，忽略
                if (data.length < 1000 && AppCache.deviceType == 19) {
                    return;
                }
                // For other device types, an empty full map stops the first-load timer and is not
                // parsed.
                if (data.length <= 0) {
                    cancelFirstGetMapTimer();
                    return;
                }
                //地图加工
                List<PositionInfo> pointList = MapProcessUtil.processMapData(data, AppCache.deviceType);
                if (pointList == null || pointList.size() <= 0) {
                    return;
                }
                mGloblePkIdTv.setText(pointList.get(0).packId + "");
                Log.e("Robot/ActivityHomeGD", "processMapData11111 " + pointList.size());
                // Only the first full map after loading cancels the 5 s first-load timer and may
                // request the robot position.
                if (firstLoadAllMap) {
                    firstLoadAllMap = false;
                    Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60s");
                    cancelFirstGetMapTimer();
                    updateAutoPauseMap(pointList);
                }
                mRecTime = System.currentTimeMillis();
                mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                Log.i("Robot/ActivityHomeGD", "---99-->packageID 全图:" + pointList
                        .get(0).packId + " ,本地缓存: " + Constants.PACKAGE_ID + ",lastPackageId:" + lastPackageId);
                if (isOpenLog)
                    mTvPackageIdLog.setText(mLogPackageId.insert(0, "解析全图packageId-->" + pointList.get(0).packId + "\n"));

                //全图中没有类型为1的点时不处理
                if (pointList != null && pointList.size() > 0) {
                    // This runs after the packId views, the log and the first-load timer handling.
                    // A map with no type-1 point still cancels the first-load timer but is never
                    // drawn.
                    int temp = 0;
                    int size = pointList.size();
                    for (int i = 0; i < size; i++) {
                        if (pointList.get(i).getType() == 1) {
                            temp = 1;
                            break;
                        }
                    }
                    if (temp == 0) {
                        return;
                    }
                }

                // Branch order matters because only the first match runs. Example: lastPackageId
                // 120 and full-map packId 105 differ by 15, which is more than 10, so message 9
                // asks for the buffer map again. This is the same message sent when a buffer-map
                // reply fails.
                if (lastPackageId - pointList.get(0).packId > 10
                        && pointList.get(0).packId != 0
                        && lastPackageId != 0) {
                    //全图packageId落后，拉取缓存图
                    if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                        Message message = mHandler.obtainMessage(9, false);
                        mHandler.sendMessage(message);
                    }
                } else if (lastPackageId <= Constants.PACKAGE_ID && lastPackageId != 0) {
                    if (RobotStatus.getInstance().chargeStatus == 0) {
                        lastPackageId = 0;
                        mMapApi.mReviceAllMap = true;
                        mMapApi.updateMapDataCache(pointList);
                    }
                } else if (pointList.get(0).packId >= Constants.PACKAGE_ID) {
                    Constants.PACKAGE_ID = pointList.get(0).packId;
                    mMapApi.mReviceAllMap = true;
                    if (RobotStatus.getInstance().chargeStatus == 0) {
                        mMapApi.setStopUpDateMap(false);
                        mMapApi.updateMapData(pointList);
                    }
                } else if (mMapApi.getPointMinPackageId() - pointList.get(0).packId > 0
                        && pointList.get(0).packId != 0
                        && mMapApi.getPointMinPackageId() != 0) {
                    Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID0:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + pointList.get(0).packId);
                    if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                        Message message = mHandler.obtainMessage(9, false);
                        mHandler.sendMessage(message);
                    }
                } else if (RobotStatus.getInstance().chargeStatus == 0 && !ButtonUtil.getInstance().isFastOneSecondClick((int) pointList.get(0).packId)) {
                    Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID1:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + pointList.get(0).packId);
                    lastPackageId = 0;
                    mMapApi.mReviceAllMap = true;
                    mMapApi.updateMapDataCache(pointList);
                }
                //只有一个(0,0)点时，发出其错误信息
                if (pointList != null && pointList.size() == 1 && pointList.get(0).getX() == 0 && pointList.get(0).getY() == 0) {
                    EventBus.getDefault().post(new LogMessage("run_log_message", pointList.get(0).getErrorText(), 1));
                }
            }
            // This runs for binary map events too. If the content cannot be parsed, or has no
            // "did" or "control" field, tag stays empty and no branch below matches.
            String content = messageEvent.getMessage();
            String tag = "";
            try {
                //did 不一致 直接返回
                if (new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                    return;
                }
                tag = new JsonParser().parse(content).getAsJsonObject().get("control").getAsString();
            } catch (Exception e) {

            }

            Log.e("Robot/ActivityHomeGD", "---99-->心跳tag ;" + tag + " ,content " + content);
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                DeviceCurrentStatus currentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
                if (currentStatus == null) {
                    return;
                }

                // Only pushed "status" messages reset the lock countdown to 60 and allow control.
                // "get_status" replies refresh the status only.
                if (TextUtils.equals(tag, "status")) {
                    mHandler.hasMessages(5);
                    mLockTime = 60;
                    canControlDevice = true;
                }
                mAreaCleanFlag = currentStatus.getAreaCleanFlag();
                refreshStatus(currentStatus);
            }
            //服务器锁设备
            else if (TextUtils.equals(tag, "lock_device")) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取设备控制权" + "\n"));
                lockAtDeviceResponseJava(0, content);
                // The first lock_device reply starts the first full-map fetch. This happens once
                // per activity instance, and only if no first-load task exists.
                if (!theFirstLoadGlobalMap) {
                    //第一次拉全图
                    theFirstLoadGlobalMap = true;
                    Log.i("Robot/ActivityHomeGD", "第一次拉取全图");
                    if (mFirstTask == null) {
                        getFirstGlobalMapData(true);
                    }
                }
            }

            else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
                offLineResponseJava(content);
            }
            else if (TextUtils.equals(tag, "get_buffer_map")) {
                parseBufferMapData(content);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
                onLineResponseJava(content);
            } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            }
            //选择当前方案
            else if (TextUtils.equals(tag, "selectMapPlan")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 选择当前方案  ");
                setMapPlanSelectResponseJava(content);
            }else if (TextUtils.equals(tag, "noticeSaveMap")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 记忆地图保存  推送    ");
                showSaveMapDialog();
            }

            else if (TextUtils.equals(tag, "setSaveMap")) {
            }
            else if (TextUtils.equals(tag, "set_preference")) {
                // Preference values 4 and 5 do not trigger a refetch after set_preference.
                if (Constant.GET_PREFRANCES_VALUE != 5 && Constant.GET_PREFRANCES_VALUE != 4) {
                    RobotApplication.getMasterCaller().GetDevicePreference(AppCache.produceType.getName(), AppCache.did, Constant.GET_PREFRANCES_VALUE);
                }
            } else if (TextUtils.equals(tag, "get_preference")) {
                dismissLoadingDialog(0);
                getDevicePreferenceResponseJava(content);
            } else if (TextUtils.equals(tag, "device_ctrl")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_area")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_time")) {
                setDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "set_virwall")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "get_time")) {
                getDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
                // The flag is cleared before parsing, so a parse failure still leaves it cleared.
                mIsGetUpgradeVersion = false;
                getUpgradePacketInfoResponseJava(content);
            } else if (TextUtils.equals(tag, "getAIState") || TextUtils.equals(tag, "setAIState") || TextUtils.equals(tag, "Find_object")) {
            } else if (TextUtils.equals(tag, "getChargingPos")) {
                parseGetChargingPos(content);
            } else if (TextUtils.equals(tag, "getCurrenPos")) {
                parseGetRobotPos(content);
            } else if (TextUtils.equals(tag, "getMapAll")) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取全图" + "\n"));
                parseGetMapAll(content);
            }
        } catch (Exception a) {
            Log.e("Robot/ActivityHomeGD", "ERROR", a);
        }
    }

    /**
     * Requests the robot position when paused, with at least 14400 points, and with at least one
     * type-1 point.
     */
    private void updateAutoPauseMap(List<PositionInfo> pointList) {
        if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && pointList != null && pointList.size() >= 14400) {
            int soCont = 0;
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).getType() == 1) {
                    soCont = 1;
                    break;
                }
            }
            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont1：" + soCont);
            if (soCont > 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont2：" + soCont);
                RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
            }
        }
    }

    /**
     * 解析缓存图数据，mapdata 中每组为 [packId, x, y, type, x, y, type, ...]
     */
    private void parseBufferMapData(String content) {
        LogUtils.i("Robot/ActivityHomeGD", "缓存图数据:" + content);
        try {
            int result = new JsonParser().parse(content).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                String json1 = new JsonParser().parse(content).getAsJsonObject().get("mapdata").toString();
                // Drops the first and last characters of the serialized mapdata value before
                // parsing it again as an array.
                json1 = json1.substring(0, json1.length() - 1);
                json1 = json1.substring(1, json1.length());
                LogUtils.i("Robot/ActivityHomeGD", "缓存图数据11:" + json1);
                JsonArray jsonArray = new JsonParser().parse(json1).getAsJsonArray();
                List<PositionInfo> bufferPoint = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();
                    // Groups of two or three elements produce no point.
                    if (jsonArray1.size() >= 4) {
                        for (int k = 0; k < jsonArray1.size() / 3; k++) {
                            PositionInfo bufferPositionInfo = new PositionInfo();
                            bufferPositionInfo.setX(jsonArray1.get(3 * k + 1).getAsInt());
                            bufferPositionInfo.setY(jsonArray1.get(3 * k + 2).getAsInt());
                            bufferPositionInfo.setType(jsonArray1.get(3 * k + 3).getAsInt());
                            bufferPositionInfo.packId = jsonArray1.get(0).getAsInt();
                            bufferPoint.add(bufferPositionInfo);
                        }
                    }
                    // A group holding only a packId becomes a placeholder point (0,0) of type 3
                    // with that packId.
                    if (jsonArray1.size() == 1) {
                        PositionInfo bufferPositionInfo = new PositionInfo();
                        bufferPositionInfo.setX(0);
                        bufferPositionInfo.setY(0);
                        bufferPositionInfo.setType(3);
                        bufferPositionInfo.packId = jsonArray1.get(0).getAsInt();
                        bufferPoint.add(bufferPositionInfo);
                    }
                }
                // A successful buffer map resumes map updates. A failed one asks again through
                // message 9 and marks the full map as not received.
                mMapApi.setBufferList(bufferPoint);
                mMapApi.setStopUpDateMap(false);
            } else {
                //获取缓存地图失败，重新请求
                Message message = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(message);
                mMapApi.mReviceAllMap = false;
            }
        } catch (Exception a) {
            LogUtils.i("Robot/ActivityHomeGD", "缓存图异常 :" + a.getMessage());
        }
    }

    /**
     * getDevicePreferenceResponseJava()解析风机水位
     */
    private void getDevicePreferenceResponseJava(String content) {
        Log.i("info", "getDevicePreferenceResponseJava0==" + content);
        try {
            PreferenceRsp preferenceRsp = new Gson().fromJson(content, PreferenceRsp.class);
            // GET_PREFRANCES_VALUE is read when the runnable runs, not when the reply arrives.
            // Value 1 updates fan mode and keeps the current water level. Value 2 updates water
            // mode and keeps the current clean preference. Any other value changes nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (Constant.GET_PREFRANCES_VALUE == 1) {
                        int ecoMode = preferenceRsp.getEcoMode();
                        showFanAndWaterPower(ecoMode, RobotStatus.getInstance().waterlevel);
                    } else if (Constant.GET_PREFRANCES_VALUE == 2) {
                        int waterMode = preferenceRsp.getWater_mode();
                        showFanAndWaterPower(RobotStatus.getInstance().cleanPerference, waterMode);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    @Override
    protected void setPackageIdLog(String packageIdLog) {
        super.setPackageIdLog(packageIdLog);
        if (isOpenLog) mTvPackageIdLog.setText(mLogPackageId.insert(0, packageIdLog + "\n"));
    }

    /**
     * Also posts the ids as a type-2 run log message before updating the two id views.
     */
    @Override
    protected void showRealPointCountView(long packageId) {
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "实时点PackageId: " +
                packageId + "," + "缓存的PackageId" + Constants.PACKAGE_ID + "\n", 2));
        mRealGloblePkIdTv.setText(packageId + "");
        mLocalPKIdTv.setText(Constants.PACKAGE_ID + "");
    }

    @Override
    protected void showBreakPointView(long minPackageId, long countPackageId) {
        mBreakCountPKIdTv.setText(countPackageId + "");
        mBreakMinPKIdTv.setText(minPackageId + "");
    }


    private void dealLockDeviceTimeOut() {
    }

    @Override
    public void clickRoomRect(int[] point4, byte create_status, int wall_id) {
    }

    private void clickWarnButton() {
    }

    private void onBackPressedWall() {
    }


    /**
     * Posts message 1001 once a second for as long as isOpenLog stays true. The loop ends after
     * the first sleep that finds it false.
     */
    private class GetTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (!this.isInterrupted()) {
                while (isOpenLog) {
                    try {
                        Thread.sleep(1000);
                        mHandler.sendEmptyMessage(1001);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void setModeStatus(int type) {

    }

    private void setSpotDetectListener() {

    }

    private void setChargeBaseDetectListener() {

    }

    private void setRobotPoseDetectListener() {

    }

    private void clickAddAreaButton() {

    }

    private void clickAreaCleanButton() {

    }

    private void clickWallCleanButton() {
    }

    private void setWallVisibility() {

    }


    private void clickMapManageEdit() {

    }

}
