package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Home screen for one robot. It turns status reports into the work mode, buttons, power and water
 * selections, and map requests.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {

    /**
     * Static, so every instance shares it. It is -1 until the first status report for the current
     * device arrives.
     */
    public static int mChargeStatus = -1;

    private ImageView mSpotImage, mAreaEditImage, mAreaAddImage;
    private ImageView mLocationImage, ivDust;
    private TextView mBatteryText, mCleanText, mStatusText, mCleanTimeText, mCleanAreaText;
    private LinearLayout llStatusClick;
    private FrameLayout mHomeMapLayout;
    private RobotMapApi mRobotMapApi;
    private int mMopType;
    private List<ModeInfo> mWaterModeList, mPowerModeList;
    private int windLevelMop;
    private int waterLevelMop;
    private int cleaningMode;
    private Map<Integer, Integer> mModeIndexMap;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    public int mFaultCode;
    private int mPreFaultCode;
    private boolean isEditArea, isEditSpot;
    private List<ModeInfo> mCleanModeList;
    private int mDustType;
    private boolean mAreaEditMode;

    private int mCurrentMapId;
    private long mRecTime;
    private String mLogText;
    private View mLlStatusCleaning;
    private TabLayout tabControlMode;
    private final WeakHandler mHandler;

    /**
     * Can be called from any thread, because all view and field updates are posted to the UI
     * thread.
     */
    private void refreshStatus(int cleanTime, int battery, double cleanArea, int chargeStatus, int workMode,
                               int windLevel, int status, int waterLevel, int dustType, int mopType, int type,
                               int faultCode, int did, int cleanMode) {
        runOnUiThread(() -> {
            Log.i("ActHomeThreeHVNew","refreshStatus:   " + did + " ,AppCache.did: "+ AppCache.did );
            // Reports for any device other than AppCache.did are dropped before any field,
            // including mChargeStatus, is touched.
            if(did != AppCache.did) {
                return;
            }
            mChargeStatus = chargeStatus;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workMode + ", mCurrentMode : " + mCurrentMode);
            mMopType = mopType;
            cleaningMode = cleanMode;
            waterLevelMop = waterLevel;
            windLevelMop = windLevel;
            mChargeStatus = chargeStatus;
            mCurrentWorkStatus = workMode;
            // mFaultCode must be stored before refreshWorkMode runs, because cases 11 and 39 there
            // compare it with 2101 to decide whether to return early.
            mFaultCode = faultCode;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus" + " workMode: " + workMode + " /type " + type + " /faultCode " + faultCode);
            handleWarn(type, faultCode);
            setButtonEnable();
            refreshWorkMode(workMode);
            mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\nMapID:" + AppCache.mCurrentMapId + "\n工作模式:" + workMode + " ,错误码:" + faultCode + "\n电量:" + battery + " ,充电状态:" + chargeStatus + "\n风机:" + windLevel + " ,水量:" + waterLevel + ",尘盒:" + dustType + " ,拖布:" + mopType + "\n清扫模式:" + cleaningMode + " ,集尘状态:" + mDustType;
            setDebugScrollStr(mLogText);
            updateBatteryView(chargeStatus, battery, workMode);
            refreshPowerMode(windLevel, waterLevel, cleanMode);
            // Unboxes the index stored under key 5, so the map must hold that key. That mode is
            // enabled only while status is positive.
            mCleanModeList.get(mModeIndexMap.get(5)).setEnable(status > 0);

            // The first report only records the time. Later reports request the full map at most
            // once every 5000 ms, and only while isNeedGetGlobalMapData holds. difTime is computed
            // before the zero check, but it is used only when mRecTime was already set.
            long difTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData()){
                    if (difTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }
            }
            // A nonzero time is padded to two digits, e.g. 5 shows "05". Zero shows "0".
            if (cleanTime == 0) {
                mCleanTimeText.setText(" " + cleanTime);
            } else {
                mCleanTimeText.setText(" " + String.format("%02d", cleanTime));
            }

            DecimalFormat df = new DecimalFormat("#.0");
            // The area is scaled by 0.01 and only the integer part is shown, e.g. 1234 becomes
            // "12.3" and then "12".
            String areaStr = df.format(cleanArea * 0.01);
            // Below 95 the "#.0" pattern writes no integer digit (40 becomes ".4"), so a "0" is
            // prefixed before the decimal part is cut, giving "0".
            if (cleanArea < 95) {
                String areaStr1 = MessageFormat.format("0{0}", areaStr);
                if (areaStr1.contains(".")) {
                    areaStr1 = areaStr1.substring(0, areaStr1.indexOf("."));
                }
                mCleanAreaText.setText(" " + areaStr1);
            } else {
                if (areaStr.contains(".")) {
                    areaStr = areaStr.substring(0, areaStr.indexOf("."));
                }
                mCleanAreaText.setText(" " + areaStr);
            }
            // The dust icon is on only for collection states 1 and 2.
            if (mDustType == 1 || mDustType == 2) {
                ivDust.setImageResource(R.mipmap.home_dust_on);
            } else {
                ivDust.setImageResource(R.mipmap.home_dust_off);
            }

        });
    }

    private boolean isNeedGetGlobalMapData() {
        // Map refresh is allowed only for work states 1, 7, 20, 25 and 36, and never while the
        // previous fault code is 2110 or 2108.
        return (mPreFaultCode !=  2110 && mPreFaultCode !=  2108) && (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20||
                mCurrentWorkStatus == 36);
    }

    /**
     * A chargeStatus of 1 turns the charge button on. workMode does not affect the text.
     */
    private void updateBatteryView(int chargeStatus, int battery, int workMode) {
        setChargeButton(chargeStatus == 1);
        // Values of 100 and above are shown minus 100 (150 shows 50). Values below 100 are
        // multiplied by 100 and divided by 4 with integer division, so 3 shows 75 and 1 shows 25.
        if (battery >= 100) {
            mBatteryText.setText(" " + String.valueOf(battery - 100));
        } else {
            mBatteryText.setText(" " + String.valueOf((battery * 100) / 4));
        }
    }

    /**
     * Schedules message 1 after 15 s for every work status except the listed ones.
     */
    private void getMapDelay(int workStatus) {
        switch (workStatus) {
            case 0:
            case 2:
            case 4:
            case 9:
            case 31:
            case 37:
                break;
            default:
                mHandler.sendEmptyMessageDelayed(1, 15 * 1000);
                break;
        }
    }

    private void refreshPowerMode(int windLevel, int waterLevel, int cleaningMode) {
        setSuctionStatus(windLevel + 1);
        setSweepStatus(cleaningMode + 1);
        // Water gear is sent as waterLevel - 10, e.g. 12 gives gear 2. Suction and sweep are sent
        // shifted up by one.
        int index = waterLevel - 10;
        setGearStatus(index);
        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference " + " " + windLevel + " , sweep_or_mopping " + cleaningMode + " , waterLevel " + waterLevel);
        if (windLevel < 10) {
            for (ModeInfo mode : mPowerModeList) {
                mode.setEnable(false);
            }
            int newIndex = windLevel - 1;
            // A windLevel of 0, or one past the list, leaves every power entry disabled and
            // returns here, so the water list below is not refreshed on that report.
            if (newIndex >= mPowerModeList.size() || newIndex < 0) {
                return;
            }
            mPowerModeList.get(newIndex).setEnable(true);
        }
        //set waterModelList
        int index1 = index - 1;
        // The enabled water entry is waterLevel - 10, e.g. waterLevel 12 gives index1 1 and entry
        // 2. A waterLevel of 10 or less enables none, and entry 0 is never the one enabled here.
        for (ModeInfo mode : mWaterModeList) {
            mode.setEnable(false);
        }
        if (index1 < mWaterModeList.size() && index1 >= 0) {
            mWaterModeList.get(index1 + 1).setEnable(true);
        }
    }

    private void refreshWorkMode(int workMode) {
        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + workMode + ",,mCurrentMode ; " + mCurrentMode + " /faultCode " + mFaultCode);
        // The go-charge state is cleared on every call. Only the charging and returning cases
        // below set it back to true, so an unknown workMode leaves it false.
        initGoChargeStatus(false);
        switch (workMode) {
            case 0:
                // While an area is being edited, an idle report changes nothing else, so the edit
                // in progress is kept.
                if (isEditArea) {
                    return;
                }
                // An idle robot keeps mode 11. Any other mode falls back to 12 and restores the
                // default home layout.
                switch (mCurrentMode) {
                    case 11:
                        mCurrentMode = 11;
                        break;
                    default:
                        mCurrentMode = 12;
                        mAreaAddImage.setVisibility(View.GONE);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                        showAllWidget();
                        showRoomSelectWidget();
                        break;
                }
                setCleanModeFlag(mCurrentMode);
                //设置按钮和电池文字
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.setRoomEnableEdit(true);
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    if (!isEditSpot) mSpotImage.setImageResource(R.drawable.home_spot_new);
                    if (!isEditArea) mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                }
                // On the second tab the map is forced to mode 31 and the spot and area buttons are
                // dimmed instead of reset.
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    if (mRobotMapApi.getCleanMode() != 31) {
                        mRobotMapApi.setCurrentCleanMode(31, false);
                    }
                    mAreaEditImage.setAlpha(0.2f);
                    mSpotImage.setAlpha(0.2f);
                }
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            case 1:
                if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);//正在清扫中
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                mCurrentMode = 12;
                // Overrides the work status stored by refreshStatus, so isNeedGetGlobalMapData
                // stops requesting maps. Every report with workMode 2 starts the manual control
                // screen again with view 3.
                mCurrentWorkStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);

                mRobotMapApi.clearAreaMap();
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                //跳往手动控制
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            case 9:
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // While mode 13 is active, the edit layout is shown and the remaining button
                // updates are skipped.
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                mStatusText.setText(getString(R.string.home_status_pause));
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 11:
                // With fault 2101 the whole state change is skipped, leaving the previous buttons
                // and widgets in place.
                if (2101 == mFaultCode) {
                    return;
                }
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 14:
                // Tab 0 lets the current mode be edited on the map. Tab 1 locks the map to mode 31
                // and shows the cleaning status panel.
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
                    llStatusClick.setVisibility(View.VISIBLE);
                    mLlStatusCleaning.setVisibility(View.GONE);
                }
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 25:
                // Sub-mode 17 survives this state, while any other mode becomes 2. The flag shown
                // is 2 either way.
                if (mCurrentMode == 17) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaStatus();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                mCurrentMode = 4;
                if (mAreaEditMode) {
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                // The map is made editable for mode 4 only on the first tab. The second tab forces
                // mode 31 and hides the add-area button.
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(4, true);
                }
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    mAreaAddImage.setVisibility(View.GONE);
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                // Sub-mode 16 survives this state, while any other mode becomes 1. The flag shown
                // is 1 either way.
                if (mCurrentMode == 16) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                initGoChargeStatus(true);
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                showNoneWidget();
                // Unlike case 11, the mode, widgets and disabled buttons are already applied here.
                // Only the play and charge buttons keep their previous state under fault 2101.
                if (2101 == mFaultCode) {
                    return;
                }
                setPlayButton(1);
                setChargeButton(2);
                break;
            case 45:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                initGoChargeStatus(true);
                break;
            case 50:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                // States 50 to 52 hide the map and the location button. No case here shows them
                // again.
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 10;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                initGoChargeStatus(true);
                break;
            case 56:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 59:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }
}
