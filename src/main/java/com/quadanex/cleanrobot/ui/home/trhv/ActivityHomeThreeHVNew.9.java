package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {

    private static final String TAG = "ActHomeThreeHVNew";
    private static final int NONE_MAP = -1;
    private static final int LOCAL_MAP = 1;
    /**
     * Static, so the value is shared by every instance and outlives the activity. Area, spot and
     * restricted-area entry points all refuse to proceed unless this equals LOCAL_MAP.
     */
    public static int mAreaCleanFlag = NONE_MAP;
    public static int mChargeStatus = -1;
    int mCrlType;
    private boolean mIsAutoStart;

    private int mPlayTextStatus;
    private int mCurrentPosition;// 当前展示地图的位置
    private int mCurrentMapId;

    private int mCurrentWorkStatus; // 当前工作状态
    private int mCurrentMode;
    /**
     * Maps a clean-mode code to its index in mCleanModeList.
     */
    private Map<Integer, Integer> mModeIndexMap;
    private LinearLayout mMapPointLayout;

    // 状态
    private int mPreFaultCode;//当前故障码
    private boolean mReLocalitionMode; // 是否进入重定位模式
    private boolean mSelfCheckMode; // 是否进入自检模式

    private ArrayList<MemoryMap> mMemoryMapList;
    private final WeakHandler mHandler;
    private boolean isOutOfMap;
    private RobotMapApi mRobotMapApi;

    // 控制层
    private LinearLayout mControlLayout;
    private View mLlStatusCleaning;

    private LinearLayout mRightControlLayout; // 右侧控制
    private RelativeLayout mSpotLayout;
    private ImageView mSpotImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;

    // 编辑层
    private LinearLayout mEditLayout;
    private ImageView mAddImage;
    private TextView mStatusText;
    private boolean mIsAreaEdit;
    private ImageView mAreaAddImage;
    private ImageView mAreaEditImage;
    private RelativeLayout mSelectAreaLayout;
    /**
     * Rooms picked on the map. It is cleared whenever room selection is entered, and an empty set
     * makes a room clean fall back to mode 12.
     */
    private Set<Byte> mSelectRoomSet;
    private LinearLayout llStatusClick;
    private boolean mIsSpot;        //是否是选择定点模式
    private boolean mAreaEditMode;  //是否是区域编辑模式
    private TextView mClickCleanedText;

    private List<ModeInfo> mCleanModeList;

    private TabLayout tabControlMode;

    /**
     * Rebuilds one indicator dot per memory map. Old dots are removed first so repeated calls
     * don't stack. An empty list leaves no dots, and a position outside 0..size-1 highlights none.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int size = mMemoryMapList.size();
        for (int i = 0; i < size; i++) {
            // 加入地图选择点
            ImageView imageView = new ImageView(this);
            int sizeDimens = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margins = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            if (i == mCurrentPosition) {
                //选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margins;
            layoutParams.rightMargin = margins;
            mMapPointLayout.addView(imageView, layoutParams);
        }

    }

    private void showDeleteMapDialog(final int mapId) {
        RobotDialog robotDialog = new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the requests go out, so replies that arrive afterwards see
                        // type 2.
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        // Message 0 is queued 8 s out and fires whether or not the map request is
                        // answered.
                        mHandler.sendEmptyMessageDelayed(0, 8000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null);
        robotDialog.show();
    }

    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // The entry indexed for mode 5 is skipped here, so it keeps whatever enable state it
            // had.
            if (i != mModeIndexMap.get(5)) {
                ModeInfo info = mCleanModeList.get(i);
                info.setEnable(false);
            }
        }
    }

    /**
     * Only one entry besides the mode-5 entry ends up enabled. An unmapped mode or an index past
     * the list end leaves them all cleared.
     */
    private void setCleanModeFlag(int mode) {
        clearCleanModeFlag();
        Integer index = mModeIndexMap.get(mode);
        if (index != null && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }

    }

    private void showBackChargeDialog() {
        LogUtils.d(TAG, "backCharge--->" + mCurrentWorkStatus);
        boolean isCharge = true;
        // These fault codes end the method without sending any return-to-charge command.
        switch (mPreFaultCode) {//当前故障
            case 2103:
            case 2105:
            case 2101:
            case 2106:
                return;
        }
        // The listed statuses send clickBackChargeJava(false), and every other status sends true.
        switch (mCurrentWorkStatus) {
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 26:
            case 32:
            case 38:
            case 47:
                isCharge = false;
                getString(R.string.home_dialog_charge_cancel);
                break;
            default:
                isCharge = true;
                getString(R.string.home_dialog_charge_ok);
                break;
        }
        clickBackChargeJava(isCharge);
    }

    private void clickCleanButton() {
        //边界点出定点位置区域报警
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        int count = mSelectRoomSet.size();
        //设置清扫房间。
        if (mCurrentMode == 11 && count < 1) {
            mCurrentMode = 12;
        }
        LogUtils.d(TAG, "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);

        // For these modes the robot's work status picks the action. mPlayTextStatus decides only
        // when the status is in none of the three lists.
        if (mCurrentMode == 12 || mCurrentMode == 13 || mCurrentMode == 3 || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27 || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 25) {
                pauseClean();
            } else {
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            // For other modes only mPlayTextStatus counts: 0 and 4 start, 2 pauses, and anything
            // else stops.
            if (mPlayTextStatus == 0) {
                // 开始
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                // 暂停
                pauseClean();
            } else if (mPlayTextStatus == 4) {
                // 停止
                startClean(this);
            } else {
                stopClean(this);
            }
        }


    }


    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton--->mCurrentWorkStatus==" + mCurrentWorkStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mAreaCleanFlag != LOCAL_MAP) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // In these statuses the current job is stopped before area editing begins.
        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        llStatusClick.setVisibility(View.VISIBLE);
        mLlStatusCleaning.setVisibility(View.GONE);
        mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
        // In status 30 the user is asked to pause the simulated clean. The code below still runs
        // whichever button is pressed.
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            //模拟清扫不可以添加区域，弹提示框确认
            RobotDialogThree builder = new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> {
                pauseFakeClean();
            }).setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        // The map view's clean mode is only changed while the first tab is selected.
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(4, false);
        }
        // Set to -1 so no branch keyed on a real status matches until a fresh status is stored.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 8000);
        getGlobalMapData(2);
        // The 2 s delay lets the map data requested above arrive before the area rectangle is
        // added.
        baseHandler.postDelayed(() -> {
            showEditLayout();
            mRobotMapApi.addCleanArea(false);
        }, 2000);

    }

    /**
     * Entering room selection resets any earlier picks, both on the map (resetEnableRoom) and in
     * mSelectRoomSet.
     */
    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mCurrentMapId != 0) {
            mSelectRoomSet.size();
        }

        mCurrentMode = 11;
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        mSelectAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        mSelectRoomSet.clear();
    }

    private void goVirtualWallSettings() {
        if (LOCAL_MAP != mAreaCleanFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
        // Any non-zero status asks for a pause first. The restricted-area screen then opens 2 s
        // after the pause is sent, not at once.
        if (mCurrentWorkStatus != 0) {
            RobotDialogThree builder = new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> {
                pauseFakeClean();
                mHandler.postDelayed(() -> startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class)), 2000);
            }).setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }


    }

    private void setRectAreaPosListener() {
        // The callback is moved onto the UI thread, so isOutOfMap is written and the toast shown
        // there.
        mRobotMapApi.setRectAreaPosListener(b -> runOnUiThread(() -> {
            isOutOfMap = b;
            if (b) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        }));
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot)));
            }

            @Override
            public void spotOutOfMap() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map)));
            }
        });
    }

    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base))));
    }

    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (mAreaCleanFlag != LOCAL_MAP) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any non-zero status is stopped before a spot can be picked.
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }

        mLlStatusCleaning.setVisibility(View.GONE);
        llStatusClick.setVisibility(View.VISIBLE);
        mClickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        mCurrentMode = 3;
        // Cleared to -1 for the same reason as in clickAreaCleanButton.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 8000);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        // While the map reports event mode 1, adding is ignored.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        int status = 0;
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }

        if (mCurrentMode == 4) {
            status = mRobotMapApi.addCleanArea(false);
        } else {
            status = mRobotMapApi.addWallArea(true, 1);
        }
        // A return value of 10 or more means the count limit is reached. The message depends on
        // whether an area or a wall was being added.
        if (status >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void showEditLayout() {
        // Always passes true, even when mCurrentMode is neither 4 nor 13. In that case nothing
        // else in this method changes.
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            // Only area mode closes the loading dialog here. Mode 13 leaves it to other code.
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.drawable.home_edit_cance);
            // While an area is being edited, the spot control is flagged and dimmed to 0.3 alpha.
            mIsSpot = true;
            mSpotImage.setAlpha(0.3f);
            mStatusText.setText(getString(R.string.home_title_area_edit));
        } else if (mCurrentMode == 13) {

            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    private void showAreaWidget() {
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mAreaAddImage.setVisibility(View.GONE);
        //区域编辑
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showAreaStatus() {
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mAreaAddImage.setVisibility(View.GONE);
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mIsSpot = false;
    }

    private void showRoomSelectWidget() {
        //房间选择
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget() {
        //虚拟墙
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);

        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaImage.setImageResource(R.drawable.home_edit_new);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showSpotWidget() {
        //定点
        mSpotImage.setImageResource(R.drawable.home_spot_cancel);
        // Area editing is flagged and dimmed while a spot is being chosen. showWallWidget and
        // showAllWidget reset it to full alpha.
        mIsAreaEdit = true;
        mAreaEditImage.setAlpha(0.3f);
        mAreaAddImage.setVisibility(View.GONE);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        setSpotDetectListener();
    }

    private void showNoneWidget() {
        //其他情况下
        mSpotImage.setAlpha(1f);
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mSelectAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        mAreaAddImage.setVisibility(View.GONE);
        mAddImage.setVisibility(View.GONE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
    }

    private void showAllWidget() {
        //都是完成状态
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        //区域编辑
        mSpotLayout.setVisibility(View.VISIBLE);
        mAreaAddImage.setVisibility(View.GONE);
        //定点编辑
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        //虚拟墙
        mAreaEditLayout.setVisibility(View.VISIBLE);
        //虚拟墙编辑
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void setWallVisibility() {
        // Returns without changes while mChargeStatus is 1.
        if (mChargeStatus == 1) {
            return;
        }
        if (mCurrentWorkStatus != 0 && mCurrentWorkStatus != 35 && mCurrentWorkStatus != 14 && !mSelfCheckMode && mReLocalitionMode) {
        }
    }

}
