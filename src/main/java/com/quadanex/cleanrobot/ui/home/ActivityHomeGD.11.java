package com.quadanex.cleanrobot.ui.home;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * Home screen logic that handles device replies: control lock, online and offline events, device
 * time, upgrade info, charger and robot positions, and history map downloads. Most handlers drop
 * replies whose did differs from AppCache.did.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    private int mLockTime;
    private int lockDeviceCount;
    private TextView mTvLogInfo;
    private WeakHandler mHandler;
    private boolean isOpenLog;
    private int getAllMapCount;
    private List<PositionInfo> historyCachedata;
    private List<SweepRecord> recordList;
    private long robotTaskId;
    private boolean mIsGetUpgradeVersion;
    private StringBuilder mLogText;
    private boolean mIsStetTime;
    private String mToken;
    private int mTaskId;

    private void lockAtDeviceResponseJava(int resultCode, String response) {
        try {
            if (resultCode == 0) {
                mHandler.hasMessages(5);
                JSONObject object = new JSONObject(response);
                int result = 0;
                // For device type 0x13 the body is not read, so result stays 0 and the reply is
                // always handled as a granted lock.
                if (AppCache.deviceType != 0x13) {
                    result = (int) object.get("result");
                    int did = (int) object.get("did");
                    if (did != AppCache.did) {
                        return;
                    }

                    if (isOpenLog) {
                        mLogText.insert(0, Utils.getLogTime() + "控制权响应result: " + result + "\n");
                        mTvLogInfo.setText(mLogText);
                    }
                }
                Log.i("Robot/ActivityHomeGD", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                // A zero result resets the retry counter and lock time to 60, then asks for
                // status. Device time is sent only while mIsStetTime is set, and upgrade info only
                // while mIsGetUpgradeVersion is set.
                if (result == 0) {
                    lockDeviceCount = 0;
                    mLockTime = 60;
                    RobotApplication.getMasterCaller().GetDeviceStatus(AppCache.produceType.getName(), AppCache.did);
                    if (mIsStetTime)
                        RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);

                    if (mIsGetUpgradeVersion) {
                        LogUtils.i("Robot/ActivityHomeGD", "---99--> " + "GetUpgradePacketInfo 3");
                        RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                    }

                    if (mHandler.hasMessages(5)) {
                        mHandler.removeMessages(5);
                    }
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                    lockDeviceCount++;
                    dealLockDeviceTimeOut();
                }
            } else if (resultCode == -1) {
                lockAtDeviceJava(true, AppCache.did);
                lockDeviceCount++;
                dealLockDeviceTimeOut();
            } else if (resultCode == 17) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "lockAtDeviceResponse: Exception: " + e);
        }

    }

    private void offLineResponseJava(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            if (element.get("value").getAsInt() == AppCache.did) {
                setButtonDisable();
                setStatusView(0);
                if (isOpenLog) {
                    mLogText.insert(0, Utils.getLogTime() + "设备下线了，请检查设备网络!!!" + "\n");
                    mTvLogInfo.setText(mLogText);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            if (element.get("value").getAsInt() == AppCache.did) {
                setButtonEnable();
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }
    }

    //拉全图
    private void getGlobalMapDataJava(int type) {
        // Resets the pull counter before each global map request.
        getAllMapCount = 0;
        RobotApplication.getMasterCaller().GetGlobalMapData(mTaskId, AppCache.produceType.getName(), AppCache.did, mToken);
        Log.e("Robot/ActivityHomeGD", "---100-->开始拉全图taskIdId ------->>> ：" + mTaskId);
    }

    //查询设备时间
    private void getDeviceTimeResponseJava(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int did = element.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int devicetime = element.get("deviceTime").getAsInt();
            int devicetimezone = element.get("deviceTimezone").getAsInt();
            // Phone offset in seconds, to match deviceTimezone. For example, UTC+8 gives 28800000
            // ms / 1000 = 28800.
            int zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // deviceTime is in seconds. It is widened to long before the multiply by 1000, because
            // current seconds times 1000 is beyond int range.
            Log.i("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: " + formart.format(new Date(((long) devicetime) * 1000)));
            // Only a zone mismatch resends the time. The value saved is the zone the device
            // reported, not the phone's.
            if (devicetimezone == zone) {
                return;
            }
            RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", devicetimezone);

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    //设置设备时间
    private void setDeviceTimeResponseJava(String response) {

        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int did = element.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int devicetime = element.get("result").getAsInt();
            // Only a zero result clears mIsStetTime, so the lock handler keeps sending the time
            // until the device accepts it.
            if (devicetime == 0) {
                mIsStetTime = false;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }

    }

    //清扫模式设置
    private void setCleanModeJava(int cleanMode, int speed) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, cleanMode, speed, 0);
    }

    //清扫模式设置

    private void setCleanNavigationModeJava(int cleanMode, int speed, float posX, float posY) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanNavigationMode(AppCache.produceType.getName(), AppCache.did, cleanMode, speed, posX, posY);
    }

    //回充
    private void clickBackChargeJava(boolean isChargeBack) {
        showTimeOutLoadingDialog();
        // Back-to-charge goes through SetCleanMode with mode 3, and the speed slot carries 1 to go
        // home or 0 otherwise.
        int isGoHome = isChargeBack ? 1 : 0;
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, 3, isGoHome, 0);
    }


    //设备偏好设置
    private void setDevicePreferenceJava(int devicePreference, int valus) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, devicePreference, valus);
    }

    //查找设备request
    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void getUpgradePacketInfoResponseJava(String response) {
        Log.e("Robot/ActivityHomeGD", "---99-->当前MCU0:" + response);
        try {
            DeviceUpgradeInfo info = new Gson().fromJson(response, DeviceUpgradeInfo.class);
            int type = 0;
            // type is 3 when both MCU and wifi OTA versions exist, 1 for MCU only, 2 for wifi
            // only, and 0 for neither.
            if (!TextUtils.isEmpty(info.getOtaMcuVersion()) && !TextUtils.isEmpty(info.getOtaWifiVersion())) {
                type = 3;
            } else if (!TextUtils.isEmpty(info.getOtaMcuVersion())) {
                type = 1;
            } else if (!TextUtils.isEmpty(info.getOtaWifiVersion())) {
                type = 2;
            }
            AppCache.ctrlVersion = info.getCtrlVersion();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", type);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "forceupgrade", info.getForceUpgrade());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", info.getSystemMcuVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemAllVersion", info.getSystemVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiVersion", info.getSystemWifiVersion());
            if (info.getNewVersion() == 1) {
                // Only type 1 stores the MCU version. Type 3 and type 0 both store the wifi OTA
                // version, which is empty for type 0.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "targetVersion", type == 1 ? info.getOtaMcuVersion() : info.getOtaWifiVersion());
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: --  " + e.getMessage());
        }

    }

    //获取 充电桩位置
    private void parseGetChargingPos(String response) {
        int x = 0;
        int y = 0;
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            x = element.get("x").getAsInt();
            y = element.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "充电座:X:" + x + ",y:" + y + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetChargingPos002: --  " + RobotStatus.getInstance().chargeStatus + " ,x=" + x + " ,y=" + y);
            mMapApi.updateChargePos(x, y);
            // While chargeStatus is 1 or 2, the reported charger position is applied and then
            // replaced by a fixed position chosen by device type.
            if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
                mMapApi.checkPoseToChargeBase();
                if (AppCache.deviceType == 0x0d || AppCache.deviceType == 0x11)
                    mMapApi.updateChargePos(60, 60);
                else {
                    mMapApi.updateChargePos(147, 149);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: -- " + e);
        }
    }

    //获取 机器人位置
    private void parseGetRobotPos(String response) {
        int x = 0;
        int y = 0;
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            x = element.get("x").getAsInt();
            y = element.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "机器人位置:X:" + x + ",y:" + y + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人状态：" + RobotStatus.getInstance().chargeStatus + " ,机器人x：" + x + " ,机器人y：" + y);
            // The robot is drawn only when not charging, and then only if it is idle with a
            // history map loaded, or it is paused.
            if (historyCachedata != null && RobotStatus.getInstance().workMode == WorkMode.IDLE && RobotStatus.getInstance().chargeStatus == 0) {
                mMapApi.updateRobotPos(x, y);
            }
            if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().chargeStatus == 0) {
                mMapApi.updateRobotPos(x, y);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava:-- " + e);
        }

    }

    /**
     * Draws the robot only if the point lies inside a type 1 polygon. With no type 1 entries
     * nothing is drawn.
     */
    private void updateRobotPosition(int x, int y) {
        List<PositionInfo> infoList = mMapApi.getAllMapList();
        List<PositionInfo> refreshMaxRects = new ArrayList<PositionInfo>();
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getType() == 1) {
                refreshMaxRects.add(infoList.get(i));
            }
        }
        if (refreshMaxRects.size() > 0) {
            boolean inside = MapView.IsPtInPolys(new PositionInfo(x, y),
                    refreshMaxRects);
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人Position:" + inside);
            if (inside) {
                mMapApi.updateRobotPos(x, y);
            }
        }
    }

    /**
     * 上传自定义地图返回码 (Result)
     * 0，代表成功
     * 1，代表地图文件错误，地图上传失败
     * 2，代表发送频繁，已经上传过地图
     */
    private void parseGetMapAll(String response) {
        Log.i("Robot/ActivityHomeGD", "---100-->设备上传地图结果：" + response);
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int result = element.get("result").getAsInt();
            // Result 2 still pulls the map from the server, the same as success. Result 1 and any
            // other value pull nothing.
            if (result == 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "3设备上传地图成功，APP从服务器拉图");
                getGlobalMapDataJava(2);
            } else if (result == 2) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "2 拉图太频繁，仍然从服务器拉一次，因为可能是其他用户从设备拉取了");
                getGlobalMapDataJava(2);
            } else if (result == 1) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "1 设备上传错误");
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "parseGetMapAll: --  " + e);
        }

    }

    /**
     * 历史记录回调
     */
    private void getHistoryInfoResponseJava(int resultCode, String response) {
        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava1011: " + response);
        if (resultCode == 0) {
            // Parsing and the record scan run on an io thread. The emitter never emits, so
            // subscribe() needs no consumer. A null body or null result ends quietly, leaving
            // recordList unchanged.
            Observable.create(new ObservableOnSubscribe<ArrayList>() {  // 创建事件源对象
                @Override
                public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                    SweepInfoRsp data = new Gson().fromJson(response, SweepInfoRsp.class);
                    if (data == null) return;
                    if (data.getResult() == null) return;
                    recordList = data.getResult().getData();
                    try {
                        // Starts the map download walk from the first record. mTaskId 0 never
                        // matches a record in the scan below.
                        getHistoryMapUrl(0);
                        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------?>>> " + mTaskId);
                        int x = 0;
                        for (int i = 0; i < recordList.size(); i++) {
                            x++;
                            if (mTaskId != 0 && recordList.get(i).getTaskId() == mTaskId) {
                                return;
                            }
                            if (x == recordList.size() - 1) {
                                Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------对比>>> " + mTaskId + " , " + recordList.get(i).getTaskId());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
                    }
                }
            }).subscribeOn(Schedulers.io())              // 指定被观察者的线程，要注意的是：如果多次调用此方法，只有第一次有效
                    .subscribe();

        }
    }

    /**
     * Walks forward from index x to the first record with a non-empty map URL and downloads it. An
     * x past the end stops the walk. Each empty URL adds one level of recursion.
     */
    private void getHistoryMapUrl(int x) {
        if (recordList != null && recordList.size() > 0) {
            if (x > recordList.size() - 1) {
                return;
            }
            // The loop body runs once, because both branches break.
            for (int i = 0; i < recordList.size(); i++) {
                String MapFileUrl = recordList.get(x).getSweepMapUrl();
                long taskId = recordList.get(x).getTaskId();
                if (!TextUtils.isEmpty(MapFileUrl)) {
                    getImageBitmap(MapFileUrl, x, taskId);
                    break;
                } else {
                    getHistoryMapUrl(x + 1);
                    break;
                }
            }
        }
    }


    private void getImageBitmap(String MapFileUrl, int x, long taskId) {
        EasyHttp.downLoad(MapFileUrl)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        //下载进度 回调
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");
                        if (done) {
                            //完成下载
                            HttpLog.e(progress + "% " + "下载完成");
                        }
                    }

                    @Override
                    public void onStart() {
                        //开始下载
                    }

                    @Override
                    public void onComplete(String path) {
                        try {
                            Log.i("Robot/ActivityHomeGD", "requestImageMap: ---- " + path);
                            byte[] pic = FileIOUtils.readFile2BytesByChannel(path);
                            // An empty file returns before message 8 is removed.
                            if (pic.length <= 0) return;
                            Log.e("Robot/ActivityHomeGD", "onComplete: " + pic.length);
                            if (pic.length > 0) {
                                historyCachedata = MapProcessUtil.processMapData(pic, AppCache.deviceType);
                                // A decoded map is applied only while the robot is idle.
                                if (historyCachedata != null && historyCachedata.size() > 0 && RobotStatus.getInstance().workMode == WorkMode.IDLE) {
                                    // For these device types a map counts only if it has at least
                                    // one type 1 entry. Otherwise the next record's map is tried,
                                    // so the walk continues until one qualifies or the list ends.
                                    if (AppCache.deviceType == 0x0d || AppCache.deviceType == 0x11) {
                                        int m = 0;
                                        int positionType;
                                        for (int i = 0; i < historyCachedata.size(); i++) {
                                            PositionInfo info = historyCachedata.get(i);
                                            positionType = info.getType();
                                            if (positionType == 1) {
                                                m = m + 1;
                                            }
                                        }
                                        if (m > 0) {
                                            mMapApi.updateMapData(historyCachedata);
                                            // Remembers which task's map is shown, then requests
                                            // the robot position to place it on that map.
                                            robotTaskId = taskId;
                                            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont3：" + m);
                                            RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
                                        } else {
                                            getHistoryMapUrl(x + 1);
                                        }
                                    } else {
                                        // Other device types apply the first decoded map without
                                        // checking entry types and do not continue the walk.
                                        mMapApi.updateMapData(historyCachedata);
                                    }
                                }
                            }
                            // Pending message 8 is dropped after any non-empty download, whether
                            // or not the map was applied.
                            if (mHandler.hasMessages(8)) {
                                mHandler.removeMessages(8);
                            }
                        } catch (Exception e) {
                            LogUtils.e("Robot/ActivityHomeGD", "bitmap decodeByteArray ", e);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        //下载失败
                    }
                });
    }

}
