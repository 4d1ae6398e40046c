package com.quadanex.cleanrobot.ui.home.trhv;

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
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home activity for the three-HV robot model.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {
    private static final String TAG = "ActHomeThreeHVNew";

    /**
     * Power levels run 0–3, from off up to turbo, in increasing order.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    /**
     * Water levels run 0–2; unlike the power modes, there is no "off" value.
     */
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    /**
     * STOP is 0 even though it is declared last; FAKE_PAUSE (3) is kept apart from a real PAUSE
     * (2).
     */
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    private static final int MODE_CLEAN_STOP = 0;

    static final int COUNTS = 3;
    static final long DURATION = 1000L;

    private int rollBrushType = 0;

    private int mAiEnable = 0;

    private long mRecTime = 0;
    private int mDustType;
    private int mMopType;

    /**
     * Work modes come in families, such as area 30–35, mopping 36–39, explore 45–48, random 50–55
     * and gyro 56–60. Values skipped inside a family, like 3, 8, 34 or 53–54, have no constant
     * here.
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

    //充电操作
    private final int CHARGE_RECHARGE = 0;
    //取消充电
    private final int CHARGE_CANCEL = 1;
    //充电暂停
    private final int CHARGE_PAUSE = 2;
    //充电恢复
    private final int CHARGE_CHARGING = 3;
    //充电空闲
    private final int CHARGE_IDLE = 4;

    /**
     * Value 3 is unused; CONTINUE is 4.
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;
    private final int PLAY_STATUS_CONTINUE = 4;

    /**
     * Static, so the value is shared by every instance of this activity and outlives a single
     * activity in the same process.
     */
    public static int mAreaCleanFlag = -1;

    /**
     * Starts at -1, the same value as WORK_MODE_DEFAULT, so "no status yet" and the default work
     * mode cannot be told apart.
     */
    private int mCurrentWorkStatus = -1;
    /**
     * Static like mAreaCleanFlag, and starts at -1 before any charge state has been stored.
     */
    public static int mChargeStatus = -1;

    private int mPlayTextStatus = PLAY_STATUS_START;

    /**
     * Starts at 12, the value of CLEAN_MODE_AUTO. The following field copies it, which works
     * because field initializers run in declaration order, so both begin equal.
     */
    private int mCurrentMode = 12;

    //记录上次的模式
    private int mPreviousMode = mCurrentMode;

    public int mFaultCode = 0;
    private int mPreFaultCode = -1;

    /**
     * Holds three tap timestamps, matching COUNTS (3); keep the array length and COUNTS equal if
     * either changes.
     */
    long mHits[] = new long[3]; // 记录连击
    private int mCurrentMapId;

    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    private static final int CLEAN_MODE_AREA = 4;
    private static final int CLEAN_MODE_TWICE = 5;
    private static final int CLEAN_MODE_AI = 6;
    private static final int CLEAN_MODE_EXPLORE = 9;
    private static final int CLEAN_MODE_GYRO = 9;
    private static final int CLEAN_MODE_RANDOM = 10;
    private static final int CLEAN_MODE_ROOM = 11;
    private static final int CLEAN_MODE_AUTO = 12;
    private static final int CLEAN_MODE_WALL = 13;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_SPIRAL = 15;

    private int mDeviceDid = -1;

    private int mCurrentPosition = 0;

    /**
     * These flags all start false by Java default until a status or user action sets them.
     */
    private boolean mReLocalitionMode;
    private boolean isShowErrorTip;
    private boolean mGoMapEdit;
    private boolean mMapCreateSuccess;


    private Button mMapCompleteButton;
    private Button mMapEditButton;
    private ImageView mLocationImage;
    private ImageView mRechargeImage;
    private ImageView mSpotImage;
    private ImageView mDelMapImage;
    private ImageView mAddMapImage;
    private ImageView mWallImage;
    private ImageView mMapLineImage;
    private ImageView mErrorNextImage;
    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private RelativeLayout mWallLayout;
    private ImageView mCleanImage;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mSelectAreaLayout;
    private LinearLayout mMapPointLayout;
    private LinearLayout mRightControlLayout;
    private LinearLayout mControlLayout;
    private LinearLayout mSaveLayout;
    private LinearLayout mEditLayout;
    private AppBarLayout mCleanPlanBottomLayout;
    private RelativeLayout mMapDropLayout;
    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private TextView mMapNameText;
    private TextView mMapTextLayout;
    private ImageView ivDust;
    private RecyclerView rvCustomize;
    private TextView tvCustomizeSort;
    private TabLayout tabControlMode;
    private LinearLayout llStatusClick;
    private LinearLayout llPowedButton;
    private LinearLayout llTypeButton;
    private LinearLayout llWaterButton;
    private TextView tvWaterStatus;
    private TextView tvMopShowStatus;
    private ImageView mIvSweepMop;
    private ImageView mIvSweepMopping;
    private LinearLayout mLlSweepFloor;
    private TextView sweep_Single_drag_text;
    private LinearLayout mLlSingleDrag;
    private ImageView mIvSweepDrag;
    private LinearLayout mLlMopping;
    private TextView tvSuctionMopping;
    private ImageView mIvSuctionQuiet;
    private TextView suction_quiet_text;
    private ImageView mIvSuctionNormal;
    private TextView suction_normal_text;
    private ImageView mIvSuctionRange;
    private TextView suction_range_text;
    private LinearLayout mLlMidRange;
    private TextView sweep_mop_text;

    private LinearLayout mLFristGear;
    private ImageView mIvFristGear;
    private TextView first_gear_text;
    private LinearLayout mLSecondGear;
    private ImageView mIvSecondGear;
    private TextView second_gear_text;
    private LinearLayout mLThirdGear;
    private ImageView mIvThirdGear;
    private TextView third_gear_text;
    private View mLlStatusCleaning;
    private RelativeLayout rlNormalClean;
    private TextView mBatteryText;
    private TextView mClickCleanedText;
    private TextView mStatusText;
    private TextView mHomeAresaStatusText;
    private TextView mHomeTimeStatusext;
    private ImageView mIvSuctionStrong;
    private TextView suction_strong_text;
    private LinearLayout mLlSuctionStrong;
    private LinearLayout mLlSuctionQuiet;
    private RelativeLayout mRlHomeBc;

    private ImageView mAreaAddImage;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;
    private ImageView mBackImage;
    private RelativeLayout mMapTitleLayout;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private TextView mSweepMopText;
    private RelativeLayout rlDust;
    private ConstraintLayout clCustomClean;
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private BottomSheetBehavior mBottomSheetBehavior;

    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private CustomizeCleanAdp adpCustomize;
    private CustomCleanBean customCleanBean;
    private int AREA_CLEAN_MODE = 1;

    private CleanPlanListAdapter mCleanPlanListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;

    private LinearLayout mAddLayout;
    private TextView mCleanTimeText;
    private TextView mMapText;
    private TextView mAllCleanPlanText;
    private TextView mCleanAreaText;
    private LinearLayout mCleanLayout;
    private TextView mCleanText;
    private ImageView mSettingImage;
    private ImageView mAddImage;
    private ViewPager mMapViewPager;
    private ImageView mCaptureImage;

    private int windLevelMop;
    private int waterLevelMop;
    private int cleaningMode;

    private Dialog mMapManageDialog;
    private Dialog mNewMapDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mMoreMapDialog;
    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;

    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;

    /**
     * These codes sit in a separate number space from the MSG_ codes; SETTING_SCHEDULE and
     * MSG_CREATE_MEMORY_MAP both being 7 is only harmless while they never meet in the same
     * switch.
     */
    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;
    public static final int CLEAN_MODE_PLAN_SELECT = 26;

    private static final int MSG_DEVICE_VOICE_TYPE = 21;

    /**
     * These values are not handler messages, even though 11 and 12 fall inside the range the MSG_
     * codes could grow into.
     */
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * A timeout length in milliseconds if used as a handler delay; 8000 gives 8 seconds.
     */
    private static final int TIME_OUT = 8000;
    /**
     * 15 * 1000 = 15000, so fetching a map gets almost twice the general TIME_OUT.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;

    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;

    private int RestrictedArea;
    private int areaEditor;
    private int areaEditor1;
    private boolean config_map;
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    private int errorConfig;
    private boolean isEditArea;
    private boolean isEditSpot;
    private boolean isGoCharge;
    private boolean isOutOfMap;
    private AiObjectInfo mAiObjectInfo;
    private boolean mAreaEditMode;
    private boolean mFirstStartDevice;
    private Timer mGetMapTimer;
    private boolean mIsAutoStart;
    private Map<Integer, Integer> mModeIndexMap;
    private int mQuietEndTime;
    private int mQuietStartTime;
    private RobotMapApi mRobotMapApi;
    private boolean mSaveMapFlag;
    private Set<Byte> mSelectPauseRoomSet;
    private Set<Byte> mSelectRoomSet;
    private boolean mSelfCheckMode;
    private TimerTask mTask;
    private String onPushContent;

    /**
     * Starts empty rather than null, so it can be iterated before any memory map arrives.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    /**
     * Reads AppCache.devsn once, when the activity instance is built; later changes to
     * AppCache.devsn are not seen through this field.
     */
    private String mLogText = AppCache.devsn;
    private boolean mCreatMap = true;
    /**
     * One Gson instance is reused for every conversion in this activity.
     */
    private Gson mGson = new Gson();


    /**
     * Messages run on the thread whose looper backs WeakHandler, so each case may touch views
     * directly. Every case needs a distinct MSG_ code, including MSG_DEVICE_VOICE_TYPE (21), which
     * shares this switch.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Keeps re-arming itself every 3000 ms for as long as nothing removes
                // MSG_LOCK_DEVICE, so the lock request repeats while this loop is live.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);

                    // Drops any copy already queued so exactly one MSG_LOCK_DEVICE stays pending;
                    // without this, each extra send would start another parallel 3-second chain.
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);

                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Clears further queued MSG_NOTIFY copies, so a burst of sends yields one
                    // adapter refresh instead of several.
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_DEVICE_VOICE_TYPE:
                    List<Integer> integers = new ArrayList<>();
                    integers.add(AppCache.did);
                    int language = getAppLanguage();
                    RobotApplication.getMasterRequest().setDeviceVoice(integers, language, false);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    break;

                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        // isShown is also false when a parent is hidden, and setting this view
                        // VISIBLE does not change the parent.
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        // msg.obj must be a Bitmap here; any other payload throws
                        // ClassCastException on the cast.
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case MSG_CREATE_MEMORY_MAP:
                    // msg.obj must be a MemoryMap, and the map is drawn into the hidden map layout
                    // rather than the visible one.
                    MemoryMap memoryMap = (MemoryMap) msg.obj;
                    initMapImage(mHomeMapLayoutHide, memoryMap);
                    break;

                // Requests the full map again and re-registers this activity for binary data, then
                // empties the room selection so room ids picked on the previous map are not
                // carried onto the new one.
                case MSG_GET_MAP:
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
                    RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
                    if (mSelectRoomSet != null) {
                        mSelectRoomSet.clear();
                    }
                    break;
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
            // Returning false follows the Handler.Callback rule that the message is not fully
            // consumed, so any handler-level handleMessage also gets it.
            return false;
        }
    });

    private int config_mop_index = 2;
    private boolean mIsAreaEdit = false;
    private boolean mIsSpot = false;
    private boolean isFirstLoadMap = true;
    private int statusCharging = 0;
    /**
     * Collects Rx subscriptions so they can all be disposed together.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    int mCrlType = 0;
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;

    private LinearLayout mLlHomeModeNormal;

    private List<ModeInfo> mCleanModeList;

    private NetChangeBroadcast mNetChangeBroadcast;
    private String mMapName;
    private List<ModeInfo> mPowerModeList;

    private List<ModeInfo> mWaterModeList;
    private int carPetMop;
}
