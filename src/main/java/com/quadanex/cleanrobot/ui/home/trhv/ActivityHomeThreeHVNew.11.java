package com.quadanex.cleanrobot.ui.home.trhv;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {


    @Override
    public void onPushMessage(String tag, String data) {
        super.onPushMessage(tag, data);
        // If the payload can't be parsed or has no integer did, the exception is only logged and
        // the tag is still handled below. Only a readable did from another device stops
        // processing.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + data);

        if (TextUtils.equals(tag, "status")) {
            Gson gson = new Gson();
            DeviceCurrentStatus deviceCurrentStatus = gson.fromJson(data, DeviceCurrentStatus.class);

            if(deviceCurrentStatus==null) return;

            // A status push means the device answered, so a message 5 still pending from
            // lockAtDeviceResponseJava is dropped.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + data);
            onPushContent = data;

            // The map id is stored before mOrderExtInfo reads it, so the order info always carries
            // the map id of this push.
            AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
            mDustType = deviceCurrentStatus.getDust_action();
            mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();

            refreshStatus(deviceCurrentStatus.getCleanTime(),
                    deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(),
                    deviceCurrentStatus.getChargeStatus(), deviceCurrentStatus.getWorkMode(),
                    deviceCurrentStatus.getCleanPerference(), deviceCurrentStatus.getRepeatClean(),
                    deviceCurrentStatus.getWaterlevel(), deviceCurrentStatus.getDustBox_type(),
                    deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(),
                    deviceCurrentStatus.getFaultCode(),deviceCurrentStatus.getDid(),deviceCurrentStatus.getSweep_or_mopping());
            getCustomizeClean();
        } else if (TextUtils.equals(tag, "lock_device")) {
            mHandler.sendEmptyMessage(21);
            Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + data);
            lockAtDeviceResponseJava(0, data);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(data);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(data);
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + data);
            dismissLoadingDialog();
        }else if (TextUtils.equals(tag, "set_mult_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + data);
            dismissLoadingDialog();
            mRobotMapApi.resetDrawPointFlag();
        } else if (TextUtils.equals(tag, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(data);
        } else if (TextUtils.equals(tag, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(tag, "setSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            // The flag is cleared before acting, so a repeated setSaveMap push only dismisses the
            // dialog. Without the flag, no reload or stop happens.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(tag, "set_preference")) {
            LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + data);
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                // Preferences are read back only when the device reports result 0.
                if (jsonObject.get("result").getAsInt() == 0) {
                    getPreference();
                }
            } catch (Exception e) {
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
            }

        } else if (TextUtils.equals(tag, "get_preference")) {

            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();

            setAreaInfoResult(0, data);
        }else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();

            setAreaInfoResult(0, data);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(data);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(data);
        } else if (TextUtils.equals(tag, "getAIState")) {
            getAiStateResponse(data);
        } else if (TextUtils.equals(tag, "setAIState")) {
            setAiStateResponse(data);
        }else if (TextUtils.equals(tag, "Find_object")) {
            parseObjectFindData(data);
        }else if (TextUtils.equals(tag, "get_device_info")) {// 调试字符串相关处理
            showDebugText(data);
        }else if (TextUtils.equals(tag, "get_custom_clean")) {
            refreshCustomize(data);//自定义
        }else if (TextUtils.equals(tag, "set_custom_clean")) {
            dismissLoadingDialog();
        }
    }

    private void showDebugText(String content){
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();
            if (jsonObject.get("ipaddr") == null){
                return;
            }
            String ipstr = jsonObject.get("ipaddr").getAsString();
            if (ipstr == null){
                return;
            }
            String s = "ipAddress : " + ipstr;
            // The builder is emptied so the address replaces earlier debug text instead of being
            // appended.
            if (debugSb != null){
                debugSb.delete(0, debugSb.length());
            }
            setDebugStr(s);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>"+binaryBean.toString());
        // The map timer is cancelled before the device check, so a packet from another device also
        // stops it.
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;

        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();

        // Index 0 of the types is the packet kind and index 1 its transmission state. Only a
        // completed transfer is parsed, and each kind goes to parseMapData with its own code.
        switch (binaryDataTypes[0]) {
            // robot location
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 1);
                }
                break;
            // map data
            case PACK_TYPE_MAP_DATA:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // While an area is being edited, completed map packets are dropped entirely.
                    // mRecTime, the first-load relocation and the map-edit hand-off are skipped
                    // with them.
                    if (isEditArea) return;
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    mRecTime = System.currentTimeMillis();
                    if (isFirstLoadMap) {
                        // Relocation runs once, 1200 ms after the first full map is parsed. The
                        // flag is cleared right away so later maps don't repeat it.
                        mHandler.postDelayed(() -> mRobotMapApi.reLocation(),1200);
                        isFirstLoadMap = false;
                    }
                    // mGoMapEdit is one-shot. The next completed map opens the plan editor with
                    // the raw map bytes and then clears the flag.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, binaryBean.getBinaryData());
                    }
                }
                break;
            // map data of all plans
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_11=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                }
                break;
            default:
                break;
        }
    }

    private void offLineResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    // New log lines are prepended, so mLogText reads newest first.
                    mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;
                }
            });

        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    private void lockAtDeviceResponseJava(int type, String data) {
        try {

            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            // Only type 0 with result 0 goes on to the device checks. Type 0 with any other result
            // falls to the last branch and queues message 5 again after 1000 ms.
            if (type == 0 && result == 0) { //获取控制权
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
                // The int casts throw when a field is not an Integer. The catch below then queues
                // message 5 after 1000 ms, as for a failed request.
                JSONObject jsonObject1 = new JSONObject(data);
                int status = (int) jsonObject1.get("result");
                int did = (int) jsonObject1.get("did");
                // Message 5 is already removed by this point, so a response for another device
                // cancels the pending message without queuing a new one.
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + status);
                if (status == 0) {
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (type == -1) {
                mHandler.sendEmptyMessage(5);
            } else if (type == 17) {
                mHandler.sendEmptyMessageDelayed(5, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 1000);
            }

        } catch (Exception e) {
            // Any parse failure counts as a failed lock and schedules message 5 again in one
            // second.
            Log.e("ActHomeThreeHVNew", "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    private void getGlobalMapDataJava(int mapDataVersion) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + mapDataVersion);
        RobotApplication.getMasterRequest().getGlobalMapData(mapDataVersion, AppCache.did);
    }

    private void getDeviceTimeResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // The local offset is turned into seconds to match deviceTimezone. UTC+8 gives
            // 28,800,000 ms / 1000 = 28,800.
            int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // deviceTime is in seconds. Multiplying by 1000L keeps the product in long:
            // 1,700,000,000 * 1000 overflows int.
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(deviceTime * 1000L)));
            if (deviceTimezone == timeZone) {
                return;
            }

        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void setCleanModeJava(int mode, int speed) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, speed);
    }


    private void setCleanNavigationModeJava(int mode, int speed, float zx, float zy) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, mode, speed, zx, zy);
    }


    private void clickBackChargeJava(boolean recharge) {
        showTimeOutLoadingDialog();
        // Return-to-charge goes through setCleanMode with mode 3, and the recharge flag is sent as
        // 1 or 0 in the speed slot.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, recharge ? 1 : 0);
        // The room selection button is clicked after the request is sent.
        clickRoomSelectButton();
    }

    private void saveAreaMapJava() {
        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        // Nothing is saved while event mode is 1, logged as EVENT_DRAG.
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }

        // Mode 4 needs at least one area before anything is sent.
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }

        // each entry: id, type, point count, then x/y pairs
        Vector wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("ActHomeThreeHVNew", "wallArray.size() : " + wallArray.size());
        float x;
        float type;
        float size;
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> pointListBeans = new ArrayList<>();
            for (Object os : wallArray) {
                float[] wallF = (float[]) os;

                x = wallF[0];
                type = wallF[1];
                size = wallF[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                bean.setID((int) x);
                bean.setType((int) type);
                bean.setCount((int) size);
                float[] thisSub = new float[2];
                int index = 0;

                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeansList = new ArrayList<>();
                // Each pass consumes two floats, i and ++i, so i steps by two from index 3 up to 3
                // + size * 2. With size 2, points are read from indices (3,4) and (5,6), and wallF
                // needs at least 7 entries.
                for (int i = 3; i < 3 + size * 2; i++) {
                    thisSub[index++] = wallF[i];
                    thisSub[index] = wallF[++i];

                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(thisSub[0]));
                    pointListBean.setPointY(String.valueOf(thisSub[1]));
                    pointListBeansList.add(pointListBean);

                    if (i >= 3 + size * 2) break;
                    index = 0;
                }
                bean.setPointList(pointListBeansList);
                pointListBeans.add(bean);
            }
            showLoadingDialog();
            // Message 0 is queued 8 s out alongside the loading dialog. A set_area or set_virwall
            // push dismisses that dialog.
            mHandler.sendEmptyMessageDelayed(0, 8000);
            // The second flag is false only for mode 4. Every other mode sends true with the same
            // point list.
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, pointListBeans);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, pointListBeans);
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13 && (mRobotMapApi.getAreaNumber(false) == 0)) {
                mCurrentMode = mPreviousMode;
                startClean(mContext);
            }
        }
    }


    private void getUpgradePacketInfoResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            // All five fields must be present. If any is missing, the exception skips the
            // assignment and AppCache.ctrlVersion keeps its old value.
            int newVersion = jsonObject.get("newVersion").getAsInt();
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            String systemVersion = jsonObject.get("systemVersion").getAsString();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            String ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            Log.e("ActHomeThreeHVNew", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceInfoResponseJava: --  "+e);
        }
    }


    private boolean mGoMapEdit;
    /**
     * This flag is static, so every instance shares it. It stays -1 until the first status push
     * sets it.
     */
    public static int mAreaCleanFlag = -1;//是否开启了分区
    private int mDustType;
    private boolean isFirstLoadMap;
    private RobotMapApi mRobotMapApi;

    private final WeakHandler mHandler;
    private String onPushContent;

    private FrameLayout mHomeMapLayout;//地图布局
    private List<AIObjectBean> mAiObjectList;
    private int OBJCECT_SIZE;
    private boolean isEditArea;
    private int mCurrentMapId;

    private StringBuilder debugSb;

    private String mMapName;
    private boolean mSaveMapFlag;
    private int mCurrentMode;
    private int mPreviousMode;
    private String mLogText;
    private long mRecTime;

    public void addImageView(final AIObjectBean bean){
        final ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.drawable.object_animlist);
        // The cast requires object_animlist to inflate to an AnimationDrawable, as an
        // animation-list does.
        AnimationDrawable animationDrawable= (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();
        mHomeMapLayout.addView(iv);
        // Layout params are read only after addView, which gives the view default FrameLayout
        // params. Before that, getLayoutParams returns null.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) iv.getLayoutParams();
        layoutParams1.width = OBJCECT_SIZE;
        layoutParams1.height = OBJCECT_SIZE;
        iv.setLayoutParams(layoutParams1);
        updateImageViewPosition(iv,bean.getX(),bean.getY(),false);
        bean.setImageView(iv);

        // The view is registered as pending and stays in the layout even when its bean is not
        // added to the list below.
        addImageViewPending(bean);
        if (mAiObjectList.size()>0){
            // add only when no object with the same id is listed yet
            boolean exists = false;
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() == bean.getId()){
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mAiObjectList.add(bean);
            }
        }else {
            mAiObjectList.add(bean);
        }
    }

}
