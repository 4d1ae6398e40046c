package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen activity: map list display, map management dialogs, cleaning mode
 * selection and the clean/pause/charge controls.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private final WeakHandler mHandler;

    private boolean mGoMapEdit, mTwiceCleanMode;
    private int mCleanPreference, mPreFaultCode, mPlayTextStatus;
    private MapListAdapter mMapListAdapter;
    private RobotMapApi mRobotMapApi;
    private Map<Integer, Integer> mModeIndexMap;
    private List<ModeInfo> mCleanModeList;
    private TextView mStatusText, mMapNameText;
    private Button mMapEditButton, mMapCompleteButton;
    private RelativeLayout mMapNoneLayout, mAreaLayout, mMapTitleLayout, mNoMapLayout;
    private FrameLayout mHomeMapLayout;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private String mMapName;
    /**
     * mCurrentPosition indexes AppCache.mMemoryMapList, and the pager and the dots share it.
     */
    private int mCurrentPosition, mAreaCleanFlag, mCurrentWorkStatus, mCurrentMode;
    private ImageView mMapLineImage, mLocationImage;
    int mCrlType;

    /**
     * An optional first argument replaces mCurrentPosition. With a non-empty list the button reads
     * "enable", with an empty list it reads "new map".
     */
    private void updateView(Integer... position) {
        if (null != position && position.length > 0) {
            mCurrentPosition = position[0];
        }
        LogUtils.i("Robot/ActHome", "updateView mMapList : " + AppCache.mMemoryMapList);
        if (null != AppCache.mMemoryMapList && !AppCache.mMemoryMapList.isEmpty()) {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);

            mMapLineImage.setVisibility(View.VISIBLE);
            if (null != AppCache.mMemoryMapList && AppCache.mMemoryMapList.size() > 0) {
                // If mCurrentPosition is out of range, mMapName keeps its previous value instead
                // of being reloaded.
                if (mCurrentPosition < AppCache.mMemoryMapList.size()) {
                    mMapName = AppCache.mMemoryMapList.get(mCurrentPosition).getMapName();
                }

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

            updatePointLayout();
        } else {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one indicator dot per cached map and highlights the one at mCurrentPosition.
     * AppCache.mMemoryMapList must be non-null; updateView calls this only when the list is
     * non-empty.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int count = AppCache.mMemoryMapList.size();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);

            int imageSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            if (i == mCurrentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                point.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            params.leftMargin = margin;
            params.rightMargin = margin;
            mMapPointLayout.addView(point, params);
        }
        // Keeps the pager page in step with the highlighted dot.
        mMapViewPager.setCurrentItem(mCurrentPosition);
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActHome", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    private void clickMapManageAddImage() {
        mMapListAdapter.getList();
        // The list holds at most 5 maps. A null list gets the same limit toast as a full one.
        if (null == AppCache.mMemoryMapList || !(AppCache.mMemoryMapList.size() < 5)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapToHistoryDialog();
        } else {
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
        }
        dismissMapManageDialog();
    }

    /**
     * These statuses count as actively working. Adding, editing or enabling a map in any of them
     * first asks to stop the robot. clickCleanButton pauses on the same set.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 7;
    }

    private void clickMapManageDeleteImage() {
        if (null == AppCache.mMemoryMapList) {
            return;
        }
        // mCurrentPosition is used without a range check, so it must index an existing map.
        showDeleteMapDialog(AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId());
    }

    private void clickMapManageEdit() {
        dismissMapManageDialog();
        showTimeOutLoadingDialog();
        if (AppCache.mMemoryMapList.size() < 1) {
            return;
        }
        // The flag is set only after the empty-list check, and before either branch, so it also
        // holds when the stop-and-switch dialog path is taken.
        mGoMapEdit = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
            // The map is selected first and then the full map data is requested. The last argument
            // is 1 here and 2 in the delete path.
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    private void clickMapManageEnable() {
        Log.i("Robot/ActHome", "clickMapManageEnable: 点击点击  " + AppCache.mMemoryMapList.size());
        // With no maps, enabling behaves exactly like adding one.
        if (AppCache.mMemoryMapList.size() < 1) {
            clickMapManageAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    private void showChangeMapDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stop is sent before the map selection and the full map data request,
                        // which go out in that order.
                        stopClean(ActivityHome.this);
                        int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showDeleteMapDialog(int mapId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCrlType = 2;
                        showLoadingDialog();
                        // Message 0 is queued for 10 000 ms after the loading dialog appears,
                        // before the delete request is sent. Case 0 of clickCleanMode uses the
                        // same pattern.
                        mHandler.sendEmptyMessageDelayed(0, 10000L);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // Every entry except the one at mModeIndexMap.get(5) is disabled, so the twice-clean
            // toggle survives a mode change. The lookup unboxes, so key 5 must be present.
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * At most one mode entry stays enabled besides entry 5. If the flag is unknown or its index is
     * past the list end, every entry is left cleared.
     */
    private void setCleanModeFlag(int modeFlag) {
        clearCleanModeFlag();

        Integer index = mModeIndexMap.get(modeFlag);
        if (null == index || index >= mCleanModeList.size()) {
            return;
        }
        mCleanModeList.get(index).setEnable(true);
    }

    private void clickSettingMode(int modeId) {
        dismissMoreDialog();
        switch (modeId) {
            case 7:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
            case 6:
                startActivity(new Intent(mContext, ActivityPlanList.class));
                break;
            default:
                break;
        }
    }

    private void showClearHistoryMap() {
        String title;
        if (mCurrentWorkStatus == 0) {
            title = getString(R.string.home_reset_map);
        } else {
            title = getString(R.string.home_reset_map_and_stop_task);
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(title)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void clickCleanMode(int cleanMode) {

        Integer mode = cleanMode;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + cleanMode));

        // Map the list index back to its mode key
        for (Integer key : mModeIndexMap.keySet()) {
            Integer index = mModeIndexMap.get(key);
            // The comparison unboxes index, so it compares values, not Integer identity. If no key
            // maps to cleanMode, the raw index is used as the mode below.
            if (index == cleanMode) {
                mode = key;
                break;
            }
        }
        switch (mode) {
            case 0:
                stopClean(mContext);
                // Entry 11 is marked selected in the list, while the device is set to manual mode
                // 10.
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10000L);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 1:
                // A mode chosen while mCurrentMode is 10 is remapped, so 10 becomes 16 here.
                // setTitleModeText shows 16 with the same text as 1.
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                // In the same way, 10 becomes 17 here, and 17 shares its title text with 2.
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            case 8:
                // Start with this mode, then restore the previous one
                cleanMode = mCurrentMode;
                mCurrentMode = 8;

                startClean(mContext);

                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = cleanMode;

                break;

            case 9:
                // Start with this mode, then restore the previous one
                cleanMode = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);

                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = cleanMode;

                break;
            default:
                break;
        }
        // The more dialog is dismissed for every mode, including ones that open another screen.
        dismissMoreDialog();
    }

    private void startPlanListActivity() {
        int mapId = mRobotMapApi.getMapHeadId();

        // A map head id of -1 means there is no map, so the plan list is not opened.
        if (mapId == -1) {
            return;
        }

        int cleanPlanId = mAreaCleanFlag;
        // Pending message 7 is dropped before leaving this screen. startHistoryActivity does the
        // same.
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }

        Intent intent = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        // MapId and PlanId are attached only when clean plan info exists. Otherwise the screen
        // opens without extras.
        if (cleanPlanInfo != null) {
            intent.putExtra("MapId", mRobotMapApi.getMapHeadId());
            intent.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    private void startHistoryActivity() {

        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }

        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    private void setTitleModeText(int modeFlag) {
        switch (modeFlag) {
            case 4:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;
            case 1:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 2:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
            // Unknown flags leave the status text unchanged.
            default:
                break;
        }
    }

    private void showBackChargeDialog() {

        // For these four fault codes no charge dialog is shown at all.
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105
                || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            return;
        }

        // In these statuses OK pauses instead of sending a charge command.
        if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 28
                || mCurrentWorkStatus == 38 || mCurrentWorkStatus == 39) {
            String content = getString(R.string.home_dialog_charge_cancel);
            new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseClean(ActivityHome.this);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            boolean enCharge = true;
            String content;
            // These statuses show the cancel text and send the charge command with false. All
            // other statuses send true.
            if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13
                    || mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
                content = getString(R.string.home_dialog_charge_cancel);
                enCharge = false;
            } else {
                content = getString(R.string.home_dialog_charge_ok);
                enCharge = true;
            }

            // Anonymous listeners can only capture effectively final locals, and enCharge is
            // assigned twice, so this copy is what the OK handler reads.
            boolean finalEnCharge = enCharge;
            new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read again when OK is pressed, not when the dialog
                            // opened. In this branch 10 or 11 can only appear if the status
                            // changed while the dialog was up, and then OK pauses instead of
                            // sending the charge command.
                            if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                pauseClean(ActivityHome.this);
                            } else {
                                clickBackChargeJava(finalEnCharge);
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void clickBackCharge(boolean enCharge) {
        // The order of the parameters is the order command 3008 receives: device id first, then
        // "true" or "false".
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add(enCharge + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3008, params);
    }

    private void clickTwiceButton() {
        // If the twice entry is enabled and twice-clean mode is on, a confirmation is shown,
        // because disabling there also stops cleaning. If the entry is enabled but the mode is
        // off, it is disabled directly. If the entry is disabled, enabling always asks for
        // confirmation.
        if (mCleanModeList.get(mModeIndexMap.get(5)).isEnable()) {
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }

    }

    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;

        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("2");
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Preference 3 carries 1 to enable and 0 to disable.
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showTwiceTipDialog(boolean enable) {
        final String content;
        if (enable) {
            content = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            content = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHome.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void clickCleanButton() {
        LogUtils.d("Robot/ActHome", "TTTmCurrentMode--->" + mCurrentMode + "," + "mCurrentWorkStatus==" + mCurrentWorkStatus);
        // In these modes the work status decides the action. Any other mode goes straight to the
        // mPlayTextStatus fallback.
        if (mCurrentMode == 11 || mCurrentMode == 13 || mCurrentMode == 3
                || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4
                || mCurrentMode == 10) {

            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14
                    || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {// 开始清扫

                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else {
                if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7
                        || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 25) {// 暂停清扫
                    pauseClean(this);
                } else {
                    // For any status not listed above, mPlayTextStatus decides: 0 starts, 2
                    // pauses, anything else stops.
                    if (mPlayTextStatus == 0) {// 开始清扫
                        startClean(this);
                    } else if (mPlayTextStatus == 2) {
                        pauseClean(this);
                    } else {
                        stopClean(this);
                    }
                }
            }
        } else {
            if (mPlayTextStatus == 0) {// 开始清扫
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

}
