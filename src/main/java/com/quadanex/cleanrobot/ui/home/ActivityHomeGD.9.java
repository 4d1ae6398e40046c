package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Home screen: map point indicator, map management, clean mode handling and control widgets.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    /**
     * map widget
     */
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mAreaLayout;
    private LinearLayout mMapPointLayout;
    /**
     * control layout
     */
    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;
    private RelativeLayout mRightControlLayout;
    private ImageView mAddImage;
    private TextView mStatusText;
    private List<ModeInfo> mCleanModeList;
    private SparseIntArray mModeIndexMap;
    private Set<Byte> mSelectRoomSet;                   // 房间选择set

    private ArrayList<MemoryMap> mMemoryMapList;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private RelativeLayout mAreaEditLayout;
    private boolean mTwiceCleanMode;
    private boolean isClickManualControl;// set when manual control was requested
    private int mPlayTextStatus;
    private int mCleanPreference;

    int mCrlType;
    private int mCurrentMode;
    private int mCurrentMapId;
    private int mPreFaultCode;
    private int mAreaCleanFlag;
    private int mCurrentPosition;
    private MapListAdapter mMapListAdapter;
    private boolean mCreatMap;
    private WeakHandler mHandler;

    public void updatePointLayout() {
        // Old dots are removed first so repeated calls don't stack. One dot is added per memory
        // map, and an empty list leaves no dots.
        mMapPointLayout.removeAllViews();
        int dataCount = mMemoryMapList.size();
        for (int i = 0; i < dataCount; i++) {
            ImageView imageView = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams linearParams;
            // Both branches use the same size and margins. Only the drawable marks
            // mCurrentPosition.
            if (i == mCurrentPosition) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            linearParams.leftMargin = pointMargin;
            linearParams.rightMargin = pointMargin;
            mMapPointLayout.addView(imageView, linearParams);
        }
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHomeGD", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    private void clickMapManageAddImage() {
        mMapListAdapter.getList();
        // At most 5 maps. A null list or 5 or more maps only shows the limit toast, and the dialog
        // stays open.
        if (mMemoryMapList != null && mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
            // The manage dialog is dismissed only when navigation or the confirm dialog starts.
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * True when workMode is one of these five running tasks. Callers then ask for confirmation and
     * stop cleaning before changing map.
     */
    private boolean isChangeMapAndStopRobot() {
        return (RobotStatus.getInstance().workMode == WorkMode.AUTO)
                || (RobotStatus.getInstance().workMode == WorkMode.CORNERS_CLEAN)
                || (RobotStatus.getInstance().workMode == WorkMode.MOPPING_CLEAN)
                || (RobotStatus.getInstance().workMode == WorkMode.AREA_CLEAN)
                || (RobotStatus.getInstance().workMode == WorkMode.NAVIGATION);
    }

    private void clickMapManageDeleteImage() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        // Uses the adapter's list, so mCurrentPosition must be in range for it.
        showDeleteMapDialog(list.get(mCurrentPosition).getMapHeadId());
    }

    private void clickMapManageEnable() {
        Log.i("Robot/ActivityHomeGD", "clickMapManageEnable: 点击点击  " + mMemoryMapList.size());
        // With no saved maps, enabling falls through to the add-map flow instead of selecting.
        if (mMemoryMapList.size() < 1) {
            clickMapManageAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            // mCurrentPosition must be a valid index into mMapList. The dots are counted from
            // mMemoryMapList and deletion reads the adapter's list, so all three must stay the
            // same length.
            int selectedId = mMapList.get(mCurrentPosition).getMapHeadId();//记忆地图
            // The last argument is 1 for selecting a map. The delete path passes 2 to the same
            // call.
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, selectedId, 0, 1);
        }
    }

    private void showChangeMapDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stop is sent before the select request, and both go out only after the
                        // user confirms.
                        stopClean(ActivityHomeGD.this);
                        int selectedId = mMapList.get(mCurrentPosition).getMapHeadId();// face to current selected history map
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, selectedId, 0, 1);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHomeGD.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void showDeleteMapDialog(final int id) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending control type is set to 2 before any request is sent. The map
                        // list is then requested again, followed by the delete request for id.
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        // Message 0 is queued 10000 ms after the loading dialog is shown. The spot
                        // and manual-control paths use the same delay.
                        mHandler.sendEmptyMessageDelayed(0, 10000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, id, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * cleaning mode
     */
    private void clearCleanModeFlag() {
        // Every entry except the one mapped from 55 is cleared, so the twice-clean flag read by
        // clickTwiceButton survives mode changes. If 55 is unmapped, get returns 0 and entry 0 is
        // the one kept.
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(55)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    private void setCleanModeFlag(int cleanType) {
        clearCleanModeFlag();
        // SparseIntArray.get yields a primitive int, 0 for an unmapped key, so an unknown
        // cleanType enables entry 0 when the list is non-empty.
        Integer index = mModeIndexMap.get(cleanType);
        if (index != null && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }
    }

    private void clickSettingMode(int id) {
        dismissMoreDialog();
        switch (id) {
            case 3:
                startActivity(new Intent(mContext, ActivityPlanListGD.class));
                break;
            case 4:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
        }
    }

    private void showClearHistoryMap() {
        String message;
        if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
            message = getString(R.string.home_reset_map);
        } else {
            message = getString(R.string.home_reset_map_and_stop_task);
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void clickCleanMode(int id) {
        int cleanType = id;
        // Reverse lookup: probes keys 0 through size()-1 for one whose mapped index equals id.
        // SparseIntArray.get returns 0 for an absent key. If no key matches, id itself is used as
        // the clean type.
        for (int i = 0; i < mModeIndexMap.size(); i++) {
            if (mModeIndexMap.get(i) == id) {
                cleanType = i;
                break;
            }
        }
        switch (cleanType) {
            case 44:
                clickAreaCleanButton();
                break;
            case 2:
                clickSpotCleanButton();
                break;
            case 1:
                // While mode 10 (room select, per setTitleModeText) is active, mode 1 is sent as
                // 17. Case 111 likewise becomes 16. The title shows the same text for each pair.
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 4:
                startHistoryActivity();
                break;
            case 8:
                // mCurrentMode holds 8 only for the startClean call and is restored right after,
                // so the title and later clicks keep the previous mode. Case 9 follows the same
                // pattern.
                int mode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mCurrentMode = mode;
                break;
            case 9:
                int mode1 = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mCurrentMode = mode1;
                break;
            case 3:
                startPlanListActivity();
                break;
            case 55:
                clickTwiceButton();
                break;
            case 111:
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 111;
                }
                startClean(this);
                break;

            case 0:
                // Manual control stops any task unless workMode is DEFAULT. It marks mode 11 as
                // selected, then sends SetManualControl with 10 and 0.0f.
                isClickManualControl = true;
                if (RobotStatus.getInstance().workMode != WorkMode.DEFAULT) {
                    stopClean(mContext);
                }
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10000);
                RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(),
                        AppCache.did,
                        10,
                        0.0f);


                break;


        }
        // This runs for every id, including ones no case matches.
        dismissMoreDialog();
    }

    private void startPlanListActivity() {
        // Any pending message 7 is dropped and mCreatMap cleared before this screen is left.
        // startHistoryActivity does the same.
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListGD.class));
    }

    private void startHistoryActivity() {
        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }

        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * title
     */
    private void setTitleModeText(int mode) {
        // Unlisted modes leave the title text unchanged.
        switch (mode) {
            case 111:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 17:
            case 1:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 44:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
        }
    }

    private void showBackChargeDialog() {
        // no dialog while one of these fault codes is active
        if (mPreFaultCode == 2103 ||
                mPreFaultCode == 2105 ||
                mPreFaultCode == 2101 ||
                mPreFaultCode == 2106) {
            return;
        }
        String tip;
        final boolean enCharge;
        // A broken or recharging robot is offered cancellation (enCharge false). Any other state
        // is offered a return to charge.
        if (RobotStatus.getInstance().workMode.isBroken() || RobotStatus.getInstance().workMode.isRecharging()) {
            tip = getString(R.string.home_dialog_charge_cancel);
            enCharge = false;
        } else {
            tip = getString(R.string.home_dialog_charge_ok);
            enCharge = true;
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(tip)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickBackChargeJava(enCharge);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void clickBackCharge(boolean back) {
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        // Params are appended in order: device id, then the flag as the text "true" or "false".
        list.add(AppCache.did + "");
        list.add(back + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3008, list);
    }

    private void clickTwiceButton() {
        // If twice-clean is enabled and mTwiceCleanMode is set, disabling needs confirmation,
        // which also stops cleaning. Otherwise it is disabled at once. If it is disabled, enabling
        // always asks first.
        if (mCleanModeList.get(mModeIndexMap.get(55)).isEnable()) {
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    private void setTwiceEnable(final boolean enable) {
        // Preference 3 is sent with 1 or 0. mCleanPreference records 2 for this change.
        mCleanPreference = 2;
        final List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("2");
        if (enable) {
            list.add(1 + "");
        } else {
            list.add(0 + "");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);

    }

    private void showTwiceTipDialog(final boolean enable) {
        String tip;
        if (enable) {
            tip = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            tip = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(tip)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            // Disabling twice-clean by confirmation also stops the current task.
                            // Enabling does not.
                            stopClean(ActivityHomeGD.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void clickCleanButton() {
        // For these modes the robot's workMode decides first: showStart starts, hasNoPause stops,
        // and isCleaning pauses. Only when none apply does mPlayTextStatus decide.
        if (mCurrentMode == 11
                || mCurrentMode == 13
                || mCurrentMode == 2
                || mCurrentMode == 111
                || mCurrentMode == 1
                || mCurrentMode == 44) {
            if (RobotStatus.getInstance().workMode.showStart()) {
                startClean(this);
            } else if (RobotStatus.getInstance().workMode.hasNoPause()) {
                stopClean(this);
            } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                pauseClean(this);
            } else {
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean(this);
                } else {
                    stopClean(this);
                }
            }
        } else {
            // mPlayTextStatus 0 starts and 2 pauses. Any other value stops.
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickRoomSelectButton");
        // A missing preference defaults to 1, so an absent setting counts as enabled. Only a
        // stored 0 blocks room select.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
        } else {
            // Room select needs mAreaCleanFlag to be exactly 1.
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            } else {
                // The loading dialog is shown only when no map id is known or no room is selected
                // yet. The selection is cleared afterwards in both cases.
                if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
                    showTimeOutLoadingDialog();
                }
                mCurrentMode = 10;
                mAreaLayout.setVisibility(View.GONE);
                setTitleModeText(mCurrentMode);
                mSelectRoomSet.clear();
            }
        }
    }

    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickSpotCleanButton");
        // Stop is sent before the spot start, so the robot leaves any other task first.
        if (RobotStatus.getInstance().workMode != WorkMode.IDLE) {
            // 如果机器当前处于非packup模式下，先下发packup指令
            stopClean(mContext);
        }
        // 下发spot指令
        mCurrentMode = 2;
        startClean(this);
        // workMode is forced to IDLE locally right after the spot start. This happens before any
        // status reply arrives.
        RobotStatus.getInstance().workMode = WorkMode.IDLE;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 10000);
        setSpotDetectListener();

    }

    /**
     * widget
     */

    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        // Only modes 44 and 13 set the add icon and title. Other modes just hide the layouts.
        // handleWarn gets 2 for area edit and 3 for wall edit.
        if (mCurrentMode == 44) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * Unlike the other widget setters, this shows the area edit layout and leaves the wall layout
     * as it was.
     */
    private void showAreaWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Shows mAreaLayout and, unlike the wall and spot setters, skips handleWarn.
     */
    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Same layout state as showWallWidget, plus the spot detect listener.
     */
    private void showSpotWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
        setSpotDetectListener();
    }

    /**
     * Hides the wall layout and skips setWallVisibility, unlike the other setters.
     */
    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Same layout state as showWallWidget but without handleWarn.
     */
    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }
}
