package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    private TextView mCleanTimeText;
    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNoMapLayout;
    private String mLovText;
    private TextView mTvDevStateLog;
    private WeakHandler mHandler;
    private Timer mGetMapTimer;
    private TimerTask mTask;  // 定时获取全图的任务
    private int mChargeStatus;  // 充电状态
    private boolean isOpenLog;
    private boolean isFirstLoadCacheMap;
    private List<ModeInfo> mCleanModeList;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private SparseIntArray mModeIndexMap;
    private int mPreFaultCode;
    private TextView mLocalPKIdTv, mBreakMinPKIdTv, mBreakCountPKIdTv, mGloblePkIdTv, mRealGloblePkIdTv, mRealTimePKIdTv;
    private int mFaultCode;  // 故障码
    private int mTaskId;

    private int mCurrentMode;

    /**
     * Applies one status push from the device. Every comparison against
     * RobotStatus.getInstance().workMode and mTaskId below reads the previous state, because both
     * are overwritten only further down. Moving the update earlier would hide every mode
     * transition.
     */
    private void refreshStatus(DeviceCurrentStatus deviceCurrentStatus) {
        Log.i("Robot/ActivityHomeGD", "refreshStatus:   " + deviceCurrentStatus.getDid() + " ,AppCache.did: " + AppCache.did);
        // Pushes for any device other than the selected one are dropped before they touch the map
        // or the UI.
        if (deviceCurrentStatus.getDid() != AppCache.did) {
            return;
        }
        mMapApi.getIsReset();
        int workTemp = deviceCurrentStatus.getWorkMode();
        WorkMode workMode = WorkMode.valueOf(workTemp);

        Log.i("Robot/ActivityHomeGD", "refreshStatusOfRobot====" + RobotStatus.getInstance().workMode + "<----->" + workMode);

        // A new task id with the log panel open zeroes the debug counters so they don't carry over
        // between tasks.
        if (mTaskId != deviceCurrentStatus.getTaskId() && isOpenLog) {
            mGloblePkIdTv.setText("0");
            mRealGloblePkIdTv.setText("0");
            mRealTimePKIdTv.setText("0");
            mLocalPKIdTv.setText("0");
            mBreakMinPKIdTv.setText("0");
            mBreakCountPKIdTv.setText("0");
        }

        LogUtils.i("Robot/ActivityHomeGD", "---99-->refreshStatus -> workMode : " + RobotStatus.getInstance().workMode + "->" + workMode + ", mCurrentMode : " + mCurrentMode);
        if (workMode == WorkMode.IDLE) {
            // 切换到空闲状态,刷新地图
            if (mTaskId != 0 && deviceCurrentStatus.getTaskId() == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示01" + mTaskId);
                if (RobotStatus.getInstance().workMode == WorkMode.GLOBAL_GO_HOME || RobotStatus.getInstance().workMode == WorkMode.MOPPING_GO_HOME) {
                    // 智扫/导扫回充时延迟3秒再请求地图
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(workMode == WorkMode.IDLE){
                                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                            }
                        }
                    }, 3000);
                } else {
                    RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
                }
            }
            // 切换到空闲且无任务时主动请求地图
            if (RobotStatus.getInstance().workMode != workMode && mTaskId == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示02" + mTaskId);
                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
            }
        }

        // Runs on a mode change, or whenever no map timer exists yet, so the first push after
        // opening also decides about polling.
        if (RobotStatus.getInstance().workMode != workMode || mGetMapTimer == null) {
            if (workMode == WorkMode.AUTO) {
                // Only a fresh start from IDLE wipes the map. Resuming from AUTO_PAUSE keeps what
                // was already drawn.
                if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {  // 空闲切全局，清空
                    Log.i("Robot/ActivityHomeGD", "---99-->空闲切全局，清图");
                    mMapApi.resetMapData();
                    mMapApi.setFirstShowMapCenter();
                }
                // Polling is started only when no task exists, so repeated AUTO pushes don't stack
                // timers.
                if (mTask == null) {
                    Log.i("Robot/ActivityHomeGD", "---99-->开始定时去获取全图");
                    getGlobalMapData(2, false);
                }
            } else if (workMode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                Message msg = mHandler.obtainMessage(11, false);
                mHandler.sendMessage(msg);
            } else {
                // Every other mode, including AUTO_PAUSE after AUTO, stops the periodic full-map
                // fetch.
                cancelGetMapTimer();
            }
        }

        // 沿边，定点，手动清扫切换清图
        if (RobotStatus.getInstance().workMode != workMode && (workMode == WorkMode.CORNERS_CLEAN || workMode == WorkMode.FIX_POINT || workMode == WorkMode.MANUAL)) {
            mMapApi.setFirstShowMapCenter();
            mMapApi.clearMap();
        }
        // 全局清扫切换到回充，清图
        if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) && (workMode == WorkMode.GLOBAL_GO_HOME || workMode == WorkMode.CORNERS_GO_HOME || workMode == WorkMode.GO_HOME)) {
            Log.i("Robot/ActivityHomeGD", "---99-->模式切换到延边、定点、主动回充，触发清图，播放gif");
            mMapApi.clearMap();
            mMapApi.setFirstShowMapCenter();
        }

        // 离开充电且非全局清扫时，清除机器人与充电桩
        if (RobotStatus.getInstance().chargeStatus == 1 && deviceCurrentStatus.getChargeStatus() == 0 && RobotStatus.getInstance().workMode != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
            mMapApi.clearRobotAndChargePos();
        }

        // The charging position is re-requested once per entry into AUTO, AUTO_PAUSE or IDLE, not
        // on every push.
        if (RobotStatus.getInstance().workMode != workMode && (workMode == WorkMode.AUTO || workMode == WorkMode.AUTO_PAUSE || workMode == WorkMode.IDLE)) {
            RobotApplication.getMasterCaller().GetChargingPosition(AppCache.produceType.getName(), AppCache.did);
        }

        // From here on, the cached state reflects this push. The code below must read RobotStatus,
        // not the old values.
        mTaskId = deviceCurrentStatus.getTaskId();
        RobotStatus.getInstance().update(deviceCurrentStatus);
        // Runs only once. It sits after the update so the cached map is restored only if the robot
        // is now cleaning globally. The point list is keyed by product name and serial, the
        // position by "cleanRobot" and serial.
        if (isFirstLoadCacheMap) {
            Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态0:" + RobotStatus.getInstance().workMode);
            if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) {
                List pointList = (List) SharedPreferenceUtil.readObject(this, AppCache.produceType.getName(), AppCache.devsn);
                PositionInfo currentPositionInfo = (PositionInfo) SharedPreferenceUtil.readObject(this, "cleanRobot", AppCache.devsn);
                Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态1:" + pointList);
                mMapApi.updateMapData(pointList, currentPositionInfo);
            }
            isFirstLoadCacheMap = false;
        }
        mChargeStatus = deviceCurrentStatus.getChargeStatus();
        // Both 1 and 2 count as charging for the dock position and the charging flag.
        if (deviceCurrentStatus.getChargeStatus() == 1 || deviceCurrentStatus.getChargeStatus() == 2) { // 充电中，更新充电桩位置
            mMapApi.checkPoseToChargeBase();
            // Device types 13 and 17 use a different dock coordinate from all other types.
            if (AppCache.deviceType == 13 || AppCache.deviceType == 17) {
                mMapApi.updateChargePos(60, 60);
            } else {
                mMapApi.updateChargePos(147, 149);
            }
            mMapApi.robotIsCharging(true);
        } else {
            mMapApi.robotIsCharging(false);
        }

        // Reads the fault values just written by update(), not the incoming object.
        handleWarn(RobotStatus.getInstance().type, RobotStatus.getInstance().faultCode);
        // With fault 517 the buttons are not re-enabled and keep whatever state they had.
        if (deviceCurrentStatus.getFaultCode() != 517) {
            setButtonEnable();
        }

        // The UI refresh runs last so every view sees the updated RobotStatus.
        refreshWorkMode();
        updateBatteryView();
        showFanAndWaterPower(RobotStatus.getInstance().cleanPerference, RobotStatus.getInstance().waterlevel);
        refreshTimeArea();

        if (isOpenLog) {
            mLovText = RobotStatus.getInstance().description();
            mTvDevStateLog.setText(mLovText);
        }

    }

    /**
     * A previous fault of 2110 or 2108 suppresses global map fetching regardless of the work mode.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mPreFaultCode == 2110 || mPreFaultCode == 2108
        ) {
            return false;
        }
        return RobotStatus.getInstance().workMode.isNeedGetGlobalMapData();
    }

    /**
     * 更新电池电量和充电状态
     */
    private void updateBatteryView() {
        if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        Log.i("info", "mBatterySize==" + RobotStatus.getInstance().battary);

        // 电量值>=100时减去100显示
        if (RobotStatus.getInstance().battary >= 100) {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battary - 100));
        } else {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battary * 100 / 4));
        }
    }

    /**
     * 更新吸力、水量
     */
    private void showFanAndWaterPower(int preference, int waterLevel) {
        Log.i("Robot/ActivityHomeGD", "showFanAndWaterPower:  cleanPreference " + preference + " ,waterLevel  " + waterLevel);
        //设置了集尘箱和拖布 高位直接扣除128 获取低位值
        if (RobotStatus.getInstance().dustBox_type == 1 && preference > 128) {
            preference -= 128;
        }
        if (RobotStatus.getInstance().mop_type == 1 && waterLevel > 128) {
            waterLevel -= 128;
        }
        // 吸力档位超出范围时默认选中下标2
        int powerIndex = preference - 1;
        if (powerIndex < 0 || powerIndex > mPowerModeList.size() - 1) {
            powerIndex = 2;
        }

        // 水量档位从11开始，超出范围时默认选中下标0
        int waterIndex = waterLevel - 11;
        if (waterIndex < 0 || waterIndex > mWaterModeList.size() - 1) {
            waterIndex = 0;
        }
        // Exactly one entry per list ends up enabled.
        for (ModeInfo modeInfo : mPowerModeList) {
            modeInfo.setEnable(false);
        }
        mPowerModeList.get(powerIndex).setEnable(true);
        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }
        mWaterModeList.get(waterIndex).setEnable(true);
    }

    /**
     * 刷新面积和时间
     */
    private void refreshTimeArea() {
        // SparseIntArray returns 0 for a missing key, so without an entry for 55 the first clean
        // mode would be toggled.
        mCleanModeList.get(mModeIndexMap.get(55)).setEnable(RobotStatus.getInstance().repeatClean > 0);
        // For example, 5 shows "05".
        mCleanTimeText.setText(String.format("%02d", RobotStatus.getInstance().cleanTime));

        DecimalFormat df = new DecimalFormat("#.0");
        // cleanSize is in hundredths. The "#.0" pattern drops the integer zero, so 94 formats as
        // ".9".
        String areaStr = df.format(RobotStatus.getInstance().cleanSize * 0.01);
        // Below 95 the result has no leading digit, so a "0" is prefixed: 94 shows "0.9". At 95
        // the value rounds to "1.0" and needs no prefix.
        if (RobotStatus.getInstance().cleanSize < 95) {
            mCleanAreaText.setText(MessageFormat.format("0{0}", areaStr));
        } else {
            mCleanAreaText.setText(areaStr);
        }
    }

    private boolean mAreaEditMode;
    private boolean isClickManualControl;
    private boolean isGoAIView;

    /**
     * 根据工作状态刷新当前页面
     */
    private void refreshWorkMode() {
        mNoMapLayout.setVisibility(View.GONE);
        mMapApi.setBackgroundNull();
        mHomeMapLayout.setVisibility(View.VISIBLE);
        switch (RobotStatus.getInstance().workMode) {
            case IDLE:
                // A current mode of 10 is kept as is, and the full widget set and room selection
                // are not reshown.
                if(mCurrentMode == 10){
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                cancleCleanGif();
                break;
            case AUTO:  //全局清扫
                if (mCurrentMode != 10) {
                    mCurrentMode = 11;
                    setCleanModeFlag(mCurrentMode);
                } else {
                    setTitleModeText(mCurrentMode);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                cancleCleanGif();
                break;
            case MANUAL:
                Log.i("info", "isClickManualControl==" + isClickManualControl);
                // The manual-control screen opens only after a user click set the flag. Pushes
                // without it return early, also skipping the gif cancel.
                if (!isClickManualControl) {
                    return;
                }
                // Clearing the flag first means later MANUAL pushes don't open the screen again.
                isClickManualControl = false;
                mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                // The flag is consumed here, so only one launch goes to the training screen.
                if (isGoAIView) {  //是否跳转AI训练界面
                    isGoAIView = false;
                    Intent intent = new Intent(this, ActivityTrainRobot.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    // SINGLE_TOP keeps a repeated launch from stacking a second copy when it is
                    // already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(intent);
                }
                cancleCleanGif();
                break;
            case AUTO_PAUSE:
                setPlayButton(0);
                setChargeButton(0);
                // Mode 13 (editing) survives pause pushes, so the edit layout stays open.
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else {
                    if (mCurrentMode == 10) {
                        setTitleModeText(mCurrentMode);
                    } else {
                        mCurrentMode = 11;
                        setCleanModeFlag(mCurrentMode);
                        showAllWidget();
                    }
                }
                cancleCleanGif();
                break;
            case GO_HOME:
            case NAVIGATION_GO_HOME:
            case FIX_POINT_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                // The return-home warning is shown only when no fault is recorded, so it never
                // replaces an active fault.
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case NAVIGATION_IDLE:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case FIX_POINT:
            case NAVIGATION:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                startCleanGif("point_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case NAVIGATION_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            case GLOBAL_BROKEN:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                refreshBroken();
                break;
            case GLOBAL_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case AREA_IDLE:
                mCurrentMode = 44;
                // The area edit flag is one-shot. It opens the edit layout once, and later pushes
                // show the area widget.
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else { //显示扫哪里
                    showAreaWidget();
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case AREA_CLEAN:
                mCurrentMode = 44;
                setCleanModeFlag(44);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case AREA_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mAreaEditMode) {
                        mAreaEditMode = false;
                        mCurrentMode = 44;
                        showEditLayout();
                    } else {
                        mCurrentMode = 44;
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case AREA_GO_HOME:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case AREA_BROKEN:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(44);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                refreshBroken();
                break;
            case SCREW_CLEAN:
                mCurrentMode = 15;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case SCREW_GO_HOME:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case CORNERS_IDLE:
                // Only the layouts change here. Buttons and mode flag keep their previous state.
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case FIX_POINT_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mCurrentMode == 17) {
                        setCleanModeFlag(2);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 2;
                        setCleanModeFlag(2);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_CLEAN:
                // A current mode of 17 is preserved. Anything else is forced to 1, while the flag
                // shown is always 1.
                if(mCurrentMode != 17) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                startCleanGif("edge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_GO_HOME:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case CORNERS_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mCurrentMode == 17) {
                        setCleanModeFlag(1);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 1;
                        setCleanModeFlag(1);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_BROKEN:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                startCleanGif("charge_gif");
                refreshBroken();
                break;
            case MOPPING_CLEAN: // 导扫清扫中
                // A current mode of 16 is preserved, and the flag shown is always 111.
                if(mCurrentMode != 16) {
                    mCurrentMode = 111;
                }
                setCleanModeFlag(111);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case MOPPING_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mCurrentMode == 16) {
                        setCleanModeFlag(111);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 111;
                        setCleanModeFlag(111);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                break;
            case MOPPING_GO_HOME:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(111);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case MOPPING_BROKEN:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(111);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                refreshBroken();
                break;
            default:
                break;
        }

    }

}
