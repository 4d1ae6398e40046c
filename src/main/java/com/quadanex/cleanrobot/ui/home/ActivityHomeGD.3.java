package com.quadanex.cleanrobot.ui.home;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 主页面
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private android.widget.ImageView mBackImage;
    private ImageView mSettingImage;
    private RelativeLayout mMapTextLayout;
    private TextView mMapText;
    private ImageView mCaptureImage;
    private TextView mStatusText;
    private FrameLayout mHomeMapLayoutHide;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNoMapLayout;
    private TextView mCleanTimeText;
    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private LinearLayout mRechargeLayout;
    private LinearLayout mPlanLayout;
    private LinearLayout mCleanLayout;
    private LinearLayout mPowerModeLayout;
    private LinearLayout mMoreLayout;
    private ImageView mRechargeImage;
    private ImageView mPlanImage;
    private ImageView mCleanImage;
    private ImageView mPowerModeImage;
    private ImageView mMoreImage;
    private TextView mRechargeText;
    private TextView mPlanText;
    private TextView mCleanText;
    private TextView mPowerModeText;
    private TextView mMoreText;
    private ImageView mNewVersionImage;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private TextView mTvStatusTip;
    private Button mHomeWarnButton;
    private RelativeLayout mRightControlLayout;
    /*
        区域清扫
     */
    private RelativeLayout mAreaLayout;
    /*
        定点清扫
     */
    private RelativeLayout mSpotLayout;
    /*
        沿墙清扫
     */
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;
    private ImageView mLocationImage;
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
    //地图美化开关
    private Switch mMapSwitch;

    //充电座位置
    int[] mChargePos;
    private int[] mMapPosBytes;
    private LottieAnimationView mIoConnect, mChargeGifView;

    private Set<Byte> mSelectRoomSet;


    private List<Disposable> disposableList;
    private View rlDebugView;
    private TextView mTvDevStateLog, mTvPackageIdLog, mTvLogInfo, mGloblePkIdTv, mRealGloblePkIdTv, mRealTimePKIdTv, mLocalPKIdTv, mBreakMinPKIdTv, mBreakCountPKIdTv;
    private Button mTvLogClear;
    private StringBuilder mLogText;
    /**
     * 是否打开debug开关
     */
    private boolean isOpenLog;


    /*
        300 分钟测试的布局
     */
    private TextView mStartTestCycle, mCycleNum, mCycleNumSmall, mCheckDetail, m300MinCount, m300MinStart, m300MinLogDetail;
    private boolean isTestCycleStart, isTest300MinStart;
    private GetTimeThread mGetTimeThread;
    private List<CycleTestData<CycleSmallTestData>> testCycleData;
    private List<Cycle300MinTestData> test300MinData;

    private WeakHandler mHandler;
    private TextView mCurrentChargingTimeName, mCurrentChargingTime;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    @Override
    public void setSelect(byte boundId, boolean select) {

        if (select) {
            // Adding a room id that is already selected changes nothing, and removing an id that
            // is not in the set does nothing.
            mSelectRoomSet.add((boundId));
        } else {
            mSelectRoomSet.remove(boundId);
        }
        Log.e("Robot/ActivityHomeGD", "setSelect:   " + mSelectRoomSet);
    }

    /*
        调试日志打开时，每秒发送一次刷新消息
     */
    private class GetTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The interrupt flag is checked only once, before the loop. After that the loop ends
            // only when isOpenLog turns false, because an InterruptedException thrown by sleep is
            // caught and the loop goes on.
            if (!isInterrupted()) {
                // 判断是否中断
                while (isOpenLog) {
                    try {
                        Thread.sleep(1000); // 通常会在此阻塞
                        // Message 1001 is sent about once per second while isOpenLog stays true.
                        mHandler.sendEmptyMessage(1001);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /*初始化静态地图*/
    private void initMapImage(final FrameLayout map, final MemoryMap memo) {
        //保存静态底图到本地
        if (memo == null) {
            return;
        }
        if (memo.getMapHeadInfo() == null) {
            return;
        }

        // The view is created and attached on the calling thread before the Observable body runs,
        // so it is in the container even if the map work below throws.
        final GlobalView2 mapView = new GlobalView2(mContext);
        map.addView(mapView);
        Log.i("Robot/ActivityHomeGD", "initMapImage: addView" + memo.getMapHeadInfo());
        // The body runs on an io thread because of subscribeOn. The emitted view is observed on
        // the main thread, but no consumer is passed, so the emission itself is dropped. The
        // Disposable is kept in disposableList so this work can be disposed with the rest.
        Disposable mapSaveDisposable = Observable.create((ObservableOnSubscribe<GlobalView2>) emitter -> {
            mapView.onDestroy();
            mapView.setZOrderOnTop(false);////SurfaceView是否在其他内容之上
            mapView.setCleanMode(20, false);
            Log.i("Robot/ActivityHomeGD", "initMapImage: " + memo.getMapHeadInfo() + " , " + memo.getCleanPlanInfo());
            mapView.updateGlobalMap(memo.getMapHeadInfo());//显示静态地图底图
            mapView.updateCleanPlan(memo.getCleanPlanInfo());//显示虚拟墙等
            mapView.requestRender();//请求重绘
            mapView.reLocationDefault();//默认重置地图位置
            // The callback saves the rendered bitmap under the current AppCache.devId and this
            // map's id. A null bitmap is only logged, and nothing is saved.
            mapView.setBitmapReadyCallbacks(bitmap -> {
                Log.i("Robot/ActivityHomeGD", "onBitmapReady: ----- " + bitmap);
                if (bitmap != null) {
                    new ImageLoader(ActivityHomeGD.this).saveMemoryBitmap(AppCache.devId, memo.getmMapId(), bitmap);  //地图保存到本地
                } else {
                    Log.i("Robot/ActivityHomeGD", "onBitmapReady: bitmap null----- " + bitmap);
                }
            });
            emitter.onNext(mapView);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        disposableList.add(mapSaveDisposable);

    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        // Saving runs on an io thread so that onPause does not wait on file writes. Each array is
        // written only when it is non-null and non-empty; otherwise nothing is written for that
        // key.
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                if (mMapPosBytes != null && mMapPosBytes.length > 0) {
                    // The keys "globalMap" and "globalMapChargePos" name the stored copies, so any
                    // code reading them back must use the same strings.
                    SerializUtil.serializ(mMapPosBytes, mContext, "globalMap");//保存静态地图
                    LogUtils.i("Robot/ActivityHomeGD", "save globalMap");
                }
                if (mChargePos != null && mChargePos.length > 0) {
                    SerializUtil.serializ(mChargePos, mContext, "globalMapChargePos");//保存充电座位置
                    LogUtils.i("Robot/ActivityHomeGD", "save chargePos");
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    @Override
    protected void initViews() {
        // setContentView must come first, because every findViewById below looks up views in this
        // layout.
        setContentView(R.layout.activity_home_gd);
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
        mTvStatusTip = (TextView) findViewById(R.id.home_tv_warn_tip);
        mIoConnect = (LottieAnimationView) findViewById(R.id.io_connect);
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
        mAiObjectImageView = (ImageView) findViewById(R.id.home_ai_object_show);
        mErrorTitleText = (TextView) findViewById(R.id.home_error_title_text);
        mErrorSummeryText = (TextView) findViewById(R.id.home_error_summery_text);
        mTvDevStateLog = (TextView) findViewById(R.id.tv_device_state_info);
        mTvPackageIdLog = (TextView) findViewById(R.id.tv_log_packageId);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        rlDebugView = findViewById(R.id.rl_debug_log_view);
        mTvLogClear = (Button) findViewById(R.id.tv_clear_log);
        mMapSwitch = (Switch) findViewById(R.id.setting_map_beauty_switch);

        mGloblePkIdTv = (TextView) findViewById(R.id.tv_loacal_globle_id);
        mRealGloblePkIdTv = (TextView) findViewById(R.id.tv_globle_real_packageId);
        mRealTimePKIdTv = (TextView) findViewById(R.id.tv_real_time_package_id);
        mLocalPKIdTv = (TextView) findViewById(R.id.tv_loacal_package_id);
        mBreakMinPKIdTv = (TextView) findViewById(R.id.tv_min_package_id_break);
        mBreakCountPKIdTv = (TextView) findViewById(R.id.tv_package_id_break_count);
        mStartTestCycle = (TextView) findViewById(R.id.open_cycle_test_tv);
        mCycleNum = (TextView) findViewById(R.id.tv_cycle_num);
        mCycleNumSmall = (TextView) findViewById(R.id.tv_cycle_num_small);
        mCurrentChargingTimeName = (TextView) findViewById(R.id.tv_current_charge_time_name);
        mCurrentChargingTime = (TextView) findViewById(R.id.tv_current_charge_time);
        mCheckDetail = (TextView) findViewById(R.id.tv_check_detail);
        m300MinCount = (TextView) findViewById(R.id.test_300_min_count_tv);
        m300MinStart = (TextView) findViewById(R.id.test_300_min_start_tv);
        m300MinLogDetail = (TextView) findViewById(R.id.test_300_min_log_detail);
        // Clearing empties both the buffer and the shown text, so new log lines start from
        // nothing.
        mTvLogClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogText.delete(0, mLogText.length());
                mTvLogInfo.setText("");
            }
        });
        mChargeGifView = (LottieAnimationView) findViewById(R.id.charge_gif_view);
        setScrollText(mTvStatusTip);
        setScrollText(mHomeWarnButton);
        // The AI object button is shown only for device type 21.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }
        //设置底部pan 和区域按钮的显示
        if (AppCache.deviceType < 20 && AppCache.deviceType != 4 && AppCache.deviceType != 9) {
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        } else {
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);
        }
        // Every device type other than 21 sets the shared static RobotMapApi.MAP_DATA_ALL to 1.
        // Type 21 leaves whatever value it already holds.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
        // mHandler must already be set when the device type is 19, or this call throws a
        // NullPointerException.
        if (AppCache.deviceType == 19) {
            mHandler.sendEmptyMessage(12);
        }

        // The debug panel stays hidden unless the "robot_communication_log" preference is true.
        // Only then are test data loaded and the refresh thread started.
        isOpenLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        if (isOpenLog) {
            rlDebugView.setVisibility(View.VISIBLE);
            initDebugTestData();

        } else {
            rlDebugView.setVisibility(View.GONE);
        }
        //初始化地图 美化
        boolean isMapBeutiful = SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true);
        if (isMapBeutiful) {
            mMapSwitch.setChecked(true);
        } else {
            mMapSwitch.setChecked(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initDebugTestData() {
        // Both lists are cached per device serial number. A null result is replaced by an empty
        // list, so the size checks below need no null tests.
        test300MinData = (List<Cycle300MinTestData>) SharedPreferenceUtil.readObject(this, "GET_TEST_CACHE_MAP_DATA_300_MIN", AppCache.devsn);
        testCycleData = (List<CycleTestData<CycleSmallTestData>>) SharedPreferenceUtil.readObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn);
        if (testCycleData == null) {
            testCycleData = new ArrayList<>();
        }
        if (test300MinData == null) {
            test300MinData = new ArrayList<>();
        }

        isTestCycleStart = SharedPreferenceUtil.getFromCache(this, "GET_TEST_CACHE_MAP_DATA_STATUS", AppCache.devsn, false);
        isTest300MinStart = SharedPreferenceUtil.getFromCache(this, "GET_TEST_CACHE_300MIN_MAP_DATA_STATUS", AppCache.devsn, false);
        // The screen stays on for this window once debug test data are loaded.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The thread keeps running only while isOpenLog is true, which it always is on this path.
        mGetTimeThread = new GetTimeThread();
        mGetTimeThread.start();

        if (isTestCycleStart) {
            mStartTestCycle.setText("停止");
            mStartTestCycle.setBackgroundResource(R.drawable.btn_corner_sharp_red_cycle_test);
            // The large count is the number of stored cycles. The small count covers only the last
            // cycle and counts its entries of type 0. For example, a last cycle with types 0, 1, 0
            // shows "2次".
            if (testCycleData.size() > 0) {
                mCycleNum.setText(testCycleData.size() + "次");
                List<CycleSmallTestData> smallTestData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
                int normalSmallCount = 0;
                for (int i = 0; i < smallTestData.size(); i++) {
                    if (smallTestData.get(i).getType() == 0) {
                        normalSmallCount++;
                    }
                }
                mCycleNumSmall.setText(normalSmallCount + "次");
            }
        }
        if (isTest300MinStart) {
            m300MinStart.setText("停止");
            m300MinStart.setBackgroundResource(R.drawable.btn_corner_sharp_red_cycle_test);
            // Counting is skipped unless the first entry has a stop end time above 0. Then every
            // entry with a positive stop end time is counted. For example, end times 5, 0, 9 show
            // "2次".
            if (test300MinData.size() > 0 && test300MinData.get(0).getStopEndTime() > 0) {
                int normalSmallCount = 0;
                for (int i = 0; i < test300MinData.size(); i++) {
                    if (test300MinData.get(i).getStopEndTime() > 0) {
                        normalSmallCount++;
                    }
                }
                m300MinCount.setText(normalSmallCount + "次");
            }
        }
    }

    private void setScrollText(TextView tvStatusTip) {
        tvStatusTip.setSingleLine(true);
        tvStatusTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvStatusTip.setFocusable(true);
        // A marquee scrolls only on a single-line, focusable, selected view. A repeat limit of -1
        // makes it scroll without end.
        tvStatusTip.setMarqueeRepeatLimit(-1);
        tvStatusTip.setFocusableInTouchMode(true);
        tvStatusTip.setSelected(true);
    }

    @Override
    protected void setListeners() {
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
        mStartTestCycle.setOnClickListener(this);

        mCheckDetail.setOnClickListener(this);
        m300MinStart.setOnClickListener(this);
        m300MinLogDetail.setOnClickListener(this);

        // Each change stores the choice under "beau_map", which initViews reads back, and passes
        // it to mMapApi right away.
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", true);
                    mMapApi.updateBeautyMap(true);
                } else {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", false);
                    mMapApi.updateBeautyMap(false);
                }
            }
        });
    }

}
