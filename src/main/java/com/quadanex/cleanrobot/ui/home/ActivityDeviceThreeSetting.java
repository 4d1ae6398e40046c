/*
 * Runs the settings screen for the selected robot (AppCache.did). It fills switches and labels
 * from cached values and device replies, and sends each user change to the robot. Requests go out
 * through RobotApplication.getMasterRequest() or RobotNetWork. Replies come back either through
 * onPushMessage, chosen by a tag string, or through NetJsonMessage and onResponse, chosen by a
 * numeric method, and most handlers switch to the UI thread before touching views. Send and reply
 * share mSettingType, which tells a generic reply which switch to flip, workMode from the latest
 * status push, and mIsUpdating with the mHandler timers that follow a firmware upgrade.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.dialog.DustSettingsDialog;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.SoundVoiceSetDialog;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings activity built on BaseActivity, which supplies mContext, mResponse, the loading dialogs
 * and the callback hooks overridden below (NetJsonMessage, onResponse, onPushMessage). onClick is
 * the single click listener for every row registered in initViews and setListeners.
 */
public class ActivityDeviceThreeSetting extends BaseActivity {
    private static final String TAG = "ActivityDeviceSetting";
    private static final int CLEAN_PREFERENCE_TWICE = 2;
    /**
     * 60 * 1000 * 2 = 120000 ms, so an accepted upgrade has two minutes to report back before
     * MSG_TIME_OUT clears mIsUpdating and shows the failure toast.
     */
    private static final int TIME_OUT = 60 * 1000 * 2;
    /**
     * Message codes for mHandler. They are shared by the lock retry loop, the upgrade watchdog and
     * the post-upgrade polling, so each sender removes its own pending copy before re-arming.
     */
    private static final int MSG_TIME_OUT = 1;
    private static final int MSG_LOCK_DEVICE = 2;
    private static final int MSG_GET_USER_BIND = 3;
    /**
     * Triggers one fetch of quiet mode, device time and preferences. MSG_GET_USER_BIND falls
     * through into this case, so every polling tick also runs this fetch.
     */
    private static final int GET_DEVICE_INFO = 101;

    private TextView mDeviceIdText;

    private RelativeLayout mSettingModeScrubbingLayout;//拖地模式
    private TextView mSettingModeScrubbingText;//拖地模式

    private RelativeLayout mNickNameLayout;
    private TextView mNickNameText;

    private RelativeLayout mTimeZoneLayout;
    private TextView mTimeZoneText;//时区
    private RelativeLayout mSettingCarpetTurboSwitchLayout;//地毯增压
    private RelativeLayout mQuietSwitchLayout;//免打扰布局
    private TextView mSettingSoundSwitchText;//音量调节

    private RelativeLayout mQuietLayout;//免打扰详细设置布局
    private RelativeLayout mMemoryMapLayout;//记忆地图布局
    private RelativeLayout mCarpetTurboSwitchLayout;
    private RelativeLayout mMemoryMapSwitchLayout;
    private RelativeLayout mVoiceSwitchLayout;
    private RelativeLayout mSettingManualLayout;
    private RelativeLayout mVoiceCtrlLayout;
    private RelativeLayout mResetMapLayout;
    private RelativeLayout mZeroLayout;
    private RelativeLayout mUpgradeLayout;
    private RelativeLayout mResetLayout;
    private RelativeLayout mConsumablesLayout;
    private RelativeLayout mSettingSoundSwitchLayout;//音量调节布局
    private Switch mSettingCleanTwiceSwitch;//二次清扫开关
    private Switch mSettingModeEdgeSwitch;//沿边模式开关
    private RelativeLayout mSettingCleanTwiceSwitchLayout;
    private RelativeLayout mSettingModeEdgeSwitchLayout;
    private RelativeLayout settingCleanTwiceLayout;//设置二次清扫布局
    private RelativeLayout mSettingDeleteLayout;
    private RelativeLayout mSettingMapLocationImage;//寻找扫地机
    private Switch mQuietSwitch;
    private Switch mCarpetTurboSwitch;
    private Switch mMemoryMapSwitch;

    private Switch mVoiceSwitch;
    private SeekBar mVoiceSeekBar;
    private TextView mVersionText;
    private ImageView mNewVersionImage;
    private TextView mSettingQuietText;//免打扰时间
    private TextView mSettingModeScheduleText;//预约
    private RelativeLayout mSettingCleaningMappingModeLayout;//快速建图
    private RelativeLayout mAutoUpgradeLayout;
    private RelativeLayout mAutoUpgradeSwitchLyout;

    private Switch mAutoUpgradeSwitch;

    private View mAutoUpgradeLine;

    /**
     * Latest firmware version string from the upgrade_packet_info push. It is also cached under
     * "systemVersion" for updateView and upgradeSystem.
     */
    private String systemVersion;

    /**
     * Values for mSettingType. A setter stores one of them just before sending its request, and
     * modifyPreferenceInfo or modifyCtrlInfo read it to decide which control the reply belongs to,
     * then reset it to TYPE_DEFAULT.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_VOICE = 2;

    private static final int TYPE_VOICE_VALUE = 3;
    private static final int TYPE_MEMORY_MAP = 4;
    private static final int TYPE_CARPET = 5;
    private static final int TYPE_QUIET = 6;
    private static final int TYPE_HOUR = 7;
    private int mSettingType = TYPE_DEFAULT;

    private Dialog mUpgradingDialog;
    /**
     * True from the upgrade confirm button until success, failure, timeout or a device info reply.
     * getCtrlLock, upgradeDeviceResponseJava and the MSG_GET_USER_BIND polling all check it.
     */
    private boolean mIsUpdating = false;

    /**
     * Name typed into the nickname dialog. It is kept here so that the rename reply can copy it
     * into AppCache.alia and the label.
     */
    private String mNickName = "";
    private RobotDialogThree mNickNameDialog;

    /**
     * Quiet window, 22:00 to 07:00 by default. The robot and the cache store each end as minutes
     * since midnight, for example 22 * 60 + 0 = 1320 and 7 * 60 + 0 = 420.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;

    /**
     * Time picker dialog created on first use and reused afterwards. mIsSetStart decides whether
     * it edits the start or the end of the quiet window.
     */
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    private boolean mIsSetStart;

    /**
     * Last volume confirmed by the device, on a 1-based scale. The seek bar shows it as progress
     * mVolume - 1.
     */
    private int mVolume;
    private int mPickedVolume;//选中的音量
    private RelativeLayout setting_area_editor_layout;//区域编辑
    private RelativeLayout setting_map_list_layout;//地图列表布局
    private RelativeLayout setting_mode_schedule_layout;//预约
    private RelativeLayout setting_cleaning_record_layout;//清扫记录
    private RelativeLayout setting_restricted_area_layout;//虚拟墙——虚拟禁区
    /**
     * Pattern index picked in the mopping dialog. 0 sends S-shaped (value 0) and any other index
     * sends Y-shaped (value 1), both as preference 8.
     */
    private int mPosition_mop;//选中的拖地模式

    /**
     * Latch that lets a status push relabel the mopping pattern only once. onPause and the mopping
     * dialog's confirm clear it, so the next status push relabels again.
     */
    private boolean isMoppingMode;
    /**
     * clean_action from the last status push. It preselects the mopping dialog.
     */
    private int clean_action;

    private TextView tvVibrationMop;
    /**
     * Raw vibrating-mop preference from the device: 0, 2 or 3, shown by vibrationMopStatus.
     * vibrationMopIndex holds the dialog index that maps back to one of those values.
     */
    private int vibrationMop;//震动拖布
    private int vibrationMopIndex;

    /**
     * Set when the remote control row is tapped. The next status push with workMode 2 opens the
     * manual control screen and clears it; onStop also clears it.
     */
    private boolean isRemoteControl;

    /**
     * Area-clean flag copied from each status push. The map-dependent rows check
     * ActivityHomeThreeHVNew.mAreaCleanFlag instead.
     */
    private int mAreaCleanFlag;
    private int mCleanPreference;


    /**
     * Callback handler for all delayed work on this screen. onDestroy removes all four message
     * codes before the activity goes away.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    break;
                case MSG_LOCK_DEVICE:
                    // Sends a device lock request and re-arms itself every 3000 ms. The loop stops
                    // when a "status" push removes the pending message or onDestroy clears it;
                    // removing before re-sending keeps one copy queued.
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);
                    break;
                case MSG_GET_USER_BIND:
                    // Post-upgrade polling: while mIsUpdating holds, it asks for the device list
                    // and re-arms after 1000 ms. Once the flag is cleared it stops re-arming but
                    // still falls through to the fetch below.
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }
                    // 继续执行 GET_DEVICE_INFO
                case GET_DEVICE_INFO:
                    // The three replies arrive as the get_quiet_time, get_time and get_preference
                    // pushes handled in onPushMessage.
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Integer field initialised to 1; none of the methods below reads or writes it.
     */
    private int config = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    /**
     * Last device status JSON, taken from the "onPushContent" intent extra in initData and
     * replaced by each "status" push. onResume replays it, and the carpet settings screen receives
     * it.
     */
    private String setContent;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the lock loop. Its pushes ("lock_device") trigger a refresh once the robot
        // answers with result 0.
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        // Shows cached values right away and requests the schedule list, so the screen is filled
        // before any reply arrives.
        updateView();
        // -1 marks workMode as unknown, so the area editor and restricted area rows wait for a
        // status before opening. A replayed setContent below sets workMode again.
        workMode = -1;
        if (setContent != null) {
            getDeviceStatus(setContent);
        }
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the latch lets the first status push after returning relabel the mopping
        // pattern from device data.
        isMoppingMode = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a pending remote control request, so a later workMode 2
        // status does not open the manual control screen.
        isRemoteControl = false;
        dismissLoadingDialog();
    }

    @Override
    protected void initViews() {
        // Binds every row and switch, then adapts the layout to AppCache.deviceType and fills the
        // name and serial from AppCache.
        setContentView(R.layout.activity_device_three_setting);
        setTitleName(R.string.setting_title);

        //设备昵称
        mNickNameLayout = (RelativeLayout) findViewById(R.id.setting_nick_name_layout);
        mNickNameText = (TextView) findViewById(R.id.setting_nick_name_text);
        //设备序列号
        mDeviceIdText = (TextView) findViewById(R.id.setting_did_text);
        //时区
        mTimeZoneLayout = (RelativeLayout) findViewById(R.id.setting_time_zone_layout);
        mTimeZoneText = (TextView) findViewById(R.id.setting_time_zone_text);
        //免打扰
        mQuietSwitchLayout = (RelativeLayout) findViewById(R.id.setting_quiet_switch_layout);
        mQuietLayout = (RelativeLayout) findViewById(R.id.setting_quiet_layout);

        //提示音
        mSettingSoundSwitchText = (TextView) findViewById(R.id.setting_Sound_switch_text);

        mCarpetTurboSwitchLayout = (RelativeLayout) findViewById(R.id.setting_carpet_turbo_layout);
        mMemoryMapLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_layout);

        mMemoryMapSwitchLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_switch_layout);
        mVoiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_voice_switch_layout);

        mQuietSwitch = (Switch) findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = (Switch) findViewById(R.id.setting_carpet_turbo_switch);

        mMemoryMapSwitch = (Switch) findViewById(R.id.setting_memory_map_switch);


        mVoiceSwitch = (Switch) findViewById(R.id.setting_voice_switch);
        mVoiceCtrlLayout = (RelativeLayout) findViewById(R.id.setting_voice_ctrl_layout);


        mVoiceSeekBar = (SeekBar) findViewById(R.id.setting_voice_seek_bar);


        mResetMapLayout = (RelativeLayout) findViewById(R.id.setting_reset_map_layout);
        mZeroLayout = (RelativeLayout) findViewById(R.id.setting_zero_layout);
        mUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade_layout);
        mVersionText = (TextView) findViewById(R.id.setting_version_name);
        mNewVersionImage = (ImageView) findViewById(R.id.setting_new_version_image);
        mResetLayout = (RelativeLayout) findViewById(R.id.setting_reset_layout);
        mConsumablesLayout = (RelativeLayout) findViewById(R.id.setting_consumables_layout);
        //免扰
        mSettingQuietText = (TextView) findViewById(R.id.setting_quiet_text);
        //预约
        mSettingModeScheduleText = (TextView) findViewById(R.id.setting_mode_schedule_text);

        // The share row gets its listener here rather than in setListeners; the click opens
        // ActShareDevices.
        findViewById(R.id.rl_share_setting).setOnClickListener(this);
        //更新固件
        mAutoUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_layout);

        //自动更新开关布局
        mAutoUpgradeSwitchLyout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_switch_layout);

        //自动更新开关
        mAutoUpgradeSwitch = (Switch) findViewById(R.id.setting_auto_upgrade_switch);

        //自动更新分割线
        mAutoUpgradeLine = findViewById(R.id.setting_auto_upgrade_line);

        //定位扫地机
        mSettingMapLocationImage = (RelativeLayout) findViewById(R.id.setting_map_location_image);

        //区域编辑
        setting_area_editor_layout = (RelativeLayout) findViewById(R.id.setting_Area_editor_layout);

        //地图列表（历史地图）
        setting_map_list_layout = (RelativeLayout) findViewById(R.id.setting_map_list_layout);

        //预约
        setting_mode_schedule_layout = (RelativeLayout) findViewById(R.id.setting_mode_schedule_layout);

        //清扫记录（历史清扫）
        setting_cleaning_record_layout = (RelativeLayout) findViewById(R.id.setting_Cleaning_record_layout);
        //虚拟墙——虚拟禁区
        setting_restricted_area_layout = (RelativeLayout) findViewById(R.id.setting_restricted_area_layout);

        //拖地模式
        mSettingModeScrubbingLayout = (RelativeLayout) findViewById(R.id.setting_mode_scrubbing_layout);

        //提示音量调节布局
        mSettingSoundSwitchLayout = (RelativeLayout) findViewById(R.id.setting_Sound_switch_layout);
        //震动拖布
        findViewById(R.id.setting_vibration_mop_layout).setOnClickListener(this);
        //沿边模式
        mSettingModeEdgeSwitchLayout = (RelativeLayout) findViewById(R.id.setting_mode_edge_switch_layout);

        //二次清扫开关布局
        mSettingCleanTwiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_clean_twice_switch_layout);
        //二次清扫布局
        settingCleanTwiceLayout = (RelativeLayout) findViewById(R.id.setting_clean_twice_layout);

        //沿边开关
        mSettingModeEdgeSwitch = (Switch) findViewById(R.id.setting_mode_edge_switch);
        //二次清扫开关
        mSettingCleanTwiceSwitch = (Switch) findViewById(R.id.setting_clean_twice_switch);
        //移除设备
        mSettingDeleteLayout = (RelativeLayout) findViewById(R.id.setting_delete_layout);
        //拖地的模式
        mSettingModeScrubbingText = (TextView) findViewById(R.id.setting_mode_scrubbing_text);

        tvVibrationMop = findViewById(R.id.setting_vibration_mop_text);

        //快速建图
        mSettingCleaningMappingModeLayout = (RelativeLayout) findViewById(R.id.setting_Cleaning_Mapping_mode_layout);

        //地毯增压
        mSettingCarpetTurboSwitchLayout = (RelativeLayout) findViewById(R.id.setting_carpet_turbo_switch_layout);

        //遥控器
        mSettingManualLayout = (RelativeLayout) findViewById(R.id.setting_manual_layout);

        // AppCache.alia is the current nickname and devsn the serial number shown under it.
        mNickNameText.setText(AppCache.alia);
        mDeviceIdText.setText(AppCache.devsn);
        // Device type 3 hides consumables and memory map and shows the auto-upgrade row. Types 24,
        // 15 and 40 hide carpet turbo and the carpet editor, and only type 24 shows the vibrating
        // mop row.
        if (AppCache.deviceType == 3) {
            mConsumablesLayout.setVisibility(View.GONE);//去掉耗材布局
            mAutoUpgradeLayout.setVisibility(View.VISIBLE);
            mMemoryMapLayout.setVisibility(View.GONE);//去掉记忆地图布局
        }
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15 || AppCache.deviceType == 40) {
            mCarpetTurboSwitchLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15 || AppCache.deviceType == 40) {
            findViewById(R.id.setting_carpet_editor_layout).setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24) {
            findViewById(R.id.setting_vibration_mop_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        // All rows route to onClick. The seek bar gets its own listener below.
        mSettingSoundSwitchLayout.setOnClickListener(this);

        mNickNameLayout.setOnClickListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);//开关
        mQuietLayout.setOnClickListener(this);//免打扰详细设置

        mSettingCarpetTurboSwitchLayout.setOnClickListener(this);//地毯增压
        mSettingManualLayout.setOnClickListener(this);//手动遥控器

        mCarpetTurboSwitchLayout.setOnClickListener(this);
        mMemoryMapSwitchLayout.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);

        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mResetLayout.setOnClickListener(this);
        mConsumablesLayout.setOnClickListener(this);
        mAutoUpgradeSwitchLyout.setOnClickListener(this);
        setting_restricted_area_layout.setOnClickListener(this);//虚拟禁区
        setting_area_editor_layout.setOnClickListener(this);//区域编辑
        setting_map_list_layout.setOnClickListener(this);//历史地图
        setting_mode_schedule_layout.setOnClickListener(this);//预约
        setting_cleaning_record_layout.setOnClickListener(this);//清扫记录（历史清扫）
        mSettingModeEdgeSwitchLayout.setOnClickListener(this);//启动沿边模式
        mSettingCleanTwiceSwitchLayout.setOnClickListener(this);//二次清扫开关
        mSettingMapLocationImage.setOnClickListener(this);//定位扫地机
        mSettingModeScrubbingLayout.setOnClickListener(this);//拖地模式
        mSettingDeleteLayout.setOnClickListener(this);//删除设备
        mSettingCleaningMappingModeLayout.setOnClickListener(this);//快速建图
        findViewById(R.id.setting_carpet_editor_layout).setOnClickListener(this);
        //音量调节


        mVoiceSeekBar.setThumbOffset(mVoiceSeekBar.getThumb().getIntrinsicWidth() / 4);
        mVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Only the release sends a request, so a drag produces a single set_voice call instead
            // of one per progress step; for example progress 4 becomes volume 5.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 进度从0开始，音量从1开始
                setVoiceValue(seekBar.getProgress() + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

    }

    /**
     * Reads the launch extras, then requests voice, upgrade info and device info. The factory
     * reset reply calls it again, so it also reloads those values after a reset.
     */
    private void initData() {
        Intent intent = getIntent();
        boolean Update = intent.getBooleanExtra("update", false);
        setContent = intent.getStringExtra("onPushContent");
        // The "update" extra jumps straight into the upgrade confirmation, which still checks
        // battery and charging first.
        if (Update) {
            showUpgradeSystemDialog();
        }
        // The loading dialog stays until a reply handler such as getDeviceVoiceResponseJava or
        // getDeviceStatus dismisses it, or until its own timeout ends.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);

    }

    @Override
    public void onClick(View v) {
        // Each row posts a LogMessage event for the run log and then acts. Rows that need a map or
        // an idle robot check that state before opening anything.
        switch (v.getId()) {
            case R.id.rl_share_setting:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置分享设备"));
                startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
                break;
            case R.id.setting_Area_editor_layout: {//区域编辑
                LogUtils.d(TAG, "workMode--->" + this.workMode);
                // The area editor needs a map, read from the home screen's static flag; without
                // value 1 only a toast is shown.
                if (1 != ActivityHomeThreeHVNew.mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                int workMode = this.workMode;
                // No status push has arrived since onResume. A 2000 ms loading dialog appears and
                // the tap is dropped, so the user taps again once workMode is known.
                if (-1 == workMode) {
                    showTimeOutLoadingDialog(2000);
                    return;
                }
                // A busy robot (any workMode other than 0) first gets a confirmation. On continue
                // a "fakePause" EventDevsInfo event is posted before the plan screen opens.
                if (workMode != 0) {
                    new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.btn_continue), view -> {
                                EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                Intent intent = new Intent(getApplicationContext(), ActivityCleanPlan.class);
                                startActivity(intent);
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    Intent intent = new Intent(this, ActivityCleanPlan.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.setting_map_list_layout://地图列表
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地图列表"));
                Intent intent2 = new Intent(mContext, ActivityHistoryMapThree.class);
                startActivity(intent2);
                break;
            case R.id.setting_mode_schedule_layout://预约
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置预约"));
                Intent intent3 = new Intent(mContext, ActivityPlanListThree.class);
                startActivity(intent3);
                break;

            case R.id.setting_Cleaning_record_layout://清扫记录
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置清扫记录"));
                Intent intent4 = new Intent(mContext, ActivityHistoryThree.class);
                startActivity(intent4);
                break;
            case R.id.setting_mode_edge_switch_layout:
                //沿边清扫开关
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置沿边清扫开关"));
                // The edge-mode setting is stored only locally under "Type_edge" (1 on, 0 off).
                // Here workMode is not checked for -1, so an unknown mode also shows the
                // confirmation, and continuing sends setIdleWorkMode before the toggle.
                if (workMode != 0) {
                    new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.btn_continue), view -> {
                                //取消任务模式
                                setIdleWorkMode();
                                if (mSettingModeEdgeSwitch.isChecked()) {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                                    mSettingModeEdgeSwitch.setChecked(false);
                                } else {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                                    mSettingModeEdgeSwitch.setChecked(true);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    if (mSettingModeEdgeSwitch.isChecked()) {
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                        mSettingModeEdgeSwitch.setChecked(false);
                    } else {
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                        mSettingModeEdgeSwitch.setChecked(true);
                    }
                }
                break;

            case R.id.setting_clean_twice_switch_layout:
                //二次清扫开关
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置二次清扫开关"));
                // The request carries the opposite of the current switch state. The switch itself
                // is updated from repeatClean in the next status push.
                if (mSettingCleanTwiceSwitch.isChecked()) {
                    setTwiceEnable(false);
                } else {
                    setTwiceEnable(true);
                }
                break;

            case R.id.setting_consumables_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置产品耗材"));
                startActivity(new Intent(mContext, ActivityConsumables.class));
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Checked means the user is turning auto-upgrade off, so 0 is sent. The reply
                // arrives as the set_upgrade_config push.
                if (mAutoUpgradeSwitch.isChecked()) {
                    setAutoUpgrade(0);
                } else {
                    setAutoUpgrade(1);
                }
                break;
            case R.id.setting_carpet_turbo_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯增压"));
                setCarpetTurbo();
                break;
            case R.id.setting_carpet_turbo_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入地毯设置"));
                // Opens the carpet section of the device settings screen with the last status
                // JSON, which may be null before any status has arrived.
                Intent carpetIntent = new Intent(getApplicationContext(), ActSettingsDevices.class);
                carpetIntent.putExtra("HandsIntent", "ShowCarpet");
                carpetIntent.putExtra("HandsContent", setContent);
                startActivity(carpetIntent);
                break;
            case R.id.setting_memory_map_switch_layout:
                //记忆地图开关
                setMemoryMap();
                break;

            case R.id.setting_voice_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音开关"));
                setVoiceStatus();
                break;
            case R.id.setting_reset_map_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置重置地图"));

                // Asks for confirmation first; the device control reply with ctrltype 2 deletes
                // the cached "memoryMap" file.
                showClearHistoryMap();
                break;
            case R.id.setting_nick_name_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置修改昵称"));
                showNickNameDialog();
                break;
            case R.id.setting_time_zone_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
                showSyncTimeDialog();
                break;
            case R.id.setting_quiet_time_start_layout:
                // Shares the picker dialog with the end time row; mIsSetStart picks which end the
                // picker edits.
                mIsSetStart = true;
                showSetTimeDialog();
                break;
            case R.id.setting_Sound_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置音量"));
                SetSoundSwitch();
                break;
            case R.id.setting_quiet_time_end_layout:
                mIsSetStart = false;
                showSetTimeDialog();
                break;
            case R.id.setting_zero_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置设备标平"));
                showZeroCalibrationDialog();
                break;
            case R.id.setting_upgrade_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置固件升级"));
                upgradeSystem();
                break;
            case R.id.setting_reset_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置恢复出厂"));
                showResetDialog();
                break;
            case R.id.setting_quiet_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰开关"));
                setQuietMode();
                break;
            case R.id.setting_quiet_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置免打扰"));
                Intent intent = new Intent(this, ActivityNotDisturb.class);
                startActivity(intent);
                break;
            case R.id.setting_Cleaning_Mapping_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置快速建图"));
                LogUtils.d(TAG, "TTT_Status--->" + ActivityHomeThreeHVNew.mChargeStatus);
                // Quick mapping is offered only when the home screen's static charge status equals
                // 1. Otherwise an information dialog is shown.
                if (ActivityHomeThreeHVNew.mChargeStatus == 1) {
                    RobotDialogThree dialog = new RobotDialogThree(this)
                            .builder();
                    dialog.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.new_map_quickly))
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Sends clean mode 7 with value 1 and closes settings, so the
                                    // user returns to the previous screen while the robot maps.
                                    RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    showDeviceBuildMapTip();
                }
                break;
            case R.id.setting_delete_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置删除设备"));
                showDeletDeviceTip();
                break;
            case R.id.setting_map_location_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置寻找扫地机"));
                // The device_ctrl reply with ctrltype 3 dismisses this loading dialog and shows
                // the locate-robot message.
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.setting_restricted_area_layout: {//虚拟禁区
                LogUtils.d(TAG, "workMode--->" + this.workMode);
                if (1 != ActivityHomeThreeHVNew.mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置虚拟墙"));
                int workMode = this.workMode;
                // Same map and workMode guards as the area editor row.
                if (-1 == workMode) {
                    showTimeOutLoadingDialog(2000);
                    return;
                }
                if (workMode != 0) {
                    new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.btn_continue), view -> {
                                EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                // Waits 2000 ms after the "fakePause" event before opening the
                                // restricted area screen.
                                mHandler.postDelayed(() -> {
                                    Intent intent1 = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                                    startActivity(intent1);
                                }, 2000);
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    Intent intent1 = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                    startActivity(intent1);
                }
                break;
            }

            case R.id.setting_carpet_editor_layout:
                // Needs a map like the area editor, but an unknown workMode (-1) is treated as
                // busy and shows the confirmation.
                if (1 != ActivityHomeThreeHVNew.mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯编辑"));
                if (workMode != 0) {
                    new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.btn_continue), view -> {
                                EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                mHandler.postDelayed(() -> {
                                    Intent intent1 = new Intent(getApplicationContext(), EditAct.class);
                                    startActivity(intent1);
                                }, 2000);
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    Intent intent1 = new Intent(getApplicationContext(), EditAct.class);
                    startActivity(intent1);
                }
                break;
            case R.id.setting_mode_scrubbing_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
                // Any workMode other than 0, including -1, shows the confirmation before the
                // mopping dialog.
                if (workMode != 0) {
                    new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.btn_continue), view -> {
                                ModeScRubbing();
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    ModeScRubbing();
                }
                break;

            case R.id.setting_vibration_mop_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置震动拖布"));
                setVibrationMop();
                break;
            case R.id.setting_manual_layout://手动控制
                // Repeated taps within isFastClick's window are ignored, so at most one manual
                // mode request goes out.
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置遥控器"));
                showTimeOutLoadingDialog();
                // The manual control screen opens later from getDeviceStatus, when a status push
                // reports workMode 2 while this flag is set.
                isRemoteControl = true;
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Work mode from the latest status push; 0 means idle. onResume sets it to -1 until a status
     * arrives.
     */
    private int workMode;

    /**
     * 删除设备提示
     */
    private void showDeletDeviceTip() {
        // The delete button is colored red. Confirming sends deleteDevice behind a loading dialog.
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setPositiveButtonColor(getResources().getColor(R.color.red));
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.delete_device))
                .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().deleteDevice(AppCache.did);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 首次建图提示
     */
    private void showDeviceBuildMapTip() {
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        // Information-only dialog; both buttons just close it.
        dialog.showPositiveButton();
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_first_clean_3))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 设置音量
     */
    private void SetSoundSwitch() {
        // The dialog opens at the current volume. The chosen value is sent only through
        // setVoiceValue when the user confirms.
        SoundVoiceSetDialog dialog = new SoundVoiceSetDialog(this, mVolume);
        dialog.show();
        // Confirming without a pick keeps the current volume.
        mPickedVolume = mVolume;
        //选择
        dialog.setOnMapSelectListener(new SoundVoiceSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int volume) {
                mPickedVolume = volume;//选择
            }
        });
        dialog.setOnNegativeListener(new SoundVoiceSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });

        dialog.setOnPositiveListener(new SoundVoiceSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();

                setVoiceValue(mPickedVolume);
            }
        });
    }

    /**
     * 拖地模式选择
     */
    private void ModeScRubbing() {
        // The dialog is preselected with the device's last clean_action.
        MoppingSetDialog dialog = new MoppingSetDialog(this, clean_action);
        dialog.show();
        // Confirming without a pick keeps the current pattern.
        mPosition_mop = clean_action;
        //选择
        dialog.setOnMapSelectListener(new MoppingSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position) {
                mPosition_mop = position;//选择
            }
        });
        dialog.setOnNegativeListener(new MoppingSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveListener(new MoppingSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                // Clearing the latch lets the next status push relabel the pattern from what the
                // device reports after the change.
                isMoppingMode = false;
                showTimeOutLoadingDialog();
                if (mPosition_mop == 0) {
                    ///S字型
                    setCleanPreference(8, 0);

                } else {
                    //Y字型
                    setCleanPreference(8, 1);
                }
            }
        });
    }

    private void setVibrationMop() {
        // The dialog receives the label of the current raw value, and the index line below
        // preselects the matching choice.
        DustSettingsDialog dialog = new DustSettingsDialog(this, vibrationMopStatus(vibrationMop));
        dialog.show();
        // Confirming without a pick keeps the current strength.
        vibrationMopIndex = vibrationMop == 2 ? 0 : vibrationMop == 3 ? 1 : 2;

        dialog.setOnMapSelectListener(index -> {
            vibrationMopIndex = index;
        });
        dialog.setOnNegativeListener(dialog::dismiss);

        dialog.setOnPositiveListener(() -> {
            dialog.dismiss();
            showTimeOutLoadingDialog();
            int value;
            // Dialog index 0 sends 2, index 1 sends 3, and anything else sends 0.
            // vibrationMopStatus maps the same three values back to labels.
            switch (vibrationMopIndex) {
                case 0:
                    value = 2;
                    break;
                case 1:
                    value = 3;
                    break;
                default:
                    value = 0;
                    break;
            }
            // Vibrating mop is device preference 15. The set_preference reply triggers a re-read
            // that refreshes the label.
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 15, value);
        });
    }


    /**
     * 设置Preference 的各个模式
     *
     * @param index 模式
     * @param value 值
     */
    private void setCleanPreference(int index, int value) {
        // Thin wrapper: logs the type and value, then sends them as a device preference. The
        // set_preference reply then triggers a re-read.
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + index);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, index, value);

    }

    /**
     * Confirmation whose message depends on the direction; OK forwards the same flag to
     * setTwiceEnable.
     */
    private void showTwiceTipDialog(final boolean enable) {
        String msg;
        if (enable)
            msg = getString(R.string.home_dialog_enable_clean_twice);
        else
            msg = getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 设置二次清扫开关
     *
     * @param enable
     */
    private void setTwiceEnable(boolean enable) {

        // On the device, clean-twice is preference index 3 with value 1 or 0. mCleanPreference
        // only records the constant 2.
        mCleanPreference = CLEAN_PREFERENCE_TWICE;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(String.valueOf(CLEAN_PREFERENCE_TWICE));
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void updateView() {
        // Requests the schedule list, then refills controls from the "cleanRobot" cache. Push
        // handlers write that cache, so it shows the last known device values until fresh replies
        // arrive.
        getOrderListJava();
        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 0);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 0);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // The defaults come from the current window fields, so with no cached value the 22:00 to
        // 07:00 window stays (1320 and 420).
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
        int carpetTurboEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        int historyTwiceEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyTwiceEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String version = (String) (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion"));
        int typeEdge = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (typeEdge == 1) {
            mSettingModeEdgeSwitch.setChecked(true);
        } else {
            mSettingModeEdgeSwitch.setChecked(false);
        }

        mCarpetTurboSwitch.setChecked(carpetTurboEnable != 0);
        mMemoryMapSwitch.setChecked(historyMapEnable == 1);
        mQuietSwitch.setChecked(quietEnable == 1);
        // The clean-twice switch shows on only when the cached value is 0. getDeviceStatus later
        // sets it from repeatClean.
        mSettingCleanTwiceSwitch.setChecked(historyTwiceEnable == 0);
        // Maps the 1-based volume to 0-based progress, for example volume 10 becomes progress 9.
        mVoiceSeekBar.setProgress(mVolume - 1);
        if (!TextUtils.isEmpty(version)) {
            if (version.contains(".")) {
                String[] split = version.split("\\.");
                try {
                    Log.i("info", "isEmptyversion2==" + version);
                    mVersionText.setText(split[0] + "." + split[1] + "." + split[2]);
                } catch (Exception e) {
                    mVersionText.setText(version);
                }

            } else {
                mVersionText.setText(version);
            }

        }

        // newVersion is 1 when the upgrade_packet_info push reported a newer firmware;
        // updateSystem and a successful upgrade reset it to 0.
        if (newVersion == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }

        // The seek bar is usable only while the voice is on.
        if (voiceMode == 1) {
            mVoiceSwitch.setChecked(true);
            mVoiceSeekBar.setEnabled(true);
        } else {
            mVoiceSwitch.setChecked(false);
            mVoiceSeekBar.setEnabled(false);
        }
        // Splits cached minutes back into hour and minute, for example 1320 becomes 22:00 and 420
        // becomes 07:00.
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;
    }

    private void getTimeZone() {
        // Reply to method 3030. On success deviceTimezone, in seconds, is formatted on the UI
        // thread; on failure the device time is requested again.
        if (mResponse.getResult() == 0) {
            try {
                JsonObject info = mResponse.getInfo();
                int timeZone = info.get("deviceTimezone").getAsInt();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mTimeZoneText.setText(getTimeZone(timeZone));
                    }
                };
                runOnUiThread(runnable);
            } catch (Exception e) {
                LogUtils.e(TAG, "getTimeZone", e);
            }
        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    @Override
    public void NetJsonMessage(int method, String info) {
        super.NetJsonMessage(method, info);
        if (mResponse == null) {
            return;
        }
        switch (method) {
            case 3023:
                updateSystem();
                break;
            case 3029:
                setTimeZone();
                break;
            case 3030:
                getTimeZone();
                break;
            case 3035:
                setQuietHours();
                break;
            case 2023:
                modifyDeviceName();
                break;
            case 3025:
                modifyPreferenceInfo();
                break;
            case 3027:
                modifyCtrlInfo();
                break;
            case 3504:
                clearHistoryMapResponse();
                break;
            case 3034:
                getZeroCalibration();
                break;
            case 3014:
                resetConfig();
                break;
            case 3015:
                getCtrlLock();
                break;
            case 3509:
                getAutoUpgradeSwitch();
                break;
            case 3510:
                updateAutoUpgradeSwitch();
                break;
            case 3022:
                // Method 3022 only reloads the screen from the cache.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;

        }
    }

    /**
     * 设置时区的方法
     */
    private void setTimeZone() {
        // On success it queries the device time zone (method 3030), so the label refreshes through
        // getTimeZone().
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    NativeCallerImpl.getInstance().invokeNative(mContext, 3030, null);
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 设置设备命名
     */
    private void modifyDeviceName() {
        // Rename result through method 2023. It copies mNickName into AppCache and the label the
        // same way setDeviceNameResponseJava does for reply 234.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 设置CleanPreference 各个模式
     */
    private void modifyPreferenceInfo() {
        // The reply has no value, so on success the switch picked by mSettingType is flipped from
        // its current UI state and the matching cache key is written. Any other mSettingType
        // changes nothing.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    //设置的CleanPreference 模式（主要是设置地毯增压和记忆地图）
                    switch (mSettingType) {
                        case TYPE_MEMORY_MAP:
                            if (mMemoryMapSwitch.isChecked()) {
                                mMemoryMapSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 0);
                            } else {
                                mMemoryMapSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            }
                            break;
                        case TYPE_CARPET:
                            if (mCarpetTurboSwitch.isChecked()) {
                                mCarpetTurboSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            } else {
                                mCarpetTurboSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 1);
                            }
                            break;
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                // Reset after every reply, success or not, so a later reply cannot flip a switch
                // again.
                mSettingType = TYPE_DEFAULT;
            }
        };
        runOnUiThread(runnable);
    }

    private void modifyCtrlInfo() {
        // On success with TYPE_VOICE the voice switch flips and the volume row is dimmed to 0.35
        // alpha or restored. On failure with TYPE_VOICE_VALUE the seek bar and cache go back to
        // mVolume, undoing what setVoiceValue wrote in advance.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    switch (mSettingType) {
                        case TYPE_VOICE:

                            if (mVoiceSwitch.isChecked()) {
                                mVoiceCtrlLayout.setAlpha(0.35f);
                                mVoiceSeekBar.setEnabled(false);
                                mVoiceSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 0);
                            } else {
                                mVoiceCtrlLayout.setAlpha(1);
                                mVoiceSeekBar.setEnabled(true);
                                mVoiceSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 1);
                            }
                            break;
                    }
                } else {
                    switch (mSettingType) {
                        case TYPE_VOICE_VALUE:
                            //恢复原来的音量
                            mVoiceSeekBar.setProgress(mVolume - 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", mVolume);
                            break;
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;

            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 固件升级结果
     */
    private void updateSystem() {
        // Upgrade accepted (method 3023): after 45 s the device is selected again so the app can
        // reconnect, and the two-minute watchdog is armed. Clearing the newVersion flag hides the
        // badge on the next updateView.
        if (mResponse.getResult() == 0) {
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45000);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                }
            };
            runOnUiThread(runnable);
        }
    }

    /**
     * 关闭升级弹窗
     */
    private void dismissUpgradingDialog() {
        // Nulling the field after dismissal lets showDialogReboot build a fresh dialog next time.
        // The isFinishing check avoids dismissing on a window that is being torn down.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        };
        runOnUiThread(runnable);
    }

    private void getCtrlLock() {
        // Handles method 3015 only during an upgrade. Success marks the robot connected, stops the
        // watchdog and polling, and returns to the device list; any other result selects the
        // device again.
        if (!mIsUpdating) {
            return;
        }
        if (mResponse.getResult() == 0) {
            AppCache.isConnected = true;
            mIsUpdating = false;
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.removeMessages(MSG_GET_USER_BIND);
            dismissUpgradingDialog();
            runOnUiThread(() -> {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                Intent intent = new Intent(this, ActHomeDevices.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing device list
                // instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            });
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    private void resetConfig() {
        // Factory reset acknowledged (method 3014): cached schedule and map files are deleted and
        // the settings cache is rewritten with reset values before the screen restarts.
        if (mResponse.getResult() == 0) {
            SerializUtil.deleteCacheFile(this, "planTimeFile");
            SerializUtil.deleteCacheFile(this, "memoryMap");
            SharedPreferenceUtil.clearCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "firstPlan", "");
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "volume", 10);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "brokenEnable", 1);

            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyMapEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyTwiceEnable", 1);

            // After 1000 ms the screen restarts with no transition animation, so every control is
            // rebuilt from the reset cache.
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceThreeSetting.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_failed));
                }
            });
        }
    }

    /**
     * Reset-map reply through method 3504. On success the local "memoryMap" cache file is deleted
     * to match the cleared device map.
     */
    private void clearHistoryMapResponse() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * Zero calibration reply through method 3034. Success shows the dialog that offers to return
     * to the device list.
     */
    private void getZeroCalibration() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    showZeroCalibrationSuccessDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        };
        runOnUiThread(runnable);
    }

    private void setQuietHours() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * The quiet switch sends the opposite of its current state with the current window; the
     * displayed state is refreshed later from the get_quiet_time reply.
     */
    private void setQuietMode() {
        LogUtils.i(TAG, "setQuietMode");
        mSettingType = TYPE_QUIET;
        if (mQuietSwitch.isChecked()) {
            setQuietModeEnable(false);
        } else {
            setQuietModeEnable(true);
        }
    }

    /**
     * 设置免打扰
     * @param enable
     */
    private void setQuietModeEnable(boolean enable) {
        // Sends the flag together with the window in minutes, for example 22:00 to 07:00 as 1320
        // and 420.
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add((mStartHour * 60 + mStartMinute) + "");
        params.add((mEndHour * 60 + mEndMinute) + "");
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did, enable, mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);
    }

    /**
     * Builds the dialog once, then loads the picker with whichever end of the window mIsSetStart
     * selects.
     */
    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = (TimePicker) mSetTimeDialog.findViewById(R.id.set_time_picker);
            // 12-hour display; the picker still reports hourOfDay on a 0–23 scale to the listener.
            mTimePicker.setIs24HourView(false);
        }
        if (mIsSetStart) {
            // setHour and setMinute exist from API 23. Older versions use setCurrentHour and
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            } else {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            } else {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            }
        }
        // Every wheel change writes straight into the start or end fields, so the values sent on
        // OK are whatever the picker last showed.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mIsSetStart) {
                    mStartHour = hourOfDay;
                    mStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    mEndHour = hourOfDay;
                    mEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");
                }
            }
        });
        Utils.setTimePickerDividerColor(mContext, mTimePicker);
        Button okBtn = (Button) mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK drops the listener first, then sends quiet mode as enabled with the edited
                // window, even if it was off.
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                mSettingType = TYPE_HOUR;
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSettingType = TYPE_DEFAULT;
                mTimePicker.setOnTimeChangedListener(null);
            }
        });
        // The dialog is reused, so it is shown only when not already visible and the activity is
        // still alive.
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }

    /**
     * Toggles relative to the switch; mSettingType tells modifyPreferenceInfo that a carpet reply
     * should flip this switch.
     */
    private void setCarpetTurbo() {
        mSettingType = TYPE_CARPET;
        if (mCarpetTurboSwitch.isChecked()) {
            setCarpetTurboEnable(false);
        } else {
            setCarpetTurboEnable(true);
        }
    }

    /**
     * Carpet turbo is preference 5 with value 5 for on and 0 for off.
     * getDevicePreferenceResponseJava treats any non-zero value as on.
     */
    private void setCarpetTurboEnable(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("6");
        if (enable) {
            params.add("5");
        } else {
            params.add("0");
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(5, enable ? 5 : 0);
    }

    /**
     * Toggles relative to the switch and tags the reply as a memory map change.
     */
    private void setMemoryMap() {
        mSettingType = TYPE_MEMORY_MAP;
        if (mMemoryMapSwitch.isChecked()) {
            setHistoryMapEnable(false);
        } else {
            setHistoryMapEnable(true);
        }
    }

    /**
     * Memory map is preference 6 with value 1 or 0.
     */
    private void setHistoryMapEnable(boolean enable) {
        LogUtils.i(TAG, "setHistoryMapEnable : " + enable);
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("7");
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(6, enable ? 1 : 0);
    }

    /**
     * Sends the opposite of the voice switch together with the seek bar volume, so turning the
     * voice on restores the volume shown, for example progress 6 sends 7.
     */
    private void setVoiceStatus() {
        mSettingType = TYPE_VOICE;
        int voice = !mVoiceSwitch.isChecked() ? 1 : 0;

        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("3");
        params.add(String.valueOf(voice));
        setDeviceVoiceJava(!mVoiceSwitch.isChecked(), mVoiceSeekBar.getProgress() + 1);
    }

    /**
     * Always sends the voice as on with the new volume, and caches the volume before the reply
     * arrives. modifyCtrlInfo restores mVolume if the change fails.
     */
    private void setVoiceValue(int value) {
        mSettingType = TYPE_VOICE_VALUE;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("4");
        params.add(String.valueOf(value));
        setDeviceVoiceJava(true, value);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", value);
    }

    /**
     * 设置语音
     *
     * @param isen      是否开启
     * @param progress  音量
     */
    private void setDeviceVoiceJava(boolean isen, int progress) {
        // Shows the loading dialog; the set_voice push dismisses it and, on success, triggers
        // get_voice to refresh the controls.
        Log.i(TAG, "setDeviceVoiceJava: -->>> "+isen+" ,progress: "+progress);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevieVoice(AppCache.did, isen, progress);
    }

    /**
     * 修改设备昵称弹窗
     */
    public void showNickNameDialog() {
        // Input is limited with setLengthFilter(16) and prefilled with the current alias. Passing
        // false to setPositiveButton keeps the dialog open after OK, so the rename reply closes
        // it.
        mNickNameDialog = new RobotDialogThree(this).builder();
        mNickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setLengthFilter(16)
                .setEditText(AppCache.alia)
                .setEditTextHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty names and names that stringFilter would change are refused with a
                        // toast. Only an unchanged name is sent and stored in mNickName.
                        mNickName = mNickNameDialog.getEditText();
                        if (!TextUtils.isEmpty(mNickName)) {
                            if (mNickName.equals(stringFilter(mNickName))) {
                                SharedPreferenceUtil.saveToCache(ActivityDeviceThreeSetting.this, "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().setDeviceName(AppCache.did, mNickName);
                            } else {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_null));
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Builds a negated character class of allowed characters, removes every character outside it,
     * then trims. The nickname check compares the result with the input, so any removed character
     * or surrounding whitespace counts as unsupported.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 去掉字母、数字、常用符号和汉字以外的字符
        String limitEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？一-龥]";
        Pattern p = Pattern.compile(limitEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 设置自动升级
     */
    private void setAutoUpgrade(int checkUpgrade) {
        // Wraps the set_upgrade_config code and flag in an UpgradeConfigReq and posts its string
        // form to the transmit endpoint with request id 243.
        String code = "set_upgrade_config";
        UpgradeConfigReq.UpgradeConfig config = new UpgradeConfigReq.UpgradeConfig(code, checkUpgrade);
        UpgradeConfigReq Obj = new UpgradeConfigReq(config);
        String body = Obj.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", body, 243);
    }


    /**
     * Reply to method 3509: the switch shows on for any positive check_upgrade. Missing keys are
     * caught and logged.
     */
    private void getAutoUpgradeSwitch() {
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            JsonObject info = mResponse.getInfo();
            final int checkUpgrade = info.get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkUpgrade > 0) {
                        mAutoUpgradeSwitch.setChecked(true);
                    } else {
                        mAutoUpgradeSwitch.setChecked(false);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getAutoUpgradeSwitch", e);
        }
    }

    /**
     * 更新自动升级开关状态
     */
    private void updateAutoUpgradeSwitch() {
        // Reply to method 3510. On success the auto-upgrade switch flips from its current state
        // and the cache gets the new value, for example checked (1) becomes unchecked and 0 is
        // cached.
        dismissUpgradingDialog();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int autoUpgrade = mAutoUpgradeSwitch.isChecked() ? 1 : 0;
                    mAutoUpgradeSwitch.setChecked(autoUpgrade != 1);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", (autoUpgrade != 1 ? 1 : 0));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first character that isEmojiCharacter rejects, for example either
        // surrogate half (0xD800–0xDFFF) of a character beyond the basic plane. An empty string
        // returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否为非Emoji字符
     *
     * @param codePoint
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD; every other
        // char value makes containsEmoji return true.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }


    /**
     * 升级固件提示弹框
     */
    private void showUpgradeSystemDialog() {
        // Checks run in order: the battery test while chargeStatus is 1, then a not-charging test
        // (chargeStatus 0). Either one shows a toast instead of the dialog.
        runOnUiThread(() -> {
            if (RobotStatus.getInstance().battary - 100 < 30 && RobotStatus.getInstance().chargeStatus == 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
                return;
            }
            if (RobotStatus.getInstance().chargeStatus == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
                return;
            }
            new RobotDialogThree(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_upgrade_tip))
                    .setPositiveButton(getString(R.string.ok), view -> {
                        // The blocking upgrade dialog appears and mIsUpdating is set before the
                        // request, so the ctrlUpgrade push is not ignored by
                        // upgradeDeviceResponseJava.
                        showDialogReboot();
                        mIsUpdating = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().upgradeDevice();
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        });
    }

    /**
     * 升级加载中
     */
    private void showDialogReboot() {
        // Not cancelable, so it stays until dismissUpgradingDialog runs on success, failure,
        // timeout or a device info reply.
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(view);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }

    /**
     * 固件升级
     */
    private void upgradeSystem() {
        // Passes the cached firmware version to the firmware check screen under "Firmware".
        Intent intent = new Intent(this, ActivityCheckFirmwareUpdates.class);
        intent.putExtra("Firmware", SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion"));
        startActivity(intent);

    }

    /**
     * 恢复出厂设置
     */
    private void showResetDialog() {
        new RobotDialogThree(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        // Device control 4 is factory reset. setDeviceCtrlResponseJava handles the
                        // reply with ctrltype 4.
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showQuietDialog() {
        // Non-cancelable confirmation that turns quiet mode on with the current window when
        // confirmed.
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setQuietModeEnable(true);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }


    /**
     * 重置地图
     */
    private void showClearHistoryMap() {
        String clearMap = getString(R.string.home_reset_map_three);

        new RobotDialogThree(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(clearMap)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        // Device control 2 resets the map; the reply with ctrltype 2 shows success
                        // and deletes the cached map file.
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 标平提示
     */
    private void showZeroCalibrationDialog() {
        new RobotDialogThree(this)
                .builder()
                .setTitle(getString(R.string.setting_zero_calibration_three))
                .setMessage(getString(R.string.setting_zero_calibration_three_text))
                .setPositiveButton(getString(R.string.ok), view -> {
                    showTimeOutLoadingDialog();
                    // Device control 1 starts zero calibration; the reply with ctrltype 1 shows
                    // the restart dialog.
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 标平完成提示
     */
    private void showZeroCalibrationSuccessDialog() {
        new RobotDialogThree(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), view -> {
                    // Returns to the device list with CLEAR_TOP and closes settings; Cancel keeps
                    // the user here.
                    Intent intent = new Intent(this, ActHomeDevices.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showSyncTimeDialog() {//同步时间
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        // getOffset returns milliseconds, including daylight saving at the current moment;
        // dividing by 1000 gives the seconds getTimeZone(int) expects.
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        String timeZone = getTimeZone(timezone / 1000);
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_sync_time_current, timeZone))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Formats an offset in seconds as GMT±HH:MM. For example 19800 gives 330 minutes, hour 5 and
     * minute 30, so "GMT+05:30"; -18000 gives "GMT-05:00"; 0 leaves just "GMT".
     */
    private String getTimeZone(int timezone) {
        String gmt = "GMT";
        int min = timezone / 60;
        min = Math.abs(min);
        int hour = min / 60;
        String h = String.format("%02d", hour);
        String m = String.format("%02d", min % 60);
        if (timezone > 0) {
            gmt = gmt + "+" + h + ":" + m;
        } else if (timezone < 0) {
            gmt = gmt + "-" + h + ":" + m;
        }
        LogUtils.i(TAG, "getTimeZone GMT : " + gmt);
        return gmt;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the upgrade dialog and clears every pending message before the activity is
        // destroyed.
        dismissUpgradingDialog();
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.removeMessages(MSG_LOCK_DEVICE);
        mHandler.removeMessages(MSG_GET_USER_BIND);
        mHandler.removeMessages(GET_DEVICE_INFO);
        super.onDestroy();
    }


    @Override
    public void onResponse(int method, int result, String response) {
        super.onResponse(method, result, response);
        Log.i(TAG, "onResponse: cmd: "+method+" , code: "+result+" , "+response);
        // Direct request callbacks: 230 is handled as a bind result and 234 as a rename result;
        // other methods fall to the base class only.
        switch (method) {
            case 230:
                setDeviceBindRobot(response);
                break;
            case 234://修改设备名称
                setDeviceNameResponseJava(result,response);
                break;
        }
    }


    /**
     * 设备绑定的回调
     * @param response
     */
    private void setDeviceBindRobot(String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads "code" rather than "result". 0 returns to the device list and closes
                    // this screen; a parse error is only logged.
                    JsonObject asJsonObject = new JsonParser().parse(response).getAsJsonObject();
                    int result = asJsonObject.get("code").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this , ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: -- " + " " + e);
                }
            }
        });
    }

    /**
     * 服务器主动推送过来的信息
     *
     * @param tag
     * @param content
     */
    @Override
    public void onPushMessage(String tag, String content) {
        super.onPushMessage(tag, content);
        // Pushes for another device are dropped. If the JSON has no readable "did", the exception
        // is logged and the push is still processed.
        try {
            //如果不是当前设备的信息不接收
            JsonObject asJsonObject = new JsonParser().parse(content).getAsJsonObject();
            int asInt = asJsonObject.get("did").getAsInt();
            if (asInt != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + content);
        if (TextUtils.equals(tag, "status")) {//状态反馈
            // A status push stops the lock loop and keeps the JSON for replay in onResume before
            // updating the controls.
            if (mHandler.hasMessages(MSG_LOCK_DEVICE)){
                mHandler.removeMessages(MSG_LOCK_DEVICE);
            }
            setContent = content;
            getDeviceStatus(content);
        }
        // One tag per push; each branch passes the raw JSON to its parser.
        if (TextUtils.equals(tag, "lock_device")) {
            Log.i(TAG, "onPushMessege: ---->> " + "METHOD_SET_MODE" + " " + "METHOD_LOCK_DEVICE" + " " + content);
            lockAtDeviceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {//设置工作模式
            Log.i(TAG, "onPushMessege: ---->> " + "METHOD_SET_MODE" + " " + " METHOD_SET_NAVIGATION" + " " + content);
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "get_quiet_time")) {//获取免扰时间
            getQuietTimeResponseJava(content);
        } else if (TextUtils.equals(tag, "set_quiet_time")) {//设置免扰时间
            setQuietTimeResponseJava(content);
            RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        } else if (TextUtils.equals(tag, "get_preference")) {//获取设备的偏好设置
            dismissLoadingDialog();
            getDevicePreferenceResponseJava(0, content);
        } else if (TextUtils.equals(tag, "set_preference")) {//设置偏好
            setDevicePreferenceResponseJava(0, content);
        } else if (TextUtils.equals(tag, "device_ctrl")) {//设备控制
            setDeviceCtrlResponseJava(content);
        } else if (TextUtils.equals(tag, "get_time")) {//获取设备时间
            getDeviceTimeResponseJava(content);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {//固件升级信息
            getUpgradePacketInfoResponseJava(content);
        } else if (TextUtils.equals(tag, "ctrlUpgrade")) {//设备升级的操作
            upgradeDeviceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_upgrade_config")) {//设置设备自动升级的操作
            setAutoInstallResponseJava(content);
        } else if (TextUtils.equals(tag, "get_device_info")) {//获取设备的信息包括设备的自动升级
            LogUtils.d(TAG, "TTT设备ip地址==" + content);
            getDeviceInfoResponseJava(content);
        } else if (TextUtils.equals(tag, "get_voice")) {//设备的音量获取
            getDeviceVoiceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_voice")) {//设备的音量设置
            setDeviceVoiceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_time")) {//设备时间设置
            RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/app/unbind")) {
            Log.i(TAG, "onPushMessege: ---->> " + "METHOD_USER_UNBIND_ROBOT" + content);
            setUnBindRobot(content);
        } else if (TextUtils.equals(tag, "get_plan_order")) {
            getOrderPlan(content);
        }
    }

    private List<SubscribeTask6090.DataBean.CleanOrder> taskList;

    private void getOrderPlan(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                // Gson yields null for empty content; then only the loading dialog is closed.
                SubscribeTaskRsp6090 subscribeTaskRsp6090 = new Gson().fromJson(content, SubscribeTaskRsp6090.class);
                if (subscribeTaskRsp6090 == null) {
                    return;
                }
                taskList = subscribeTaskRsp6090.getOrders();
                LogUtils.i(TAG, "parseOrderInfo : " + subscribeTaskRsp6090 + ",,taskList-->" + (taskList == null ? 0 : taskList.size()));
                // A non-empty schedule hides the label; an empty or missing list shows the
                // no-appointment text.
                if (taskList != null && taskList.size() > 0) {
                    mSettingModeScheduleText.setVisibility(View.GONE);
                } else {
                    mSettingModeScheduleText.setVisibility(View.VISIBLE);
                    mSettingModeScheduleText.setText(getResources().getString(R.string.No_appointment));
                }
            }
        });
    }

    /**
     * 获取预约列表
     */
    private void getOrderListJava() {
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        // Requests the schedule list for this single device via the transmit endpoint with request
        // id 211; -1 is passed in both numeric slots of DeviceCtrl.
        DeviceCtrl ctrl = new DeviceCtrl(dids, "get_plan_order", -1, -1);
        String json = ctrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + json);
    }

    /**
     * 解除设备绑定的方法
     *
     * @param content
     */
    private void setUnBindRobot(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject asJsonObject = new JsonParser().parse(content).getAsJsonObject();
                    // Unbind reply: result 0 returns to the device list and closes settings; any
                    // other value shows the failure toast.
                    int result = asJsonObject.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: -- " + " " + e);
                }
            }
        });
    }

    private int chargeStatus;

    /**
     * 处理设备状态推送
     *
     * @param content
     */
    private void getDeviceStatus(String content) {
        runOnUiThread(() -> {
            try {
                Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ; " + " , " + content);
                JSONObject jsonObject = new JSONObject(content);
                // optInt gives 0 for missing keys, so a status without chargeStatus, repeatClean
                // or clean_action reads as 0 and shows S-shaped with clean-twice off.
                chargeStatus = jsonObject.optInt("chargeStatus");//获取充电状态
                int repeatClean = jsonObject.optInt("repeatClean");//二次清扫
                int cleanAction = jsonObject.optInt("clean_action");
                DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
                // Besides the org.json fields, Gson maps the same JSON to DeviceCurrentStatus for
                // workMode, the area flag and the map id, which goes into AppCache.mCurrentMapId.
                workMode = deviceCurrentStatus.getWorkMode();//获取当前的工作模式
                mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
                // Completes a remote control request: once the robot reports workMode 2, the
                // manual control screen opens once with view 3, and SINGLE_TOP reuses an instance
                // already on top.
                if (2 == workMode && isRemoteControl) {
                    isRemoteControl = false;
                    Intent intent = new Intent(getApplicationContext(), ActivityManualControl.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(intent);
                }
                // Relabels the mopping pattern and stores clean_action only when the latch is
                // clear, so one status push per cycle sets it.
                if (!isMoppingMode) {
                    if (cleanAction == 0) {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
                    } else {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
                    }
                    clean_action = cleanAction;
                    isMoppingMode = true;
                }
                // The clean-twice switch follows repeatClean: 0 is off, any other value is on.
                if (repeatClean == 0) {
                    mSettingCleanTwiceSwitch.setChecked(false);
                } else {
                    mSettingCleanTwiceSwitch.setChecked(true);
                }
                dismissLoadingDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取声音的回调
     *
     * @param content
     */
    private void getDeviceVoiceResponseJava(String content) {
        // The loading dialog closes before parsing, so it also closes when parsing fails.
        Log.i(TAG, "getDeviceVoiceResponseJava: " + content);
        try {
            dismissLoadingDialog();
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int voiceMode = Jsoncob.get("voiceMode").getAsInt();//0关闭，1开启
            int volume = Jsoncob.get("volume").getAsInt();//声音的音量
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The volume row is shown only while the voice is on.
                    if (voiceMode == 1) {//开启状态下
                        mSettingSoundSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSettingSoundSwitchLayout.setVisibility(View.GONE);
                    }

                    mVoiceSwitch.setChecked(voiceMode == 1);//true开启语音   false关闭语音
                    mVoiceSeekBar.setEnabled(voiceMode == 1);//关闭语音时禁用seekbar
                    mVoiceSeekBar.setProgress(volume - 1);//Seek设置音量

                    mVolume = volume;
                    // The label appends "0%" to the volume, so volume 7 shows as "70%".
                    String voice = getString(R.string.home_Volume_adjustment_text, volume + "0%");
                    mSettingSoundSwitchText.setText(voice);
                    //把声音放入本地缓存当中
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);//开关
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 设置声音回调
     *
     * @param content
     */
    private void setDeviceVoiceResponseJava(String content) {
        Log.i(TAG, "setDeviceVoiceResponseJava: " + content);
        dismissLoadingDialog();
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            // Only success triggers get_voice, so the switch and seek bar are updated from the
            // device's read-back.
            if (Jsoncob.get("result").getAsInt() == 0) {
                RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i(TAG, "setDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 修改设备的名字
     */
    private void setDeviceNameResponseJava(int result, String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reply 234 closes the loading dialog and, on result 0, applies mNickName to
                // AppCache and the label and closes the rename dialog.
                dismissLoadingDialog();
                if (result == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * 锁定设备的回调，失败时重试
     */
    private void lockAtDeviceResponseJava(String response) {
        try {
            // Result 0 for this device fetches quiet mode, time and preferences; any other result
            // or a parse error retries the lock after 1000 ms.
            JsonObject Jsoncob = new JsonParser().parse(response).getAsJsonObject();
            int result = Jsoncob.get("result").getAsInt();
            if (result == 0) {
                JSONObject jsonObject = new JSONObject(response);
                int did = (int) jsonObject.get("did");
                // A lock reply for another device is ignored without scheduling a retry.
                if (did != AppCache.did) {
                    return;
                }
                RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                dismissLoadingDialog();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    /**
     * 获取设备时间的回调，时区不一致时同步
     *
     * @param content
     */
    private void getDeviceTimeResponseJava(String content) {
        try {
            LogUtils.e(TAG, "SSSS----" + content);
            dismissLoadingDialog();
            // deviceTime is read in seconds and only logged as a date; deviceTimezone is in
            // seconds like the phone offset below.
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            long deviceTime = Jsoncob.get("deviceTime").getAsInt();
            int deviceTimezone = Jsoncob.get("deviceTimezone").getAsInt();
            int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            //毫秒转为秒
            int checkGmt = timezone / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label shows the phone's offset, not the device's.
                    mTimeZoneText.setText(getTimeZone(checkGmt));//显示时区
                }
            });
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeDate = simpleDateFormat.format(new Date(deviceTime * 1000));
            Log.e(TAG, "getDeviceTimeResponseJava: " + timeDate);

            // Equal offsets need no action; a different offset makes the robot take the phone's
            // time, and the set_time push then re-reads the time.
            if (deviceTimezone == checkGmt) {
                return;
            }
            Log.e(TAG, "syncTimeZone: --->>>> " + "mobile timezone: " + checkGmt + " ,Device mTimezone: " + deviceTimezone);
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: " + "Exception: " + e);
        }
    }

    /**
     * 设置免扰时间的回调
     *
     * @param content
     */
    private void setQuietTimeResponseJava(String content) {
        // The quiet settings are re-read whatever the result, so the controls show the device's
        // real state; only a failure toasts.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int result = Jsoncob.get("result").getAsInt();
            Log.i(TAG, "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * 获取免扰时间的回调
     *
     * @param content
     */
    private void getQuietTimeResponseJava(String content) {
        try {
            // Begin and end are minutes since midnight, for example 1320 becomes hour 22 and
            // minute 0.
            DeviceCtrl.DataBean DataBean = new Gson().fromJson(content, DeviceCtrl.DataBean.class);//解析数据
            Log.d(TAG, "getQuietTimeResponseJava   "+DataBean.getBegin_time()+"==="+DataBean.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", DataBean.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(DataBean.getIs_open() == 1);
                    mStartHour = (DataBean.getBegin_time() / 60);
                    mStartMinute = (DataBean.getBegin_time() % 60);
                    mEndHour = (int) (DataBean.getEnd_time() / 60);
                    mEndMinute = (int) (DataBean.getEnd_time() % 60);
                    int quietEnable = DataBean.getIs_open();
                    if (quietEnable == 1) {
                        String start = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mStartHour, mStartMinute);
                        String end = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mEndHour, mEndMinute);
                        String quietAfterNoon = "";
                        // Only hours are compared: 22:00 to 07:00 gets the next-day marker before
                        // the end time, while 08:00 to 12:00 does not.
                        if (mStartHour > mEndHour) {
                            quietAfterNoon = start + "-" + getString(R.string.nextDay) + end + " " + getString(R.string.setting_quiet_disturb);
                        } else {
                            quietAfterNoon = start + "-" + end + " " + getString(R.string.setting_quiet_disturb);
                        }
                        mSettingQuietText.setText(quietAfterNoon);
                    } else {
                        mSettingQuietText.setText(getString(R.string.home_mode_close_three));
                    }
                    // The window is cached in minutes again so updateView shows it before the next
                    // reply.
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Shows the loading dialog and sends one preference index with its value. The set_preference
     * reply triggers a re-read, and the get_preference reply closes the dialog.
     */
    private void setDevicePreferenceJava(int mSettingPreference, int mValueSetting) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, mSettingPreference, mValueSetting);
    }

    private void getDevicePreferenceResponseJava(int result, String content) {
        try {
            // Sets the carpet and memory map switches and the vibration label from the device's
            // values.
            PreferenceRsp preferenceRsp = new Gson().fromJson(content, PreferenceRsp.class);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                int memoryMap = preferenceRsp.getMemory_map();
                int carpetTurbo = preferenceRsp.getCarpet_turbo();
                preferenceRsp.getRepeatClean();
                vibrationMop = preferenceRsp.getVibrating_mop();

                LogUtils.d(TAG, "TURBO--->" + carpetTurbo + "ss-->" + content);
                mCarpetTurboSwitch.setChecked(carpetTurbo != 0);
                mMemoryMapSwitch.setChecked(memoryMap != 0);

                tvVibrationMop.setText(vibrationMopStatus(vibrationMop));

                // Raw device values are cached; any non-zero value is on.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", (carpetTurbo));
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", (memoryMap));
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }


    /**
     * Success re-reads the preferences, and get_preference then updates the switches and closes
     * the loading dialog; failure closes it and toasts.
     */
    private void setDevicePreferenceResponseJava(int result, String content) {
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int mResult = Jsoncob.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mResult == 0) {
                        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * Shows the loading dialog and sends a device control code. The reply handler below treats 1
     * as calibration, 2 as map reset, 3 as locate and 4 as factory reset.
     */
    private void setDeviceCtrlJava(int mSettingType) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, mSettingType);
    }

    private void setDeviceCtrlResponseJava(String content) {
        try {
            // ctrltype is taken from the reply, so the action is chosen without any state saved
            // from the request.
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(content, DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrltype = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrltype == 1) {
                            //标平完成
                            showZeroCalibrationSuccessDialog();
                        } else if (ctrltype == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        } else if (ctrltype == 3) {
                            // Records in AppCache.method_device_ctrl that a locate command
                            // succeeded, then shows a message dialog with only an OK button.
                            AppCache.method_device_ctrl = 1;
                            RobotDialogThree mPopDialog1 = new RobotDialogThree(ActivityDeviceThreeSetting.this).builder();
                            mPopDialog1.showPositiveButton();
                            mPopDialog1.setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.look_for_vacuum_mop))
                                    .setPositiveButton(getString(R.string.ok), view -> {
                                    }).show();
                        } else if (ctrltype == 4) {
                            LogUtils.d(TAG, "TTT_content--->" + content);

                            // Factory reset: cached plan and map files are deleted and the
                            // settings cache gets reset values, then quiet mode is turned off on
                            // the device.
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", 10);

                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyTwiceEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);//沿边开关

                            //重置免扰
                            RobotApplication.getMasterRequest().setQuietMode(AppCache.did, false
                                    , ((mStartHour * 60) + mStartMinute), ((mEndHour * 60) + mEndMinute));
                            // The three switches are set to match the cache values just written.
                            mSettingModeEdgeSwitch.setChecked(false);//沿边开关
                            mQuietSwitch.setChecked(false);//免打扰开关
                            mSettingCleanTwiceSwitch.setChecked(false);//二次清扫开关
                            // Reruns initData to reload voice, upgrade and device info after the
                            // reset.
                            initData();
                        }
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 获取设备的固件的版本号
     *
     * @param content
     */
    private void getUpgradePacketInfoResponseJava(String content) {
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            // The version, the newVersion flag and ctrlVersion are stored before the UI update, so
            // updateView and other screens read them from the cache and AppCache.
            int newVersion = Jsoncob.get("newVersion").getAsInt();//是否有新version（0无 1有）
            int forceUpgrade = Jsoncob.get("forceUpgrade").getAsInt();//是否强制更新    （0无 1有）
            systemVersion = Jsoncob.get("systemVersion").getAsString();//设备固件版本
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "systemVersion", systemVersion);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "newVersion", newVersion);
            Log.i("info", "getUpgradePacketInfoResponseJava==" + systemVersion);
            AppCache.ctrlVersion = Jsoncob.get("ctrlVersion").getAsString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNewVersionImage.setVisibility(newVersion == 1 ? View.VISIBLE : View.GONE);
                    //根据.分割，防止字段不标准
                    if (systemVersion.contains(".")) {
                        String[] split = systemVersion.split("\\.");
                        try {
                            mVersionText.setText(split[0] + "." + split[1] + "." + split[2]);
                        } catch (Exception e) {
                            mVersionText.setText(systemVersion);
                        }
                    } else {
                        mVersionText.setText(systemVersion);
                    }

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: -- " + " " + e);
        }
    }

    /**
     * 设备升级的回调
     *
     * @param content
     */
    private void upgradeDeviceResponseJava(String content) {
        // Upgrade replies arriving outside an upgrade started on this screen are ignored.
        if (!mIsUpdating) {
            return;
        }
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int result = Jsoncob.get("result").getAsInt();
            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                // Polling starts 30 s after the upgrade command is accepted. MSG_TIME_OUT (2 min)
                // ends the wait with a failure toast if neither getCtrlLock nor a device info
                // reply reports the robot back.
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30 * 1000);
                mHandler.removeMessages(MSG_TIME_OUT);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            } else {
                // On failure the watchdog is cancelled, both dialogs close, mIsUpdating is cleared
                // and a toast is shown.
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                dismissUpgradingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: -- " + " " + e);
        }
    }

    /**
     * 设置自动安装固件的操作
     *
     * @param content
     */
    private void setAutoInstallResponseJava(String content) {
        // Success refetches device info, whose reply sets the auto-upgrade switch; failures are
        // not reported.
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int result = Jsoncob.get("result").getAsInt();//   result：0 成功
            if (result == 0) {
                dismissLoadingDialog();
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);//重新获取设备信息
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }

    /**
     * 获得设备的固件信息
     *
     * @param content
     */
    private void getDeviceInfoResponseJava(String content) {
        // Sets and caches the auto-upgrade switch from auto_upgrade (1 on, otherwise off).
        try {
            JsonObject Jsoncob = new JsonParser().parse(content).getAsJsonObject();
            int auto_upgrade = Jsoncob.get("auto_upgrade").getAsInt();//自动升级（0关闭，1开启）

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (auto_upgrade == 1) {//自动升级的开关
                        mAutoUpgradeSwitch.setChecked(true);
                    } else {
                        mAutoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", auto_upgrade);//自动升级
                }
            });
            // Any device info reply also closes the upgrade dialog and ends an upgrade's wait.
            dismissUpgradingDialog();
            if (mIsUpdating) {
                mIsUpdating = false;
                mHandler.removeMessages(MSG_TIME_OUT);
                mHandler.removeMessages(MSG_GET_USER_BIND);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: -- " + " " + e);
        }
    }

    /**
     * 设置分享设备
     */
    private void showShareDeviceDialog() {
        // Passing false keeps the dialog open on OK until a name is entered; the trimmed name is
        // then sent with AppCache.uid and AppCache.did.
        RobotDialogThree robotDialog = new RobotDialogThree(this).builder();
        robotDialog.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), view -> {
                    String devueName = robotDialog.getEditText().trim();
                    if (TextUtils.isEmpty(devueName)) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_share_device_name_empty));
                        return;
                    }
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, AppCache.did, devueName);
                    robotDialog.dismiss();
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Maps a raw value to its label: 0, 2 and 3 have labels, and any other value gives an empty
     * string.
     */
    private String vibrationMopStatus(int vibrationMop) {
        String status = "";
        switch (vibrationMop) {
            case 0:
                status = getString(R.string.home_vibration_mop_close);
                break;
            case 2:
                status = getString(R.string.home_vibration_mop_normal);
                break;
            case 3:
                status = getString(R.string.home_vibration_mop_powerful);
                break;
        }
        return status;
    }

    /**
     * Sets clean mode 0 with value 0; the edge-mode toggle sends it before changing the setting on
     * a busy robot.
     */
    private void setIdleWorkMode() {
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);

    }
}
