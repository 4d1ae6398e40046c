package com.quadanex.cleanrobot.ui.home;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home screen of the selected robot: shows the map, status and cleaning controls, and receives
 * network, map, room, connection, binary data and AI object callbacks.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private static final String TAG = "Robot/ActHome";
    private static final int MSG_UPDATE_POSITION_INFO = 5;
    private static final int MSG_UPDATE_RESUME_INFO = 15;

    // 全屋清扫计划ID
    private static final int MAP_CLEAN_PLAN_ALL = 1;

    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mAreaCleanFlag;
    private boolean mMapCreateSuccess;
    private boolean isForPosition;

    /**
     * Device id whose map is loaded; compared with AppCache.did in onResume.
     */
    private int mDeviceDid;

    private WeakHandler mHandler;

    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private TextView mAllCleanPlanText;
    private boolean isFirstLoadMap;

    private ImageView mBackImage, mSettingImage;
    private RelativeLayout mMapTextLayout;
    private TextView mMapText, mStatusText;
    private FrameLayout mHomeMapLayout, mHomeMapLayoutHide;
    private RelativeLayout mNoMapLayout;
    private TextView mCleanTimeText, mBatteryText, mCleanAreaText;
    // 回充布局
    private LinearLayout mRechargeLayout;
    private ImageView mRechargeImage;
    private TextView mRechargeText;
    // 清扫计划布局
    private LinearLayout mPlanLayout;
    private ImageView mPlanImage;
    private TextView mPlanText;
    // 模式切换布局
    private LinearLayout mCleanLayout;
    private ImageView mCleanImage;
    private TextView mCleanText;

    private LinearLayout mPowerModeLayout;
    private ImageView mPowerModeImage;
    private TextView mPowerModeText;

    private LinearLayout mMoreLayout;
    private ImageView mMoreImage;
    private TextView mMoreText;
    private ImageView mNewVersionImage;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    // 右侧清扫类型布局
    private RelativeLayout mRightControlLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;

    private ImageView mLocationImage;
    private ImageView mCaptureImage;

    // 编辑布局
    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;

    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;

    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private ImageView mAiObjectImageView;

    private RobotMapApi mRobotMapApi;

    private String mLogText;
    /**
     * Room ids currently selected on the map, kept as bytes to match the ids passed to setSelect
     * and onRoomEnableInfo.
     */
    private Set<Byte> mSelectRoomSet;
    private StringBuilder debugSb;
    private TextView tvDebug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deletes the "memoryMap" cache file left by an earlier session; onMemoryMapList writes a
        // file under the same name.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();
        handleWarn(9, 1);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did+" , "+AppCache.deviceType);
        mDeviceDid = AppCache.did;
        mSelectRoomSet = new HashSet<>();

        // The debug panel appears only when the "robot_communication_log" preference is true;
        // otherwise tvDebug stays null.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
            findViewById(R.id.ll_debug_home).setVisibility(View.VISIBLE);
            tvDebug = (TextView) findViewById(R.id.tv_debug_home);
            debugSb = new StringBuilder();
        }
    }

    //debug方法，显示各种数据
    private void setDebugStr(String text) {
        // Does nothing unless the communication log switch was on in onCreate. Text is appended on
        // the caller's thread and shown on the UI thread.
        if (tvDebug == null) return;
        debugSb.append(text);
        debugSb.append("\n");
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(MSG_UPDATE_POSITION_INFO);
        // 60 * 1000 ms, so the resume update is sent one minute after onResume.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_RESUME_INFO, 60 * 1000);
        isFirstLoadMap = true;
        registerNetworkReceiver();
        initData();
        mRobotMapApi.onResume();
        mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;


        // Connection and binary data callbacks are attached to this activity again on every
        // resume.
        RobotApplication.getMasterRequest().setOnConnListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // mDeviceDid holds the device whose map is shown. If another device was picked since the
        // last resume, the old map is reset and the mode flag set to 11.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(11);
        }
        isForPosition = false;
        // The memory map list is emptied before the full list is requested again for the current
        // device.
        mRobotMapApi.clearMemoryMapList();

        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i(TAG, "onNetChange netType : " + netMobile);
        // A netMobile of 0 is treated as no network: the banner offers to reconnect and the
        // controls are disabled.
        if (netMobile == 0) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            // Focus lets the marquee set up by setScrollText scroll the button text.
            mHomeWarnButton.requestFocus();
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            setButtonDisable();
        } else {

            // Hides the banner only while it still shows the no-network text, so a different
            // warning set in the meantime stays visible.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            //对设备加锁
            lockAtDeviceJava(true, AppCache.did);
        }
    }

    @Override // RobotMapApi.StatusListener
    public void onStatusListener(StatusInfo infoMap) {
        // Keeps the status's history-map flag in mAreaCleanFlag.
        mAreaCleanFlag = infoMap.getHasHistoryMap();
    }
    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 地图头改变 刷新地图列表
     */
    @Override
    public void onUpdateMapList(final List<CleanPlanInfo.MapInfo> mapList) {
        // Runs on the UI thread because it touches views. mMapList is replaced by the caller's
        // list, which may be null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mMapList = mapList;
                int currMapId = mRobotMapApi.getMapHeadId();//获取当前地图ID

                // If no entry matches the current map id, mMapText keeps its previous text. A null
                // or empty list shows the default map name.
                if (mapList != null && mapList.size() > 0) {
                    for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                        if (mapInfo.getMapHeadId() == currMapId) {
                            mMapText.setText(mapInfo.getMapName());
                        }
                    }

                } else {
                    mMapText.setText(getString(R.string.home_map_name));
                }
                mMapListAdapter.setList(mapList, currMapId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * @desc 清扫计划改变 更新清扫计划列表
     **/
    @Override
    public void onUpdateCleanPlanList(final int currCleanPlanId, final List<CleanPlanInfo.RoomCleanPlan> currCleanPlanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole-house plan (MAP_CLEAN_PLAN_ALL) is left out of the adapter list; its
                // state shows only in the colour of mAllCleanPlanText. currCleanPlanList must not
                // be null, as it is iterated directly.
                List<CleanPlanInfo.RoomCleanPlan> planList = new ArrayList<>();
                //过滤掉全屋清扫
                for (CleanPlanInfo.RoomCleanPlan info : currCleanPlanList) {
                    if (info.getRoomCleanPlanId() != MAP_CLEAN_PLAN_ALL) {
                        planList.add(info);
                    }
                }

                // mAllCleanPlanText can be null here, so the colour is only applied once it is
                // set.
                if (mAllCleanPlanText != null) {
                    //设置全屋清扫字体颜色
                    if (currCleanPlanId == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                mCleanPlanListAdapter.setList(planList, currCleanPlanId);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {
        // A null list is ignored. A serialization failure is only logged, so the cache file may
        // then be missing.
        if (memoryMapList != null) {
            try {
                Log.e(TAG, "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList.toString());
                SerializUtil.serializ(memoryMapList, this, "memoryMap");
            } catch (Exception e) {
                Log.e(TAG, "parseGlobalInfomMapListener:    " + e);
            }
        }
    }

    /**
     * init map image
     */
    private void initMapImage(FrameLayout frameLayout, MemoryMap mapInfo, boolean isOnlineMap) {

        Log.i(TAG, "initMapImage:  ");
        // Without map info or its head there is nothing to draw, and no view is added.
        if (mapInfo == null) {
            return;
        }
        if(mapInfo.getMapHeadInfo()==null){
            return;
        }
        // The view is attached at once on the calling thread. Drawing runs on an io thread, and
        // the pager is refreshed on the main thread.
        final GlobalView2 finalGlobalView = new GlobalView2(mContext);
        frameLayout.addView(finalGlobalView);
        Log.i(TAG, "initMapImage: addView" + mapInfo.getMapHeadInfo());


        Observable.create(new ObservableOnSubscribe<GlobalView2>() {
            @Override
            public void subscribe(ObservableEmitter<GlobalView2> emitter) throws Exception {
                finalGlobalView.onDestroy();
                finalGlobalView.setZOrderOnTop(false);
                finalGlobalView.setCleanMode(20, false);
                Log.i(TAG, "initMapImage: " + mapInfo.getMapHeadInfo() + " ,CleanPlanInfo== " + mapInfo.getCleanPlanInfo());
                finalGlobalView.updateGlobalMap(mapInfo.getMapHeadInfo());
                finalGlobalView.updateCleanPlan(mapInfo.getCleanPlanInfo());
                finalGlobalView.requestRender();
                finalGlobalView.reLocationDefault2();
                // Emits only when a bitmap arrives, after storing it on mapInfo. A null bitmap is
                // only logged, and the pager is not refreshed.
                finalGlobalView.setBitmapReadyCallbacks(bitmap -> {
                    Log.i(TAG, "initMapImageonBitmapReady: ----- " + String.valueOf(bitmap));
                    if (bitmap != null) {
                        mapInfo.setBitmap(bitmap);
                        emitter.onNext(finalGlobalView);
                    } else {
                        Log.i(TAG, "initMapImage onBitmapReady: bitmap null----- " + String.valueOf(bitmap));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GlobalView2>() {
            @Override
            public void accept(GlobalView2 globalView2) throws Exception {
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 选中房间回调
     */
    @Override
    public void onRoomEnableInfo(final int currCleanPlanId, final int totalRoomSize, final HashSet<Byte> roomIds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onRoomEnableInfo : size:" + totalRoomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
                // The callback's set replaces the local selection rather than merging into it.
                mSelectRoomSet.clear();
                if (roomIds.size() > 0) {
                    mSelectRoomSet.addAll(roomIds);

                    // With rooms selected, mode 11 becomes 10 only when mMapCreateSuccess is
                    // false; mode 1 becomes 16 and mode 2 becomes 17. Any other mode is passed on
                    // unchanged.
                    if ((mCurrentMode == 11) && !mMapCreateSuccess) {
                        mCurrentMode = 10;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == 1) {
                        mCurrentMode = 16;
                    } else if (mCurrentMode == 2) {
                        mCurrentMode = 17;
                    }
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else if ((mCurrentMode == 10) || (mCurrentMode == 17) || (mCurrentMode == 16)) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 11;
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                }

                // Cleared after every room callback, so mMapCreateSuccess only affects the first
                // callback after it was set.
                mMapCreateSuccess = false;
            }
        });
    }

    /**
     * 选中回调模式：true:选中  false:没选中
     */
    @Override
    public void setSelect(byte id, boolean flag) {
        // Set semantics: adding a room twice or removing one that was not selected changes
        // nothing.
        if (flag) {
            mSelectRoomSet.add(id);
        } else {
            mSelectRoomSet.remove(id);
        }
        Log.e(TAG, "setSelect:   " + mSelectRoomSet);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerNetworkReceiver in onResume.
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);

        mBackImage = (ImageView) findViewById(R.id.title_back);
        mSettingImage = (ImageView) findViewById(R.id.home_setting_image);
        mMapTextLayout = (RelativeLayout) findViewById(R.id.home_map_text_layout);
        mMapText = (TextView) findViewById(R.id.home_map_text);
        mStatusText = (TextView) findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = (FrameLayout) findViewById(R.id.home_map_hide);
        mHomeMapLayout = (FrameLayout) findViewById(R.id.home_map);
        mNoMapLayout = (RelativeLayout) findViewById(R.id.home_layout_no_map);
        mCleanTimeText = (TextView) findViewById(R.id.home_tv_time);
        mBatteryText = (TextView) findViewById(R.id.home_battery_text);
        mCleanAreaText = (TextView) findViewById(R.id.home_area_num_text);
        mRechargeLayout = (LinearLayout) findViewById(R.id.home_charge_layout);
        mPlanLayout = (LinearLayout) findViewById(R.id.home_plan_layout);
        mCleanLayout = (LinearLayout) findViewById(R.id.home_clean_layout);
        mPowerModeLayout = (LinearLayout) findViewById(R.id.home_power_mode_layout);
        mMoreLayout = (LinearLayout) findViewById(R.id.home_more_layout);
        mRechargeImage = (ImageView) findViewById(R.id.home_charge_image);
        mPlanImage = (ImageView) findViewById(R.id.home_plan_image);
        mCleanImage = (ImageView) findViewById(R.id.home_clean_image);
        mPowerModeImage = (ImageView) findViewById(R.id.home_power_mode_image);
        mMoreImage = (ImageView) findViewById(R.id.home_more_image);
        mRechargeText = (TextView) findViewById(R.id.home_charge_text);
        mPlanText = (TextView) findViewById(R.id.home_plan_text);
        mCleanText = (TextView) findViewById(R.id.home_clean_text);
        mPowerModeText = (TextView) findViewById(R.id.home_power_mode_text);
        mMoreText = (TextView) findViewById(R.id.home_more_text);
        mNewVersionImage = (ImageView) findViewById(R.id.home_new_version);
        mHomeWarnLayout = (RelativeLayout) findViewById(R.id.home_warn_layout);
        mHomeWarnImage = (ImageView) findViewById(R.id.home_img_warn);
        mHomeWarnText = (TextView) findViewById(R.id.home_tv_warn_tip);
        mHomeWarnButton = (Button) findViewById(R.id.home_warn_button);
        mRightControlLayout = (RelativeLayout) findViewById(R.id.home_right_control_layout);
        mAreaLayout = (RelativeLayout) findViewById(R.id.home_area_layout);
        mSpotLayout = (RelativeLayout) findViewById(R.id.home_spot_layout);
        mWallLayout = (RelativeLayout) findViewById(R.id.home_wall_layout);
        mAreaEditLayout = (RelativeLayout) findViewById(R.id.home_area_edit_layout);
        mAreaImage = (ImageView) findViewById(R.id.home_area_image);
        mSpotImage = (ImageView) findViewById(R.id.home_spot_image);
        mWallImage = (ImageView) findViewById(R.id.home_wall_image);
        mAreaEditImage = (ImageView) findViewById(R.id.home_area_edit_image);
        mLocationImage = (ImageView) findViewById(R.id.home_map_location_image);
        mCaptureImage = (ImageView) findViewById(R.id.home_iv_capture);
        mControlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
        mEditLayout = (LinearLayout) findViewById(R.id.home_edit_layout);
        mSaveLayout = (LinearLayout) findViewById(R.id.home_save_layout);
        mAddLayout = (LinearLayout) findViewById(R.id.home_add_layout);
        mAddImage = (ImageView) findViewById(R.id.home_add_image);
        mErrorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
        mErrorTitleText = (TextView) findViewById(R.id.home_error_title_text);
        mErrorSummeryText = (TextView) findViewById(R.id.home_error_summery_text);
        mErrorNextImage = (ImageView) findViewById(R.id.home_error_next_image);

        mNotificationTipLayout = (RelativeLayout) findViewById(R.id.home_rl_object_notification);
        mNotificationTip = (TextView) findViewById(R.id.home_tv_notification_tip);
        mNotificationSee = (TextView) findViewById(R.id.home_tv_notification_see);

        mAiObjectImageView = findViewById(R.id.home_ai_object_show);

        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);
        // Only deviceType 21 shows the AI object entry.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }
        // Cleaning plans and area cleaning are offered for deviceType 20 and above, and for 4, 9
        // and 15.
        if(AppCache.deviceType>=20||AppCache.deviceType==4||AppCache.deviceType==9||AppCache.deviceType==15){
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);

        }else{
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        }

        if (AppCache.deviceType != 21) {
            // Writes a static field of RobotMapApi that is shared process-wide; onResume passes it
            // to getAllMemoryMap. With deviceType 21 the existing value is kept.
            RobotMapApi.MAP_DATA_ALL = 1;
        }

    }

    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        // -1 repeats the marquee indefinitely. It needs single-line mode and runs only while the
        // view is selected or focused.
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    @Override
    protected void setListeners() {
        // Every control uses this activity as its click listener.
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mMapTextLayout.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mPowerModeLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mHomeWarnButton.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);


        mAiObjectImageView.setOnClickListener(this);

    }

}
