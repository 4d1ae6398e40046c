package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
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
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    /**
     * The trailing # is a multi-level wildcard, so one subscription to this topic covers every
     * subtopic under map_syn.
     */
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    /**
     * Every message code here goes through the one mHandler switch, so it must not equal any other
     * code handled there: 0 to 8, 9, 10, 11 or 1001.
     */
    private static final int MSG_GET_STATUS = 12;

    /**
     * Given in milliseconds: 10 * 1000 = 10000, that is ten seconds.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Posted once a second by GetTimeThread while the debug log is open; the value is kept well
     * above the small codes so it cannot be mistaken for one of them.
     */
    private static final int GET_TIME = 1001;
    private static final int FIRST_LOAD_ALL_MAP = 10;


    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SPOT = 2;

    private static final int CLEAN_MODE_GYRO = 8;
    private static final int CLEAN_MODE_RANDOM = 9;
    private static final int CLEAN_MODE_ROOM = 10;
    private static final int CLEAN_MODE_AUTO = 11;
    private static final int CLEAN_MODE_WALL = 13;
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_SPIRAL = 15;
    private static final int CLEAN_MODE_AREA = 44;
    private static final int CLEAN_MODE_SCRUBBING = 111;
    private static final int CLEAN_MODE_LOCATION = 20;
    private static final int CLEAN_MODE_UPDATE = 21;

    private static final int CLEAN_MODE_TWICE = 55;

    private static final int CLEAN_PREFERENCE_POWER = 1;

    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;

    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;
    private static final int SETTING_SCHEDULE = 3;
    private static final int SETTING_RECORDS = 4;

    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    private static final int MSG_HISTORY_MAP = 8;

    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;

    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    private static final int CLEAN_PREFERENCE_TWICE = 2;

    /**
     * 状态显示
     */
    private final int STATUS_CONNECT = 0;
    private final int STATUS_ONLINE = 1;
    private final int STATUS_WORKING = 2;
    private final int STATUS_CHARGING = 3;
    private final int STATUS_CHARGED = 4;
    private final int STATUS_RECHARGE = 5;

    /**
     * 充电状态和清扫变量定义
     */
    private final int CHARGE_RECHARGE = 0;
    private final int CHARGE_CANCEL = 1;
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;
    private final int CHARGE_IDLE = 4;

    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;


    private TextView mGloblePkIdTv;
    private TextView mLocalPKIdTv;
    private TextView mRealGloblePkIdTv, mRealTimePKIdTv;
    private TextView mBreakCountPKIdTv, mBreakMinPKIdTv;

    /**
     * 当前的清扫模式
     */
    private int mCurrentMode = CLEAN_MODE_AUTO;
    /**
     * 上一个保存的清扫模式
     */
    private int mPreviousMode = CLEAN_MODE_AUTO;
    private int mCurrentPosition = 0;
    private int mAreaCleanFlag = -1;
    private int mPreFaultCode = -1;
    private boolean isSelectRoom = false;
    private int mTimeCount = 0;
    private boolean mSelfCheckMode;
    /**
     * 首次充电结束提示
     */
    private boolean mIsChargeFinished;

    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;
    private ImageLoader mImageLoader;

    private int mDeviceDid = -1;
    private TimerTask mTask;
    private TimerTask mFirstTask;
    private Timer mGetMapTimer;
    private Timer mGetFirstMapTimer;

    private TextView m300MinCount;
    private TextView m300MinLogDetail;

    private int mPlayTextStatus = PLAY_STATUS_START;

    private TextView mTvStatusTip;
    private LottieAnimationView mIoConnect;
    private LottieAnimationView mChargeGifView;

    private int mFaultCode = -1;
    private int lastFaultCode;
    private int lastChargeState;

    private boolean isClickManualControl;
    private boolean isGoAIView = false;
    private int[] mRobotPos;
    private long robotTaskId;
    private String preAssetName;
    private RelativeLayout mSpotLayout, mWallLayout, mAreaLayout;
    private ImageView mSpotImage, mWallImage, mAreaImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaEditImage;
    private boolean mAreaEditMode;

    private ModeAdapter mCleanModeAdapter;
    private Dialog mCleanModeDialog;
    private List<ModeInfo> mCleanModeList;
    private SparseIntArray mModeIndexMap;
    private boolean mClickMapManage = false;
    private boolean mGoMapEdit;

    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<MemoryMap>();
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;
    private ViewPager mMapViewPager;
    private LinearLayout mMapPointLayout;
    private int mSetMapNameType;
    private RobotDialog mSaveMapDialog;
    private RobotDialog mFirstCleanDialog;

    private List<PositionInfo> historyCachedata;

    private NetChangeBroadcast mNetChangeBroadcast;
    private boolean mIsConfing;

    private Dialog mMapManageDialog;
    private Dialog mMoreMapDialog;
    private Dialog mNewMapDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mPowerModeDialog;

    private Set<Byte> mSelectRoomSet;

    private String eventTopicStatus = "eventStatus";

    private int getAllMapCount = 0;
    private boolean firstLoadAllMap = true;
    boolean theFirstLoadGlobalMap;

    private long lasTime;
    private boolean isStartTest;
    private boolean isFirstLoadCacheMap = true;
    private boolean mTwiceCleanMode;
    private WorkMode lastWorkMode = WorkMode.DEFAULT;
    private List<SweepRecord> recordList = new ArrayList<>();
    private View rlDebugView;
    private GetTimeThread mGetTimeThread;
    private boolean isOpenLog = false;
    private StringBuilder mLogText = new StringBuilder();
    private StringBuilder mLogPackageId = new StringBuilder();
    /**
     * Copies AppCache.devsn once, when the activity is constructed; a later change to
     * AppCache.devsn is not seen here.
     */
    private String mLovText = AppCache.devsn;
    private TextView mTvLogInfo;
    private TextView mTvPackageIdLog;
    private TextView mTvDevStateLog;
    private TextView mCheckDetail;

    private boolean isTestCycleStart = false;
    private boolean isTest300MinStart = false;
    private Button mTvLogClear;

    private int[] mMapPosBytes;

    private boolean isFirstIdelGetMap = true;

    private int lockDeviceCount = 0;
    private int mAiEnable = 0;
    private long mRecTime = 0;
    private int mChargeStatus = 0;
    private List<Disposable> disposableList = new ArrayList<>();
    private boolean isForPosition = false;

    private ImageView mAiObjectImageView;
    private AiObjectInfo mAiObjectInfo;
    private ImageView mCaptureImage;

    private ImageView mBackImage;
    private ImageView mSettingImage;
    private ImageView mNewVersionImage;
    private TextView mStatusText;
    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private TextView mCleanTimeText;
    private TextView mCurrentChargingTime;
    private TextView mCurrentChargingTimeName;

    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mMapTitleLayout;
    private RelativeLayout mMapTextLayout;
    private RelativeLayout mMapDropLayout;
    private TextView mMapText;
    private TextView mMapNameText;
    private ImageView mMapLineImage;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private ImageView mLocationImage;
    private Button mMapEditButton;
    private Button mMapCompleteButton;
    private Switch mMapSwitch;

    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton;
    private RelativeLayout mNotificationTipLayout;

    private LinearLayout mControlLayout;
    private RelativeLayout mRightControlLayout;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;
    private LinearLayout mCleanLayout;
    private ImageView mCleanImage;
    private TextView mCleanText;
    private LinearLayout mRechargeLayout;
    private ImageView mRechargeImage;
    private TextView mRechargeText;
    private LinearLayout mPlanLayout;
    private ImageView mPlanImage;
    private TextView mPlanText;
    private TextView mAllCleanPlanText;
    private LinearLayout mMoreLayout;
    private ImageView mMoreImage;
    private TextView mMoreText;
    private LinearLayout mPowerModeLayout;
    private ImageView mPowerModeImage;
    private TextView mPowerModeText;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    private int mCleanPreference;
    private boolean mIsAutoStart;
    private boolean mVoiceEnabled;
    private String wifiVersion;

    /**
     * Posts GET_TIME every second for as long as isOpenLog stays true. An interrupt only cuts the
     * current sleep short and is printed, so the loop ends only when isOpenLog turns false.
     */
    private class GetTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (!isInterrupted()) {
                while (isOpenLog) {
                    try {
                        Thread.sleep(1000);
                        mHandler.sendEmptyMessage(GET_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Every branch ends by returning false.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // Both test readouts are refreshed on the same one-second tick, each only while
                // its own test is running.
                case GET_TIME:
                    if (isTestCycleStart) {
                        dealTestCycleData();
                    }
                    if (isTest300MinStart) {
                        deal300MinTestCycleData();
                    }
                    break;
                case FIRST_LOAD_ALL_MAP:
                    mMapApi.mReviceAllMap = true;
                    break;

                case MSG_NOTIFY:
                    LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_NOTIFY");
                    // Drops any MSG_NOTIFY still queued, so a burst of notifies refreshes the
                    // pager only once.
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_UPDATE_IMG:
                    // msg.obj must be a Bitmap. The view is made visible before the image is set,
                    // so the first frame is not hidden.
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case MSG_TIME_OUT:
                    LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_TIME_OUT");
                    // Drops any timeout still queued, so the loading dialog is dismissed once per
                    // wait.
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                // This case re-arms itself, so the lock is renewed every mLockTime seconds (1 *
                // 1000 = 1000 ms by default) until something else removes the message.
                // lockDeviceCount counts each attempt before dealLockDeviceTimeOut reads it.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    lockDeviceCount++;
                    dealLockDeviceTimeOut();
                    // Removing before sending keeps at most one MSG_LOCK_DEVICE pending, even if
                    // the message was also posted from elsewhere.
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, mLockTime * 1000);
                    break;
                case MSG_NOTIFICATION:
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                // Full map upload request. It is only considered in AUTO, DEFAULT or AREA_PAUSE
                // mode.
                case 9:
                    // 请求设备上传全图
                    if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.DEFAULT
                            || RobotStatus.getInstance().workMode == WorkMode.AREA_PAUSE) {
                        deviceUploadCountOut();
                        // Once an upload has been recorded (LAST_UPLOAD_PACKAGE_ID > 0), the
                        // request is skipped until more than 10 packages have passed since then.
                        // For example, with last 40 and current 48 the difference is 8, so the
                        // request is skipped. Type 19 uses 3 below instead of 10.
                        if (AppCache.deviceType != 19 && Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 10 && Constants.LAST_UPLOAD_PACKAGE_ID > 0) {

                            return false;
                        }
                        // Nothing has been received or uploaded yet, so there is no package id to
                        // ask from.
                        if (Constants.LAST_UPLOAD_PACKAGE_ID == 0 && Constants.PACKAGE_ID == 0) {
                            return false;
                        }
                        // With last 40 and current 48 the difference is 8, which is more than 3,
                        // so type 19 goes ahead where other types would stop above.
                        if (AppCache.deviceType == 19 && (Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 3) && Constants.LAST_UPLOAD_PACKAGE_ID > 0) {
                            return false;
                        }
                        // The sender must put a Boolean in msg.obj; a null or any other type
                        // throws here.
                        boolean fistLoad = (boolean) msg.obj;
                        if (isOpenLog) {
                            // insert(0) puts the newest entry at the top of the package log.
                            mTvPackageIdLog.setText(mLogPackageId.insert(0, "设备上传全图packageId-->" + Constants.PACKAGE_ID + "\n"));
                        }
                        // The id is recorded before the mode check below. In AREA_PAUSE nothing is
                        // requested, but later messages are still held back by the window above.
                        Constants.LAST_UPLOAD_PACKAGE_ID = Constants.PACKAGE_ID;
                        if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE|| RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                            if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && Constants.PACKAGE_ID == 0) {
                                if (System.currentTimeMillis() - lastAutoPauseTime < 2000) {
                                    lastAutoPauseTime = 0;
                                    return false;
                                }
                                lastAutoPauseTime = System.currentTimeMillis();
                            }
                            LogUtils.i("Robot/ActivityHomeGD", "---100-->设备开始上传全图packageId==" + Constants.PACKAGE_ID + ",fistLoad" + fistLoad);
                            RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, fistLoad, Constants.PACKAGE_ID);
                        }
                    }
                    break;
                // A fallback for a map that never arrived. After 2000 ms the full map is requested
                // again as a first load, but only if still no package id has come in.
                case 11:
                    // 延时后仍未收到地图包则重新拉取全图
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Constants.PACKAGE_ID == 0) {
                                RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, Constants.PACKAGE_ID);
                            }
                        }
                    }, 2000);
                    break;
                case MSG_CREATE_MEMORY_MAP:
                    // The map is drawn into the hidden layout; msg.obj must be a MemoryMap.
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                    break;
                // Polls device status every 5 * 1000 = 5000 ms. Removing before sending keeps one
                // pending poll, so an extra post does not double the rate.
                case MSG_GET_STATUS:
                    if (mHandler.hasMessages(MSG_GET_STATUS)){
                        mHandler.removeMessages(MSG_GET_STATUS);
                    }
                    RobotApplication.getMasterCaller().GetDeviceStatus(AppCache.produceType.getName(),AppCache.did);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_STATUS,5 * 1000);
                    break;
            }
            return false;
        }
    });
    private int mMobProgress = -1;
    private TextView mCycleNum;
    private List<CycleTestData<CycleSmallTestData>> testCycleData;
    private TextView mStartTestCycle;
    private TestCycleDialog testCycleDialog;
    private TestCycleOfTimeDialog testCycleOfTimeDialog;
    private TextView mCycleNumSmall;
    private TextView m300MinStart;
    private List<Cycle300MinTestData> test300MinData;

    /**
     * Zero means no recent AUTO_PAUSE upload; case 9 resets it to zero after skipping a repeat
     * within 2000 ms.
     */
    private long lastAutoPauseTime;

    private CleanPlanListAdapter mCleanPlanListAdapter;

    private boolean mFirstStartDevice;

    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private boolean mMapCreateSuccess;
    private int mCurrentMapId;
    private boolean canControlDevice;

    private boolean mReLocalitionMode = false;

    private TextView mNotificationTip;
    private TextView mNotificationSee;

    private boolean mSaveMapFlag;
    private String mMapName;
    private List<ModeInfo> mWaterModeList;
    private List<ModeInfo> mPowerModeList;

    private Timer mStopCleanTimer;
    private TimerTask mStopCleanTask;

    int[] mChargePos;

    private boolean mIsStetTime = true;

    private String[] mTopics;

    /**
     * Given in seconds; it is multiplied by 1000 when the lock message is scheduled.
     */
    private int mLockTime = 1;

    private String mToken = "";
    private int mTaskId = 0;
    private String serviceTopic = "servive";
    private String responseTopic = "response";
    private String eventTopic = "event";
    private String mapTopic = "";
    private boolean mCreatMap = true;

    int mCrlType = 0;
    private boolean mIsGetUpgradeVersion = true;

    public ActivityHomeGD() {
    }

}
