package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen for one robot. It receives binary data, map, room, network, status, connection and
 * AI-object callbacks, and routes delayed and repeated work through mHandler.
 */
public class ActivityHome extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapListener, GlobalView.RoomListener, NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, OnConnectedListener, GlobalView.OnAiObjectListener {

    private static final String TAG = "Robot/ActHome";
    /**
     * The Handler switch dispatches on msg.what alone. Every code sent to mHandler, including
     * SET_DEVICE_VOICE_TYPE (21), must therefore map to exactly one case.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    /**
     * Starts the lock cycle with a 60 s first delay; MSG_LOCK_DEVICE repeats at a 2 s interval.
     */
    private static final int MSG_LOCK_DEVICE_Lock = 15;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    private static final int SETTING_SCHEDULE = 6;
    private static final int SETTING_RECORDS = 7;
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * Work mode codes come in families: clean, pause, go home, broken and idle, numbered close
     * together (for example 30 to 35 for area). -1 matches none of them.
     */
    private final int WORK_MODE_DEFAULT = -1;
    private final int WORK_MODE_IDLE = 0;
    private final int WORK_MODE_AUTO = 1;
    private final int WORK_MODE_MANUAL = 2;
    private final int WORK_MODE_AUTO_PAUSE = 4;
    private final int WORK_MODE_GO_HOME = 5;
    private final int WORK_MODE_FIX_POINT = 6;
    private final int WORK_MODE_NAVIGATION = 7;
    private final int WORK_MODE_NAVIGATION_PAUSE = 9;
    private final int WORK_MODE_GLOBAL_GO_HOME = 10;
    private final int WORK_MODE_GLOBAL_BROKEN = 11;
    private final int WORK_MODE_NAVIGATION_GO_HOME = 12;
    private final int WORK_MODE_FIX_POINT_GO_HOME = 13;
    private final int WORK_MODE_NAVIGATION_IDLE = 14;

    private final int WORK_MODE_SCREW_CLEAN = 20;
    private final int WORK_MODE_SCREW_GO_HOME = 21;

    private final int WORK_MODE_CORNERS_CLEAN = 25;
    private final int WORK_MODE_CORNERS_GO_HOME = 26;
    private final int WORK_MODE_CORNERS_PAUSE = 27;
    private final int WORK_MODE_CORNERS_BROKEN = 28;

    private final int WORK_MODE_AREA_CLEAN = 30;
    private final int WORK_MODE_AREA_PAUSE = 31;
    private final int WORK_MODE_AREA_GO_HOME = 32;
    private final int WORK_MODE_AREA_BROKEN = 33;
    private final int WORK_MODE_AREA_IDLE = 35;

    private final int WORK_MODE_MOPPING_CLEAN = 36;
    private final int WORK_MODE_MOPPING_PAUSE = 37;
    private final int WORK_MODE_MOPPING_GO_HOME = 38;
    private final int WORK_MODE_MOPPING_BROKEN = 39;

    private final int WORK_MODE_EXPLORE = 45;
    private final int WORK_MODE_EXPLORE_PAUSE = 46;
    private final int WORK_MODE_EXPLORE_GO_HOME = 47;
    private final int WORK_MODE_EXPLORE_BROKEN = 48;

    private final int WORK_MODE_RANDOM_CLEAN = 50;
    private final int WORK_MODE_RANDOM_PAUSE = 51;
    private final int WORK_MODE_RANDOM_GOHOME = 52;
    private final int WORK_MODE_RANDOM_IDLE = 55;

    private final int WORK_MODE_GYRO_CLEAN = 56;
    private final int WORK_MODE_GYRO_PAUSE = 57;
    private final int WORK_MODE_GYRO_GOHOME = 58;
    private final int WORK_MODE_GYRO_BROKEN = 59;
    private final int WORK_MODE_GYRO_IDLE = 60;

    private final int STATUS_CONNECT = 0;
    private final int STATUS_ONLINE = 1;
    private final int STATUS_WORKING = 2;
    private final int STATUS_CHARGING = 3;
    private final int STATUS_CHARGED = 4;
    private final int STATUS_RECHARGE = 5;

    private final int CHARGE_RECHARGE = 0;
    private final int CHARGE_CANCEL = 1;
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;
    private final int CHARGE_IDLE = 4;

    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;

    /**
     * Starts at -1, the same value as WORK_MODE_DEFAULT, so it compares unequal to every real work
     * mode and status until it is assigned.
     */
    private int mCurrentWorkStatus = -1;
    private int mChargeStatus = -1;

    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;

    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    private static final int CLEAN_MODE_AREA = 4;
    private static final int CLEAN_MODE_WALL = 13;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_TWICE = 5;
    private static final int CLEAN_MODE_AUTO = 11;
    private static final int CLEAN_MODE_GYRO = 8;
    private static final int CLEAN_MODE_RANDOM = 9;
    private static final int CLEAN_MODE_ROOM = 10;
    private static final int CLEAN_MODE_SPIRAL = 15;

    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    private int mCurrentMode = CLEAN_MODE_AUTO;
    private int mPreviousMode = CLEAN_MODE_AUTO;
    /**
     * 15 * 1000 = 15000, and TIME_OUT below is 10 * 1000 = 10000. This is the same 1000-based
     * style as the lock delays.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;
    private static final int TIME_OUT = 10 * 1000;
    private int mCurrentPosition = 0;
    private int mAreaCleanFlag = -1;
    private boolean mClickMapManage = false;
    private boolean isSelectRoom = false;
    /**
     * Reads AppCache.devsn once, when the activity instance is created. Later changes to
     * AppCache.devsn are not reflected here.
     */
    private String mLogText = AppCache.devsn;
    private long mRecTime = 0L;
    private boolean isForPosition = false;
    private LinearLayout mCleanLayout;
    private LinearLayout mPlanLayout;
    private LinearLayout mRechargeLayout;
    private LinearLayout mControlLayout;
    private ImageView mCleanImage;
    private ImageView mPlanImage;
    private TextView mStatusText;
    private TextView mBatteryText;
    private TextView mCleanText;
    private TextView mPlanText;
    private TextView mRechargeText;
    private TextView mMoreText;
    private ImageView mMoreImage;
    private ImageView mRechargeImage;
    private ImageView mSettingImage;
    private ImageView mNewVersionImage;
    private LinearLayout mMoreLayout;
    private List<ModeInfo> mCleanModeList;
    private Dialog mCleanModeDialog;
    private ModeAdapter mCleanModeAdapter;
    private List<ModeInfo> mPowerModeList;
    private Dialog mPowerModeDialog;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;
    private LinearLayout mPowerModeLayout;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;
    private TextView mCleanAreaText;
    private TextView mCleanTimeText;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;
    private ImageView mLocationImage;
    private ImageView mSpotImage;
    private ImageView mAreaImage;
    private ImageView mWallImage;
    private ImageView mBackImage;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private ImageView mMapLineImage;
    private RobotDialog mFirstCleanDialog;
    private RobotMapApi mRobotMapApi;
    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private ImageLoader mImageLoader;
    private boolean mMapCreateSuccess;  //确认创建地图
    private boolean mFirstStartDevice;  //是否第一次连接设备

    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private Button mMapEditButton;
    private ImageView mCaptureImage;
    private boolean mSelfCheckMode;     //是否自检模式
    private RobotDialog mSaveMapDialog;
    private boolean mSaveMapFlag;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mHomeWarnLayout;
    private RelativeLayout mMapTextLayout;
    private RelativeLayout mMapDropLayout;
    private TextView mMapText;
    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    private Button mMapCompleteButton;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaEditImage;
    private RelativeLayout mMapNoneLayout;
    private ViewPager mMapViewPager;
    private MapManagePagerAdapter mMapPagerAdapter;
    private Map<Integer, Integer> mModeIndexMap;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;
    private RelativeLayout mErrorLayout;
    private Dialog mMoreMapDialog;
    private RelativeLayout mRightControlLayout;

    private boolean mAreaEditMode;
    private boolean mGoMapEdit;
    int mCrlType = 0;
    boolean hasLockGetTime = false;

    private NetChangeBroadcast mNetChangeBroadcast;
    private boolean mIsAutoStart;
    private Timer mGetMapTimer, mStopCleanTimer;
    private TimerTask mTask, mStopCleanTask;
    private boolean mIsChargeFinished;
    private StringBuilder debugSb;
    private TcpController tcpController;

    /**
     * Maps the system locale's language code to the numeric language index passed to
     * setDeviceVoice. Example: "de" gives 4, "ja" gives 18. The numbers are sent to the device, so
     * changing one changes what the device receives for that locale.
     */
    public int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        LogUtils.d(TAG, "TTT_language=" + language);
        if (language.equals("zh")) {
            return 1;
        } else if (language.equals("en")) {
            return 2;
        } else if (language.equals("es")) {
            return 3;
        } else if (language.equals("de")) {
            return 4;
        } else if (language.equals("fr")) {
            return 5;
        } else if (language.equals("pl")) {
            return 6;
        } else if (language.equals("it")) {
            return 7;
        } else if (language.equals("ru")) {
            return 8;
        } else if (language.equals("tw")) {
            return 9;
        } else if (language.equals("th")) {
            return 10;
        } else if (language.equals("ko")) {
            return 11;
        } else if (language.equals("r")) {
            return 12;
        } else if (language.equals("pt")) {
            return 13;
        } else if (language.equals("gd")) {
            return 14;
        } else if (language.equals("cs")) {
            return 15;
        } else if (language.equals("sk")) {
            return 16;
        } else if (language.equals("hu")) {
            return 17;
        } else if (language.equals("ja")) {
            return 18;
        } else {
            return 2;
        }
    }

    private int mTimeCount = 0;

    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;
    private int mCleanPreference;
    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private String mMapName;
    private Set<Byte> mSelectRoomSet;

    private int mMopType;
    private Dialog mNewMapDialog;
    private boolean mTwiceCleanMode;
    private int mDeviceDid = -1;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private int mPlayTextStatus = PLAY_STATUS_START;
    private int mFaultCode = -1;
    private Dialog mMapManageDialog;
    private LinearLayout mMapPointLayout;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private TextView mAllCleanPlanText;
    private boolean isAreaEdit;
    private boolean mReLocalitionMode;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private RelativeLayout mNotificationTipLayout;
    private boolean isFirstLoadMap;
    private boolean isGetMemoryMap;
    private boolean isRefreshMemoryMap;
    private boolean isOutOfMap;
    private TextView tvDebug;
    private int mPreFaultCode = -1;
    private int mCurrentMapId;
    private int mMapHeadId = -1;
    private boolean isShowErrorTip;

    private AiObjectInfo mAiObjectInfo;
    private ImageView mAiObjectImageView;
    private int mAiEnable = 0;
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;
    private RelativeLayout mVoiceSwitchLayout;
    private Switch mVoiceSwitch;
    private static final int SET_DEVICE_VOICE_TYPE = 21;
    private boolean mVoiceEnabled;

    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;
    private int mSetMapNameType;
    private boolean isGoAIView;

    /**
     * Delayed and repeating work for this screen: map fetch, timeouts, capture image, device lock,
     * notification tip and voice language. The callback refers to mHandler itself, which is fine
     * because it only runs after construction.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MAP:
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Drops any other MSG_NOTIFY still queued, so a burst of notify requests turns
                    // into a single notifyDataSetChanged.
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Drops queued duplicates so one dismissal covers every timeout scheduled so
                    // far.
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        // msg.obj must be a Bitmap; any other type throws ClassCastException here.
                        // Nothing happens until mCaptureImage is bound, and it is made visible
                        // before the image is set.
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case MSG_LOCK_DEVICE_Lock:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    // Lock keep-alive starts here. The first repeat is scheduled 60 s out, and
                    // from then on MSG_LOCK_DEVICE re-arms itself every 2 s. The loop only stops
                    // when MSG_LOCK_DEVICE is removed from mHandler.
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000 * 60);
                    break;
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    // Re-arms itself every 2 s. Removing any queued copy first keeps at most one
                    // lock message pending, so repeated triggers never stack into parallel loops.
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000 * 2);
                    break;
                case MSG_NOTIFICATION:
                    // Unlike the other cases, this one has no null check. mNotificationTipLayout
                    // must be bound before a MSG_NOTIFICATION is delivered.
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                case SET_DEVICE_VOICE_TYPE:
                    // Requests device info for the current did, then sends the app language index
                    // to that single device. The last argument to setDeviceVoice is always false
                    // here.
                    RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
                    List<Integer> lists = new ArrayList<>();
                    lists.add(AppCache.did);
                    int language = getAppLanguage();
                    LogUtils.d(TAG, "tttlanguage-->" + language);
                    RobotApplication.getMasterRequest().setDeviceVoice(lists, language, false);
                    break;
                default:
                    break;
            }
            // Under the Handler.Callback contract, returning false lets the handler's own
            // handleMessage run as well, even for messages handled above.
            return false;
        }
    });
    private List<ModeInfo> mWaterModeList;


}
