/*
 * Drives the robot home screen. It repeatedly asks for control of the selected robot, subscribes
 * to the robot's MQTT topics, and turns each status heartbeat into the title, buttons, warning bar
 * and map view. Events enter through onMQTTMessage, which switches on the JSON "control" tag and
 * passes each event to refreshStatus or to a response parser. refreshStatus compares the old work
 * mode in the shared RobotStatus singleton with the new one before it writes the update, so the
 * order of its steps matters. Map data comes from timers and handler message 9, which ask the
 * robot to upload its full map; the server copy then arrives on get_map_bytes and goes into
 * mMapApi, while Constants.PACKAGE_ID tracks the newest package accepted. mHandler runs lock
 * retries, timeouts and work from background threads on the main thread, and a debug panel runs
 * two endurance tests from a once-a-second tick.
 */
package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.TestCycleDialog;
import com.quadanex.cleanrobot.dialog.TestCycleOfTimeDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelpList;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.crl200gd.map.MapApi;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Besides being the activity, it is the network-change listener, the room-selection callback of
 * the map view and the connection listener, so setSelect, onNetChange and the OnConnectedListener
 * methods are entry points that other objects call. mMapApi, mContext, mDeviceList, mBindKey,
 * lastPackageId and the loading-dialog helpers are not declared here and come from the superclass
 * chain.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    /**
     * Replaced in onCreate by the third topic from getMqttTopics with its "#" wildcard removed.
     * onMQTTMessage treats every topic that contains this text as real-time map data, so removing
     * the wildcard lets contains() match every subtopic. With the initial value the prefix would
     * be sweeper/server/map_syn/. The field is static and public, so the home screen created last
     * sets it for every reader.
     */
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    /**
     * Status poll. Each handling removes any queued copy, calls GetDeviceStatus and queues itself
     * again 5 s later, so at most one poll chain runs. initViews starts the chain only for
     * deviceType 19, and onDestroy's removeCallbacksAndMessages ends it.
     */
    private static final int MSG_GET_STATUS = 12;

    /**
     * Milliseconds of unanswered lock requests after which dealLockDeviceTimeOut shows the robot
     * as offline. It is compared with lockDeviceCount * mLockTime * 1000, so the number of
     * attempts allowed depends on the retry interval in force at the time.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Debug tick posted once a second by GetTimeThread while isOpenLog is true; its handler
     * advances whichever endurance test is running.
     */
    private static final int GET_TIME = 1001;
    /**
     * Handled by setting mMapApi.mReviceAllMap to true, the same flag the full-map paths in
     * onMQTTMessage set.
     */
    private static final int FIRST_LOAD_ALL_MAP = 10;


    /**
     * Values of mCurrentMode. Most of the code compares against bare numbers: 11 equals
     * CLEAN_MODE_AUTO, 10 CLEAN_MODE_ROOM, 44 CLEAN_MODE_AREA and 111 CLEAN_MODE_SCRUBBING. These
     * are codes of this screen; startClean translates them into other device modes, so spot (2)
     * goes to the device as mode 11 and auto (11) as mode 0.
     */
    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SPOT = 2;

    private static final int CLEAN_MODE_GYRO = 8;
    private static final int CLEAN_MODE_RANDOM = 9;
    private static final int CLEAN_MODE_ROOM = 10;
    private static final int CLEAN_MODE_AUTO = 11;
    private static final int CLEAN_MODE_WALL = 13;
    /**
     * Entered from clickCleanMode when edge cleaning is chosen while room selection (10) is
     * current. startClean sends it as setRoomClean(2, 1), so only the selected rooms are edged,
     * and refreshWorkMode keeps it during CORNERS_CLEAN instead of falling back to 1.
     */
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    /**
     * Scrubbing counterpart of 17: startClean sends setRoomClean(1, 1), pauseClean sends
     * setRoomClean(1, 2), and refreshWorkMode keeps 16 during MOPPING_CLEAN.
     */
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_SPIRAL = 15;
    private static final int CLEAN_MODE_AREA = 44;
    private static final int CLEAN_MODE_SCRUBBING = 111;
    private static final int CLEAN_MODE_LOCATION = 20;
    private static final int CLEAN_MODE_UPDATE = 21;

    /**
     * Key of the twice-clean entry in mModeIndexMap. initDeviceType puts only the keys 0, 1, 2, 20
     * and 21, so get(55, -1) returns -1 and indexOfKey(55) returns a negative value.
     */
    private static final int CLEAN_MODE_TWICE = 55;

    private static final int CLEAN_PREFERENCE_POWER = 1;

    /**
     * Action codes that match the second argument of setCleanModeJava: startClean passes 1,
     * stopClean 0, pauseClean 2 and pauseFakeClean 3.
     */
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;

    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;
    /**
     * Same ids that clickSettingMode switches on: 3 opens the plan list and 4 the clean history.
     */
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

    /**
     * Water indices. showFanAndWaterPower subtracts 11 from the device's water level, so levels
     * 11, 12 and 13 select entries 0, 1 and 2 of mWaterModeList, and the water bar sends its
     * progress plus 11 back.
     */
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    /**
     * Power modes. The power bar sends its progress plus one, so its three positions go out as 1,
     * 2 and 3, and showFanAndWaterPower reads a preference back by subtracting one. The value 0
     * has no entry in mPowerModeList.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    /**
     * Initial value of mPowerPreference; setTwiceEnable also writes 2 into mCleanPreference before
     * it sends preference 3.
     */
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

    /**
     * Values of mPlayTextStatus as set by setPlayButton: 0 shows Start, 1 Stop and 2 Pause.
     * clickCleanButton falls back on this label when the work mode alone does not decide the
     * action.
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;


    private TextView mGloblePkIdTv;
    private TextView mLocalPKIdTv;
    // 实时 PKId 显示
    private TextView mRealGloblePkIdTv, mRealTimePKIdTv;
    private TextView mBreakCountPKIdTv, mBreakMinPKIdTv;

    // 当前模式
    /**
     * 当前的清扫模式
     */
    private int mCurrentMode = CLEAN_MODE_AUTO;
    /**
     * 上一个保存的清扫模式
     */
    private int mPreviousMode = CLEAN_MODE_AUTO;
    // 当前地图管理dialog中的下标
    private int mCurrentPosition = 0;
    /**
     * Area clean flag copied from every status heartbeat; it is -1 until the first heartbeat
     * arrives. Room selection and adding a clean plan both refuse with a toast unless it is
     * exactly 1.
     */
    private int mAreaCleanFlag = -1;
    /**
     * Fault code as of the last status, written after RobotStatus has been updated.
     * showBackChargeDialog stays silent for 2101, 2103, 2105 and 2106, and isNeedGetGlobalMapData
     * answers false for 2108 and 2110.
     */
    private int mPreFaultCode = -1;
    private boolean isSelectRoom = false;
    /**
     * Reset to 0 each time cancelGetMapTimer stops an existing periodic timer.
     */
    private int mTimeCount = 0;
    /**
     * Set by status code 2110 and cleared by setWallWidget when code 0 or 2107 arrives. While it
     * is true, setWallVisibility hides the wall button.
     */
    private boolean mSelfCheckMode;
    /**
     * 首次充电结束提示
     */
    private boolean mIsChargeFinished;

    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;
    private ImageLoader mImageLoader;

    /**
     * Device id seen when this screen last resumed; onResume compares it with AppCache.did to
     * notice that another robot was chosen in the meantime.
     */
    private int mDeviceDid = -1;
    // 定时获取全图的任务
    private TimerTask mTask;
    //第一次获取全图定时器
    private TimerTask mFirstTask;
    /**
     * Periodic full-map timer, 180000 ms apart. refreshStatus treats null as "not running" and
     * re-evaluates on every heartbeat while it is null, starting it in AUTO even when the work
     * mode did not change.
     */
    private Timer mGetMapTimer;
    /**
     * Faster timer, every 10000 ms, that runs from the first lock_device message until the first
     * full map with points arrives; onMQTTMessage cancels it then, and an empty map on most device
     * types cancels it as well.
     */
    private Timer mGetFirstMapTimer;

    // 展示执行次数
    private TextView m300MinCount;
    private TextView m300MinLogDetail;

    /**
     * Current label of the clean button; only setPlayButton writes it.
     */
    private int mPlayTextStatus = PLAY_STATUS_START;

    private TextView mTvStatusTip;
    private LottieAnimationView mIoConnect;
    private LottieAnimationView mChargeGifView;

    // 故障码
    private int mFaultCode = 0;
    /**
     * Fault code and charge status from the previous test tick. dealTestCycleData fires its
     * branches on changes between these and the current values, so they must be the values of
     * exactly one tick ago.
     */
    private int lastFaultCode;
    private int lastChargeState;

    // set when manual control was requested
    private boolean isClickManualControl;
    /**
     * Read when the MANUAL work mode arrives: true opens the train screen instead of manual
     * control. It is cleared before navigation, so it applies once.
     */
    private boolean isGoAIView = false;
    private int[] mRobotPos;
    /**
     * Task id of the history record whose map getImageBitmap last applied for device types 13 and
     * 17.
     */
    private long robotTaskId;
    /**
     * Name of the Lottie asset last started by startCleanGif. It lets a request for the same asset
     * keep playing while a different name cancels the running animation.
     */
    private String preAssetName;
    /*
        区域清扫
     */
    /*
        定点清扫
     */
    /*
        沿墙清扫
     */
    private RelativeLayout mSpotLayout, mWallLayout, mAreaLayout;
    private ImageView mSpotImage, mWallImage, mAreaImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaEditImage;
    /**
     * One-shot request to enter the edit layout: AREA_IDLE and AREA_PAUSE in refreshWorkMode
     * consume it and reset it to false.
     */
    private boolean mAreaEditMode;

    // 清扫模式列表Adapter
    private ModeAdapter mCleanModeAdapter;
    // 更多模式
    private Dialog mCleanModeDialog;
    // 清扫模式列表
    private List<ModeInfo> mCleanModeList;
    /**
     * Maps clean-type codes to positions in mCleanModeList: 0, 1 and 2 map to themselves, 20 to 3
     * and 21 to 4. Codes without an entry, such as 11 or 44, light no grid entry in
     * setCleanModeFlag, and get without a default returns 0 for them.
     */
    private SparseIntArray mModeIndexMap;
    /**
     * Set when the map manager had no cached maps and asked the robot for them; cleared whenever
     * the manager is dismissed.
     */
    private boolean mClickMapManage = false;
    private boolean mGoMapEdit;

    /**
     * Memory maps backing the manager's pager; mCurrentPosition is an index into this list.
     * showMapManageDialog replaces it from the memoryMap cache on each opening, and a delete reply
     * with result 0 removes the entry at mCurrentPosition.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<MemoryMap>();
    // 地图列表
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;
    private ViewPager mMapViewPager;
    private LinearLayout mMapPointLayout;
    private int mSetMapNameType;
    private RobotDialog mSaveMapDialog;
    private RobotDialog mFirstCleanDialog;

    /**
     * Points of the last downloaded history map. While it is non-null, getCurrenPos replies move
     * the robot marker when the robot is idle and off the dock.
     */
    private List<PositionInfo> historyCachedata;

    private NetChangeBroadcast mNetChangeBroadcast;
    // 是否正在配网
    private boolean mIsConfing;

    private Dialog mMapManageDialog;
    private Dialog mMoreMapDialog;
    private Dialog mNewMapDialog;
    private Dialog mCleanPlanDialog;
    // 电量、水量修改
    private Dialog mPowerModeDialog;

    // 房间选择set
    private Set<Byte> mSelectRoomSet;

    private String eventTopicStatus = "eventStatus";

    //只在第一次计数时获取全局地图
    private int getAllMapCount = 0;
    /**
     * True until the first full map that yields points. While it is true, each tick of either map
     * timer checks the work mode and stops its timer when no map is expected, and the first map
     * also runs updateAutoPauseMap.
     */
    private boolean firstLoadAllMap = true;
    /**
     * Makes the first lock_device message start the fast first-map timer, and only that message.
     */
    boolean theFirstLoadGlobalMap;

    /**
     * Minute count last handled by deal300MinTestCycleData, so each minute boundary is processed
     * once although the tick runs every second.
     */
    private long lasTime;
    private boolean isStartTest;
    /**
     * Lets the first status after creation restore the cached map and robot position written by
     * saveCacheMap; the restore happens only when the robot is in AUTO or AUTO_PAUSE at that
     * moment.
     */
    private boolean isFirstLoadCacheMap = true;
    /**
     * Set by status code 2109 and cleared by any code 0. When the twice-clean entry is on, it
     * decides whether switching it off asks for confirmation and then stops cleaning.
     */
    private boolean mTwiceCleanMode;
    /**
     * Work mode seen on the previous test tick. Every branch of dealTestCycleData requires a
     * previous mode other than DEFAULT, so the first tick after creation only records a baseline.
     */
    private WorkMode lastWorkMode = WorkMode.DEFAULT;
    /**
     * Clean records from the last history reply; getHistoryMapUrl walks it by index to find a
     * downloadable map.
     */
    private List<SweepRecord> recordList = new ArrayList<>();
    private View rlDebugView;
    /**
     * Started by initDebugTestData, so it exists only when the debug panel is enabled.
     */
    private GetTimeThread mGetTimeThread;
    /**
     * 是否打开debug开关
     */
    // log相关
    private boolean isOpenLog = false;
    //log日志
    private StringBuilder mLogText = new StringBuilder();
    //packageId日志
    private StringBuilder mLogPackageId = new StringBuilder();
    /**
     * Text of RobotStatus.description() shown in the debug state view after each status.
     */
    private String mLovText = AppCache.devsn;
    private TextView mTvLogInfo;
    private TextView mTvPackageIdLog;
    private TextView mTvDevStateLog;
    private TextView mCheckDetail;

    // 是否开始了测试
    private boolean isTestCycleStart = false;
    /**
     * Both test flags are also stored per device serial, so a running test resumes when the screen
     * is rebuilt with logging on.
     */
    private boolean isTest300MinStart = false;
    private Button mTvLogClear;

    /**
     * Written to the globalMap cache file in onPause when it is non-null and non-empty.
     */
    private int[] mMapPosBytes;

    private boolean isFirstIdelGetMap = true;

    /**
     * Lock requests sent since the last successful reply; reset to 0 on success.
     * dealLockDeviceTimeOut multiplies it by mLockTime to decide when to show the robot as
     * offline.
     */
    private int lockDeviceCount = 0;
    // 判断是否开启AI物体识别功能
    private int mAiEnable = 0;
    /**
     * Wall-clock time of the last full map that passed the empty and size checks.
     */
    private long mRecTime = 0;
    // 充电状态
    private int mChargeStatus = 0;
    /**
     * Disposables of the map snapshot jobs started by initMapImage.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Makes only the first opening of the map manager jump to the map the robot uses; later
     * openings keep whatever page was last shown.
     */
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
    // 当前正在回充时间View
    private TextView mCurrentChargingTime;
    private TextView mCurrentChargingTimeName;

    // 地图页面
    /**
     * map widget
     */
    private FrameLayout mHomeMapLayout;
    /**
     * Frame that receives the GlobalView2 built for each MSG_CREATE_MEMORY_MAP, separate from the
     * live map frame.
     */
    private FrameLayout mHomeMapLayoutHide;
    private RelativeLayout mMapNoneLayout;
    // 地图未构建蒙层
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
    //地图美化开关
    private Switch mMapSwitch;

    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton;
    // 功能提示布局
    private RelativeLayout mNotificationTipLayout;

    /**
     * control layout
     */
    private LinearLayout mControlLayout;
    private RelativeLayout mRightControlLayout;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;
    private LinearLayout mCleanLayout;
    private ImageView mCleanImage;
    private TextView mCleanText;
    // 底部按钮
    private LinearLayout mRechargeLayout;
    private ImageView mRechargeImage;
    private TextView mRechargeText;
    private LinearLayout mPlanLayout;
    private ImageView mPlanImage;
    private TextView mPlanText;
    // 全局清扫计划
    private TextView mAllCleanPlanText;
    private LinearLayout mMoreLayout;
    private ImageView mMoreImage;
    private TextView mMoreText;
    private LinearLayout mPowerModeLayout;
    private ImageView mPowerModeImage;
    private TextView mPowerModeText;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    /**
     * Written as 2 by setTwiceEnable.
     */
    private int mCleanPreference;
    private boolean mIsAutoStart;
    // 是否允许语音播放
    private boolean mVoiceEnabled;
    /**
     * Wi-Fi firmware version cached under cleanRobot; "0" when nothing has been stored yet.
     */
    private String wifiVersion;

    /*
        调试日志打开时，每秒发送一次刷新消息
     */
    private class GetTimeThread extends Thread {
        /**
         * Posts GET_TIME every second while isOpenLog is true. An interrupt during the sleep is
         * caught and logged and the loop goes on, so the thread stops only when isOpenLog turns
         * false; onDestroy clears the flag before it interrupts the thread.
         */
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
     * Main-thread handler for every delayed or cross-thread step: lock retries, map upload
     * requests (what 9), the delayed re-pull (what 11), status polls, loading timeouts, test ticks
     * and UI updates from background threads. Each case returns false, and onDestroy clears every
     * pending message and callback.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // Test ticks. Each test keeps its own baseline, so both tests can run on the same
                // tick.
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

                // Coalesces repeated refresh requests: queued copies are dropped before the pager
                // is notified once.
                case MSG_NOTIFY:
                    LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_NOTIFY");
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // Bitmap decoded for command 1002 in onReceiveData; the capture view is made
                // visible on first use.
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                // Fallback that closes the loading dialog when no reply came in time; the request
                // paths post it 10 s after showing the dialog.
                case MSG_TIME_OUT:
                    LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_TIME_OUT");
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                // Lock retry loop: request control, count the attempt, check the offline threshold
                // and requeue after mLockTime seconds. onCreate starts it at once with a 1 s
                // interval and onResume raises the interval to 3 s. A successful lock reply sets
                // 60 s and removes the pending message, which ends the loop.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    lockDeviceCount++;
                    dealLockDeviceTimeOut();
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, mLockTime * 1000);
                    break;
                case MSG_NOTIFICATION:
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                // Asks the robot to upload its full map. Only AUTO, DEFAULT and AREA_PAUSE get
                // past this test, and deviceUploadCountOut first pulls the server copy. An upload
                // is then skipped when the package id has moved too little since the last upload
                // or when both ids are still 0.
                case 9:
                    // 请求设备上传全图
                    if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.DEFAULT
                            || RobotStatus.getInstance().workMode == WorkMode.AREA_PAUSE) {
                        deviceUploadCountOut();
                        // Throttle for every device type except 19: no new upload until more than
                        // 10 packages arrived since the last one. With PACKAGE_ID 25 and
                        // LAST_UPLOAD_PACKAGE_ID 18 the gap is 7, so it returns; at 29 the gap is
                        // 11 and it goes on. A LAST_UPLOAD_PACKAGE_ID of 0 or less, as after
                        // onDestroy, skips the throttle.
                        if (AppCache.deviceType != 19 && Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 10 && Constants.LAST_UPLOAD_PACKAGE_ID > 0) {

                            return false;
                        }
                        if (Constants.LAST_UPLOAD_PACKAGE_ID == 0 && Constants.PACKAGE_ID == 0) {
                            return false;
                        }
                        // Type 19 uses a tighter gap of more than 3 packages: from 18, an id of 21
                        // returns and 22 goes on.
                        if (AppCache.deviceType == 19 && (Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 3) && Constants.LAST_UPLOAD_PACKAGE_ID > 0) {
                            return false;
                        }
                        // Every sender passes a Boolean in obj, which becomes the first-load
                        // argument of getMapAll.
                        boolean fistLoad = (boolean) msg.obj;
                        if (isOpenLog) {
                            mTvPackageIdLog.setText(mLogPackageId.insert(0, "设备上传全图packageId-->" + Constants.PACKAGE_ID + "\n"));
                        }
                        // Recorded before the request so the next tick measures its gap from this
                        // upload.
                        Constants.LAST_UPLOAD_PACKAGE_ID = Constants.PACKAGE_ID;
                        // AREA_PAUSE passed the earlier test but is not listed here, so in that
                        // mode only the counters above change.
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
                // Sent by refreshStatus when the first heartbeat on this screen reports
                // AUTO_PAUSE.
                case 11:
                    // 延时后仍未收到地图包则重新拉取全图
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fires only if no map package has been counted within the 2000 ms;
                            // the first-load argument is true here whatever the message carried.
                            if (Constants.PACKAGE_ID == 0) {
                                RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, Constants.PACKAGE_ID);
                            }
                        }
                    }, 2000);
                    break;
                // Renders the memory map carried in obj into the hidden frame and saves its bitmap
                // through initMapImage.
                case MSG_CREATE_MEMORY_MAP:
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                    break;
                // Removing first keeps a single chain even if this message was queued from another
                // place as well.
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
    /**
     * Progress the water bar had when the missing-mop notice was shown. While no mop is fitted and
     * this is above 0, onProgressChanged holds the bar at it. Starts at -1.
     */
    private int mMobProgress = -1;
    // 循环测试次数
    private TextView mCycleNum;
    /**
     * Cycle test results: each entry is a big cycle holding a list of small cycles. Small cycles
     * of type 0 are normal clean-and-return rounds; type 1 marks a span that began when the fault
     * code went from 2100 to 2101. Stored under GET_TEST_CACHE_MAP_DATA per device serial after
     * each change.
     */
    private List<CycleTestData<CycleSmallTestData>> testCycleData;
    /*
        300 分钟测试的布局
     */
    // 循环测试开始按钮
    private TextView mStartTestCycle;
    private TestCycleDialog testCycleDialog;
    private TestCycleOfTimeDialog testCycleOfTimeDialog;
    private TextView mCycleNumSmall;
    // 开始执行300分钟按钮
    private TextView m300MinStart;
    // 300分钟测试结果
    private List<Cycle300MinTestData> test300MinData;

    /**
     * Time of the last AUTO_PAUSE upload request with PACKAGE_ID 0; a second such request within
     * 2000 ms resets it to 0 and is dropped.
     */
    private long lastAutoPauseTime;

    private CleanPlanListAdapter mCleanPlanListAdapter;

    // 是否首次启动设备
    private boolean mFirstStartDevice;

    // 勿扰模式开始时间
    private int mQuietStartTime;
    // 勿扰模式结束时间
    private int mQuietEndTime;
    // 勿扰时间段
    private String mQuietTime;
    /**
     * Set when the save-map prompt is shown.
     */
    private boolean mMapCreateSuccess;
    /**
     * Map id of the page last selected in the map manager; while it is 0, entering room selection
     * shows a loading dialog.
     */
    private int mCurrentMapId;
    /**
     * Set to true by the first "status" heartbeat.
     */
    private boolean canControlDevice;

    /**
     * Set by status code 2108 and cleared on code 0 or 2107; the wall button stays hidden
     * meanwhile.
     */
    private boolean mReLocalitionMode = false;

    private TextView mNotificationTip;
    private TextView mNotificationSee;

    /**
     * Records whether the user chose to save or to discard the map in the save-map prompt.
     */
    private boolean mSaveMapFlag;
    /**
     * Name of the memory map at mCurrentPosition, shown in the manager. When the position is past
     * the end of the list the previous name is kept.
     */
    private String mMapName;
    // 水量模式列表
    private List<ModeInfo> mWaterModeList;
    // 功率模式列表
    private List<ModeInfo> mPowerModeList;

    private Timer mStopCleanTimer;
    private TimerTask mStopCleanTask;

    //充电座位置
    int[] mChargePos;

    /**
     * While true, each successful lock also sets the device time; a set_time reply with result 0
     * clears it, so the time is pushed until the robot accepts it once.
     */
    private boolean mIsStetTime = true;

    /**
     * Topic list from getMqttTopics for this device, product type and user. It is subscribed in
     * onCreate twice, 1 s apart, and unsubscribed in onDestroy; index 2 becomes
     * TOPIC_DEVICE_MAP_SYN.
     */
    private String[] mTopics;

    //锁设备倒计时
    private int mLockTime = 1;

    //云端登录token
    private String mToken = "";
    /**
     * Task id from the latest status. A change resets the debug package counters, a change from
     * non-zero to 0 in IDLE requests the sweeping map, and getGlobalMapDataJava sends it with each
     * map request.
     */
    private int mTaskId = 0;
    private String serviceTopic = "servive";
    private String responseTopic = "response";
    private String eventTopic = "event";
    private String mapTopic = "";
    /**
     * Set true on every resume and false just before the plan list or history screen opens.
     */
    private boolean mCreatMap = true;

    //2:删除地图，等待平台回复
    int mCrlType = 0;
    /**
     * Upgrade info is requested on each successful lock until an upgrade_packet_info reply clears
     * this.
     */
    private boolean mIsGetUpgradeVersion = true;

    public ActivityHomeGD() {
    }

    /**
     * Advances the cycle test once a second by comparing the previous tick's work mode, fault code
     * and charge status with the current values in RobotStatus. Entering AUTO opens a round; going
     * from GO_HOME or GLOBAL_GO_HOME to IDLE closes it and either restarts cleaning or, after the
     * tenth round, closes the big cycle; charge status reaching 2 opens the next big cycle. The
     * 2100 and 2101 fault codes open and close type 1 entries, each change is saved at once, and
     * the test stops itself after 300 big cycles.
     */
    private void dealTestCycleData() {
        WorkMode mWorkMode = RobotStatus.getInstance().workMode;
        int mFaultCode = RobotStatus.getInstance().faultCode;
        int mChargeStatus = RobotStatus.getInstance().chargeStatus;
        //=========================自动清扫====================================
        Log.i("info", "lastWorkMode222222==" + mWorkMode);
        // A round opens on the change into AUTO from any known mode other than AUTO, so one
        // cleaning run is counted once however many ticks it lasts.
        if (lastWorkMode != WorkMode.DEFAULT && lastWorkMode != WorkMode.AUTO && mWorkMode == WorkMode.AUTO) {
            if (testCycleData != null && testCycleData.size() > 0) {
                List<CycleSmallTestData> smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
                if (smallCycleData != null && smallCycleData.size() > 0) {
                    int use_num = 0;
                    for (int i = 0; i < smallCycleData.size(); i++) {
                        if (smallCycleData.get(i).getType() == 0) {
                            use_num++;
                        }
                    }
                    // With 11 or more type 0 rounds already in the last big cycle, a new big cycle
                    // is opened to hold this round. Type 1 entries are not counted.
                    if (use_num > 10) {//超过10次回充，大循环加1
                        CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                        cycleTestData1.setStartTime(System.currentTimeMillis());
                        testCycleData.add(cycleTestData1);
                        CycleSmallTestData cycleSmallTestData2 = new CycleSmallTestData();
                        cycleSmallTestData2.setStartTime(System.currentTimeMillis());
                        testCycleData.get(testCycleData.size() - 1).getCycleSmallList().add(cycleSmallTestData2);
                    } else {
                        Log.i("info", "lastWorkMode4==" + mWorkMode);
                        CycleSmallTestData cycleSmallTestData2 = new CycleSmallTestData();
                        cycleSmallTestData2.setStartTime(System.currentTimeMillis());
                        smallCycleData.add(cycleSmallTestData2);
                        testCycleData.get(testCycleData.size() - 1).setCycleSmallList(smallCycleData);
                    }
                } else {
                    Log.i("info", "lastWorkMode6==" + mWorkMode);
                    List<CycleSmallTestData> cycleSmallTestDataList = new ArrayList<>();
                    CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                    cycleSmallTestData.setStartTime(System.currentTimeMillis());
                    cycleSmallTestDataList.add(cycleSmallTestData);
                    testCycleData.get(testCycleData.size() - 1).setCycleSmallList(cycleSmallTestDataList);
                }
            } else {
                //进入页面为自动清扫
                CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                cycleTestData1.setStartTime(System.currentTimeMillis());
                testCycleData.add(cycleTestData1);

                Log.i("info", "lastWorkMode5==" + mWorkMode);
                List<CycleSmallTestData> cycleSmallTestDataList = new ArrayList<>();
                CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                cycleSmallTestData.setStartTime(System.currentTimeMillis());
                cycleSmallTestDataList.add(cycleSmallTestData);
                testCycleData.get(testCycleData.size() - 1).setCycleSmallList(cycleSmallTestDataList);
            }
            SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
        }
        //=========================自动回充====================================
        if (lastWorkMode != WorkMode.DEFAULT && (lastWorkMode == WorkMode.GO_HOME || lastWorkMode == WorkMode.GLOBAL_GO_HOME)
                && mWorkMode == WorkMode.IDLE && RobotStatus.getInstance().chargeStatus > 0) {
            if (testCycleData != null && testCycleData.size() > 0) {
                List<CycleSmallTestData> smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
                if (smallCycleData != null && smallCycleData.size() > 0) {
                    int use_num = 0;
                    for (int i = 0; i < smallCycleData.size(); i++) {
                        if (smallCycleData.get(i).getType() == 0) {
                            use_num++;
                        }
                    }
                    // Counts above 10 are left untouched. The end time goes to the last round, or
                    // to the one before it when the last is a type 1 entry, so a type 1 span does
                    // not take the round's end.
                    if (use_num <= 10) {
                        int type = smallCycleData.get(smallCycleData.size() - 1).getType();
                        if (type == 0) {
                            testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                        } else if (type == 1) {
                            testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 2).setEndTime(System.currentTimeMillis());
                        }
                        mCycleNumSmall.setText(use_num + "次");
                        //==============1个大循环达标====================================
                        if (use_num == 10) {
                            testCycleData.get(testCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                            testCycleData.get(testCycleData.size() - 1).setStartChargeTime(System.currentTimeMillis());
                            mCycleNum.setText(testCycleData.size() + "次");
                            if (testCycleData.size() == 300) {
                                isTestCycleStart = false;
                                setCleanModeJava(0, 0);
                            }
                        } else {
                            //==============自动继续清扫(充电继续工作）====================================
                            setCleanModeJava(0, 1);
                            if (Constants.PACKAGE_ID > 0) {
                                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                            }
                        }
                    }
                    SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
                }
            }
        }
        //=========================充电中====================================
        if (lastWorkMode != WorkMode.DEFAULT && mWorkMode == WorkMode.IDLE && lastChargeState != 2 && mChargeStatus == 2) {
            if (testCycleData != null && testCycleData.size() > 0) {
                testCycleData.get(testCycleData.size() - 1).setChargeTime(Utils.getTimeOfMinute(testCycleData.get(testCycleData.size() - 1).getStartChargeTime(), System.currentTimeMillis()));
                setCleanModeJava(0, 1);
                if (Constants.PACKAGE_ID > 0) {
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }

                CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                cycleTestData1.setStartTime(System.currentTimeMillis());
                testCycleData.add(cycleTestData1);
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
            }
        }
        // Display only: while idle on charge, and not under fault 2101, shows minutes since the
        // big cycle's charge start, when one was stamped.
        if (lastWorkMode != WorkMode.DEFAULT && mWorkMode == WorkMode.IDLE && mChargeStatus > 0 && mFaultCode != 2101) {//excepting low power reCharge
            if (testCycleData != null && testCycleData.size() > 0) {
                if (testCycleData.get(testCycleData.size() - 1).getStartChargeTime() > 0) {
                    mCurrentChargingTimeName.setText("当前充电时长:");
                    mCurrentChargingTime.setText(Utils.getTimeOfMinute(testCycleData.get(testCycleData.size() - 1).getStartChargeTime(), System.currentTimeMillis()) + "分钟");
                }
            }
        }

        // The fault code going from 2100 to 2101 opens a type 1 entry timed from now; it needs a
        // non-empty round list.
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2100 && mFaultCode == 2101) {//恢复低电断电重启计时
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                cycleSmallTestData.setStartTime(System.currentTimeMillis());
                cycleSmallTestData.setType(1);
                smallCycleData.add(cycleSmallTestData);
                testCycleData.get(testCycleData.size() - 1).setCycleSmallList(smallCycleData);
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
            }
        }
        // While 2101 persists, the elapsed time of that type 1 entry is shown in place of the
        // charge time.
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2101 && mFaultCode == 2101) {//低电断电重启计时回显
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                int type = smallCycleData.get(smallCycleData.size() - 1).getType();
                long startTime = smallCycleData.get(smallCycleData.size() - 1).getStartTime();
                if (type == 1) {
                    mCurrentChargingTimeName.setText("当前断电充电时长:");
                    mCurrentChargingTime.setText(Utils.getTimeOfMinute(startTime, System.currentTimeMillis()) + "分钟");
                }
            }
        }
        // 2101 clearing to 0 closes the last entry, which the 2100-to-2101 branch made.
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2101 && mFaultCode == 0) {//低电断电充电后执行
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);

            }
        }

        // Saved last, after every branch has compared against the old values; saving earlier would
        // hide each transition from the branches.
        lastChargeState = mChargeStatus;
        lastWorkMode = mWorkMode;
        lastFaultCode = mFaultCode;
    }

    /**
     * Minutes are counted from the first entry's run start. Each job is 60 minutes: 50 running and
     * 10 resting. At minute 60k - 10 job k stops running, and at minute 60k its rest ends and a new
     * entry is appended. Example: at minute 110 job 2 stops (110 % 60 == 50), and at minute 120 job
     * 2's rest ends and job 3 starts.
     */
    private void deal300MinTestCycleData() {
        //===========================300左右工作50分钟休息10分钟===============================
        if (test300MinData != null && test300MinData.size() > 0) {
            long endTime = System.currentTimeMillis();
            // Whole minutes since the first entry's run start; integer division drops seconds, so
            // 59999 ms counts as 0.
            long result = (endTime - test300MinData.get(0).getRunStartTime()) / 60000;
            // Nothing is due in the first minute.
            if (result == 0) {
                return;
            }
            // The per-second tick sees the same minute 60 times; only the first pass does any
            // work.
            if (result != lasTime) {
                try {
                    Log.i("info", "lastWorkMode52==" + result);
                    // job_index here is the number of finished hours: minute 60 stamps entry 0 and
                    // minute 120 entry 1.
                    if (result % 60 == 0) {
                        int job_index = (int) result / 60;//总作业
                        test300MinData.get(job_index - 1).setStopEndTime(System.currentTimeMillis());
                        // At minute 300 the fifth job's rest ends and the test flag clears; at 60,
                        // 120, 180 and 240 auto cleaning restarts for the next job.
                        if (result % 60 == 0 && job_index == 5) {
                            isTest300MinStart = false;
                            lasTime = 0;
                        } else {
                            setCleanModeJava(0, 1);
                            if (Constants.PACKAGE_ID > 0) {
                                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                            }
                        }

                        // A new entry, timed from now, is appended at every hour boundary and the
                        // list is saved.
                        Cycle300MinTestData cycle300MinTestData1 = new Cycle300MinTestData();
                        cycle300MinTestData1.setRunStartTime(System.currentTimeMillis());
                        test300MinData.add(cycle300MinTestData1);
                        SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA_300_MIN", AppCache.devsn, test300MinData);
                    }
                    // The size check ties the stop to the entry that is currently running. At
                    // minute 110 job_index is 2 and the list holds 2 entries because one was
                    // appended at minute 60.
                    if (result % 60 == 50) {
                        int job_index = (int) result / 60 + 1;//总作业
                        if (job_index == test300MinData.size()) {
                            test300MinData.get(job_index - 1).setRunEndTime(System.currentTimeMillis());
                            test300MinData.get(job_index - 1).setStopStartTime(System.currentTimeMillis());
                            setCleanModeJava(0, 0);
                            m300MinCount.setText(job_index + "次");
                            SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA_300_MIN", AppCache.devsn, test300MinData);
                        }
                    }

                } catch (Exception e) {
                    Log.e("Robot/ActivityHomeGD", "deal300MinTestCycleData: Exception: " + e);
                }
                lasTime = result;
            }

        }
    }

    /**
     * Counts upload requests handled by message 9 and pulls the server map when the count reaches
     * 1. getGlobalMapDataJava resets the count to 0, so the next call counts 1 again: each call
     * here ends in a pull.
     */
    private void deviceUploadCountOut() {
        getAllMapCount++;
        if (getAllMapCount == 1) {
            getGlobalMapDataJava(2);
        }
    }

    /**
     * Resets per-device caches when the robot changed, starts the lock loop, subscribes to the
     * device topics and builds the mode lists, map view and dialogs. The cached wifi version is
     * read last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("Robot/ActivityHomeGD", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        mDeviceDid = AppCache.did;
        mToken = SharedPrefUtil.getFromCache(this, "user_info", "token");
        int chachedDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHomeGD", " AppCache.devId : " + AppCache.did + ", cacheDid : " + chachedDid);
        // A different robot than last time: the cleanRobot preferences and the cached plan, map,
        // charge position and memory map files are dropped, then the new id is remembered.
        if (AppCache.did != chachedDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "globalMapChargePos");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }

        // Zero delay: the first control request goes out on the next loop pass, with the initial 1
        // s retry interval.
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 0);
        // Shows the connecting tip with its animation until a status or network event replaces it.
        handleWarn(9, 1);

        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);

        // The map-sync topic comes from index 2, so getMqttTopics must return at least three
        // topics.
        mTopics = RobotApplication.getMasterCaller().getMqttTopics(mDeviceDid, AppCache.produceType, userId);
        TOPIC_DEVICE_MAP_SYN = mTopics[2].replace("#", "");
        Log.i("info", "handleWarn111==" + TOPIC_DEVICE_MAP_SYN);
        // QoS 0 for each of the three topics.
        RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});

        // subscribe again after a short delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
            }
        }, 1000);


        // initDeviceType must run before anything calls setCleanModeFlag, and initMapManageDialog
        // ends with updateView, which reads the views it binds there.
        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        setButtonDisable();
        mSelectRoomSet = new HashSet<>();
        initMap();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();

        wifiVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "wifiVersion", "0");

    }

    /**
     * Re-registers the network receiver removed in onPause, rereads cached settings, shortens the
     * lock retry to 3 s, asks for the sweeping map when idle and reconnects MQTT when the client
     * is down.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();


        if (isOpenLog) {
            mLogText.insert(0, Utils.getLogTimes() + "请求控制权:" + AppCache.did + "\n");
            mTvLogClear.setVisibility(View.VISIBLE);
            mTvLogInfo.setText(mLogText);
        }

        mCreatMap = true;

        // Another robot was selected while this screen was paused; the grid flag returns to auto
        // (11), which lights no entry.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHomeGD", "reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(11);
        }

        // From now on a retry every 3 s, so dealLockDeviceTimeOut reports offline after 4
        // unanswered attempts (4 * 3 * 1000 = 12000, which reaches 10000).
        mLockTime = 3;
        if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
            RobotApplication.getMasterCaller()
                    .GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
        Log.d("Robot/ActivityHomeGD", "MQTT是否已经连接：" + MqttManager.getInstance().isAlreadyConnected());
        Log.d("Robot/ActivityHomeGD", "MQTT ClientId：" + MqttManager.getInstance().clientId);
        // A reconnect uses the cached account, user id and token; a null client id counts as
        // disconnected.
        if (!MqttManager.getInstance().isAlreadyConnected() || MqttManager.getInstance().clientId == null) {
            Log.d("Robot/ActivityHomeGD", "Mqtt没有连接，现在开始连接");
            String token = SharedPreferenceUtil.getFromCache(this, "user_info", "token");
            int userId = SharedPreferenceUtil.getFromCache(this, "user_info", "userId", 0);
            String account = SharedPreferenceUtil.getFromCache(this, "user_info", "acount");
            RobotApplication.getMasterCaller().mqttConnet(account, userId, token);
        }
    }


    /**
     * netType 0 shows the network warning with a connect button and disables the controls. Any
     * other type hides the bar only if it still shows that network text, then requests control at
     * once and counts the attempt toward the offline threshold.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActivityHomeGD", "onNetChange netType : " + netType);
        if (netType == 0) {//无效网络
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mTvStatusTip.setText(getString(R.string.fault_check_net_available));
            mIoConnect.setVisibility(View.GONE);
            mIoConnect.cancelAnimation();
            setButtonDisable();
        } else {
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), mTvStatusTip.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            lockAtDeviceJava(true, AppCache.did);
            lockDeviceCount++;
            dealLockDeviceTimeOut();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    /**
     * Collects room ids picked on the map; the HashSet ignores duplicates. setRoomClean sends the
     * set in its iteration order, and clickRoomSelectButton empties it when selection starts.
     */
    @Override
    public void setSelect(byte boundId, boolean select) {

        if (select) {
            mSelectRoomSet.add((boundId));
        } else {
            mSelectRoomSet.remove(boundId);
        }
        Log.e("Robot/ActivityHomeGD", "setSelect:   " + mSelectRoomSet);
    }

    /*初始化静态地图*/
    private void initMapImage(final FrameLayout map, final MemoryMap memo) {
        //保存静态底图到本地
        if (memo == null) {
            // Nothing is drawn without a memory map and its header.
            return;
        }
        if (memo.getMapHeadInfo() == null) {
            return;
        }

        // The view is attached to the frame on the calling thread; the drawing steps below run on
        // the io scheduler.
        final GlobalView2 mapView = new GlobalView2(mContext);
        map.addView(mapView);
        Log.i("Robot/ActivityHomeGD", "initMapImage: addView" + memo.getMapHeadInfo());
        // The subscriber has no consumer for onNext; the saving is done by the bitmap callback set
        // below. The disposable is kept in disposableList.
        Disposable mapSaveDisposable = Observable.create((ObservableOnSubscribe<GlobalView2>) emitter -> {
            mapView.onDestroy();
            mapView.setZOrderOnTop(false);////SurfaceView是否在其他内容之上
            mapView.setCleanMode(20, false);
            Log.i("Robot/ActivityHomeGD", "initMapImage: " + memo.getMapHeadInfo() + " , " + memo.getCleanPlanInfo());
            mapView.updateGlobalMap(memo.getMapHeadInfo());//显示静态地图底图
            mapView.updateCleanPlan(memo.getCleanPlanInfo());//显示虚拟墙等
            mapView.requestRender();//请求重绘
            mapView.reLocationDefault();//默认重置地图位置
            // When rendering finishes, the bitmap is stored under AppCache.devId and the map id; a
            // null bitmap is only logged.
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


    /**
     * Unregisters the network receiver, then writes the static map and the charge position to
     * cache files on the io scheduler; null or empty arrays are skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                if (mMapPosBytes != null && mMapPosBytes.length > 0) {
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


    /**
     * Binds every view of the screen, applies the device-type visibility rules, starts status
     * polling for type 19 and restores the debug panel and the map beautify switch.
     */
    @Override
    protected void initViews() {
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
        // Only device type 21 shows the AI object icon, and every other type sets
        // RobotMapApi.MAP_DATA_ALL to 1 below.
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
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
        if (AppCache.deviceType == 19) {
            mHandler.sendEmptyMessage(MSG_GET_STATUS);
        }

        // The debug panel and the endurance tests exist only when the communication log preference
        // is on.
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

    /**
     * Restores both endurance tests from preferences keyed by device serial, replacing missing
     * lists with empty ones, keeps the screen on, starts the one-second tick and redraws the
     * counters of a running test.
     */
    @SuppressLint("SetTextI18n")
    private void initDebugTestData() {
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mGetTimeThread = new GetTimeThread();
        mGetTimeThread.start();

        if (isTestCycleStart) {
            mStartTestCycle.setText("停止");
            mStartTestCycle.setBackgroundResource(R.drawable.btn_corner_sharp_red_cycle_test);
            // The small-cycle count shows only type 0 entries, the same rule dealTestCycleData
            // uses.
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
            // Finished 300-minute jobs are entries with a stop end time; they are counted only
            // when the first job has one.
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

    /**
     * Turns the view into an endlessly scrolling single line; a marquee only moves while its view
     * is selected and focusable, which the last calls arrange.
     */
    private void setScrollText(TextView tvStatusTip) {
        tvStatusTip.setSingleLine(true);
        tvStatusTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvStatusTip.setFocusable(true);
        tvStatusTip.setMarqueeRepeatLimit(-1);
        tvStatusTip.setFocusableInTouchMode(true);
        tvStatusTip.setSelected(true);
    }

    /**
     * Routes the main-screen buttons to onClick; the map manager dialog registers its own buttons
     * in initMapManageDialog.
     */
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

        // Persists the choice under beau_map and applies it to the live map at once.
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

    /**
    *  点击事件
    */
    @Override
    public void onClick(View v) {
        // Dispatches every button of the screen and of the map manager dialog by view id.
        switch (v.getId()) {
            case R.id.home_add_layout:// 新增房间
                clickAddAreaButton();
                break;
            // AI功能显示在主界面点击
            case R.id.home_ai_object_show:
                // Toggles AI recognition: sends 0 when mAiEnable is 1 and 1 otherwise, behind a
                // loading dialog.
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
                String tvStatus = mTvStatusTip.getText().toString();
                // Ignored while the connecting tip is visible.
                if (!TextUtils.isEmpty(tvStatus) && tvStatus.equals(getString(R.string.home_status_connecting)) && mHomeWarnLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Resets the map location, then sends device control 3, the same code
                // seekLocationJava sends.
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
                startActivity(new Intent(mContext, ActivityDeviceThreeSetting.class));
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
                // Clearing the pending type keeps the next selectMapPlan reply from being treated
                // as a delete.
                mCrlType = 0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:// 启用
                mCrlType = 0;
                clickMapManageEnable();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.tv_check_detail:
                // 显示详细的循环测试内容
                if (testCycleDialog == null) {
                    testCycleDialog = new TestCycleDialog(this,testCycleData);
                } else {
                    testCycleDialog.setListData(testCycleData);
                }
                testCycleDialog.show();
                break ;
            case R.id.open_cycle_test_tv:
                // 开启循环监测
                if (!isTestCycleStart){
                    testCycleData.clear(); // 清空上一次的测试数据
                    mCycleNum.setText("0次");
                    mCycleNumSmall.setText("0次");
                    mCurrentChargingTime.setText("0分钟");
                    SharedPreferenceUtil.saveObject(this,"GET_TEST_CACHE_MAP_DATA",AppCache.devsn,null);
                    // The mode before the start, so that the first check sees the robot enter AUTO.
                    lastWorkMode = RobotStatus.getInstance().workMode;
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
                                    // Confirmed stop: results are cleared and stored as null,
                                    // cleaning is stopped and the map location is reset when
                                    // packages exist.
                                    testCycleData.clear();
                                    mCycleNum.setText("0次");
                                    mCycleNumSmall.setText("0次");
                                    mCurrentChargingTime.setText("0分钟");
                                    mStartTestCycle.setText("开始");
                                    mStartTestCycle.setBackgroundResource(R.drawable.btn_corner_sharp_blue_cycle_test);
                                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this,"GET_TEST_CACHE_MAP_DATA",AppCache.devsn,null );
                                    setCleanModeJava(0,0);
                                    if (Constants.PACKAGE_ID > 0L) {
                                        mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                                    }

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
                                    // Confirmed stop mirrors the cycle test's reset.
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
        // Reads the launch flags; while the robot is being configured, the device list is
        // requested so getDeviceListResponseJava can mark the default device.
        Intent intent = getIntent();
        if (intent == null) return;
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        mIsConfing = intent.getBooleanExtra("IsConfing", false);
        LogUtils.i("Robot/ActivityHomeGD", "initIntent -> mFirstStartDevice : " + mIsConfing);
        mBindKey = intent.getStringExtra("bind_key");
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

        // A cached voice mode of 1 means voice is enabled.
        mVoiceEnabled = voiceEnable == 1;

        if (newVersionStatus > 0) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // Quiet times are minutes after midnight: the defaults 1320 and 420 give "22:00-7:00"
        // (1320 / 60 = 22, 1320 % 60 = 0).
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60)
                + "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);
        // The upgrade prompt appears once, on the first start after setup and only when a new
        // version is cached.
        if (newVersionStatus > 0 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * 地图初始化构造
     */
    private void initMap() {
        // Creates the live map view and its MapApi with the saved beautify setting, then sets the
        // map size: types 13 and 17 use 120 by 120 pixels with radio 0.25, every other type 300 by
        // 300 with 0.1. MapInfo is a static setting that onDestroy clears.
        MapView mMapView = new MapView(ActivityHomeGD.this);
        mHomeMapLayout.addView(mMapView);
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
        if (AppCache.deviceType == 13 || AppCache.deviceType == 17){
            mMapInfo.setPixelWidth(120);
            mMapInfo.setPixelHeight(120);
            mMapInfo.setRadio(0.25F);
        }else{
            mMapInfo.setPixelWidth(300);
            mMapInfo.setPixelHeight(300);
            mMapInfo.setRadio(0.1F);
        }
        MapInfo.setMapInfo(mMapInfo);
        mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
    }

    /**
     * 开始动画
     * @param preAssetName 动画资源名称
     */
    private void startCleanGif(String preAssetName) {
        // A different animation name cancels the running one so the check below starts the new
        // asset; the same name keeps the current animation playing.
        if (!TextUtils.equals(this.preAssetName, preAssetName)) {
            mChargeGifView.cancelAnimation();
        }
        // The map is reset and covered by the no-map layout whenever an animation is requested.
        mMapApi.resetMap();
        mNoMapLayout.setVisibility(View.VISIBLE);
        if (!mChargeGifView.isAnimating()) {
            this.preAssetName = preAssetName;
            mChargeGifView.setImageAssetsFolder("images/");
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
        // Five grid entries at positions 0 to 4, in the order that matches mModeIndexMap's values,
        // all starting disabled.
        mCleanModeList = new ArrayList<>();
        int[] disableImageRes = new int[]{R.drawable.home_manual, R.drawable.home_edges
                , R.drawable.home_spot_gray, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImageRes = new int[]{R.drawable.home_manual, R.drawable.home_edges_enabled
                , R.drawable.home_spot, R.drawable.home_schedule, R.drawable.home_records};
        int[] text = new int[]{R.string.home_mode_manual, R.string.home_mode_edge
                , R.string.home_mode_spot, R.string.home_mode_schedule, R.string.home_mode_records};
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
        // Three power entries with the last (index 2) preselected.
        mPowerModeList = new ArrayList<>();
        int[] text = new int[]{R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int aText : text) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(aText);
            info.setEnable(false);
            mPowerModeList.add(info);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * 设置水量模块
     */
    private void initWaterMode() {
        // Three water entries with the middle one (index 1) preselected.
        mWaterModeList = new ArrayList<>();
        int[] text = new int[]{R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int aText : text) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(aText);
            info.setEnable(false);
            mWaterModeList.add(info);
        }
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * 设置模式与列表位置的映射
     */
    private void initDeviceType() {
        mModeIndexMap = new SparseIntArray();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(20, 3);
        mModeIndexMap.put(21, 4);
    }

    /**
     * Applies one status heartbeat. Every comparison between RobotStatus.getInstance().workMode
     * and workMode sees the previous mode, because RobotStatus is only updated further down;
     * moving that update up would disable the map refreshes, timers and clearing steps. After the
     * update it restores the cached map once, then redraws the dock marker, warnings, buttons,
     * battery, power and water choices, time and area.
     */
    private void refreshStatus(DeviceCurrentStatus deviceCurrentStatus) {
        Log.i("Robot/ActivityHomeGD", "refreshStatus:   " + deviceCurrentStatus.getDid() + " ,AppCache.did: " + AppCache.did);
        // Heartbeats for another robot are ignored.
        if (deviceCurrentStatus.getDid() != AppCache.did) {
            return;
        }
        mMapApi.getIsReset();
        int workTemp = deviceCurrentStatus.getWorkMode();
        WorkMode workMode = WorkMode.valueOf(workTemp);

        Log.i("Robot/ActivityHomeGD", "refreshStatusOfRobot====" + RobotStatus.getInstance().workMode + "<----->" + workMode);

        // A new task zeroes the debug package counters.
        if (mTaskId != deviceCurrentStatus.getTaskId() && isOpenLog) {
            mGloblePkIdTv.setText("0");
            mRealGloblePkIdTv.setText("0");
            mRealTimePKIdTv.setText("0");
            mLocalPKIdTv.setText("0");
            mBreakMinPKIdTv.setText("0");
            mBreakCountPKIdTv.setText("0");
        }

        LogUtils.i("Robot/ActivityHomeGD", "---99-->refreshStatus -> workMode : " + RobotStatus.getInstance().workMode + "->" + workMode + ", mCurrentMode : " + mCurrentMode);
        if (workMode == WorkMode.IDLE) {
            // 切换到空闲状态,刷新地图
            if (mTaskId != 0 && deviceCurrentStatus.getTaskId() == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示01" + mTaskId);
                // After GLOBAL_GO_HOME or MOPPING_GO_HOME the request waits 3000 ms and is dropped
                // if the robot has left IDLE by then.
                if (RobotStatus.getInstance().workMode == WorkMode.GLOBAL_GO_HOME || RobotStatus.getInstance().workMode == WorkMode.MOPPING_GO_HOME) {
                    // 智扫/导扫回充时延迟3秒再请求地图
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(RobotStatus.getInstance().workMode == WorkMode.IDLE){
                                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                            }
                        }
                    }, 3000);
                } else {
                    RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
                }
            }
            // 切换到空闲且无任务时主动请求地图
            if (RobotStatus.getInstance().workMode != workMode && mTaskId == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示02" + mTaskId);
                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
            }
        }

        // Timer handling runs on a mode change, or on any heartbeat while no periodic timer
        // exists. Entering AUTO from IDLE clears the old map, AUTO without a task starts the
        // timer, AUTO_PAUSE right after DEFAULT (the first heartbeat here) queues message 11, and
        // every other case cancels the timer.
        if (RobotStatus.getInstance().workMode != workMode || mGetMapTimer == null) {
            if (workMode == WorkMode.AUTO) {
                if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {  // 空闲切全局，清空
                    Log.i("Robot/ActivityHomeGD", "---99-->空闲切全局，清图");
                    mMapApi.resetMapData();
                    mMapApi.setFirstShowMapCenter();
                }
                if (mTask == null) {
                    Log.i("Robot/ActivityHomeGD", "---99-->开始定时去获取全图");
                    getGlobalMapData(2, false);
                }
            } else if (workMode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                // obj is false, but case 11 does not read it.
                Message msg = mHandler.obtainMessage(11, false);
                mHandler.sendMessage(msg);
            } else {
                cancelGetMapTimer();
            }
        }

        // 沿边，定点，手动清扫切换清图
        if (RobotStatus.getInstance().workMode != workMode && (workMode == WorkMode.CORNERS_CLEAN || workMode == WorkMode.FIX_POINT || workMode == WorkMode.MANUAL)) {
            mMapApi.setFirstShowMapCenter();
            mMapApi.clearMap();
        }
        // 全局清扫切换到回充，清图
        if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) && (workMode == WorkMode.GLOBAL_GO_HOME || workMode == WorkMode.CORNERS_GO_HOME || workMode == WorkMode.GO_HOME)) {
            Log.i("Robot/ActivityHomeGD", "---99-->模式切换到延边、定点、主动回充，触发清图，播放gif");
            mMapApi.clearMap();
            mMapApi.setFirstShowMapCenter();
        }

        // 离开充电且非全局清扫时，清除机器人与充电桩
        if (RobotStatus.getInstance().chargeStatus == 1 && deviceCurrentStatus.getChargeStatus() == 0 && RobotStatus.getInstance().workMode != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
            mMapApi.clearRobotAndChargePos();
        }

        // Entering AUTO, AUTO_PAUSE or IDLE requests the dock position, answered by a
        // getChargingPos message.
        if (RobotStatus.getInstance().workMode != workMode && (workMode == WorkMode.AUTO || workMode == WorkMode.AUTO_PAUSE || workMode == WorkMode.IDLE)) {
            RobotApplication.getMasterCaller().GetChargingPosition(AppCache.produceType.getName(), AppCache.did);
        }

        mTaskId = deviceCurrentStatus.getTaskId();
        // From here on RobotStatus holds the new status.
        RobotStatus.getInstance().update(deviceCurrentStatus);
        // Cached points and robot position are loaded on the first heartbeat only, and applied
        // only in AUTO or AUTO_PAUSE.
        if (isFirstLoadCacheMap) {
            Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态0:" + RobotStatus.getInstance().workMode);
            if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) {
                List pointList = (List) SharedPreferenceUtil.readObject(this, AppCache.produceType.getName(), AppCache.devsn);
                PositionInfo currentPositionInfo = (PositionInfo) SharedPreferenceUtil.readObject(this, "cleanRobot", AppCache.devsn);
                Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态1:" + pointList);
                mMapApi.updateMapData(pointList, currentPositionInfo);
            }
            isFirstLoadCacheMap = false;
        }
        mChargeStatus = deviceCurrentStatus.getChargeStatus();
        // While charging (status 1 or 2) the dock marker is pinned: 60,60 for types 13 and 17 and
        // 147,149 for the rest.
        if (deviceCurrentStatus.getChargeStatus() == 1 || deviceCurrentStatus.getChargeStatus() == 2) { // 充电中，更新充电桩位置
            mMapApi.checkPoseToChargeBase();
            if (AppCache.deviceType == 13 || AppCache.deviceType == 17) {
                mMapApi.updateChargePos(60, 60);
            } else {
                mMapApi.updateChargePos(147, 149);
            }
            mMapApi.robotIsCharging(true);
        } else {
            mMapApi.robotIsCharging(false);
        }

        mPreFaultCode = RobotStatus.getInstance().faultCode;
        handleWarn(RobotStatus.getInstance().type, RobotStatus.getInstance().faultCode);
        // Fault 517 leaves the buttons as they were; any other code enables them before
        // refreshWorkMode may disable them again.
        if (deviceCurrentStatus.getFaultCode() != 517) {
            setButtonEnable();
        }

        // refreshWorkMode runs after handleWarn, so return modes can replace the tip with 2104
        // when no fault is recorded.
        refreshWorkMode();
        updateBatteryView();
        showFanAndWaterPower(RobotStatus.getInstance().cleanPerference, RobotStatus.getInstance().waterlevel);
        refreshTimeArea();

        if (isOpenLog) {
            mLovText = RobotStatus.getInstance().description();
            mTvDevStateLog.setText(mLovText);
        }

    }

    /**
     * False during faults 2110 and 2108; otherwise the current WorkMode decides.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mPreFaultCode == 2110 || mPreFaultCode == 2108
        ) {
            return false;
        }
        return RobotStatus.getInstance().workMode.isNeedGetGlobalMapData();
    }

    /**
     * 更新电池电量和充电状态
     */
    private void updateBatteryView() {
        // Charge statuses 1 and 2 disable the charge button; any other status enables it unless
        // the fault is 0x205.
        if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        Log.i("info", "mBatterySize==" + RobotStatus.getInstance().battary);

        // 电量值>=100时减去100显示
        if (RobotStatus.getInstance().battary >= 100) {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battary - 100));
        } else {
            // Below 100 the value is scaled by 25 (value * 100 / 4), so 3 shows 75 and 4 shows
            // 100.
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battary * 100 / 4));
        }
    }

    /**
     * 更新吸力、水量
     */
    private void showFanAndWaterPower(int preference, int waterLevel) {
        // Marks the active power and water entries. With dust box type 1 a preference above 128
        // loses 128 (130 becomes 2, index 1), and with mop type 1 the water level does the same
        // (140 becomes 12, index 1). An out-of-range power value falls back to index 2 and water
        // to index 0.
        Log.i("Robot/ActivityHomeGD", "showFanAndWaterPower:  cleanPreference " + preference + " ,waterLevel  " + waterLevel);
        //设置了集尘箱和拖布 高位直接扣除128 获取低位值
        if (RobotStatus.getInstance().dustBox_type == 1 && preference > 128) {
            preference -= 128;
        }
        if (RobotStatus.getInstance().mop_type == 1 && waterLevel > 128) {
            waterLevel -= 128;
        }
        // 吸力档位超出范围时默认选中下标2
        int powerIndex = preference - 1;
        if (powerIndex < 0 || powerIndex > mPowerModeList.size() - 1) {
            powerIndex = 2;
        }

        // 水量档位从11开始，超出范围时默认选中下标0
        int waterIndex = waterLevel - 11;
        if (waterIndex < 0 || waterIndex > mWaterModeList.size() - 1) {
            waterIndex = 0;
        }
        for (ModeInfo modeInfo : mPowerModeList) {
            modeInfo.setEnable(false);
        }
        mPowerModeList.get(powerIndex).setEnable(true);
        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }
        mWaterModeList.get(waterIndex).setEnable(true);
    }

    /**
     * 刷新面积和时间
     */
    private void refreshTimeArea() {
        // The grid has no twice-clean entry (55) on these robots, so nothing is toggled then.
        if (mModeIndexMap.indexOfKey(55) >= 0) {
            mCleanModeList.get(mModeIndexMap.get(55)).setEnable(RobotStatus.getInstance().repeatClean > 0);
        }
        // Time is padded to two digits, so 5 shows "05".
        mCleanTimeText.setText(String.format("%02d", RobotStatus.getInstance().cleanTime));

        DecimalFormat df = new DecimalFormat("#.0");
        // Area is cleanSize / 100 with one decimal. The "#.0" pattern drops the leading zero,
        // which is why values below 95 get a "0" prefix: 50 formats to ".5" and shows "0.5", while
        // 250 shows "2.5".
        String areaStr = df.format(RobotStatus.getInstance().cleanSize * 0.01);
        if (RobotStatus.getInstance().cleanSize < 95) {
            mCleanAreaText.setText(MessageFormat.format("0{0}", areaStr));
        } else {
            mCleanAreaText.setText(areaStr);
        }
    }

    /**
     * 根据工作状态刷新当前页面
     */
    private void refreshWorkMode() {
        // Sets title, buttons, widgets and animation for RobotStatus.getInstance().workMode. The
        // map is made visible first and the animated modes hide it again. Most cases rewrite
        // mCurrentMode, but room selection (10), wall editing (13) and the room variants 16 and 17
        // are kept where a case allows.
        mNoMapLayout.setVisibility(View.GONE);
        mMapApi.setBackgroundNull();
        mHomeMapLayout.setVisibility(View.VISIBLE);
        switch (RobotStatus.getInstance().workMode) {
            case IDLE:
                // In IDLE room selection (10) survives; any other mode falls back to auto with the
                // full widget set.
                if(mCurrentMode == 10){
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                cancleCleanGif();
                break;
            case AUTO:  //全局清扫
                if (mCurrentMode != 10) {
                    mCurrentMode = 11;
                    setCleanModeFlag(mCurrentMode);
                } else {
                    setTitleModeText(mCurrentMode);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                cancleCleanGif();
                break;
            case MANUAL:
                Log.i("info", "isClickManualControl==" + isClickManualControl);
                // MANUAL acts only when this screen requested it through clickCleanMode; otherwise
                // the whole refresh stops here.
                if (!isClickManualControl) {
                    return;
                }
                // The request is consumed, the loading timeout cancelled and the control screen
                // opened.
                isClickManualControl = false;
                mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                if (isGoAIView) {  //是否跳转AI训练界面
                    isGoAIView = false;
                    Intent intent = new Intent(this, ActivityTrainRobot.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(intent);
                }
                cancleCleanGif();
                break;
            case AUTO_PAUSE:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else {
                    if (mCurrentMode == 10) {
                        setTitleModeText(mCurrentMode);
                    } else {
                        mCurrentMode = 11;
                        setCleanModeFlag(mCurrentMode);
                        showAllWidget();
                    }
                }
                cancleCleanGif();
                break;
            case GO_HOME:
            // Return modes disable controls, show the charge animation instead of the map and,
            // when no fault is recorded, the 2104 status tip.
            case NAVIGATION_GO_HOME:
            case FIX_POINT_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case NAVIGATION_IDLE:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case FIX_POINT:
            case NAVIGATION:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                startCleanGif("point_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case NAVIGATION_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            // refreshBroken shows 2101 or 2100 depending on charge status when no fault is
            // recorded.
            case GLOBAL_BROKEN:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                refreshBroken();
                break;
            case GLOBAL_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case AREA_IDLE:
                // AREA_IDLE shows the edit layout once if mAreaEditMode was requested, otherwise
                // the area widgets.
                mCurrentMode = 44;
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else { //显示扫哪里
                    showAreaWidget();
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case AREA_CLEAN:
                mCurrentMode = 44;
                setCleanModeFlag(44);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case AREA_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mAreaEditMode) {
                        mAreaEditMode = false;
                        mCurrentMode = 44;
                        showEditLayout();
                    } else {
                        mCurrentMode = 44;
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case AREA_GO_HOME:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case AREA_BROKEN:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(44);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                refreshBroken();
                break;
            case SCREW_CLEAN:
                mCurrentMode = 15;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case SCREW_GO_HOME:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case CORNERS_IDLE:
                // CORNERS_IDLE only swaps the map for the no-map layout; title and buttons stay as
                // they were.
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case FIX_POINT_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    // With 17 the mode stays 17; both branches light grid entry 2.
                    if (mCurrentMode == 17) {
                        setCleanModeFlag(2);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 2;
                        setCleanModeFlag(2);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_CLEAN:
                // Edge in selected rooms (17) is kept; any other mode becomes plain edge (1).
                if(mCurrentMode != 17) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                startCleanGif("edge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_GO_HOME:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case CORNERS_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mCurrentMode == 17) {
                        setCleanModeFlag(1);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 1;
                        setCleanModeFlag(1);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case CORNERS_BROKEN:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                startCleanGif("charge_gif");
                refreshBroken();
                break;
            case MOPPING_CLEAN: // 导扫清扫中
                // Scrubbing in selected rooms (16) is kept; any other mode becomes 111.
                if(mCurrentMode != 16) {
                    mCurrentMode = 111;
                }
                setCleanModeFlag(111);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case MOPPING_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    if (mCurrentMode == 16) {
                        setCleanModeFlag(111);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    } else {
                        mCurrentMode = 111;
                        setCleanModeFlag(111);
                        setPlayButton(0);
                        setChargeButton(0);
                        showWallWidget();
                    }
                }
                break;
            case MOPPING_GO_HOME:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(111);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                if (mFaultCode == 0) {
                    handleWarn(3, 2104);
                }
                break;
            case MOPPING_BROKEN:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(111);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                refreshBroken();
                break;
            default:
                break;
        }

    }

    /**
     * 刷新故障
     */
    private void refreshBroken() {
        // With no recorded fault, shows 2101 when charge status is 1 and 2100 when it is 0; other
        // statuses show nothing.
        if (mFaultCode == 0) {
            if (mChargeStatus == 1) {
                handleWarn(3, 2101);
            }
            if (mChargeStatus == 0) {
                handleWarn(3, 2100);
            }
        }
    }

    /**
     * 显示和处理机器警告
     */
    private void handleWarn(int type, int code) {
        // Single entry point for the status bar. The error card is always hidden first, and while
        // the edit layout is visible only type 9 tips get through. Type 9 with code 0 clears only
        // the two edit tips; code 0 of any other type clears the bar and leaves self-check or
        // relocation mode. Codes 2103 and 2105 always show as status; the rest are routed by type.
        LogUtils.i("Robot/ActivityHomeGD", "handleWarn -> type : " + type + ",   : " + code);
        mErrorLayout.setVisibility(View.GONE);
        if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
            // 编辑界面屏蔽机器警报
            return;
        }
        if (type == 9 && code == 0) {
            if (TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_area_edit_tip))
                    || TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_wall_edit_tip))) {
                mTvStatusTip.setText("");
                mHomeWarnLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (code == 0) {
            mTwiceCleanMode = false;
            setWallWidget();
            mTvStatusTip.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            // 正常待命模式
            return;
        }
        // 充电中和充电完成总是按工作状态显示
        if (code == 2103 || code == 2105) {
            showStatusTip(code);
            return;
        }
        switch (type) {
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code);
                break;
            case 9:
                showExtraTip(code);
                break;
            case 0:
                mHomeWarnButton.setVisibility(View.GONE);
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnLayout.setVisibility(View.VISIBLE);
                mHomeWarnImage.setVisibility(View.VISIBLE);
                mIoConnect.setVisibility(View.GONE);
                // Type 0 routes by range: 150 shows the give-back text with the code, 530 the
                // exception tip, 2150 the status tip, 2050 the warning tip, and anything else,
                // such as 300, the extra tip.
                if (code >= 100 && code <= 200) {
                    mTvStatusTip.setText(getResources().getText(R.string.fault_give_back).toString() + " faultCode = " + code);
                } else if (code >= 500 && code <= 600) {
                    showExceptionTip(code);
                } else if (code >= 2100 && code <= 2200) {
                    showStatusTip(code);
                } else if (code >= 2000 && code <= 2099) {//警告
                    showWarningTip(code);
                } else {
                    showExtraTip(code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves self-check or relocation mode and redraws, which lets setWallVisibility show the wall
     * button again.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode();
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode();
        }
    }

    /**
     * 显示异常事件界面
     *
     */
    private void showExceptionTip(int code) {
        // Records the code for startErrorActivity and the return tips, then shows its text; codes
        // without a case keep the previous text. Some codes switch the bar to the warning colour.
        mFaultCode = code;
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        switch (code) {
            case 2003:
                mTvStatusTip.setText(getResources().getText(R.string.fault_low_power_plan_dis).toString());
                break;
            case 500:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_lidar_time_out).toString());
                break;
            case 501:
                mTvStatusTip.setText(getResources().getText(R.string.fault_wheel_up).toString());
                break;
            case 502:
                mTvStatusTip.setText(getResources().getText(R.string.fault_low_start_battery).toString());
                break;
            case 503:
                mTvStatusTip.setText(getResources().getText(R.string.fault_not_water_tank_and_mop).toString());
                break;
            case 504:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_geomagetism_struct).toString());
                break;
            case 505:
                mTvStatusTip.setText(getResources().getText(R.string.fault_start_dock_failed).toString());
                break;
            case 506:
                mTvStatusTip.setText(getResources().getText(R.string.fault_followe_ir_exception).toString());
                break;
            case 507:
                mTvStatusTip.setText(getResources().getText(R.string.fault_relocalization_failed).toString());
                break;
            case 508:
                mTvStatusTip.setText(getResources().getText(R.string.fault_slope_start_failed).toString());
                break;
            case 509:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_cliff_ir_struct).toString());
                break;
            case 510:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_bumper_struct).toString());
                break;
            case 511:
                mTvStatusTip.setText(getResources().getText(R.string.fault_go_dock_failed).toString());
                break;
            case 512:
                mTvStatusTip.setText(getResources().getText(R.string.fault_put_machine_dock).toString());
                break;
            case 513:
                mTvStatusTip.setText(getResources().getText(R.string.fault_escape_failed).toString());
                break;
            case 514:
                mTvStatusTip.setText(getResources().getText(R.string.fault_escape_failed).toString());
                break;
            case 515:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_dock_clip_exception).toString());
                break;
            case 516:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_battery_tempature).toString());
                break;
            case 517:
                mTvStatusTip.setText(getResources().getText(R.string.fault_system_upgrade).toString());
                break;
            case 518:
                mTvStatusTip.setText(getResources().getText(R.string.fault_wait_charge_finish).toString());
                break;
            case 519:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_roll_brush_stall).toString());
                break;
            case 520:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_side_brush_stall).toString());
                break;
            case 521:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_water_box_not_exist));
                break;
            case 522:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_mopping_not_exist));
                break;
            case 523:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            default:
                break;
        }
    }

    /**
     * 显示异常事件界面
     *
     */
    private void showExceptionTip2(int code) {
        // Fills the error card with title and summary for the code and hides the status bar.
        // Unknown codes return before anything is shown, and 516 returns because both texts stay
        // empty. 2003, 507, 511, 512 and 517 make the card non-clickable and hide the arrow; 518
        // also enables the buttons; 521 to 523 set the cached work mode to IDLE.
        mFaultCode = code;
        String title = "";
        String summery = "";
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 516:
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            case 521:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            default:
                return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summery)) {
            return;
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summery);
    }

    /**
     * 跳转至异常详细说明 Activity
     */
    private void startErrorActivity() {
        // Passes the last fault code recorded by showExceptionTip.
        Intent in = new Intent(mContext, ActivityError.class);
        in.putExtra("faultCode", mFaultCode);
        startActivity(in);
    }

    /**
     * 显示警告信息的提示条
     *
     * @param code 警告信息提示码
     */
    private void showWarningTip(int code) {
        // Only 2000 and 2003 have texts; other codes show the bar with its previous text.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        switch (code) {
            case 2000:
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mTvStatusTip.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * 显示机器工作状态的提示条
     *
     * @param code 工作状态码
     */
    private void showStatusTip(int code) {
        // Shows the bar without a button, except for 2100, which offers an end-task button and
        // disables the controls. 2101 enables the controls but keeps the charge button disabled,
        // 2103 and 2105 set mIsChargeFinished, and 2108 and 2110 enter relocation or self-check
        // and redraw so the wall button hides.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        mIoConnect.setVisibility(View.GONE);
        mIoConnect.cancelAnimation();
        switch (code) {
            case 2100:
                mTvStatusTip.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mTvStatusTip.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2102:
                mTvStatusTip.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2103:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;
            case 2104:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2105:
                mTvStatusTip.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mTvStatusTip.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mTvStatusTip.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                mReLocalitionMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mTvStatusTip.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }
    }

    /**
     * 显示额外的提示条
     * 机器连接中
     * 编辑模式.
     *
     * @param code
     */
    private void showExtraTip(int code) {
        // Tip bar without an icon: 1 is the connecting state with its animation; 2 and 3 are the
        // area and wall edit tips that handleWarn(9, 0) clears again.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (code) {
            case 1:
                mTvStatusTip.setText(getString(R.string.home_status_connecting));
                mIoConnect.setVisibility(View.VISIBLE);
                mIoConnect.playAnimation();
                break;
            case 2:
                mTvStatusTip.setText(getString(R.string.home_area_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            case 3:
                mTvStatusTip.setText(getString(R.string.home_wall_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 开启行走中的定时刷新
     */
    public void getGlobalMapData(int refreshType, boolean isFist) {
        // Restarts the periodic map request: any previous timer is cancelled, then message 9 is
        // posted at once and every 180000 ms (3 minutes) with isFist as its first-load flag.
        cancelGetMapTimer();
        mGetMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD","---99-->getGlobalMapData 开始循环，间隔：" + 180000);
        mTask = new TimerTask() {
            @Override
            public void run() {
                //第一次进来判断当前模式是否是自动或待命,不是不用拉图
                if (firstLoadAllMap && (RobotStatus.getInstance().workMode != WorkMode.AUTO) && (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)) {
                    LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图" + RobotStatus.getInstance().workMode);
                    cancelGetMapTimer();
                    return;
                }
                Message message = mHandler.obtainMessage(9, isFist);
                mHandler.sendMessage(message);
            }
        };
        mGetMapTimer.schedule(mTask, 0, 180000);
    }
    /**
     * 开启首次拉图的定时刷新
     */
    public void getFirstGlobalMapData(boolean isFist) {
        // Unlike getGlobalMapData this does not cancel an earlier timer; its caller in
        // onMQTTMessage checks that mFirstTask is null. AUTO_PAUSE also keeps this timer running.
        mGetFirstMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD","---99-->getGlobalMapData 开始循环，间隔：" + 10000);
        mFirstTask = new TimerTask() {
            @Override
            public void run() {
                //第一次进来判断当前模式是否是自动、自动暂停或待命,不是不用拉图
                if (firstLoadAllMap && (RobotStatus.getInstance().workMode != WorkMode.AUTO)
                        && (RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE)&& (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)) {
                    LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图" + RobotStatus.getInstance().workMode);
                    cancelFirstGetMapTimer();
                    return;
                }
                Message message = mHandler.obtainMessage(9, isFist);
                mHandler.sendMessage(message);
            }
        };
        mGetFirstMapTimer.schedule(mFirstTask, 0, 10000);
    }

    /**
     * 取消循环
     */
    public void cancelFirstGetMapTimer() {
        Log.i("Robot/ActivityHomeGD","---99-->取消拉图定时器");
        if (mGetFirstMapTimer != null) {
            mGetFirstMapTimer.cancel();
            mGetFirstMapTimer = null;
        }
        if (mFirstTask != null) {
            mFirstTask = null;
        }
    }
    /**
     * 取消循环
     */
    public void cancelGetMapTimer() {
        // Also drops queued upload requests (message 9), so nothing is sent after cancelling.
        Log.i("Robot/ActivityHomeGD","---99-->取消拉图定时器");
        if(mHandler.hasMessages(9)){
            mHandler.removeMessages(9);
        }
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 解析清扫记录，为地图设置任务ID并请求记录图片
     * @param jsonObject
     */
    private void parseRecordInfo(JsonObject jsonObject) {
        // Reads the cleantask array into history entries, skipping map id 0; a malformed entry
        // ends the loop through the catch. For each map in mMapList the first record with the same
        // map id sets the task id, then a record image is requested for every map's task id.
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo : " + jsonObject);
        List<HistoryInfo> mHistoryList = new ArrayList<>();
        try {
            JsonArray jsonArray = jsonObject.getAsJsonArray("cleantask");
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    JsonObject json = element.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo data = gson.fromJson(json, HistoryInfo.class);
                    if (data.getMapId() == 0) {
                        continue;
                    }
                    mHistoryList.add(data);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
        }
        if (mHistoryList.isEmpty()) {
            return;
        }

        LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo list : " + mHistoryList);
        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mapId : " + mapId);
            for(HistoryInfo mHistory : mHistoryList) {
                LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo historyInfo : " + mHistory.getMapId());
                if (mapId == mHistory.getMapId()) {
                    map.setTaskId(mHistory.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo map : mMapList) {
                int taskId = (int) map.getTaskId();
                LogUtils.d("Robot/ActivityHomeGD", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        updateView();
    }

    /**
     * Enables and fully shows the five bottom buttons and the four map-mode buttons; the right
     * control layout is hidden here as in setButtonDisable.
     */
    private void setButtonEnable() {
        // 使能图标按钮
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);

        mRightControlLayout.setVisibility(View.GONE);

        // 设置透明度
        mRechargeText.setAlpha(1);
        mPlanText.setAlpha(1);
        mCleanText.setAlpha(1);
        mPowerModeText.setAlpha(1);
        mMoreText.setAlpha(1);
        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    /**
     * Disables the same buttons and dims them to half; More stays clickable though dimmed, so the
     * mode grid remains reachable.
     */
    private void setButtonDisable() {
        // 失效图标按钮处理
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);

        mRightControlLayout.setVisibility(View.GONE);

        // 透明度修改
        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);
        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    /**
     * 设置开始/清扫按钮状态
     *
     * @param status
     */
    private void setPlayButton(int status) {
        // Also stores the state in mPlayTextStatus for clickCleanButton.
        mPlayTextStatus = status;
        switch (status) {
            case 0:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
            default:
                break;
        }
    }

    /**
     * true disables the charge button; false enables it unless the fault is 0x205, which is 517.
     */
    private void setChargeButton(boolean isClick) {
        if (isClick) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            if (RobotStatus.getInstance().faultCode == 0x205) {
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
            } else {
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
            }
        }
    }

    /**
     * 充电状态
     *
     * @param status
     */
    private void setChargeButton(int status) {
        // 0 shows "recharge", enabled unless the fault is 0x205; 1 and 2 show "cancel charge",
        // enabled; 3 shows "recharge" disabled; 4 picks 3 while charge status is 1 or 2 and 0
        // otherwise.
        switch (status) {
            case 0:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(false);
                    mRechargeImage.setAlpha(0.5f);
                    mRechargeText.setAlpha(0.5f);
                } else {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(true);
                    mRechargeImage.setAlpha(1f);
                    mRechargeText.setAlpha(1f);
                }
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                if (RobotStatus.getInstance().chargeStatus == 0x01 || RobotStatus.getInstance().chargeStatus == 0x02) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 根据状态，设置相应的状态显示
     *
     * @param id
     */
    private void setStatusView(int id) {
        // Statuses 0, 1, 2 and 5 enable the charge button and 3 and 4 disable it.
        switch (id) {
            case 0:
            case 1:
            case 2:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
            default:
                break;
        }
    }

    /**
     * Quiet Enable
     *
     * @param isEnable 开启/关闭
     */
    private void setQuietEnable(boolean isEnable) {
        // Native command 3035 with the enable flag and the start and end minutes, for example
        // ["1", "1320", "420"].
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        if (isEnable) {
            list.add("1");
        } else {
            list.add("0");
        }

        list.add(mQuietStartTime + "");
        list.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3035, list);
    }

    // 设备升级弹窗提示
    private void showDeviceUpgradeDialog() {
        // Confirming closes the More dialog and opens device settings in update mode, unless fault
        // 0x205 is active.
        LogUtils.i("Robot/ActivityHomeGD", "---99--> showDeviceUpgradeDialog");
        RobotDialog dialogUpgrade = new RobotDialog(ActivityHomeGD.this).builder();
        dialogUpgrade.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        if (RobotStatus.getInstance().faultCode == 0x205) return;
                        Intent intent = new Intent(ActivityHomeGD.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 设置Dialog充满屏幕
     * @param dialog
     */
    private void setMatchParent(Dialog dialog){
        // Sizes the dialog to the full display and anchors it to the bottom.
        Display d = this.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        p.width = d.getWidth(); //设置dialog的宽度为当前手机的宽度
        p.height = d.getHeight(); //设置dialog的高度为当前手机的高度
        window.setAttributes(p); //将属性设置给窗体
    }

    /** ========= start 电量与水量设置 ========= */
    private void showPowerModeDialog() {
        // Built on first use and kept; each opening sets both bars from the enabled list entries
        // before showing.
        if (mPowerModeDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = dialogView.findViewById(R.id.plan_setting_power_seek_bar);

            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    Constant.GET_PREFRANCES_VALUE=1;
                    // Progress 0 to 2 goes out as preference 1 with values 1 to 3;
                    // GET_PREFRANCES_VALUE = 1 makes the later get_preference reply update the fan
                    // choice.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            mWaterSeekBar = dialogView.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Water changes are sent only with a mop fitted: progress 0 to 2 becomes 11 to
                    // 13 (0x0b is 11), with GET_PREFRANCES_VALUE = 2.
                    int mop_type_type = RobotStatus.getInstance().mop_type;
                    if(mop_type_type!=0){
                        dismissPowerModeDialog();
                        Constant.GET_PREFRANCES_VALUE=2;
                        setDevicePreferenceJava(2, seekBar.getProgress() + 0x0b);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    int mop_type_type = RobotStatus.getInstance().mop_type;

                    // Without a mop the current progress is remembered and a notice is shown;
                    // onProgressChanged then holds the bar at that value.
                    if (mop_type_type==0){
                        mMobProgress =  seekBar.getProgress();
                        String title_tip = getString(R.string.please_confirm_that_the_mop_is_installed);
                        RobotDialog dialogMopUpgrade = new RobotDialog(ActivityHomeGD.this).builder();
                        dialogMopUpgrade.setTitle(getString(R.string.note)).setMessage(title_tip)
                                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogMopUpgrade.dismiss();
                                    }
                                });
                        dialogMopUpgrade.show();
                    }



                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int mop_type_type = RobotStatus.getInstance().mop_type;
                    // Holds the bar only when the remembered progress is above 0, so a bar
                    // remembered at 0 can still move.
                    if (mop_type_type==0&& mMobProgress >0){
                        seekBar.setProgress(mMobProgress);
                    }

                }
            });
            // Any touch reaching the dialog itself closes it.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(dialogView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        Log.i("Robot/ActivityHomeGD", "showPowerModeDialog: " + mPowerModeList);
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                mWaterSeekBar.setProgress(i);
                break;
            }
        }

        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }
    /** ========= end 电量与水量设置 ========= */

    /** ========= start 更多 ========= */
    private void showMoreDialog() {
        // Built once; device type 10 gets a different grid height. Tapping a cell calls
        // clickCleanMode with its position.
        if (mCleanModeDialog == null) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout modeLayout = dialogView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = modeLayout.getLayoutParams();
            int dimen;
            if (AppCache.deviceType == 10) {
                dimen = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                dimen = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layoutParams.height = dimen;
            modeLayout.setLayoutParams(layoutParams);

            GridView modeGridView = dialogView.findViewById(R.id.dialog_clean_mode_grid_view);
            modeGridView.setAdapter(mCleanModeAdapter);
            modeGridView.setOnItemClickListener((parent, view, position, id) -> {
                clickCleanMode(position);
            });

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };

            mCleanModeDialog.setContentView(dialogView);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
        mMoreImage.setImageResource(R.drawable.home_more_select);
    }

    protected void dismissMoreDialog() {
        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);
    }
    /** ========= end 更多 ========= */

    /** ========= start 清扫计划 ========= */
    private void initCleanPlanDialog() {
        // Builds the plan list dialog once. Outside edit mode a tap selects a plan on the robot;
        // in edit mode it opens the plan editor. Every path out of editing restores the edit
        // button and hides the edit controls.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView planList = dialogView.findViewById(R.id.dialog_clean_list);
        final LinearLayout editLayout = dialogView.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = dialogView.findViewById(R.id.home_clean_ctrl_layout);
        final LinearLayout addLayout = dialogView.findViewById(R.id.home_clean_add_layout);
        final LinearLayout doneLayout = dialogView.findViewById(R.id.home_clean_done_layout);
        mAllCleanPlanText = dialogView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanPlanLayout = dialogView.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanPlanLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCleanPlanListAdapter = new CleanPlanListAdapter(ActivityHomeGD.this);
        // A delete tap closes the list and hands the plan id to the delete confirmation dialog.
        mCleanPlanListAdapter.setOnDeleteClickListener((planId) -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();

            showDeletePlanDialog(planId);
        });
        planList.setAdapter(mCleanPlanListAdapter);

        // 全局清扫
        mAllCleanPlanText.setOnClickListener(view -> {
            // Edit mode opens the whole-house plan with mode 2; otherwise plan 1 is selected on
            // the current map with action 1, behind a 10 s loading timeout.
            if (mCleanPlanListAdapter.getIsEdit()) {
                // 编辑模式下
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                // 显示加载框，10秒后发送MSG_TIME_OUT
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT,10*1000);
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, RobotStatus.getInstance().map_head_id, 1, 1);
            }
        });

        // 编辑
        editLayout.setOnClickListener(view -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // 添加
        addLayout.setOnClickListener(view -> {
            // Adding needs memory maps enabled, area flag 1 and fewer than 5 plans; each failed
            // check only shows a toast.
            int value = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);

            if(value == 0){
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }

            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            // 编辑模式下
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        // 完成
        doneLayout.setOnClickListener(view -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        planList.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActivityHomeGD", "onItemClick : " + position);
            // In edit mode a tap opens that plan in the editor; otherwise it is selected by its id
            // with action 1.
            if (mCleanPlanListAdapter.getIsEdit()) {

                mCleanPlanListAdapter.setEdit(false);
                // 编辑模式下
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) (mCleanPlanListAdapter.getList().get(position));
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                // 显示加载框，10秒后发送MSG_TIME_OUT
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT,10*1000);
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) (mCleanPlanListAdapter.getList().get(position));
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, RobotStatus.getInstance().map_head_id, plan.getRoomCleanPlanId(), 1);
            }
        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(dialogView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);

        //监听返回键
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            // 编辑模式下
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            dismissCleanPlanDialog();
        });
    }

    protected void dismissCleanPlanDialog() {
        if (mCleanPlanDialog != null && !isFinishing()) {
            mCleanPlanDialog.dismiss();
        }
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    /**
     * The optional first argument becomes the current page. With no memory maps the manager shows
     * its empty state and the complete button reads "new map"; otherwise it shows the name of the
     * map at mCurrentPosition, or a default title when that name is empty. The page dots are
     * redrawn either way.
     */
    private void updateView(Integer... params) {
        if (params != null && params.length > 0) {
            mCurrentPosition = params[0];
        }
        LogUtils.i("Robot/ActivityHomeGD", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                if (TextUtils.isEmpty(mMapName)){
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }

        updatePointLayout();
    }

    /**
     * 删除清扫计划提示框
     */
    private void showDeletePlanDialog(int planId) {
        // Action 2 with the plan id deletes the plan.
        new RobotDialog(ActivityHomeGD.this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // MSG_TIME_OUT is posted after 10 s (10 * 1000 ms) while the loading
                        // dialog is up.
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT,10 * 1000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, RobotStatus.getInstance().map_head_id, planId, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * 提示是否保存当前创建的地图
     */
    private void showSaveMapDialog() {
        // The dialog is created once and reused. It cannot be cancelled, so the user must choose,
        // and both answers call saveMemoryMap with the choice.
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(ActivityHomeGD.this)
                    .builder();
        }
        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = false;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
                    }
                });
        // Not shown while the activity is finishing or while the dialog is already visible.
        if(!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    private void dismissSaveMapDialog() {
        if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
            mSaveMapDialog.dismiss();
        }
    }
    /**
     * 打开全屋清扫计划页面
     */
    private void startCleanPlanAllActivity(String mapName, int mode) {
        // Opens the plan editor for the whole-house plan with plan id 1 and the given mode: 1 from
        // the map list or manager, 2 from the plan list.
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    /**
     * A null plan opens an empty editor with plan id -1.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    /**
     * Same as the two-argument version, plus the raw global map bytes.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    /**
     * Dialog used when no maps exist: only its "new map" row shows, and that row opens the history
     * map screen.
     */
    private void initNewMapDialog() {
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        newMapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(lp);
        //新建地图
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    /**
     * Map list dialog. Editing exposes delete buttons, and a delete closes the dialog and asks for
     * confirmation. Adding is allowed below 5 maps. Outside edit mode a tap selects that map with
     * plan 0 and action 1.
     */
    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(ActivityHomeGD.this);
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        allText.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(lp);

        listView.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int mapId) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(mapId);
            }
        });
        // 编辑
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        // 新建
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // A null list also shows the limit toast.
                if (((list != null) && (list.size() < 5))) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        // 完成
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        // 点击地图：编辑状态下打开全屋清扫计划页面，否则选择该地图
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first; an out-of-range position is only logged.
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHomeGD", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                String mapName = list.get(position).getMapName();

                if (mMapListAdapter.getIsEdit()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });
        //dialog
        mMoreMapDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the map list when the adapter has maps and the new-map dialog otherwise.
     */
    private void showMoreMapDialog() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHomeGD", "showMoreMapDialog -> list : " + list);
        if ((list != null) && (list.size() > 0)) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }
    }

    private void dismissMapDialog() {
        if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
            mNewMapDialog.dismiss();
        }
        if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
            mMoreMapDialog.dismiss();
        }
    }

    /**
     * Builds the map manager once and binds the views that updateView and updatePointLayout use;
     * its buttons are routed to onClick.
     */
    private void initMapManageDialog() {
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) view.findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);

        WindowManager.LayoutParams params = mMapManageDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });
        LogUtils.i("Robot/ActivityHomeGD", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting a page records its map id and redraws title and dots for that index.
                mCurrentMapId = mMapPagerAdapter.getMList().get(i).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateView();
    }

    /**
     * Opening the manager reloads the maps, moves to the robot's map on the first opening and then
     * shows the dialog. While a clean runs the user first confirms stopping. With no cached maps
     * the robot is asked for all maps and a 20 s loading dialog waits instead.
     */
    private void showMapManageDialog() {
        // Reloads the list from the "memoryMap" cache on every opening; a null result becomes an
        // empty list.
        mMemoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (mMemoryMapList == null) {
            mMemoryMapList = new ArrayList<>();
        }
        mMapPagerAdapter.setMemoryMaplist(mMemoryMapList);
        if (!isForPosition) {
            isForPosition = true;
            if (mMemoryMapList != null) {
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    MemoryMap memoryMap = mMemoryMapList.get(i);
                    // If map ids repeat, the last match wins.
                    if (memoryMap.getmMapId() == RobotStatus.getInstance().map_head_id) {
                        mCurrentPosition = i;
                    }
                }
            }
        }
        Log.i("Robot/ActivityHomeGD", "showMapManageDialog: "+mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopClean(ActivityHomeGD.this);
                            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if ((mMapManageDialog != null) && !mMapManageDialog.isShowing()) {
                                    mMapManageDialog.show();
                                }
                            } else {
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                showTimeOutLoadingDialog(20 * 1000);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if ((mMapManageDialog != null) && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
            } else {
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                showTimeOutLoadingDialog(20 * 1000);
            }
        }
    }

    private void dismissMapManageDialog() {
        if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
            mMapManageDialog.dismiss();
        }
        mClickMapManage = false;
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    /**
     * One dot per memory map with margins on both sides; the dot at mCurrentPosition uses the
     * selected shape.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int dataCount = mMemoryMapList.size();
        for (int i = 0; i < dataCount; i++) {
            ImageView imageView = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams linearParams;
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

    /**
     * Native command 3005 without parameters.
     */
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHomeGD", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    /**
     * Below 5 memory maps this opens the history map screen, asking first to stop a running clean;
     * otherwise it shows the limit toast.
     */
    private void clickMapManageAddImage() {
        mMapListAdapter.getList();
        if (mMemoryMapList != null && mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * True while a clean runs in AUTO, CORNERS_CLEAN, MOPPING_CLEAN, AREA_CLEAN or NAVIGATION;
     * paused and returning modes do not count.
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
        // Uses mMemoryMapList, the list that the pager index mCurrentPosition refers to.
        showDeleteMapDialog(mMemoryMapList.get(mCurrentPosition).getmMapId());
    }

    /**
     * Without maps this takes the add path; while cleaning the user confirms stopping first;
     * otherwise the map on the current page is selected with plan 0 and action 1.
     */
    private void clickMapManageEnable() {
        Log.i("Robot/ActivityHomeGD", "clickMapManageEnable: 点击点击  " + mMemoryMapList.size());
        if (mMemoryMapList.size() < 1) {
            clickMapManageAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            // mCurrentPosition is the page shown, an index into mMemoryMapList.
            int selectedId = mMemoryMapList.get(mCurrentPosition).getmMapId();//记忆地图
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
                        // The stop and the selection go out one after the other without waiting
                        // for a reply.
                        stopClean(ActivityHomeGD.this);
                        int selectedId = mMemoryMapList.get(mCurrentPosition).getmMapId();// face to current selected history map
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

    private void showDeleteMapDialog(final int mapId) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending control type is set to 2 before any request is sent. The map
                        // list is then requested again, followed by the delete request for mapId.
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        // MSG_TIME_OUT is queued 10000 ms after the loading dialog is shown. The
                        // spot and manual-control paths use the same delay.
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * cleaning mode
     */
    private void clearCleanModeFlag() {
        // Every entry except the one mapped from 55 is cleared, so the twice-clean flag read by
        // clickTwiceButton survives mode changes. If 55 is unmapped, every entry is cleared.
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(55, -1)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Lights one grid entry for cleanType after clearing the others: 1 lights position 1 and 2
     * lights position 2, while 11 and 44 light none.
     */
    private void setCleanModeFlag(int cleanType) {
        clearCleanModeFlag();
        // A cleanType without a row in the grid enables no entry.
        int index = mModeIndexMap.get(cleanType, -1);
        if (index >= 0 && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }
    }

    /**
     * Closes the More dialog, then opens the plan list for 3 or the history for 4.
     */
    private void clickSettingMode(int id) {
        dismissMoreDialog();
        switch (id) {
            case 3:
                startActivity(new Intent(mContext, ActivityPlanListThree.class));
                break;
            case 4:
                startActivity(new Intent(mContext, ActivityHistoryThree.class));
                break;
        }
    }

    /**
     * The text depends on whether the robot is idle; confirming calls the native map clear.
     */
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

    /**
     * Turns a grid position into a clean type by finding i with mModeIndexMap.get(i) equal to it,
     * for i from 0 to the map's size minus one, where a missing key reads as 0. Positions 0, 1 and
     * 2 match i of the same value; 3 and 4 find no match and stay, so 3 opens the plan list and 4
     * the history.
     */
    private void clickCleanMode(int id) {
        int cleanType = id;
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
                // Chosen during room selection (10), edge becomes edge in the selected rooms (17).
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
                // mCurrentMode changes only for the duration of startClean and is then restored,
                // so the screen keeps its mode; the map is swapped for the no-map layout.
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
                // Sets the flag the MANUAL case of refreshWorkMode needs, stops any task unless
                // the mode is still DEFAULT, and sends manual control with 10 and 0.0f, waiting up
                // to 10 s.
                isClickManualControl = true;
                if (RobotStatus.getInstance().workMode != WorkMode.DEFAULT) {
                    stopClean(mContext);
                }
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(),
                        AppCache.did,
                        10,
                        0.0f);


                break;


        }
        // Every choice closes the grid dialog.
        dismissMoreDialog();
    }

    private void startPlanListActivity() {
        // Any pending MSG_CREATE_MEMORY_MAP is dropped and mCreatMap cleared before this screen is
        // left. startHistoryActivity does the same.
        if (mHandler != null && mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
            mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
        }
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListThree.class));
    }

    private void startHistoryActivity() {
        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
            mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
        }

        startActivity(new Intent(mContext, ActivityHistoryThree.class));
    }

    /**
     * title
     */
    private void setTitleModeText(int mode) {
        // Pairs share titles: 111 and 16 show scrubbing, 1 and 17 edge. Modes without a case leave
        // the title unchanged.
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
        // Broken or returning modes offer to cancel the return; every other mode offers to start
        // one.
        String tip;
        final boolean enCharge;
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

    /**
     * Native command 3008 with the device id and "true" or "false".
     */
    private void clickBackCharge(boolean back) {
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add(back + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3008, list);
    }

    /**
     * When the twice-clean entry is on, it asks first during active repeat cleaning
     * (mTwiceCleanMode) and otherwise switches off at once. When it is off, it asks before
     * switching on.
     */
    private void clickTwiceButton() {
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

    /**
     * Sends preference 3 with 1 to switch on and 0 to switch off, behind a loading dialog.
     */
    private void setTwiceEnable(final boolean enable) {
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
                        // Switching off from the dialog also stops cleaning.
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHomeGD.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * For modes 11, 13, 2, 111, 1 and 44 the work mode decides first: start when showStart, stop
     * when hasNoPause, pause while cleaning. In any other case the button label decides: 0 starts,
     * 2 pauses and anything else stops.
     */
    private void clickCleanButton() {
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
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    /**
     * Room selection needs memory maps enabled and area flag 1. It switches to mode 10, hides the
     * area button, sets the title and empties the room set; nothing is sent until the user starts
     * cleaning.
     */
    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
        } else {
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            } else {
                // Without a chosen map or rooms a loading dialog shows until a reply or the
                // timeout.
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

    /**
     * Stops any non-idle task, starts spot cleaning (device mode 11), sets the cached mode to IDLE
     * so later taps see idle, and waits up to 10 s.
     */
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickSpotCleanButton");
        if (RobotStatus.getInstance().workMode != WorkMode.IDLE) {
            // 如果机器当前处于非packup模式下，先下发packup指令
            stopClean(mContext);
        }
        // 下发spot指令
        mCurrentMode = 2;
        startClean(this);
        RobotStatus.getInstance().workMode = WorkMode.IDLE;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
        setSpotDetectListener();

    }

    /**
     * widget
     */

    private void showEditLayout() {
        // Swaps the controls for the edit bar; only area (44) and wall (13) get a title and their
        // edit tip.
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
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
     * Shows only the area edit button and, when setWallVisibility allows, the wall button, and
     * clears any edit tip.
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
     * Shows the area button and leaves the wall button to setWallVisibility; unlike the other
     * widget methods it does not touch the tip bar.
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
     * No side buttons at all; used for the return and broken modes.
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

    // 发送上位机指令
    private void startClean(Context context) {
        // Maps mCurrentMode to a device command with action 1: 1 edge, 2 to device mode 11, 11 and
        // 13 to 0, 44 to 6, 111 to 2, 9 to 8 and 15 to 5, while 10, 16 and 17 go to room cleaning
        // modes 0, 1 and 2. Modes without a case send nothing.
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "开始清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "startClean -> mCurrentMode = " + mCurrentMode + ", RobotStatus.getInstance().workMode =" + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("1");
        // 当前模式 -> 清扫模式
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 1);
                break;
            case 2:
                setCleanModeJava(11, 1);
                break;
            case 11:
            case 13:
                setCleanModeJava(0, 1);
                // Starting auto also resets the map location once map packages exist.
                if (Constants.PACKAGE_ID > 0) {
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }
                break;
            case 44:
                setCleanModeJava(6, 1);
                break;
            case 111:
                setCleanModeJava(2, 1);
                break;
            case 9:
                setCleanModeJava(8, 1);
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 选择房间清扫
     *
     * @param mode
     * @param action
     */
    private void setRoomClean(int mode, int action) {
        // 选择的房间号
        byte[] selectRooms;
        // Sends the selected rooms as bytes with the room mode and action; with none selected a
        // toast is shown and nothing is sent.
        int size = mSelectRoomSet.size();
        Log.i("Robot/ActivityHomeGD", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        selectRooms = new byte[size];
        int index = 0;
        for (byte roomType : mSelectRoomSet) {
            selectRooms[index] = roomType;
            index++;
        }
        Log.e("Robot/ActivityHomeGD", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, action, selectRooms);
    }

    /**
     * Action 3 for edge, spot, auto, area and scrubbing; other modes go through native command
     * 3010.
     */
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHomeGD", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("3");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 3);
                break;
            case 2:
                setCleanModeJava(11, 3);
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            case 44:
                setCleanModeJava(6, 3);
                break;
            case 111:
                setCleanModeJava(2, 3);
                break;
            default: {
                NativeCallerImpl.getInstance().invokeNative(context, 3010, list);
                break;
            }
        }
    }

    /**
     * Action 2 with the same mapping as startClean; room modes use setRoomClean, and modes without
     * a case pause auto (mode 0).
     */
    private void pauseClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "暂停清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "pauseClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("2");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 2);
                break;
            case 2:
                setCleanModeJava(11, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 44:
                setCleanModeJava(6, 2);
                break;
            case 111:
                setCleanModeJava(2, 2);
                break;
            case 9:
                setCleanModeJava(8, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 11: {
                // Pausing auto also queues an upload request (message 9) just before the pause
                // command.
                Message message = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(message);
                setCleanModeJava(0, 2);
                break;
            }
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Action 0; modes without a case, room modes included, stop as auto (mode 0).
     */
    public void stopClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "停止清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "stopClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("0");

        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 0);
                break;
            case 2:
                setCleanModeJava(11, 0);
                break;
            case 9:
                setCleanModeJava(8, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 44:
                setCleanModeJava(6, 0);
                break;
            case 111:
                setCleanModeJava(2, 0);
                break;
            default: {
                setCleanModeJava(0, 0);
                break;
            }
        }
    }

    private void showResetDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 围绕 point 给出的区域 (x, y, w, h) 裁剪出正方形图片，registChanged 为 true 时回收原图
     *
     * @param point
     * @param bitmap
     * @return
     */
    public Bitmap ImageCrop(int[] point, Bitmap bitmap, boolean registChanged) {
        // A null bitmap returns null.
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;
        int x = point[0];
        int y = point[1];
        int w = point[2];
        int h = point[3];
        int ww;
        int xx;
        int yy;
        Log.e("Robot/ActivityHomeGD", "ImageCrop: " + x + " , " + y);
        if (w > h) {
            // The square's side is the larger of w and h divided by 0.618, capped at the bitmap
            // width. For point (100, 200, 62, 40) on a 500-wide bitmap: side = 100, x = 100 - 19 =
            // 81 and y = 200 - 100 + 19 = 119.
            ww = (int) (w / 0.6180);// 定义方形的高
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHomeGD", "ImageCrop:  ww " + x + " ,w " + w);
            xx = x - (ww - w) / 2;
            yy = y - ww + (ww - w) / 2;
        } else {
            ww = (int) (h / 0.6180);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHomeGD", "ImageCrop: ww " + ww + " ,***** " + h);
            xx = x - (ww - h) / 2;
            yy = y - ww + (ww - h) / 2;
        }
        Log.i("Robot/ActivityHomeGD", "ImageCrop: ```=== " + xx + " , " + yy);
        // A square outside the bitmap makes createBitmap throw; the exception is printed and the
        // result stays null.
        try {
            newBitmap = Bitmap.createBitmap(bitmap, xx, yy, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With registChanged the source is recycled unless createBitmap returned the source
        // itself.
        if (registChanged && !bitmap.equals(newBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Handles selectMapPlan replies. Result 0 closes the loading dialog and, for a pending delete,
     * removes the current page and deletes the cache file when no maps remain. Any parsed reply
     * clears the pending type.
     */
    private void setMapPlanSelectResponseJava(String payload) {
        try {

            JsonParser parser = new JsonParser();
            JsonObject jobj = parser.parse(payload).getAsJsonObject();
            int result = jobj.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                if (mCrlType == 2) {
                    // The map shown at mCurrentPosition is the one deleted. Removal happens only
                    // for result 0 while mCrlType is 2.
                    mMemoryMapList.remove(mCurrentPosition);
                    mMapPagerAdapter.notifyDataSetChanged();
                    if (mMemoryMapList.size() < 1) {
                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                    }
                }
            }
            mCrlType = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示退出当前清扫模式的提示弹窗。
     */
    private void showExitModeTipDialog() {
        String message;
        // Only modes 10, 44, 1, 17, 15, 2, 16 and 111 have an exit prompt; any other mode returns
        // without a dialog.
        switch (mCurrentMode) {
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 44:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 1:
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 2:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 16:
            case 111:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            default:
                return;
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                        // Leaving room selection also resets to auto locally and forgets the
                        // chosen rooms.
                        if (mCurrentMode == 10) {
                            RobotStatus.getInstance().workMode = WorkMode.IDLE;
                            mCurrentMode = 11;
                            mSelectRoomSet.clear();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void dismissFirstCleanDialog() {
        if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.dismiss();
        }
    }

    /**
     * The listener is set again on each registration because unregisterNetworkReceiver clears it.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * only logged.
     */
    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException ie) {
                LogUtils.e("Robot/ActivityHomeGD", "unregisterReceiver Exception", ie);
            }
        }
    }

    /**
     * During network setup back returns to the device list. Special modes ask before exiting, wall
     * edit (13) and area (44) swallow the back press, and all other modes close the screen.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHomeGD", "onBackPressed -> mCurrentMode : " + mCurrentMode + ",mCurrentMode:" + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        if (mIsConfing) {
            Intent intent = new Intent(this, ActHomeDevices.class);
            startActivity(intent);
            finish();
            return;
        }
        switch (mCurrentMode) {
            case 1:
            case 2:
            case 10:
            case 15:
            case 16:
            case 17:
            case 111:
                showExitModeTipDialog();
                return;
            case 13:
            case 44:
                return;
            default:
                super.onBackPressed();
        }
    }

    /**
     * Map state is saved each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveCacheMap();
    }

    /**
     * 描述：保存地图数据
     */
    private synchronized void saveCacheMap() {
        // synchronized covers only starting the thread; the writes run on the new thread. Outside
        // AUTO and AUTO_PAUSE both caches are set to null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (RobotStatus.getInstance().workMode != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, null);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, null);
                    return;
                }
                if (mMapApi == null) {
                    return;
                }
                List<PositionInfo> cacheMapList = mMapApi.getAllMapList();
                PositionInfo cacheInfo = mMapApi.getmRobotPos();
                boolean isNormal = false;
                //只有存在类型为1的地图时才保存
                for (int i = 0; i < cacheMapList.size(); i++) {
                    if (cacheMapList.get(i).getType() == 1) {
                        isNormal = true;
                        break;
                    }
                }
                // Saved only when the map holds type 1 points.
                if (isNormal) {
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, cacheMapList);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, cacheInfo);
                }
            }
        }).start();
    }


    /**
     * Stops timers, handler work, the debug tick and topic subscriptions, closes dialogs and
     * resets shared statics (work mode DEFAULT, PACKAGE_ID 0, LAST_UPLOAD_PACKAGE_ID -1,
     * GET_PREFRANCES_VALUE 1) so the next home screen starts fresh. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (mHandler.hasMessages(MSG_HISTORY_MAP)) {
            mHandler.removeMessages(MSG_HISTORY_MAP);
        }
        if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
            mHandler.removeMessages(MSG_LOCK_DEVICE);
        }
        MapInfo.setMapInfo(null);
        // Clearing isOpenLog ends GetTimeThread's loop; the interrupt only wakes its sleep.
        isOpenLog = false;
        if (mGetTimeThread != null) {
            mGetTimeThread.interrupt();
        }
        // Releases the topics subscribed in onCreate.
        RobotApplication.getMasterCaller().unsubscribe(mTopics);
        // This clears every pending message and callback, including the MSG_HISTORY_MAP and
        // MSG_LOCK_DEVICE removed above.
        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        RobotStatus.getInstance().workMode = WorkMode.DEFAULT;
        mHomeMapLayout.removeAllViews();
        cancelGetMapTimer();
        cancelFirstGetMapTimer();
        Constants.PACKAGE_ID = 0;
        Constants.LAST_UPLOAD_PACKAGE_ID = -1;
        Constant.GET_PREFRANCES_VALUE = 1;
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] bytes, int cmd) {
        Bitmap bitmap;
        if (cmd == 1002) {
            // For command 1002 the bytes are decoded as an image and handed to the handler as
            // MSG_UPDATE_IMG. A failed decode is only logged.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_IMG;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (cmd == 1003) {
            // For command 1003 the bytes are read with the platform default charset and posted as
            // MSG_UPDATE_STRING. Other commands are ignored.
            String string = new String(bytes, 0, bytes.length);
            LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->string:" + string);
            Message msg = new Message();
            msg.what = MSG_UPDATE_STRING;
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int type, int code, String payload) {
        // The base class handles the response first, and only these types get extra handling here.
        super.onResponse(type, code, payload);
        Log.i("Robot/ActivityHomeGD", "onResponse: cmd: " + type + " , code: " + code);
        switch (type) {
            case 200:
                getDeviceListResponseJava(code, payload);
                break;
            case 101:
                if (code == 9) {//账号失效
                    accountExpiredJava();
                }
                break;
            case 207:
                System.out.println(">> xc set default device");
                break;
            case 214:
                getHistoryInfoResponseJava(code, payload);
                break;
            case 201:
                lockAtDeviceResponseJava(code, payload);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds mDeviceList on the UI thread from a code-0 reply. Devices with robot id 0 or less,
     * an old OTA version or an unsupported mode type are left out; the list file is rewritten
     * inside the loop each time a device passes the version check, and a device matching the
     * cached serial and id is marked default.
     */
    @Override
    public void getDeviceListResponseJava(final int code, final String dlist) {
        runOnUiThread(() -> {
            if (code == 0) {
                Gson gson = new Gson();
                DeviceInfoList data = gson.fromJson(dlist, DeviceInfoList.class);
                List<DeviceInfo> deviceList = data.getResult();
                mDeviceList.clear();
                for (DeviceInfo deviceInfo : deviceList) {
                    if (deviceInfo.getRobotId() <= 0) {
                        continue;
                    }
                    deviceInfo.parseVersion();
                    deviceInfo.parseDeviceStatus();
                    // 过滤旧版本号
                    if (deviceInfo.getVersionsInfo() != null && deviceInfo.getVersionsInfo().size() > 0
                            && !VersionUtil.isOldOTAVersion(deviceInfo.getVersionsInfo().get(0).getCtrlVersion())) {
                        if (VersionUtil.containSupportVersion(deviceInfo.getModeType())) {
                            mDeviceList.add(deviceInfo);
                        }
                    } else {
                        continue;
                    }
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        // 根据did，sn设置当前设备为默认设备。
                        for (DeviceInfo info : mDeviceList) {
                            // No default can be chosen without a cached serial and a positive id.
                            if (TextUtils.isEmpty(AppCache.devsn)) {
                                break;
                            }
                            if (AppCache.did <= 0) {
                                break;
                            }
                            if (info.getSn().equalsIgnoreCase(AppCache.devsn) && AppCache.did == info.getRobotId()) {
                                info.setDefault(true);
                                setCurrentDeviceJava(info);
                            }
                        }

                    }
                }

            }

        });

    }

    /**
     * Handles control replies. A code-0 reply with result 0 means control was granted; a refusal,
     * or code -1, sends a new request and counts it; code 17 only stops the retry loop. Parse
     * errors are logged.
     */
    private void lockAtDeviceResponseJava(int resultCode, String response) {
        try {
            if (resultCode == 0) {
                mHandler.hasMessages(MSG_LOCK_DEVICE);
                JSONObject object = new JSONObject(response);
                int result = 0;
                // Replies for type 0x13 (19) are not parsed; result stays 0, so any code-0 reply
                // counts as success.
                if (AppCache.deviceType != 0x13) {
                    result = (int) object.get("result");
                    int did = (int) object.get("did");
                    if (did != AppCache.did) {
                        return;
                    }

                    if (isOpenLog) {
                        mLogText.insert(0, Utils.getLogTime() + "控制权响应result: " + result + "\n");
                        mTvLogInfo.setText(mLogText);
                    }
                }
                Log.i("Robot/ActivityHomeGD", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                // Success: retries stop (mLockTime 60, pending retry removed), the status is
                // requested, the time is set until accepted and upgrade info is fetched until
                // answered.
                if (result == 0) {
                    lockDeviceCount = 0;
                    mLockTime = 60;
                    RobotApplication.getMasterCaller().GetDeviceStatus(AppCache.produceType.getName(), AppCache.did);
                    if (mIsStetTime)
                        RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);

                    if (mIsGetUpgradeVersion) {
                        LogUtils.i("Robot/ActivityHomeGD", "---99--> " + "GetUpgradePacketInfo 3");
                        RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                    }

                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                    lockDeviceCount++;
                    dealLockDeviceTimeOut();
                }
            } else if (resultCode == -1) {
                lockAtDeviceJava(true, AppCache.did);
                lockDeviceCount++;
                dealLockDeviceTimeOut();
            } else if (resultCode == 17) {
                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "lockAtDeviceResponse: Exception: " + e);
        }

    }

    /**
     * When value equals the current id the robot went offline: controls are disabled, then
     * setStatusView(0) enables the charge button again unless the fault is 0x205.
     */
    private void offLineResponseJava(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            if (element.get("value").getAsInt() == AppCache.did) {
                setButtonDisable();
                setStatusView(0);
                if (isOpenLog) {
                    mLogText.insert(0, Utils.getLogTime() + "设备下线了，请检查设备网络!!!" + "\n");
                    mTvLogInfo.setText(mLogText);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * When value equals the current id the robot is back online and the controls are enabled.
     */
    private void onLineResponseJava(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            if (element.get("value").getAsInt() == AppCache.did) {
                setButtonEnable();
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }
    }

    //拉全图
    private void getGlobalMapDataJava(int type) {
        // Resets the upload counter and asks the server for the full map of task mTaskId with the
        // cached token; the data arrives on get_map_bytes.
        getAllMapCount = 0;
        RobotApplication.getMasterCaller().GetGlobalMapData(mTaskId, AppCache.produceType.getName(), AppCache.did, mToken);
        Log.e("Robot/ActivityHomeGD", "---100-->开始拉全图taskIdId ------->>> ：" + mTaskId);
    }

    //查询设备时间
    private void getDeviceTimeResponseJava(String response) {
        // Compares the robot's zone offset with the phone's, both in seconds (UTC+8 is 28800). On
        // a mismatch the phone time is pushed and the robot's zone is cached.
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int did = element.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int devicetime = element.get("deviceTime").getAsInt();
            int devicetimezone = element.get("deviceTimezone").getAsInt();
            int zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: " + formart.format(new Date(((long) devicetime) * 1000)));
            if (devicetimezone == zone) {
                return;
            }
            RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", devicetimezone);

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    //设置设备时间
    private void setDeviceTimeResponseJava(String response) {

        // Result 0 stops further time pushes.
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int did = element.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int devicetime = element.get("result").getAsInt();
            if (devicetime == 0) {
                mIsStetTime = false;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }

    }

    //清扫模式设置
    private void setCleanModeJava(int cleanMode, int speed) {
        // Every mode command shows the loading dialog; its last argument is always 0.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, cleanMode, speed, 0);
    }

    //清扫模式设置

    private void setCleanNavigationModeJava(int cleanMode, int speed, float posX, float posY) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanNavigationMode(AppCache.produceType.getName(), AppCache.did, cleanMode, speed, posX, posY);
    }

    //回充
    private void clickBackChargeJava(boolean isChargeBack) {
        // Mode 3 with 1 to return to the dock or 0 to cancel.
        showTimeOutLoadingDialog();
        int isGoHome = isChargeBack ? 1 : 0;
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, 3, isGoHome, 0);
    }


    //设备偏好设置
    private void setDevicePreferenceJava(int devicePreference, int valus) {
        // Preference 1 is sent by the power bar, 2 by the water bar and 3 by setTwiceEnable.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, devicePreference, valus);
    }

    //查找设备request
    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    /**
     * type is 3 when both MCU and Wi-Fi updates exist, 1 for MCU only, 2 for Wi-Fi only and 0 for
     * none; initData shows the new-version icon when it is above 0. The target version is the MCU
     * version for type 1 and the Wi-Fi version otherwise.
     */
    private void getUpgradePacketInfoResponseJava(String response) {
        Log.e("Robot/ActivityHomeGD", "---99-->当前MCU0:" + response);
        try {
            DeviceUpgradeInfo info = new Gson().fromJson(response, DeviceUpgradeInfo.class);
            int type = 0;
            if (!TextUtils.isEmpty(info.getOtaMcuVersion()) && !TextUtils.isEmpty(info.getOtaWifiVersion())) {
                type = 3;
            } else if (!TextUtils.isEmpty(info.getOtaMcuVersion())) {
                type = 1;
            } else if (!TextUtils.isEmpty(info.getOtaWifiVersion())) {
                type = 2;
            }
            AppCache.ctrlVersion = info.getCtrlVersion();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", type);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "forceupgrade", info.getForceUpgrade());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", info.getSystemMcuVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemAllVersion", info.getSystemVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiVersion", info.getSystemWifiVersion());
            if (info.getNewVersion() == 1) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "targetVersion", type == 1 ? info.getOtaMcuVersion() : info.getOtaWifiVersion());
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: --  " + e.getMessage());
        }

    }

    //获取 充电桩位置
    private void parseGetChargingPos(String response) {
        // Sets the dock marker from the reply, then while charging overrides it with the fixed
        // position refreshStatus uses.
        int x = 0;
        int y = 0;
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            x = element.get("x").getAsInt();
            y = element.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "充电座:X:" + x + ",y:" + y + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetChargingPos002: --  " + RobotStatus.getInstance().chargeStatus + " ,x=" + x + " ,y=" + y);
            mMapApi.updateChargePos(x, y);
            if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
                mMapApi.checkPoseToChargeBase();
                if (AppCache.deviceType == 0x0d || AppCache.deviceType == 0x11)
                    mMapApi.updateChargePos(60, 60);
                else {
                    mMapApi.updateChargePos(147, 149);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: -- " + e);
        }
    }

    //获取 机器人位置
    private void parseGetRobotPos(String response) {
        // Moves the robot marker only off the dock, either idle with a history map loaded or in
        // AUTO_PAUSE.
        int x = 0;
        int y = 0;
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            x = element.get("x").getAsInt();
            y = element.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "机器人位置:X:" + x + ",y:" + y + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人状态：" + RobotStatus.getInstance().chargeStatus + " ,机器人x：" + x + " ,机器人y：" + y);
            if (historyCachedata != null && RobotStatus.getInstance().workMode == WorkMode.IDLE && RobotStatus.getInstance().chargeStatus == 0) {
                mMapApi.updateRobotPos(x, y);
            }
            if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().chargeStatus == 0) {
                mMapApi.updateRobotPos(x, y);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava:-- " + e);
        }

    }

    /**
     * Moves the marker only when the point lies inside the type 1 regions; when there are none,
     * nothing moves.
     */
    private void updateRobotPosition(int x, int y) {
        List<PositionInfo> infoList = mMapApi.getAllMapList();
        List<PositionInfo> refreshMaxRects = new ArrayList<PositionInfo>();
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getType() == 1) {
                refreshMaxRects.add(infoList.get(i));
            }
        }
        if (refreshMaxRects.size() > 0) {
            boolean inside = MapView.IsPtInPolys(new PositionInfo(x, y),
                    refreshMaxRects);
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人Position:" + inside);
            if (inside) {
                mMapApi.updateRobotPos(x, y);
            }
        }
    }

    /**
     * 上传自定义地图返回码 (Result)
     * 0，代表成功
     * 1，代表地图文件错误，地图上传失败
     * 2，代表发送频繁，已经上传过地图
     */
    private void parseGetMapAll(String response) {
        // Results 0 and 2 both pull the server map; 1 is only logged.
        Log.i("Robot/ActivityHomeGD", "---100-->设备上传地图结果：" + response);
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(response).getAsJsonObject();
            int result = element.get("result").getAsInt();
            if (result == 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "3设备上传地图成功，APP从服务器拉图");
                getGlobalMapDataJava(2);
            } else if (result == 2) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "2 拉图太频繁，仍然从服务器拉一次，因为可能是其他用户从设备拉取了");
                getGlobalMapDataJava(2);
            } else if (result == 1) {
                Log.e("Robot/ActivityHomeGD", "---99-->" + "1 设备上传错误");
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "parseGetMapAll: --  " + e);
        }

    }

    /**
     * 历史记录回调
     */
    private void getHistoryInfoResponseJava(int resultCode, String response) {
        // Parsing runs on the io scheduler, and a null reply or result ends quietly. The first
        // record with a map URL is downloaded; the loop afterwards only compares task ids and
        // logs.
        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava1011: " + response);
        if (resultCode == 0) {
            Observable.create(new ObservableOnSubscribe<ArrayList>() {  // 创建事件源对象
                @Override
                public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                    SweepInfoRsp data = new Gson().fromJson(response, SweepInfoRsp.class);
                    if (data == null) return;
                    if (data.getResult() == null) return;
                    recordList = data.getResult().getData();
                    try {
                        getHistoryMapUrl(0);
                        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------?>>> " + mTaskId);
                        int x = 0;
                        for (int i = 0; i < recordList.size(); i++) {
                            x++;
                            if (mTaskId != 0 && recordList.get(i).getTaskId() == mTaskId) {
                                return;
                            }
                            if (x == recordList.size() - 1) {
                                Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------对比>>> " + mTaskId + " , " + recordList.get(i).getTaskId());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
                    }
                }
            }).subscribeOn(Schedulers.io())              // 指定被观察者的线程，要注意的是：如果多次调用此方法，只有第一次有效
                    .subscribe();

        }
    }

    /**
     * Finds the first record from index x with a map URL and downloads it; an empty URL recurses
     * to x + 1. The loop always ends on its first pass, so records [empty, url, url] download
     * index 1.
     */
    private void getHistoryMapUrl(int x) {
        if (recordList != null && recordList.size() > 0) {
            if (x > recordList.size() - 1) {
                return;
            }
            for (int i = 0; i < recordList.size(); i++) {
                String MapFileUrl = recordList.get(x).getSweepMapUrl();
                long taskId = recordList.get(x).getTaskId();
                if (!TextUtils.isEmpty(MapFileUrl)) {
                    getImageBitmap(MapFileUrl, x, taskId);
                    break;
                } else {
                    getHistoryMapUrl(x + 1);
                    break;
                }
            }
        }
    }


    /**
     * onComplete reads the file, turns it into map points and draws them while the robot is idle.
     * For types 13 and 17 a map without type 1 points moves on to the next record, and a drawn map
     * requests the robot position. Download errors are ignored.
     */
    private void getImageBitmap(String MapFileUrl, int x, long taskId) {
        EasyHttp.downLoad(MapFileUrl)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        //下载进度 回调
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");
                        if (done) {
                            //完成下载
                            HttpLog.e(progress + "% " + "下载完成");
                        }
                    }

                    @Override
                    public void onStart() {
                        //开始下载
                    }

                    @Override
                    public void onComplete(String path) {
                        try {
                            Log.i("Robot/ActivityHomeGD", "requestImageMap: ---- " + path);
                            byte[] pic = FileIOUtils.readFile2BytesByChannel(path);
                            // An empty file returns before MSG_HISTORY_MAP is removed.
                            if (pic.length <= 0) return;
                            Log.e("Robot/ActivityHomeGD", "onComplete: " + pic.length);
                            if (pic.length > 0) {
                                historyCachedata = MapProcessUtil.processMapData(pic, AppCache.deviceType);
                                if (historyCachedata != null && historyCachedata.size() > 0 && RobotStatus.getInstance().workMode == WorkMode.IDLE) {
                                    if (AppCache.deviceType == 0x0d || AppCache.deviceType == 0x11) {
                                        int m = 0;
                                        int positionType;
                                        for (int i = 0; i < historyCachedata.size(); i++) {
                                            PositionInfo info = historyCachedata.get(i);
                                            positionType = info.getType();
                                            if (positionType == 1) {
                                                m = m + 1;
                                            }
                                        }
                                        if (m > 0) {
                                            mMapApi.updateMapData(historyCachedata);
                                            robotTaskId = taskId;
                                            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont3：" + m);
                                            RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
                                        } else {
                                            getHistoryMapUrl(x + 1);
                                        }
                                    } else {
                                        mMapApi.updateMapData(historyCachedata);
                                    }
                                }
                            }
                            // A pending MSG_HISTORY_MAP is dropped after any non-empty download,
                            // whether or not the map was applied.
                            if (mHandler.hasMessages(MSG_HISTORY_MAP)) {
                                mHandler.removeMessages(MSG_HISTORY_MAP);
                            }
                        } catch (Exception e) {
                            LogUtils.e("Robot/ActivityHomeGD", "bitmap decodeByteArray ", e);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        //下载失败
                    }
                });
    }

    /**
     * Handles every MQTT event on the main thread. Events without a topic are logged as sent
     * messages. Binary payloads go to the real-time map (a topic containing TOPIC_DEVICE_MAP_SYN,
     * only during a task in AUTO or AUTO_PAUSE) or to the full-map handling (topic get_map_bytes).
     * Last, the JSON payload's did must match and its control tag picks the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onMQTTMessage(MQTTMessage messageEvent) {
        Log.i("Robot/ActivityHomeGD", "getMqttMessage11: ---->>>" + TOPIC_DEVICE_MAP_SYN + "<---->" + "message.getTopic()==" + messageEvent.getTopic());
        Log.i("Robot/ActivityHomeGD", "getMqttMessage: ---->>>" + messageEvent.getMessage() + " topic=" + messageEvent.getTopic());
        try {
            if (!TextUtils.isEmpty(messageEvent.getMessage()) && TextUtils.isEmpty(messageEvent.getTopic())) {
                if (messageEvent.getMessage().contains("lock_device")) {
                    if (isOpenLog) mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在发起控制设备..." + "\n"));
                } else {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT发送" + messageEvent.getMessage() + "\n"));
                }
            }
            // Any event with both message and topic closes the loading dialog; the debug log is
            // emptied once it passes 10000 characters.
            if (!TextUtils.isEmpty(messageEvent.getMessage()) && !TextUtils.isEmpty(messageEvent.getTopic())) {
                if (isOpenLog) {
                    if (mLogText.length() > 10000) {
                        mLogText.delete(0, mLogText.length());
                    }
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT接收" + messageEvent.getMessage() + "\n"));
                }
                dismissLoadingDialog();
            }
            //实时地图
            if (!TextUtils.isEmpty(messageEvent.getTopic()) && messageEvent.getTopic().contains(TOPIC_DEVICE_MAP_SYN)) {
                //实时地图有数据返回，将loading去除
                dismissLoadingDialog();
                if (mTaskId != 0 && (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE)) {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析实时地图,长度:" + messageEvent.getBinaryData().length + "字节" + "\n"));
                    parseMapData(messageEvent, RobotStatus.getInstance().chargeStatus, AppCache.produceType.getName(), mHandler);
                }
            }
            //全图数据
            if (TextUtils.equals(messageEvent.getTopic(), "get_map_bytes")) {
                byte[] data = messageEvent.getBinaryData();
                if (data.length == 0) {
                    Log.e("Robot/ActivityHomeGD", "---100-->拉全图结果,全图长度------->>> ：" + data.length);
                }
                // An empty full map still marks the map as received.
                if (data.length == 0) {
                    mMapApi.mReviceAllMap = true;
                }
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析全图,长度:" + data.length + "字节" + "\n"));
                //该设备类型下数据过短，忽略
                if (data.length < 1000 && AppCache.deviceType == 19) {
                    return;
                }
                // For other types an empty map stops the first-map timer.
                if (data.length <= 0) {
                    cancelFirstGetMapTimer();
                    return;
                }
                //地图加工
                List<PositionInfo> pointList = MapProcessUtil.processMapData(data, AppCache.deviceType);
                if (pointList == null || pointList.size() <= 0) {
                    return;
                }
                mGloblePkIdTv.setText(pointList.get(0).packId + "");
                Log.e("Robot/ActivityHomeGD", "processMapData11111 " + pointList.size());
                // The first map that yields points ends the fast timer and gets the AUTO_PAUSE
                // position check.
                if (firstLoadAllMap) {
                    firstLoadAllMap = false;
                    Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60s");
                    cancelFirstGetMapTimer();
                    updateAutoPauseMap(pointList);
                }
                mRecTime = System.currentTimeMillis();
                mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                Log.i("Robot/ActivityHomeGD", "---99-->packageID 全图:" + pointList
                        .get(0).packId + " ,本地缓存: " + Constants.PACKAGE_ID + ",lastPackageId:" + lastPackageId);
                if (isOpenLog)
                    mTvPackageIdLog.setText(mLogPackageId.insert(0, "解析全图packageId-->" + pointList.get(0).packId + "\n"));

                //全图中没有类型为1的点时不处理
                if (pointList != null && pointList.size() > 0) {
                    int temp = 0;
                    int size = pointList.size();
                    for (int i = 0; i < size; i++) {
                        if (pointList.get(i).getType() == 1) {
                            temp = 1;
                            break;
                        }
                    }
                    if (temp == 0) {
                        return;
                    }
                }

                // Chooses how to use the map by package id. A map more than 10 packages behind
                // lastPackageId asks the robot for a new upload, at most once a second (key
                // 1048576): with lastPackageId 50 and a map at 30 the gap is 20, so a request is
                // queued.
                if (lastPackageId - pointList.get(0).packId > 10
                        && pointList.get(0).packId != 0
                        && lastPackageId != 0) {
                    //全图packageId落后，拉取缓存图
                    if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                        Message message = mHandler.obtainMessage(9, false);
                        mHandler.sendMessage(message);
                    }
                } else if (lastPackageId <= Constants.PACKAGE_ID && lastPackageId != 0) {
                    if (RobotStatus.getInstance().chargeStatus == 0) {
                        lastPackageId = 0;
                        mMapApi.mReviceAllMap = true;
                        mMapApi.updateMapDataCache(pointList);
                    }
                } else if (pointList.get(0).packId >= Constants.PACKAGE_ID) {
                    Constants.PACKAGE_ID = pointList.get(0).packId;
                    mMapApi.mReviceAllMap = true;
                    if (RobotStatus.getInstance().chargeStatus == 0) {
                        mMapApi.setStopUpDateMap(false);
                        mMapApi.updateMapData(pointList);
                    }
                } else if (mMapApi.getPointMinPackageId() - pointList.get(0).packId > 0
                        && pointList.get(0).packId != 0
                        && mMapApi.getPointMinPackageId() != 0) {
                    Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID0:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + pointList.get(0).packId);
                    if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                        Message message = mHandler.obtainMessage(9, false);
                        mHandler.sendMessage(message);
                    }
                } else if (RobotStatus.getInstance().chargeStatus == 0 && !ButtonUtil.getInstance().isFastOneSecondClick((int) pointList.get(0).packId)) {
                    Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID1:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + pointList.get(0).packId);
                    lastPackageId = 0;
                    mMapApi.mReviceAllMap = true;
                    mMapApi.updateMapDataCache(pointList);
                }
                //只有一个(0,0)点时，发出其错误信息
                if (pointList != null && pointList.size() == 1 && pointList.get(0).getX() == 0 && pointList.get(0).getY() == 0) {
                    EventBus.getDefault().post(new LogMessage("run_log_message", pointList.get(0).getErrorText(), 1));
                }
            }
            String content = messageEvent.getMessage();
            String tag = "";
            // A payload that is not JSON or has no did leaves the tag empty, so none of the
            // branches below match; a did of another robot returns.
            try {
                //did 不一致 直接返回
                if (new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                    return;
                }
                tag = new JsonParser().parse(content).getAsJsonObject().get("control").getAsString();
            } catch (Exception e) {

            }

            Log.e("Robot/ActivityHomeGD", "---99-->心跳tag ;" + tag + " ,content " + content);
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                DeviceCurrentStatus currentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
                if (currentStatus == null) {
                    return;
                }

                // Only status pushes, not get_status replies, stretch lock retries to 60 s and
                // mark control as available.
                if (TextUtils.equals(tag, "status")) {
                    mHandler.hasMessages(MSG_LOCK_DEVICE);
                    mLockTime = 60;
                    canControlDevice = true;
                }
                mAreaCleanFlag = currentStatus.getAreaCleanFlag();
                refreshStatus(currentStatus);
            }
            //服务器锁设备
            else if (TextUtils.equals(tag, "lock_device")) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取设备控制权" + "\n"));
                // Treated as a control reply with code 0.
                lockAtDeviceResponseJava(0, content);
                if (!theFirstLoadGlobalMap) {
                    //第一次拉全图
                    theFirstLoadGlobalMap = true;
                    Log.i("Robot/ActivityHomeGD", "第一次拉取全图");
                    if (mFirstTask == null) {
                        getFirstGlobalMapData(true);
                    }
                }
            }

            else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
                offLineResponseJava(content);
            }
            else if (TextUtils.equals(tag, "get_buffer_map")) {
                parseBufferMapData(content);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
                onLineResponseJava(content);
            } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            }
            //选择当前方案
            else if (TextUtils.equals(tag, "selectMapPlan")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 选择当前方案  ");
                setMapPlanSelectResponseJava(content);
            }else if (TextUtils.equals(tag, "noticeSaveMap")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 记忆地图保存  推送    ");
                showSaveMapDialog();
            }

            else if (TextUtils.equals(tag, "setSaveMap")) {
            }
            else if (TextUtils.equals(tag, "set_preference")) {
                // After a set, the value is read back unless GET_PREFRANCES_VALUE is 4 or 5.
                if (Constant.GET_PREFRANCES_VALUE != 5 && Constant.GET_PREFRANCES_VALUE != 4) {
                    RobotApplication.getMasterCaller().GetDevicePreference(AppCache.produceType.getName(), AppCache.did, Constant.GET_PREFRANCES_VALUE);
                }
            } else if (TextUtils.equals(tag, "get_preference")) {
                dismissLoadingDialog(0);
                getDevicePreferenceResponseJava(content);
            } else if (TextUtils.equals(tag, "device_ctrl")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_area")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_time")) {
                setDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "set_virwall")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "get_time")) {
                getDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
                // The reply ends the repeated upgrade requests.
                mIsGetUpgradeVersion = false;
                getUpgradePacketInfoResponseJava(content);
            } else if (TextUtils.equals(tag, "getAIState") || TextUtils.equals(tag, "setAIState") || TextUtils.equals(tag, "Find_object")) {
            } else if (TextUtils.equals(tag, "getChargingPos")) {
                parseGetChargingPos(content);
            } else if (TextUtils.equals(tag, "getCurrenPos")) {
                parseGetRobotPos(content);
            } else if (TextUtils.equals(tag, "getMapAll")) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取全图" + "\n"));
                parseGetMapAll(content);
            }
        } catch (Exception a) {
            Log.e("Robot/ActivityHomeGD", "ERROR", a);
        }
    }

    /**
     * In AUTO_PAUSE, with at least 14400 points and a type 1 point among them, asks for the robot
     * position.
     */
    private void updateAutoPauseMap(List<PositionInfo> pointList) {
        if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && pointList != null && pointList.size() >= 14400) {
            int soCont = 0;
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).getType() == 1) {
                    soCont = 1;
                    break;
                }
            }
            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont1：" + soCont);
            if (soCont > 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont2：" + soCont);
                RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
            }
        }
    }

    /**
     * 解析缓存图数据，mapdata 中每组为 [packId, x, y, type, x, y, type, ...]
     */
    private void parseBufferMapData(String content) {
        // Result 0 turns mapdata into buffered points for the map; any other result asks for a new
        // upload. Parse errors are only logged.
        LogUtils.i("Robot/ActivityHomeGD", "缓存图数据:" + content);
        try {
            int result = new JsonParser().parse(content).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                String json1 = new JsonParser().parse(content).getAsJsonObject().get("mapdata").toString();
                // The first and last characters of mapdata's JSON text are cut before the rest is
                // parsed as an array.
                json1 = json1.substring(0, json1.length() - 1);
                json1 = json1.substring(1, json1.length());
                LogUtils.i("Robot/ActivityHomeGD", "缓存图数据11:" + json1);
                JsonArray jsonArray = new JsonParser().parse(json1).getAsJsonArray();
                List<PositionInfo> bufferPoint = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();
                    // Each group holds a package id followed by x, y, type triples. [7, 10, 20, 1,
                    // 11, 20, 1] has size 7, so 7 / 3 = 2 points, (10, 20, 1) and (11, 20, 1),
                    // both with packId 7. Groups of size 2 or 3 yield nothing.
                    if (jsonArray1.size() >= 4) {
                        for (int k = 0; k < jsonArray1.size() / 3; k++) {
                            PositionInfo bufferPositionInfo = new PositionInfo();
                            bufferPositionInfo.setX(jsonArray1.get(3 * k + 1).getAsInt());
                            bufferPositionInfo.setY(jsonArray1.get(3 * k + 2).getAsInt());
                            bufferPositionInfo.setType(jsonArray1.get(3 * k + 3).getAsInt());
                            bufferPositionInfo.packId = jsonArray1.get(0).getAsInt();
                            bufferPoint.add(bufferPositionInfo);
                        }
                    }
                    // A lone [9] records a (0, 0) point of type 3 for package 9.
                    if (jsonArray1.size() == 1) {
                        PositionInfo bufferPositionInfo = new PositionInfo();
                        bufferPositionInfo.setX(0);
                        bufferPositionInfo.setY(0);
                        bufferPositionInfo.setType(3);
                        bufferPositionInfo.packId = jsonArray1.get(0).getAsInt();
                        bufferPoint.add(bufferPositionInfo);
                    }
                }
                mMapApi.setBufferList(bufferPoint);
                mMapApi.setStopUpDateMap(false);
            } else {
                //获取缓存地图失败，重新请求
                Message message = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(message);
                mMapApi.mReviceAllMap = false;
            }
        } catch (Exception a) {
            LogUtils.i("Robot/ActivityHomeGD", "缓存图异常 :" + a.getMessage());
        }
    }

    /**
     * getDevicePreferenceResponseJava()解析风机水位
     */
    private void getDevicePreferenceResponseJava(String content) {
        // GET_PREFRANCES_VALUE, set by the last bar the user changed, decides whether the reply
        // updates the fan (1) or the water (2) choice; the other keeps its cached value.
        Log.i("info", "getDevicePreferenceResponseJava0==" + content);
        try {
            PreferenceRsp preferenceRsp = new Gson().fromJson(content, PreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (Constant.GET_PREFRANCES_VALUE == 1) {
                        int ecoMode = preferenceRsp.getEcoMode();
                        showFanAndWaterPower(ecoMode, RobotStatus.getInstance().waterlevel);
                    } else if (Constant.GET_PREFRANCES_VALUE == 2) {
                        int waterMode = preferenceRsp.getWater_mode();
                        showFanAndWaterPower(RobotStatus.getInstance().cleanPerference, waterMode);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * Also added to the debug package log when logging is on.
     */
    @Override
    protected void setPackageIdLog(String packageIdLog) {
        super.setPackageIdLog(packageIdLog);
        if (isOpenLog) mTvPackageIdLog.setText(mLogPackageId.insert(0, packageIdLog + "\n"));
    }

    /**
     * Posts the real-time and cached package ids to the run log and shows them in the debug panel.
     */
    @Override
    protected void showRealPointCountView(long packageId) {
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "实时点PackageId: " +
                packageId + "," + "缓存的PackageId" + Constants.PACKAGE_ID + "\n", 2));
        mRealGloblePkIdTv.setText(packageId + "");
        mLocalPKIdTv.setText(Constants.PACKAGE_ID + "");
    }

    /**
     * Debug panel counters for breaks in the package sequence.
     */
    @Override
    protected void showBreakPointView(long minPackageId, long countPackageId) {
        mBreakCountPKIdTv.setText(countPackageId + "");
        mBreakMinPKIdTv.setText(minPackageId + "");
    }


    /**
     * Requests for control unanswered for TIME_OUT ms: the robot is shown as offline, as when the
     * cloud reports it so.
     */
    private void dealLockDeviceTimeOut() {
        // With mLockTime 1, 10 attempts reach 10000; with 3, 4 attempts give 12000; with 60, one
        // attempt gives 60000.
        if (lockDeviceCount * mLockTime * 1000 >= TIME_OUT) {
            setButtonDisable();
            setStatusView(0);
        }
    }

    @Override
    public void clickRoomRect(int[] point4, byte create_status, int wall_id) {
    }

    /**
     * The "connect" button opens the connection help; otherwise a return to the dock is
     * cancelled, a broken task is ended after asking, and any other task is ended.
     */
    private void clickWarnButton() {
        if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConfigHelpList.class));
        } else if (RobotStatus.getInstance().workMode.isRecharging()) {
            clickBackChargeJava(false);
        } else if (RobotStatus.getInstance().workMode.isBroken()) {
            showResetDialog();
        } else {
            stopClean(this);
        }
    }

    private void onBackPressedWall() {
    }

    @Override
    public void setModeStatus(int type) {

    }

    private void setSpotDetectListener() {

    }

    private void setChargeBaseDetectListener() {

    }

    private void setRobotPoseDetectListener() {

    }

    private void clickAddAreaButton() {

    }

    /**
     * Area cleaning (device mode 6); this map engine has no area editor, so the robot's area is
     * cleaned as it stands.
     */
    private void clickAreaCleanButton() {
        mCurrentMode = CLEAN_MODE_AREA;
        startClean(this);
    }

    /**
     * The wall button cleans along the walls and edges (edge cleaning, device mode 1).
     */
    private void clickWallCleanButton() {
        mCurrentMode = CLEAN_MODE_EDGE;
        startClean(this);
    }

    /**
     * The wall button shows only while the robot works off the dock, and not during a self check
     * or a relocation.
     */
    private void setWallVisibility() {
        WorkMode mode = RobotStatus.getInstance().workMode;
        boolean idle = mode == WorkMode.IDLE || mode == WorkMode.AREA_IDLE || mode == WorkMode.NAVIGATION_IDLE;
        // Charge status 1 also hides it, and so do IDLE, AREA_IDLE and NAVIGATION_IDLE.
        mWallLayout.setVisibility(mChargeStatus != 1 && !idle && !mSelfCheckMode && !mReLocalitionMode ? View.VISIBLE : View.GONE);
    }


    /**
     * Opens the map shown in the manager in the plan editor, as the map list does in edit mode.
     */
    private void clickMapManageEdit() {
        dismissMapManageDialog();
        startCleanPlanAllActivity(mMapNameText.getText().toString(), 1);
    }
}
