package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen that hosts the robot map and the clean, power and water mode lists, and receives
 * map, room, AI-object, connection and binary-data callbacks.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private FrameLayout       mHomeMapLayout;
    private ImageView           mNewVersionImage;
    private RelativeLayout    mNotificationTipLayout;
    /**
     * Set to 0 before the map-manage edit and enable handlers run.
     */
    int  mCrlType;

    private List<ModeInfo>    mCleanModeList;
    private ModeAdapter mCleanModeAdapter;

    private Map<Integer, Integer> mModeIndexMap;

    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private RobotMapApi       mRobotMapApi;

    private boolean           mVoiceEnabled;//语音播报是否开启
    private String            mQuietTime;
    /**
     * Minutes since midnight, e.g. the default 1320 is 22:00.
     */
    private int               mQuietStartTime;
    private int               mQuietEndTime;

    private boolean           mFirstStartDevice;

    /**
     * A value of 1 means AI is on; any other value is treated as off when the toggle is clicked.
     */
    private int               mAiEnable;
    /**
     * AI new object found.
     */
    private AiObjectInfo mAiObjectInfo;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_ai_object_show:
                // Requests the opposite of the current state, so any value other than 1 requests
                // 1.
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }

                break;

            case R.id.home_tv_notification_see:
                mNotificationTipLayout.setVisibility(View.GONE);
                if (null != mAiObjectInfo) {
                    Log.i("Robot/ActHome", "onClick:mAiObjectInfo  " + mAiObjectInfo);
                    startAiObjectFoundFragment(mAiObjectInfo);
                }
                break;

            case R.id.home_warn_button:
                clickWarnButton();
                break;
            case R.id.home_error_layout:
                startErrorActivity();
                break;
            case R.id.home_more_layout:
                showMoreDialog();
                break;
            case R.id.home_map_location_image:
                // Resets the map's location view before sending device control 3.
                mRobotMapApi.reLocation();
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.map_manage_edit_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                mCrlType=0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:
                mCrlType=0;
                clickMapManageEnable();
                break;
            case R.id.map_manage_drop_layout:
                // Dismiss the loading dialog before the dialog itself so that no spinner stays on
                // screen.
                dismissLoadingDialog();
                dismissMapManageDialog();
                break;
            case R.id.map_manage_add_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击添加记忆地图"));
                clickMapManageAddImage();
                break;
            case R.id.map_manage_delete_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击删除记忆地图"));
                clickMapManageDeleteImage();
                break;
            case R.id.home_area_edit_image:
                clickAreaCleanButton();
                break;
            case R.id.home_wall_image:
                clickWallCleanButton();
                break;
            case R.id.home_spot_image:
                clickSpotCleanButton();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;

            case R.id.home_area_image:
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫"));
                clickRoomSelectButton();
                break;
            case R.id.home_power_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风力按钮"));
                showPowerModeDialog();
                break;
            case R.id.home_save_layout:
                saveAreaMapJava();
                break;
            case R.id.home_plan_layout:
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击地图管理"));
                showMapManageDialog();
                break;
            case R.id.home_clean_layout:
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                clickCleanButton();
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
                showBackChargeDialog();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // While the map event mode is 1, the settings screen is not opened.
                if(mRobotMapApi.getEventMode()==1)
                    return;
                Intent intent = new Intent(this, ActivityDeviceSetting.class);
                // The settings screen receives whether the robot is currently working.
                intent.putExtra("isWorking", isRobotWorking());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Without an intent, mFirstStartDevice keeps its default of false, so the upgrade dialog in
     * initData never shows.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * mNewVersionImage must already be bound, and initIntent must already have run for the
     * first-start upgrade dialog to appear.
     */
    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String systemVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");

        mVoiceEnabled = voiceMode == 1;

        if (null == otaPackageVersion || otaPackageVersion.isEmpty()) {
            otaPackageVersion = "";
        }

        if (null == systemVersion || systemVersion.isEmpty()) {
            systemVersion = "";
        }

        final int otaPackageVersionLen = otaPackageVersion.length();
        String checkVersionStr = "";
        // An OTA version of 0 or 1 characters leaves checkVersionStr empty. An empty OTA version
        // then matches, while a 1-character one never matches.
        if (otaPackageVersionLen > 1) {
            if (systemVersion.length() >= otaPackageVersionLen) {
                checkVersionStr = systemVersion.substring(0, otaPackageVersionLen);
            }
        }

        // The badge shows only when the cache flags a new version and the installed prefix differs
        // from the OTA version.
        if (newVersion == 1 && !checkVersionStr.equals(otaPackageVersion)) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }

        // Builds "H:MM-H:MM" from minutes of the day, so the defaults 1320 and 420 give
        // "22:00-7:00". Hours are not zero-padded.
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" +
                String.format("%02d", (mQuietStartTime % 60)) + "-" +
                String.valueOf(mQuietEndTime / 60) + ":" +
                String.format("%02d", (mQuietEndTime % 60));

        // Clearing the flag keeps the upgrade dialog from showing more than once per launch of
        // this activity.
        if (newVersion == 1 && mFirstStartDevice && !checkVersionStr.equals(otaPackageVersion)) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Map listeners and the connection and binary-data listeners are registered here, so callbacks
     * can only arrive after this runs.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mHomeMapLayout);
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        RobotApplication.getMasterRequest().setOnConnListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callGetLidarMap() {
                // The pending get-map timer is cancelled before requesting global map data type 4.
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }
            @Override
            public void callRefreshMap() {
            }
            @Override
            public void isGetGlobalData(boolean isSucceed) {
            }
        });

        // updateCacheMapView runs on an IO thread. After a 2000 ms wait, the map background is
        // cleared on the main thread.
        Observable.create(emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            mRobotMapApi.setBackground(null);
        });
    }

    /**
     * The three arrays are parallel, and index i in each describes the same mode. The list order
     * is the order the adapter shows.
     */
    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();

        int[] disableImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing,
                R.drawable.home_edges, R.drawable.home_spot_gray,
                R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records
        };

        int[] enableImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                R.drawable.home_edges_enabled, R.drawable.home_spot,
                R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records
        };

        int[] textResIdArray = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing,
                R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records
        };

        // device type 10 also offers the gyro and random modes
        if (AppCache.deviceType == 10) {
            // Device type 10 gets 10 entries instead of 8. All three arrays must be replaced
            // together to keep the same length.
            disableImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing,
                    R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro, R.drawable.home_mode_random
            };

            enableImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                    R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected
            };

            textResIdArray = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing,
                    R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice,
                    R.string.home_mode_schedule, R.string.home_mode_records,
                    R.string.home_mode_gyro, R.string.home_mode_random
            };
        }


        // The loop length comes from disableImageArray, so enableImageArray and textResIdArray
        // must be at least as long.
        for (int i = 0; i < disableImageArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImageArray[i]);
            modeInfo.setEnableImageResId(enableImageArray[i]);
            modeInfo.setTextResId(textResIdArray[i]);
            // Every clean mode starts disabled until state is applied elsewhere.
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }

        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();

        int[] textResIdArray = new int[]{
                R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo
        };
        for (int i = 0; i < textResIdArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIdArray[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }

        // Index 2 (normal) is the default power mode. This requires at least 3 entries in the
        // list.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();

        int[] textResIdArray = new int[]{
                R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high
        };
        for (int i = 0; i < textResIdArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIdArray[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }

        // Index 1 (low) is the default water mode.
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * Identity map for indices 0 to 9, which covers all 10 clean modes of device type 10.
     */
    private void initDeviceType() {
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(3, 3);
        mModeIndexMap.put(4, 4);
        mModeIndexMap.put(5, 5);
        mModeIndexMap.put(6, 6);
        mModeIndexMap.put(7, 7);
        mModeIndexMap.put(8, 8);
        mModeIndexMap.put(9, 9);
    }

}
