package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityHome extends BaseActivity implements RobotMapApi.MapListener, GlobalView.RoomListener, RobotMapApi.StatusListener, NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private final WeakHandler mHandler;

    private RobotMapApi mRobotMapApi;
    private ViewPager mMapViewPager;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private ImageLoader mImageLoader;
    private MapManagePagerAdapter mMapPagerAdapter;
    private List<ModeInfo> mCleanModeList;
    private int mAreaCleanFlag;
    private int mChargeStatus;
    private Map<Integer, Integer> mModeIndexMap;
    private String mLogText;
    private Switch mVoiceSwitch;
    private int mSetMapNameType;//2-新建清扫计划
    private boolean mGoMapEdit;
    private boolean mSaveMapFlag;
    private String mMapName;
    private TcpController tcpController;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private Dialog mMapManageDialog;
    private boolean mClickMapManage;
    private long mRecTime;
    private int mMopType;
    private int mCurrentPosition;

    /**
     * jsonMessage回调
     *
     * @param cmd    网络cmd
     * @param result json消息
     */
    @Override
    public void NetJsonMessage(int cmd, String result) {
        super.NetJsonMessage(cmd, result);
        // The base class fills mResponse. When it is null, no branch below can read a result, so
        // nothing is done.
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            case 3010:
            case 3011:
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;

            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject  info = mResponse.getInfo();
                        parseRecordInfo(info);
                        // A good reply is cached as historyMap. A failed one requests the history
                        // again.
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "clean info Exception : ", e);
                }
                break;

            case 3041:  //停止清扫
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    mCurrentWorkStatus = -1;
                } else {
                    runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.set_failed)));
                }
                break;

            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject objWifi = mResponse.getInfo();
                    LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + objWifi);

                    String targetSsid = objWifi.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(targetSsid)) {
                        NetworkUtil networkUtil = new NetworkUtil(mContext);
                        String mCurrentSsid = networkUtil.getSSID();
                        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        // A local TCP link is started only when the phone is on the same SSID the
                        // robot reports.
                        if (!TextUtils.isEmpty(mCurrentSsid) && targetSsid.equals(mCurrentSsid)) {
                            String ipaddr = objWifi.get("ipaddr").getAsString();
                            int port = objWifi.get("port").getAsInt();
                            // The first match initialises the TcpController singleton and
                            // registers this activity as its listener. Later matches reuse it and
                            // only update the address before start().
                            if (tcpController == null) {
                                TcpController.init(this, ipaddr, port);
                                tcpController = TcpController.getInstance();
                                tcpController.setOnConnectedListener(this);
                                tcpController.start();
                            } else {
                                tcpController.setAddress(objWifi.get("ipaddr").getAsString(), objWifi.get("port").getAsInt());

                                tcpController.start();
                            }

                            LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                        }
                    }
                }
                break;

            case 3022:
                runOnUiThread(() -> initData());
                break;

            case 3500:
                syncDeviceStatus();
                break;

            case 3501:
                // Pending what=0 messages are removed so they cannot act after this reply has
                // arrived.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseWallData", e);
                }
                break;

            case 3502:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseAreaInfo", e);
                }
                break;

            case 3008:
            case 3503:
                break;

            case 3027:
                if (mResponse.getResult() == 0) {
                    // The switch has not been toggled yet, so the value comes from the old state.
                    // If it was checked, 0 is stored and the switch is turned off.
                    int voiceMode = mVoiceSwitch.isChecked() ? 0 : 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    runOnUiThread(() -> mVoiceSwitch.setChecked(!mVoiceSwitch.isChecked()));
                }
                break;

            case 3016: //解锁
                LogUtils.i("Robot/ActHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;

            case 3505:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissMapManageDialog();
                }
                dismissLoadingDialog();
                break;

            case 3506:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // Type 2 means the name was given for a new clean plan, so the plan editor
                    // opens with that name.
                    if (mSetMapNameType == 2) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;

            case 3520:
                if (mResponse.getResult() == 0) {
                    // A save with mSaveMapFlag set requests the full map and arms mGoMapEdit. The
                    // loading dialog stays open and is closed by the 4015/4016 handler once the
                    // editor opens.
                    if (mSaveMapFlag) {
                        mSaveMapFlag = false;
                        mMapName = "";
                        mGoMapEdit = true;
                        getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;

            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;

            case 3015:
                if (mResponse.getResult() == 0) {
                    // Selection succeeded, so the device info, work status, full map and wlan info
                    // are fetched. The wlan reply arrives as 3003 and may start the TCP link.
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    // If selection fails, it is sent again with the same id.
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;

            case 3009:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                break;

            case 3517:
            case 3521:
                dismissLoadingDialog();
                break;
            case 3504:
                if (mResponse.getResult() == 0) {
                    getGlobalMapData(2048);
                } else {
                    runOnUiThread(() -> {
                        RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                    });

                }
                break;

            case 3508:
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (mResponse.getResult() == 0) {
                        mHandler.removeMessages(0);
                        dismissCleanPlanDialog();
                        dismissMapDialog();
                        dismissMapManageDialog();
                        try {
                            // A reply without ctrl_type throws here, so the following map refresh
                            // is skipped and only the log line remains.
                            int ctrl_type = mResponse.getInfo().get("ctrl_type").getAsInt();
                            if (ctrl_type == 2) {
                                // mMapList and AppCache.mMemoryMapList must stay index-aligned,
                                // because the same position is removed from both. When no maps
                                // remain, the memoryMap cache file is deleted as well.
                                mMapList.remove(mCurrentPosition);
                                AppCache.mMemoryMapList.remove(mCurrentPosition);
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapList.size() < 1) {
                                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                }
                            }
                            getGlobalMapData(2048);
                            dismissLoadingDialog();
                        } catch (Exception e) {
                            Log.e("Robot/ActHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                        }
                    }
                });
                break;

            case 3035:
            case 3044:
                mResponse.getResult();
                break;
            default:
                break;

        }
    }

    /**
     * streamMessage回调
     *
     * @param cmd    网络cmd
     * @param data   返回数据
     * @param length 数据长度
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w("Robot/ActHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        // Every binary message reaches the map API before the switch, so its map state is current
        // when the UI steps below run.
        mRobotMapApi.parseMapData(cmd, data, 0);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(1);
                runOnUiThread(() -> {
                    // mGoMapEdit is one-shot. It is cleared before the editor opens, so a later
                    // 4015 or 4016 push does not open it again. Whichever of the two arrives first
                    // consumes it.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, data);
                        dismissMapManageDialog();
                    }
                    mHandler.removeMessages(0);
                    dismissLoadingDialog();
                });
                break;
            case 4016:
                Log.e("Robot/ActHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                // 4016 only acts when an edit was requested. Otherwise it just cancels the map
                // timer.
                if (mGoMapEdit) {
                    dismissLoadingDialog();
                    mGoMapEdit = false;
                    runOnUiThread(() -> {
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, data);
                        dismissMapManageDialog();
                        dismissLoadingDialog();
                    });
                }

                break;
            case 4021:
                runOnUiThread(() -> {
                    showSaveMapDialog();
                });

                break;
            case 4022:
                Log.e("Robot/ActHome", "onMemoryMapList: cmd=4022  :  " + AppCache.mMemoryMapList.size() + " , " + AppCache.mMemoryMapList);
                runOnUiThread(() -> {
                    // The dialog opens only after the user asked for map management. The flag is
                    // reset so later list pushes do not pop it up.
                    if (mClickMapManage) {
                        if (AppCache.mMemoryMapList.size() > 0 && mMapViewPager != null) {
                            mMapViewPager.setCurrentItem(mCurrentPosition);
                        }
                        mClickMapManage = false;
                        if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                            mMapManageDialog.show();
                        }
                        dismissLoadingDialog();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * jsonStream回调
     *
     * @param cmd    网络cmd
     * @param result json消息
     * @param data   流数据
     * @param length 数据长度
     */
    @Override
    public void NetJsonBinaryMessage(int cmd, String result, byte[] data, int length) {
        super.NetJsonBinaryMessage(cmd, result, data, length);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(result, Response.class);
            JsonObject info = response.getInfo();
            // taskid is read as an int and then widened. Any failure in parsing, the missing key
            // or decoding is logged and the save is skipped.
            long taskId = info.get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActHome", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);

            mImageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            // Message 2 is posted only after the bitmap is saved, so the handler sees the stored
            // image.
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "get Map Exception", e);
        }
    }

    /**
     * 更新网格地图
     *
     * @param roomInfo 房间信息
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomInfo) {
        roomInfo.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> list = roomInfo.getCleanRoomList();
        List<Byte> roomIds = new ArrayList<>();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : list) {
            if (cleanRoomInfo.getCleanType() == 1) {
                // Only rooms with cleanType 1 are sent. The id keeps only its low 8 bits, so 200
                // becomes -56. An empty plan sends an empty list.
                roomIds.add((byte) cleanRoomInfo.getRoomId());
            }
        }
        mRobotMapApi.updateGridMap(roomIds);

    }

    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // The default of -1 makes the first run differ from any real id, so the caches are
        // cleared. Saving cacheDevId afterwards keeps later runs with the same device from
        // clearing again.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * 同步设备状态
     */
    private void syncDeviceStatus() {
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            // mAreaCleanFlag is assigned before the other fields are read. If a later key is
            // missing, the flag stays updated, the rest is abandoned and handleWarn is skipped.
            mAreaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int power = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int mode = mResponse.getInfo().get("workMode").getAsInt();
            int powerMode = mResponse.getInfo().get("cleanPerference").getAsInt();
            int loop = mResponse.getInfo().get("repeatClean").getAsInt();
            int mapVersion = mResponse.getInfo().get("map_head_id").getAsInt();
            int warnType = mResponse.getInfo().get("type").getAsInt();
            int warnCode = mResponse.getInfo().get("faultCode").getAsInt();
            int waterLevel = 0;
            // waterlevel is optional. Without it the value stays 0 and the rest of the status
            // still goes through.
            try {
                waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActHome", "waterLevel Exception :", e);
            }
            handleWarn(warnType, warnCode);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "syncDeviceStatus", e);
        }
    }

    /**
     * 刷新状态
     *
     * @param cleanTime 清扫时间
     * @param power     电量
     * @param cleanSize 清扫面积
     * @param chargeSta 充电状态
     * @param mode      工作模式
     * @param powerMode 风机
     * @param loop      循环次数
     * @param gxMode    水量
     * @param zoneMode  尘盒
     * @param roomMode  拖布
     * @param warnType  警报类型
     * @param warnCode  警报代码
     * @param did       设备ID
     */
    private void refreshStatus(int cleanTime, final int power, double cleanSize, final int chargeSta, final int mode, final int powerMode, final int loop, final int gxMode, final int zoneMode, final int roomMode, final int warnType, final int warnCode, final int did) {
        runOnUiThread(() -> {
            Log.i("Robot/ActHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did);
            // This runs later on the UI thread, so the device id is compared with AppCache.did at
            // that moment. Status for any other device is dropped.
            if (did != AppCache.did) {
                return;
            }
            LogUtils.i("Robot/ActHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + mode + ", mCurrentMode : " + mCurrentMode);
            mChargeStatus = chargeSta;
            mMopType = roomMode;
            handleWarn(warnType, warnCode);
            mCurrentWorkStatus = mode;
            setButtonEnable();
            refreshWorkMode(mode);
            mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n工作模式:" + mode + ",错误码:" + warnCode + "\n电量:" + power + ",充电状态:" + chargeSta + "\n风机:" + powerMode + ",水量:" + gxMode + "尘盒:" + zoneMode + ",拖布:" + roomMode + "\n";
            updateBatteryView(chargeSta, power, mode);
            refreshPowerMode(powerMode, gxMode);
            // Key 5 must be in mModeIndexMap, or unboxing the null index throws. The repeat entry
            // is enabled only when loop is above 0.
            mCleanModeList.get(mModeIndexMap.get(5)).setEnable(loop > 0);
            // The first status only stamps mRecTime. After that, the global map is fetched at most
            // once per 5000 ms, and only while isNeedGetGlobalMapData() holds. difTime is ignored
            // on that first pass.
            long difTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                Log.e("Robot/ActHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData() && difTime > 5000) {
                    mRecTime = System.currentTimeMillis();
                    //获取主控地图
                    RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                }
            }
            // "%02d" pads to two digits, e.g. 5 becomes "05".
            mCleanTimeText.setText(String.format("%02d", cleanTime));
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            // "#.0" prints no integer digit below 1, so small areas get a leading "0". For example
            // 50 gives ".5", shown as "0.5", and 0 gives ".0", shown as "0.0". Larger values
            // already print their integer digit, e.g. 1234 gives "12.3".
            String sizeStr = decimalFormat.format(cleanSize * 0.01);
            if (cleanSize < 95) {
                mCleanAreaText.setText(MessageFormat.format("0{0}", sizeStr));
            } else {
                mCleanAreaText.setText(sizeStr);
            }
        });
    }
}
