package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.TestCycleDialog;
import com.quadanex.cleanrobot.dialog.TestCycleOfTimeDialog;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapApi;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen for the GD map view. It also receives network change, room and connection callbacks.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    // 勿扰模式开始时间
    private int mQuietStartTime;
    // 勿扰模式结束时间
    private int mQuietEndTime;
    // 是否允许语音播放
    private boolean mVoiceEnabled;
    // 勿扰时间段
    private String mQuietTime;
    // 清扫模式列表
    private List<ModeInfo> mCleanModeList;
    // 功率模式列表
    private List<ModeInfo> mPowerModeList;
    // 水量模式列表
    private List<ModeInfo> mWaterModeList;
    // 是否首次启动设备
    private boolean mFirstStartDevice;
    // 清扫模式列表Adapter
    private ModeAdapter mCleanModeAdapter;
    // 是否正在配网
    private boolean mIsConfing;
    // 地图页面
    private FrameLayout mHomeMapLayout;
    /**
     * Maps mode codes to rows of the clean mode list; filled in initDeviceType.
     */
    private SparseIntArray mModeIndexMap;
    int mCrlType;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mNewVersionImage;
    // 地图未构建蒙层
    private RelativeLayout mNoMapLayout;
    private LottieAnimationView mChargeGifView;
    // 当前正在回充时间View
    private TextView mCurrentChargingTime;
    private String preAssetName;
    // 功能提示布局
    private RelativeLayout mNotificationTipLayout;
    private TextView mTvStatusTip;
    // 实时 PKId 显示
    private TextView mRealTimePKIdTv;
    // 判断是否开启AI物体识别功能
    private int mAiEnable ;
    private AiObjectInfo mAiObjectInfo ;

    // 循环测试开始按钮
    private TextView mStartTestCycle;
    // 循环测试次数
    private TextView mCycleNum;
    private TextView mCycleNumSmall;
    private List<CycleTestData<CycleSmallTestData>> testCycleData;
    private TestCycleDialog testCycleDialog;
    // 300分钟测试结果
    private List<Cycle300MinTestData> test300MinData;
    // 是否开始了测试
    private boolean isTestCycleStart ;
    private boolean isTest300MinStart ;
    // 开始执行300分钟按钮
    private TextView m300MinStart ;
    // 展示执行次数
    private TextView m300MinCount ;
    private TestCycleOfTimeDialog testCycleOfTimeDialog ;


    /**
    *  点击事件
    */
    @Override
    public void onClick(View v) {
        // Sends each click to its handler by view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.home_add_layout:// 新增房间
                clickAddAreaButton();
                break;
            // AI功能显示在主界面点击
            case R.id.home_ai_object_show:
                // A state of 1 sends 0 to turn AI off, and any other value sends 1. mAiEnable
                // itself is not changed here.
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
            case R.id.home_area_edit_image:// 区域清扫编辑
                clickAreaCleanButton();
                break;
            case R.id.home_area_image:// 选房
                clickRoomSelectButton();
                break;
            case R.id.home_charge_layout:// 回充
                showBackChargeDialog();
                break;
            case R.id.home_clean_layout:// 一键清扫
                clickCleanButton();
                break;
            case R.id.home_error_layout:// 故障提示
                startErrorActivity();
                break;
            case R.id.home_map_location_image:// 地图重定位
                // Relocation is ignored while the status tip reads "connecting" and the warning
                // layout is visible.
                String tvStatus = mTvStatusTip.getText().toString();
                if (!TextUtils.isEmpty(tvStatus) && tvStatus.equals(getString(R.string.home_status_connecting)) && mHomeWarnLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 3);
                break;
            case R.id.home_map_text_layout://地图更多
                showMoreMapDialog();
                break;
            case R.id.home_more_layout:// 设置菜单
                showMoreDialog();
                break;
            case R.id.home_plan_layout:// 清理模式
                showMapManageDialog();
                break;
            case R.id.home_power_mode_layout:// 工作模式设置
                showPowerModeDialog();
                break;
            case R.id.home_setting_image:// 设备设置
                startActivity(new Intent(mContext, ActivityDeviceSettingGD.class));
                break;
            case R.id.home_spot_image:// 定点清扫
                clickSpotCleanButton();
                break;
            case R.id.home_wall_image:// 沿边清扫
                clickWallCleanButton();
                break;
            case R.id.home_warn_button:// 消除告警
                clickWarnButton();
                break;
            case R.id.map_manage_add_image:// 新增清扫区域
                clickMapManageAddImage();
                break;
            case R.id.map_manage_delete_image:// 删除清扫区域
                clickMapManageDeleteImage();
                break;
            case R.id.map_manage_drop_layout:// 下滑退出清理模式
                dismissMapManageDialog();
                break;
            case R.id.map_manage_edit_button:// 编辑
                // mCrlType is reset to 0 before entering edit.
                mCrlType = 0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:// 启用
                // mCrlType is reset to 0 before enabling.
                mCrlType = 0;
                clickMapManageEnable();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.tv_check_detail:
                // 显示详细的循环测试内容
                if (testCycleDialog == null) {
                    // The dialog is built once on first use, and later taps reuse it with the
                    // current list.
                    testCycleDialog = new TestCycleDialog(this,testCycleData);
                } else {
                    testCycleDialog.setListData(testCycleData);
                }
                testCycleDialog.show();
                break ;
            case R.id.open_cycle_test_tv:
                // 开启循环监测
                if (!isTestCycleStart){
                    // Starting clears the previous run: the list, the counters, and this device's
                    // cached map data. The running flag is then saved under the device serial.
                    testCycleData.clear(); // 清空上一次的测试数据
                    mCycleNum.setText("0次");
                    mCycleNumSmall.setText("0次");
                    mCurrentChargingTime.setText("0分钟");
                    SharedPreferenceUtil.saveObject(this,"GET_TEST_CACHE_MAP_DATA",AppCache.devsn,null);
                    setCleanModeJava(0,1);
                    mStartTestCycle.setText("停止");
                    mStartTestCycle.setBackgroundResource(R.drawable.btn_corner_sharp_red_cycle_test);
                    SharedPreferenceUtil.saveToCache(this, "GET_TEST_CACHE_MAP_DATA_STATUS",AppCache.devsn,true);
                    isTestCycleStart = true ;
                } else {
                    // 关闭循环测试
                    new RobotDialog(this).builder()
                            .setTitle("提示")
                            .setMessage("停止后测试数据将会重置？")
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    testCycleData.clear();
                                    mCycleNum.setText("0次");
                                    mCycleNumSmall.setText("0次");
                                    mCurrentChargingTime.setText("0分钟");
                                    mStartTestCycle.setText("开始");
                                    mStartTestCycle.setBackgroundResource(R.drawable.btn_corner_sharp_blue_cycle_test);
                                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this,"GET_TEST_CACHE_MAP_DATA",AppCache.devsn,null );
                                    setCleanModeJava(0,0);
                                    // The location is reset only when PACKAGE_ID is positive.
                                    if (Constants.PACKAGE_ID > 0L) {
                                        mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                                    }

                                    // The cached status is cleared before the in-memory flag, so
                                    // both say the test is stopped.
                                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "GET_TEST_CACHE_MAP_DATA_STATUS",AppCache.devsn,false);
                                    isTestCycleStart = false ;
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                break ;
            case R.id.test_300_min_log_detail:
                // 查看每一次的结果，及测试结果
                if (testCycleOfTimeDialog == null) {
                    // The dialog is built once on first use, then refreshed with the current list.
                    testCycleOfTimeDialog = new TestCycleOfTimeDialog(this, test300MinData);
                } else {
                    testCycleOfTimeDialog.setListData(test300MinData);
                }
                testCycleOfTimeDialog.show();
                break;
            case R.id.test_300_min_start_tv:
                // 开启执行300分钟的测试
                if (!isTest300MinStart) {
                    test300MinData.clear(); // 清空上一次的测试数据
                    m300MinCount.setText("0次");
                    setCleanModeJava(0,1);
                    m300MinStart.setText("停止");
                    m300MinStart.setBackgroundResource(R.drawable.btn_corner_sharp_red_cycle_test);
                    // tips: 这里点击开始，需要创建一个数据用于第一次的标识
                    Cycle300MinTestData cycle300MinTestData = new Cycle300MinTestData();
                    cycle300MinTestData.setRunStartTime(System.currentTimeMillis());
                    test300MinData.add(cycle300MinTestData);
                    SharedPreferenceUtil.saveObject(this,"GET_TEST_CACHE_MAP_DATA_300_MIN",AppCache.devsn,test300MinData);
                    setCleanModeJava(0,1);
                    isTest300MinStart = true ;
                    SharedPreferenceUtil.saveToCache(this, "GET_TEST_CACHE_300MIN_MAP_DATA_STATUS",AppCache.devsn,isTest300MinStart);
                } else {
                    // 关闭循环测试
                    new RobotDialog(this).builder()
                            .setTitle("提示")
                            .setMessage("停止后测试数据将会重置？")
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    test300MinData.clear();
                                    m300MinCount.setText("0次");
                                    m300MinStart.setText("开始");
                                    m300MinStart.setBackgroundResource(R.drawable.btn_corner_sharp_blue_cycle_test);
                                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this,"GET_TEST_CACHE_MAP_DATA_300_MIN",AppCache.devsn,null );
                                    setCleanModeJava(0,0);
                                    if (Constants.PACKAGE_ID > 0L) {
                                        mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                                    }
                                    isTest300MinStart = false;
                                    // The flag is flipped before it is saved, so the cached status
                                    // matches the in-memory state.
                                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "GET_TEST_CACHE_300MIN_MAP_DATA_STATUS",AppCache.devsn,isTest300MinStart);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                break;
            case R.id.home_tv_notification_see: // 点击动画详情
                mNotificationTipLayout.setVisibility(View.GONE); // 隐藏功能提示
                // The AI object info is only logged here.
                if (mAiObjectInfo != null) {
                    Log.i("Robot/ActivityHomeGD", "onClick:mAiObjectInfo  " + mAiObjectInfo );
                    // 这里还未处理
                }
                break ;
        }
    }

    /**
     * 可以通过跳转传参数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        // With no intent, both flags keep their default of false and mBindKey is left as it was.
        if (intent == null) return;
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        mIsConfing = intent.getBooleanExtra("IsConfing", false);
        LogUtils.i("Robot/ActivityHomeGD", "initIntent -> mFirstStartDevice : " + mIsConfing);
        mBindKey = intent.getStringExtra("bind_key");
        // While network configuration is in progress, the device list is requested with the cached
        // user token.
        if (mIsConfing) {
            RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
    }

    /**
     * 读取缓存的设置数据
     */
    private void initData() {
        //是否开启勿扰模式
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        //勿扰开始时间
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        //勿扰结束时间
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        //语音播放
        int voiceEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        //eco
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        //新版本
        int newVersionStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        // Only a cached value of 1 turns voice on; any other value turns it off.
        mVoiceEnabled = voiceEnable == 1;

        // A cached newVersion above 0 shows the new-version badge, and 0 or below hides it.
        // mNewVersionImage must be bound before this runs.
        if (newVersionStatus > 0) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // Both times are minutes after midnight, split into hours and zero-padded minutes: the
        // defaults 1320 and 420 give "22:00-7:00". The hour is not padded, so 420 shows as "7",
        // not "07".
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60)
                + "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);
        // The upgrade dialog only appears when a new version is flagged and the activity was
        // opened with FirstStartDevice. The flag is cleared first, so calling initData again does
        // not show the dialog twice.
        if (newVersionStatus > 0 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * 地图初始化构造
     */
    private void initMap() {
        MapView mMapView = new MapView(ActivityHomeGD.this);
        mHomeMapLayout.addView(mMapView);
        // The beautified map style defaults to on when nothing is cached.
        boolean isBeauty = SharedPreferenceUtil.getFromCache(ActivityHomeGD.this, "beau_map", "beau_map", true);
        mMapApi = new MapApi(mMapView, isBeauty);
        mMapApi.setBackgroundNull();
        // 用来获取机器当前的 PKId
        mMapApi.setAllMapListener(new MapApi.AllMapListener() {
            @Override
            public void onGetMaxPointPKID(long pkid) {
                mRealTimePKIdTv.setText(pkid+"");
            }
        });
        MapInfo mMapInfo = new MapInfo();
        // Types 13 and 17 use a 120x120 grid at radio 0.25, and others use 300x300 at 0.1. In both
        // cases pixel count times radio is 30 (120 x 0.25, 300 x 0.1).
        if (AppCache.deviceType == 13 || AppCache.deviceType == 17){
            mMapInfo.setPixelWidth(120);
            mMapInfo.setPixelHeight(120);
            mMapInfo.setRadio(0.25F);
        }else{
            mMapInfo.setPixelWidth(300);
            mMapInfo.setPixelHeight(300);
            mMapInfo.setRadio(0.1F);
        }
        // The static MapInfo must be set before the next line, because setMapWidthAndHeight reads
        // it back through getMapInfo.
        MapInfo.setMapInfo(mMapInfo);
        mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
    }

    /**
     * 开始动画
     * @param preAssetName 动画资源名称
     */
    private void startCleanGif(String preAssetName) {
        // A different asset name stops the current animation, so the isAnimating check below loads
        // the new one. The same name while playing leaves it running without a restart.
        if (!TextUtils.equals(this.preAssetName, preAssetName)) {
            mChargeGifView.cancelAnimation();
        }
        // The map is reset and the no-map mask is shown on every call, even when the animation is
        // not reloaded.
        mMapApi.resetMap();
        mNoMapLayout.setVisibility(View.VISIBLE);
        if (!mChargeGifView.isAnimating()) {
            this.preAssetName = preAssetName;
            mChargeGifView.setImageAssetsFolder("images/");
            // The asset name gets ".json" added, so "x" loads "x.json", with its images taken from
            // the "images/" assets folder.
            mChargeGifView.setAnimation(preAssetName + ".json");
            mChargeGifView.loop(true);
            mChargeGifView.playAnimation();
            mChargeGifView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消动画
     */
    private void cancleCleanGif() {
        mChargeGifView.cancelAnimation();
        mChargeGifView.setVisibility(View.GONE);
    }

    /**
     * 初始化清扫模式列表
     */
    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        int[] disableImageRes = new int[]{R.drawable.home_manual, R.drawable.home_edges
                , R.drawable.home_spot_gray, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImageRes = new int[]{R.drawable.home_manual, R.drawable.home_edges_enabled
                , R.drawable.home_spot, R.drawable.home_schedule, R.drawable.home_records};
        int[] text = new int[]{R.string.home_mode_manual, R.string.home_mode_edge
                , R.string.home_mode_spot, R.string.home_mode_schedule, R.string.home_mode_records};
        // The three arrays are read by the same index, and the loop length comes from
        // disableImageRes, so the other two must be at least as long. Every entry starts disabled.
        for (int i = 0; i < disableImageRes.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disableImageRes[i]);
            info.setEnableImageResId(enableImageRes[i]);
            info.setTextResId(text[i]);
            info.setEnable(false);
            mCleanModeList.add(info);
        }
        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    /**
     * 功率初始化项
     */
    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] text = new int[]{R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int aText : text) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(aText);
            info.setEnable(false);
            mPowerModeList.add(info);
        }
        // The entries are eco, normal and turbo in that order, and turbo (index 2) is enabled by
        // default.
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * 设置水量模块
     */
    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] text = new int[]{R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int aText : text) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(aText);
            info.setEnable(false);
            mWaterModeList.add(info);
        }
        // The entries are low, medium and high, and medium (index 1) is enabled by default.
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * 设置模式与列表位置的映射
     */
    private void initDeviceType() {
        // Maps a mode code to its row in mCleanModeList: codes 0, 1 and 2 go to rows 0-2, code 20
        // to row 3 and code 21 to row 4. A code not listed here reads back as SparseIntArray's
        // default of 0, the first row.
        mModeIndexMap = new SparseIntArray();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(20, 3);
        mModeIndexMap.put(21, 4);
    }

}
