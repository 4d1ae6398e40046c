package com.quadanex.cleanrobot.ui.home;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONObject;

public class ActivityHome extends BaseActivity implements
        NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener {

    private int mAreaCleanFlag;
    private int mMapHeadId;
    private boolean mSaveMapFlag; // 记忆地图保存标志

    private String mMapName;
    private int mPreviousMode;


    private NetChangeBroadcast mNetChangeBroadcast;

    private RobotMapApi mRobotMapApi;
    private String mLogText;


    private long mRecTime; // 最近一次收到地图数据的时间

    private StringBuilder debugSb;
    private boolean isAreaEdit;
    private boolean isFirstLoadMap;
    private RelativeLayout mAreaEditLayout;
    private boolean mGoMapEdit;
    private FrameLayout mHomeMapLayout;
    private boolean mIsAutoStart;
    private RelativeLayout mRightControlLayout;
    private TcpController tcpController;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private final WeakHandler mHandler;
    boolean hasLockGetTime;


    @Override
    public void onStop() {
        super.onStop();

        // 将地图序列化到本地
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                // The write happens on an io thread, so onStop returns before the file is written;
                // an empty or null cache leaves the previous file in place.
                byte[] globalMapData = mRobotMapApi.getCacheGlobal();
                if (globalMapData != null && globalMapData.length > 0) {
                    SerializUtil.serializ(globalMapData, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();

        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // While the map is in event mode 1 the back key is ignored entirely.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }


        if (mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 3) {
            showExitModeTipDialog();
        } else if (mCurrentMode == 4) {
            // Area-edit state is cleared before any branch, even when a dialog then keeps the user
            // in mode 4.
            isAreaEdit = false;
            // Only in work status 35 or 31 can mode 4 be left without the exit dialog.
            if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 31) {
                if (mRightControlLayout.getVisibility() == View.VISIBLE && mAreaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else if (mRobotMapApi.isChangeArea()) {
                    showSaveTipDialog();
                } else {
                    showAreaWidget();
                    if (mIsAutoStart) {
                        startClean(this);
                    }
                }
            } else {
                showExitModeTipDialog();
            }
        } else if (mCurrentMode == 13) {
            if (mRobotMapApi.isChangeArea()) {
                showSaveTipDialog();
            } else {
                //恢复操作界面
                onBackPressedWall();
            }
        } else if (mCurrentMode == 10 || mCurrentMode == 15 || mCurrentMode == 16 || mCurrentMode == 17) {
            showExitModeTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void onBackPressedWall() {
        //恢复操作界面
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3) {
            // In mode 3, status 9 or 14 shows the spot controls instead of the wall controls.
            if (mCurrentWorkStatus == 9
                    || mCurrentWorkStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (mCurrentMode == 2 || mCurrentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        handleWarn(9, 0); //刷新主页警告提示
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, networkFilter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is cleared first so no network event reaches this activity after it
            // starts tearing down.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActHome", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        cancelGetMapTimer();

        // Queued and delayed messages are dropped first so none of them touch views or the map
        // after teardown.
        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();

        // -1 marks the status as unknown for anything still reading it.
        mCurrentWorkStatus = -1;

        // Map views are detached before the map engine is destroyed.
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->onDisconnected");
    }


    @Override
    public void onReceiveData(byte[] data, int cnt) {
        // 1002 carries an image and 1003 a text value; any other cnt is ignored.
        if (cnt == 1002) {
            // Decoded on the calling thread; only the Bitmap is handed to the handler as message
            // 3.
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null) {
                Message m = new Message();
                m.what = 3;
                m.obj = bmp;
                mHandler.sendMessage(m);
            } else {
                LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->bitmap:" + bmp);
            }
        } else if (cnt == 1003) {
            // Decoded with the platform default charset.
            String ssid = new String(data, 0, data.length);
            LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->string:" + ssid);
            Message m = new Message();
            m.what = 4;
            m.obj = ssid;
            mHandler.sendMessage(m);
        }
    }


    @Override
    public void onResponse(int requestType, final int result, String response) {
        super.onResponse(requestType, result, response);
        Log.i("Robot/ActHome", "onResponse: cmd: " + requestType + " , code: " + result + " , " + response);
        switch (requestType) {
            case 101:
                // Result 9 on request 101 means the account is no longer valid.
                if (result == 9) {
                    accountExpiredJava(); // 账号失效
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int replyDid = jsonObject.get("did").getAsInt();
            if (replyDid != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("Robot/ActHome", "onPushMessege: 11 --->>" + "tag ; " + method + " , " + message);

        if (TextUtils.equals(method, "status") ||
                TextUtils.equals(method, "get_status")) {
            DeviceCurrentStatus robotStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
            // Gson returns null for an empty or "null" message; nothing is updated then.
            if (robotStatus == null) {
                return;
            }
            RobotStatus.getInstance().update(robotStatus);
            // A status push counts as a live reply, so a pending message 5 is dropped.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            mAreaCleanFlag = robotStatus.getAreaCleanFlag();
            mMapHeadId = robotStatus.getMap_head_id(); // 更新当前地图头id

            refreshStatus(robotStatus.getCleanTime(), robotStatus.getBattary() // 获取电池信息
                    , robotStatus.getCleanSize(), robotStatus.getChargeStatus() // 获取充电信息
                    , robotStatus.getWorkMode() // 获取工作模式
                    , robotStatus.getCleanPerference(), robotStatus.getRepeatClean() // 获取清扫模式
                    , robotStatus.getWaterlevel(), robotStatus.getDustBox_type(), robotStatus.getMop_type() // 获取清水箱、尘盒、抹布信息
                    , robotStatus.getType(), robotStatus.getFaultCode(), robotStatus.getDid());
        } else if (TextUtils.equals(method, "lock_device")) {
            lockAtDeviceResponseJava(0, message);
        } else if (TextUtils.equals(method, "sweeper-robot-center/off_line")) {
            offLineResponseJava(message);
        } else if (TextUtils.equals(method, "sweeper-robot-center/on_line")) {
            onLineResponseJava(message);
        } else if (TextUtils.equals(method, "set_mode") || TextUtils.equals(method, "set_navigation")) {
            Log.i("Robot/ActHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " );
            dismissLoadingDialog();
        } else if(TextUtils.equals(method,"selectMapPlan")){
            Log.i("Robot/ActHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(message);
        }
        else if(TextUtils.equals(method,"noticeSaveMap")){ // 记忆地图保存推送
            Log.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存  推送    " );
            // Posted to the UI thread so the dialog is created there whatever thread delivers the
            // push.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        }else if(TextUtils.equals(method,"setSaveMap")){ // 记忆地图保存结果
            Log.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存    " );

            dismissSaveMapDialog();
            // mSaveMapFlag decides whether the save result leads into map editing: a full map is
            // requested and cleaning stopped, and the map arrival then opens the plan screen.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL); // 请求全量地图数据
                stopClean(mContext); // 停止清扫
            } else {
                dismissLoadingDialog();
            }
        }else if(TextUtils.equals(method,"setVoiceType")){ // 声音类型设定

        }else if(TextUtils.equals(method,"set_preference")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"device_ctrl")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"set_area")){
            dismissLoadingDialog();
            setAreaInfoResult(0, message);
        }else if(TextUtils.equals(method,"set_virwall")){
            dismissLoadingDialog();
            setAreaInfoResult(0, message);
        }else if(TextUtils.equals(method,"get_time")){
            getDeviceTimeResponseJava(message);
        }else if(TextUtils.equals(method,"upgrade_packet_info")){
            getUpgradePacketInfoResponseJava(message);
        }else if(TextUtils.equals(method,"getAIState")){
            getAiStateResponse(message);
        }else if(TextUtils.equals(method,"setAIState")){
            setAiStateResponse(message);
        }else if(TextUtils.equals(method,"Find_object")){
            parseObjectFindData(message);
        }else if(TextUtils.equals(method,"get_device_info")){
            showDebugText(message);
        }else if(TextUtils.equals(method,"setRoomClean")){
            dismissLoadingDialog();
        }
    }

    private void showDebugText(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            // A push without "ipaddr" leaves the debug text unchanged.
            if (jsonObject.get("ipaddr") == null || jsonObject.get("ipaddr").getAsString() == null) {
                return;
            }
            String ipAddress = "ipAddress : " + jsonObject.get("ipaddr").getAsString();

            // The buffer is emptied before the new address is shown, so only the latest address is
            // displayed.
            if (debugSb != null) {
                debugSb.delete(0, debugSb.length());
            }
            setDebugStr(ipAddress);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载地图数据
     */
    @Override
    public void onBinaryData(BinaryBean binary) {
        Log.i("Robot/ActHome", "onBinaryData: --->>" +binary.toString());
        // The timer is cancelled before the device check, so a packet for another device also
        // stops it.
        cancelGetMapTimer();
        Log.i("Robot/ActHome", "onBinaryData: --->>" + binary.getDeviceID() + " , " + AppCache.did);
        if (binary.getDeviceID() != AppCache.did) {
            return;
        }

        // Reset on every packet for the current device, before the packet type is known.
        mRobotMapApi.add_new_plan = false; // 重置添加方案标志

        BinaryDataType[] binaryDataTypes = binary.getBinaryDataTypes();
        // Index 0 is the packet type and index 1 its transfer state; only a completed transfer is
        // parsed.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(地图数据)");
                    LogUtils.v("yang", "onBinaryData:AppCache.devsn ---------->" + AppCache.devsn);
                    // The last argument is 1 for the default serial or when protobuf is in use,
                    // otherwise 0; the same rule applies to all three packet types.
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4016, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4016, binary.getBinaryData(), 0);
                    }
                    mRecTime = System.currentTimeMillis();
                    // Relocation is requested once, 1000 ms after the first complete map, and runs
                    // on the handler so onDestroy can cancel it.
                    if (isFirstLoadMap) {
                        isFirstLoadMap = false;
                        mHandler.postDelayed(() -> mRobotMapApi.reLocation(), 1000);
                    }

                    // Set by the setSaveMap push; the first full map after that opens the plan
                    // screen with this packet's raw bytes.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, cleanPlan, binary.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4017, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4017, binary.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(拉取所有)");
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4022, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4022, binary.getBinaryData(), 0);
                    }

                }
                break;
        }
    }

    private void offLineResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            // Off-line and on-line pushes carry the device id in "value", not in "did".
            int did = jsonObject.get("value").getAsInt();
            if (did == AppCache.did) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);

                        // Newest notice is prepended, so the log reads latest first.
                        mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt();
            if (did == AppCache.did) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }

    }

    private void setCleanModeJava(int mode, int value) {
        // The loading dialog has a timeout, so it closes even if no reply arrives.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, value);
    }

    private void lockAtDeviceResponseJava(int opat, String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if ((opat == 0 && result == 0)) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
                JSONObject obj = new JSONObject(message);
                // Read a second time through org.json; the int casts throw ClassCastException
                // unless both values parse as Integer, which the outer catch swallows.
                int ret = (int) obj.get("result");
                int did = (int) obj.get("did");
                // The pending message 5 was already removed above, so a reply for another device
                // still cancels it without rescheduling.
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + ret);
                if (ret == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL);

                    // Device time and upgrade info are requested once per activity instance; later
                    // successful locks only refresh status and map.
                    if (!hasLockGetTime) {
                        mHandler.sendEmptyMessage(21);
                        RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);// 获取设备时间
                        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                        hasLockGetTime = true;
                    }
                }
            } else if (opat == -1) {
                mHandler.sendEmptyMessage(5);
            } else if (opat == 17) {
                mHandler.sendEmptyMessageDelayed(5, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 2000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    private void getDeviceTimeResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();

            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int deviceTimeStamp = jsonObject.get("deviceTime").getAsInt();
            int deviceZone = jsonObject.get("deviceTimezone").getAsInt();
            // Offset in seconds, including daylight saving, e.g. UTC+8 gives 28800000 ms / 1000 =
            // 28800; deviceTimezone must use the same unit to match.
            int currentZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The 1000L makes this a long multiplication; an int seconds value near 1.7e9 times
            // 1000 would overflow int.
            Date date = new Date(deviceTimeStamp * 1000L);
            Log.i("Robot/ActHome", "getDeviceTimeResponseJava: " + formatter.format(date));

            // The phone's time is pushed to the device only when the two zone offsets differ; a
            // clock drift within the same zone is left alone.
            if (deviceZone == currentZone) {
                return;
            }
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
            //将本地设备的时间戳设置给设备
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }



    private void getGlobalMapDataJava(int flag) {
        Log.i("Robot/ActHome", "getGlobalMapData: ------->>> " + flag);
        RobotApplication.getMasterRequest().getGlobalMapData(flag, AppCache.did);
    }
}
