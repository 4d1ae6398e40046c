/*
 * Drives the robot's home screen. It keeps re-sending a device lock request, turns status pushes
 * into button, text and map state, and sends start, pause, stop, recharge and preference commands.
 * Pushes reach onPushMessage, whose status branch calls refreshStatus, which in turn runs
 * handleWarn and refreshWorkMode. mCurrentWorkStatus and mCurrentMode are set there and by taps,
 * and they decide what clickCleanButton, startClean, pauseClean and stopClean send. Map data
 * arrives through onBinaryData into RobotMapApi, requested by a 5 s Timer or by refreshStatus at
 * most every 5 s. mHandler repeats the lock every 3 s until a status push or a lock reply removes
 * it.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.LinesThreeDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity for the three-HV robot model.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {
    private static final String TAG = "ActHomeThreeHVNew";

    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    private static final int MODE_CLEAN_STOP = 0;

    static final int COUNTS = 3;
    static final long DURATION = 1000L;

    // 上一次提示过的滚刷类型
    private int rollBrushType = 0;

    //AI 物体
    private int mAiEnable = 0;

    /**
     * Time in ms of the last map request sent by refreshStatus or of the last map packet parsed in
     * onBinaryData. It stays 0 until the first status push, which only records the time. After
     * that, refreshStatus asks for a new map only when more than 5000 ms have passed since this
     * value.
     */
    private long mRecTime = 0;
    /**设置界面
     *
     */
    private int mDustType;
    /*********************    分区清扫     *********************/
    private int mMopType;

    /**
     * Work-mode codes as a status push reports them in workMode. refreshWorkMode and the click
     * paths compare against the bare numbers, so these names label the cases there; for example 30
     * (WORK_MODE_AREA_CLEAN) is turned into mCurrentMode 4.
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

    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;
    private final int PLAY_STATUS_CONTINUE = 4;

    /**
     * Static, so its value is shared by every instance of this activity. It starts at -1, and the
     * add-plan button accepts only exactly LOCAL_MAP.
     */
    /**
     * This flag is static, so every instance shares it. It stays -1 until the first status push
     * sets it.
     */
    //是否开启了分区
    public static int mAreaCleanFlag = -1;

    // 当前工作状态
    private int mCurrentWorkStatus = -1;
    /**
     * Charge status from the last status push for the current device. The code here only tells 1
     * apart from everything else: dust start, the first-clean dialog option, the charge-button
     * reset and setWallVisibility all test for 1. Because the field is static, every instance of
     * this activity shares it. It is -1 until the first push.
     */
    public static int mChargeStatus = -1;

    /**
     * Last value passed to setPlayButton. clickCleanButton reads it when the work status alone
     * does not decide the action: 0 and 4 start, 2 pauses, and any other value stops.
     */
    private int mPlayTextStatus = PLAY_STATUS_START;

    //当前清扫模式
    private int mCurrentMode = 12;

    //记录上次的模式
    private int mPreviousMode = mCurrentMode;

    //故障码
    public int mFaultCode = 0;
    // 状态
    //当前故障码
    private int mPreFaultCode = -1;

    /**
     * Holds one tap timestamp per tap counted, COUNTS in all.
     */
    long mHits[] = new long[COUNTS]; // 记录连击
    /**
     * Map id of the page selected in the map-manage pager, set by its page listener.
     * clickRoomSelectButton only checks whether it is non-zero.
     */
    private int mCurrentMapId;

    /**
     * Named values for mCurrentMode; the code itself uses the bare numbers. 11 is room selection,
     * 12 is the whole-map default, 3 is spot and 4 is area. 16 and 17 are the room versions of 1
     * and 2 that onRoomEnableInfo switches to. EXPLORE and GYRO share the value 9.
     */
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

    /**
     * Device id this screen last showed. onResume compares it with AppCache.did and, if another
     * device was chosen in the meantime, resets the map and the mode flags.
     */
    private int mDeviceDid = -1;

    // 当前展示地图的位置
    private int mCurrentPosition = 0;

    // 是否进入重定位模式
    private boolean mReLocalitionMode;
    /**
     * Set for ten seconds by fault codes 560 and 565. While it is set, handleWarn leaves the error
     * banner visible instead of hiding it at the start of each push.
     */
    private boolean isShowErrorTip;
    /**
     * When true, the next complete map packet in onBinaryData opens the clean-plan editor with
     * that packet's raw data, and the flag is cleared.
     */
    private boolean mGoMapEdit;
    /**
     * Set by showSaveMapDialog and cleared at the end of each onRoomEnableInfo. While it is set,
     * room info arriving in mode 12 does not switch the screen to room mode 11.
     */
    private boolean mMapCreateSuccess;
    // True once the manual control screen was opened for the robot's present manual mode.
    private boolean mManualStarted;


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
    //地图布局
    //地图容器
    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private RelativeLayout mWallLayout;
    private ImageView mCleanImage;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mSelectAreaLayout;
    private LinearLayout mMapPointLayout;
    // 右侧控制
    private LinearLayout mRightControlLayout;
    // 控制层
    private LinearLayout mControlLayout;
    private LinearLayout mSaveLayout;
    // 编辑层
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
    //按钮
    private LinearLayout llStatusClick;
    private LinearLayout llPowedButton;
    private LinearLayout llTypeButton;
    private LinearLayout llWaterButton;
    private TextView tvWaterStatus;
    private TextView tvMopShowStatus;
    private ImageView mIvSweepMop;
    //拖地，扫地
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
    //Common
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
    //自定义清扫相关
    private RelativeLayout rlDust;
    private ConstraintLayout clCustomClean;
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Per-room custom settings shown in the custom tab. The same list instance backs adpCustomize,
     * so refreshCustomize edits it in place with clear and addAll and then notifies the adapter.
     * Other screens receive it as a Serializable extra.
     */
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    /**
     * 个性化定制列表适配器
     */
    private CustomizeCleanAdp adpCustomize;
    /**
     * Last parsed get_custom_clean reply; refreshCustomize copies its room list into
     * listCustomize.
     */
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

    //风力大小
    private int windLevelMop;
    //拖地水量
    private int waterLevelMop;
    private int cleaningMode;

    private Dialog mMapManageDialog;
    private Dialog mNewMapDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mMoreMapDialog;
    private MapListAdapter mMapListAdapter;
    /**
     * Map list from onUpdateMapList. After a successful delete, setMapPlanSelectResponseJava
     * removes the deleted map from it by head id.
     */
    private List<CleanPlanInfo.MapInfo> mMapList;
    /**
     * Rooms of the current plan. refreshCustomize refills it from the map engine and copies room
     * names and material ids into listCustomize by matching room id.
     */
    private List<CleanPlanInfo.CleanRoom> roomInfoList;

    /**
     * What codes for mHandler. MSG_LOCK_DEVICE reschedules itself, MSG_GET_MAP re-requests the
     * full map, MSG_TIME_OUT closes the loading dialog, and MSG_CREATE_MEMORY_MAP renders one
     * saved map off screen.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;

    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;
    public static final int CLEAN_MODE_PLAN_SELECT = 26;

    private static final int MSG_DEVICE_VOICE_TYPE = 21;

    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * Delay in ms after which MSG_TIME_OUT closes the loading dialog if no push has closed it
     * first.
     */
    private static final int TIME_OUT = 8000;
    /**
     * 15 * 1000 = 15000 ms; getMapDelay uses it to delay MSG_GET_MAP.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;

    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;

    private int RestrictedArea;
    private int areaEditor;
    private int areaEditor1;
    private boolean config_map;
    /**
     * Both builders exist only when the debug preference was on in onCreate. setDebugStr and
     * setDebugScrollStr check their text views instead, which are set in the same branch, so the
     * builders are never touched while null.
     */
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    //健康页面 错误
    private int errorConfig;
    //是否是编辑状态
    private boolean isEditArea;
    /**
     * Flipped on each spot tap and when spot editing is left on pause or on a tab change.
     * refreshWorkMode's idle case leaves the spot icon alone while it is true.
     */
    private boolean isEditSpot;
    //是否正在回充
    //是否是前往充电座命令
    private boolean isGoCharge;
    /**
     * Set by the rect-area position listener. While it is true, clickCleanButton refuses to start
     * and shows the out-of-map toast.
     */
    private boolean isOutOfMap;
    /*********************    AI 物体     *********************/
    private AiObjectInfo mAiObjectInfo;
    //是否是区域编辑模式
    private boolean mAreaEditMode;
    /**
     * Read from the FirstStartDevice intent extra. initData clears it once it shows the upgrade
     * dialog, so the dialog appears at most once per instance.
     */
    private boolean mFirstStartDevice;
    /**
     * Timer behind getGlobalMapData's 5 s polling. It and mTask are null whenever no polling runs,
     * and getGlobalMapData relies on that to create fresh ones.
     */
    private Timer mGetMapTimer;
    /**
     * Set when area editing begins during area cleaning (status 30). After a successful save,
     * setAreaInfoResult then restarts cleaning through startClean.
     */
    private boolean mIsAutoStart;
    /**
     * Maps a clean mode to its index in mCleanModeList. initDeviceType fills keys 0 to 10 with
     * themselves, so modes 11 and above have no entry.
     */
    private Map<Integer, Integer> mModeIndexMap;
    private int mQuietEndTime;
    private int mQuietStartTime;
    private RobotMapApi mRobotMapApi;
    /**
     * Set by showSaveMapDialog. The next setSaveMap push consumes it to fetch the map and stop
     * cleaning, instead of only closing the loading dialog.
     */
    private boolean mSaveMapFlag;
    /**
     * Rooms of the last room start in setRoomClean. A pause or fake pause with nothing selected
     * reuses them.
     */
    private Set<Byte> mSelectPauseRoomSet;
    /**
     * Room ids chosen on the map, fed by setSelect and onRoomEnableInfo. It is created in onCreate
     * and cleared by MSG_GET_MAP, tab changes and room-select resets.
     */
    private Set<Byte> mSelectRoomSet;
    // 是否进入自检模式
    private boolean mSelfCheckMode;
    private TimerTask mTask;
    /**
     * Raw JSON of the last status push. It is passed to the settings screen, and the wall button
     * does nothing until it is non-empty.
     */
    private String onPushContent;

    /**
     * Saved maps. The same list instance is handed to MapManagePagerAdapter, so onMemoryMapList
     * and the delete path change it in place and then notify the adapter.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    /**
     * Debug log text. onResume and the offline handler prepend to it, and refreshStatus replaces
     * it on each status push.
     */
    private String mLogText = AppCache.devsn;
    /**
     * Set in onResume. It lets the next onMemoryMapList render each map once; that call then
     * clears it.
     */
    private boolean mCreatMap = true;
    private Gson mGson = new Gson();


    //手机消息处理handler
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sends the lock request and queues itself again 3000 ms later, first removing any
                // earlier copy so only one stays pending. The loop runs until a status push or
                // lockAtDeviceResponseJava removes it.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);

                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);

                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // Posted on a lock_device push. It sends the app language (1 for Chinese, 2
                // otherwise, from getAppLanguage) and then asks the device to set its time.
                case MSG_DEVICE_VOICE_TYPE:
                    List<Integer> integers = new ArrayList<>();
                    integers.add(AppCache.did);
                    int language = getAppLanguage();
                    RobotApplication.getMasterRequest().setDeviceVoice(integers, language, false);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    break;

                // Shows the image decoded in onReceiveData and makes the capture view visible the
                // first time an image arrives.
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                // Renders one saved map into the hidden layout so that its bitmap can be stored;
                // onMemoryMapList posts one of these per map.
                case MSG_CREATE_MEMORY_MAP:
                    MemoryMap memoryMap = (MemoryMap) msg.obj;
                    initMapImage(mHomeMapLayoutHide, memoryMap);
                    break;

                // Requests the full map again, re-registers this activity for binary data and
                // empties the room selection. setSelect removes a pending copy, so a room tap made
                // before it fires is not wiped.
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
            return false;
        }
    });

    /**
     * Which sweep/mop button was tapped: 0 floor, 1 mopping, 2 single drag. showDialogCutWork
     * sends the matching preference after the user confirms.
     */
    private int config_mop_index = 2;
    /**
     * When true, the area-edit button's touch listener consumes every touch, so its click never
     * reaches onClick.
     */
    private boolean mIsAreaEdit = false;
    //是否是选择定点模式
    private boolean mIsSpot = false;
    /**
     * Lets only the first complete map packet trigger the delayed reLocation call in onBinaryData.
     */
    private boolean isFirstLoadMap = true;
    /**
     * Guards status code 2103 so that it switches to room selection only once. Tapping the clean
     * button resets it to 0.
     */
    private int statusCharging = 0;
    /**
     * Subscriptions from initMapImage, kept so they stay referenced.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Holds 2 while a map delete awaits its selectMapPlan reply. setMapPlanSelectResponseJava then
     * removes mDeleteMapId from both lists and resets this field to 0.
     */
    int mCrlType = 0;
    /**
     * Head id of the map being deleted, set by showDeleteMapDialog and matched in
     * setMapPlanSelectResponseJava.
     */
    private int mDeleteMapId = -1;
    /**
     * AI objects drawn on the map. Each one holds its marker view and its status-icon view, and
     * entries are kept unique by id.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    /// AI 物体大小
    private int OBJCECT_SIZE = 50;
    /**
     * Side in px of the status icon drawn above each AI marker. updateImageViewPosition centres it
     * on the 50 px marker.
     */
    private int OBJCECT_PENDING_SIZE = 100;

    private LinearLayout mLlHomeModeNormal;

    /**
     * Mode icons built by initCleanMode. setCleanModeFlag and refreshStatus set their enabled
     * flags; index 5 is owned by refreshStatus alone.
     */
    private List<ModeInfo> mCleanModeList;

    private NetChangeBroadcast mNetChangeBroadcast;
    private String mMapName;
    /**
     * Power-mode entries from initPowerMode. refreshPowerMode enables exactly one of them when the
     * wind level maps into range.
     */
    private List<ModeInfo> mPowerModeList;

    /**
     * Water-mode entries from initWaterMode. refreshPowerMode enables one of them from the pushed
     * water level.
     */
    private List<ModeInfo> mWaterModeList;
    /**
     * The carpetTurboEnable cache value, read in onResume and copied into each room plan by
     * setCustomRoomClean.
     */
    private int carPetMop;

    /**
     * Sets up mode lists, cached mop state, the map engine and the dialogs. initMopStatus and the
     * dialogs use views bound in initViews, so those views must already exist when this body runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deletes the cached saved-map list on every creation; onMemoryMapList writes it again
        // when maps arrive.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        initIntent();
        initCleanMode();
        initMopStatus();

        initPowerMode();
        initWaterMode();
        initDeviceType();
        // Creates mRobotMapApi and registers this activity for status, map, room, AI and binary
        // callbacks. onResume and most handlers dereference the result.
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();

        // Type 9 with code 1 goes to showExtraTip, which shows the connecting text until a status
        // push replaces it.
        handleWarn(9, 1);
        LogUtils.i("ActHomeThreeHVNew", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // Remembered so that onResume can tell whether another device was selected while this
        // screen was away.
        mDeviceDid = AppCache.did;
        // Lets the first onResume send one immediate full-map request; that onResume then clears
        // it.
        config_map = true;
        AREA_CLEAN_MODE = 1;
        errorConfig = 0;
        // Both room sets must exist before onResume queues MSG_GET_MAP, which clears
        // mSelectRoomSet.
        mSelectRoomSet = new HashSet<>();
        mSelectPauseRoomSet = new HashSet<>();
        // With the robot_communication_log preference on, the debug panel is shown and a
        // device-info request is sent. The reply, a get_device_info push, fills the panel through
        // showDebugText.
        boolean byUser = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false);
        if (byUser) {
            ((LinearLayout) findViewById(R.id.ll_debug)).setVisibility(View.VISIBLE);
            tvDebug = findViewById(R.id.tv_debug);
            tvDebugScroll = findViewById(R.id.tv_debug_scroll);
            debugSb = new StringBuilder();
            debugScrollSb = new StringBuilder();
            RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    /**
     * Appends one line to the fixed debug text and posts the text view update through
     * runOnUiThread. It does nothing when the debug panel was not enabled.
     */
    private  void setDebugStr(String debugStr){
        if (tvDebug == null) {
            return;
        }
        debugSb.append(debugStr);
        debugSb.append("\n");
        runOnUiThread(()->tvDebug.setText(debugSb.toString()));
    }

    /**
     * Prepends a block headed by the wall-clock time without zero padding, so the newest status
     * sits on top. For example, 9:05:07 produces the header "----9:5:7".
     */
    private  void setDebugScrollStr(String debugStr){
        if (tvDebugScroll == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        debugScrollSb.insert(0, "----" + hour + ":" + minute + ":" + second + "\n" + debugStr + "\n");
        runOnUiThread(()->tvDebugScroll.setText(debugScrollSb.toString()));
    }


    //设置拖布状态
    private void initMopStatus() {
        // Cached values follow the tap handlers. Sweep is 1 for floor, 2 for mopping and 3 for
        // single drag; Suction is the wind preference plus 1; Gear is the water preference minus
        // 10. Missing keys read as 0.
        int sweepStatus = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);
        int suctionStatus = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);
        int gearStatus = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);
        // Only 1 and 3 pick the floor or single-drag controls; 0 (nothing cached) and 2 both
        // enable all controls.
        if (sweepStatus == 1) {
            setSweepAble();
        } else if (sweepStatus == 3) {
            setDragAble();
        } else {
            setAllMopAble();
        }

        // Any value other than 1, 3 or 4, including nothing cached, shows level 2.
        if (suctionStatus == 1) {
            setSuctionStatus(1);
        } else if (suctionStatus == 3) {
            setSuctionStatus(3);
        } else if (suctionStatus == 4) {
            setSuctionStatus(4);
        } else {
            setSuctionStatus(2);
        }
        // Gear falls back to 2 in the same way for any value other than 1 or 3.
        if (gearStatus == 1) {
            setGearStatus(1);
        } else if (gearStatus == 3) {
            setGearStatus(3);
        } else {
            setGearStatus(2);
        }
    }

    /**
     * Restarts the lock loop and network listening, reloads cached settings, and resets the map to
     * room-selection mode. It then schedules a full map request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the lock loop at once; MSG_LOCK_DEVICE repeats every 3 s after that until a reply
        // removes it.
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        // Paired with unregisterNetworkReceiver in onPause.
        registerNetworkReceiver();
        initData();
        getPreference();
        // -1 matches no work-status case, so isWorking and the click paths treat the device as not
        // working until the next status push arrives.
        mCurrentWorkStatus = -1;
        mRobotMapApi.onResume();
        mLogText = "\u8bf7\u6c42\u63a7\u5236\u6743:" + AppCache.did + "\n" + mLogText;
        carPetMop = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        mCreatMap = true;
        // When another device was selected while this screen was away, the old map is cleared and
        // the mode flags go back to 12.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(12);
        }
        // Returning to this screen always starts in room-selection mode with every room reset. A
        // clean tap with no room picked then falls back to mode 12 in clickCleanButton.
        mCurrentMode = 11;
        mRobotMapApi.setRoomEnableEdit(false);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // Runs only on the first resume of this instance.
        if (config_map) {
            config_map = false;
            getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
        }
        // With the Type_edge preference equal to 1, MSG_GET_MAP waits 10000 ms instead of 500 ms.
        if (1 == SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
            mHandler.sendEmptyMessageDelayed(MSG_GET_MAP, 10000L);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GET_MAP, 500L);
        }
    }

    /**
     * Asks for device preferences. The get_preference push only closes the loading dialog; a
     * set_preference push with result 0 calls this again.
     */
    private void getPreference() {
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    /**
     * Posts a get_custom_clean control packet for the current map head id through the transmit
     * endpoint. The reply arrives as a get_custom_clean push that refreshCustomize handles.
     * onPushMessage calls this after every status push.
     */
    private void getCustomizeClean() {
        List<Integer> clientArrayList = new ArrayList<>();
        clientArrayList.add(AppCache.did);
        String json = new DeviceCtrl(clientArrayList, "get_custom_clean", mRobotMapApi.getMapHeadId(), 0).toString();
        String url = "sweeper-transmit/transmit/to_bind";
        RobotNetWork.getInstance().sendRequestPacketByPost(url, json, 317);
    }

    /**
     * Sends the whole custom list back with only the tapped room's choose flag flipped: 1 becomes
     * 0 and anything else becomes 1. Every other room keeps its flag. The loading dialog is shown
     * even when the list is empty and nothing is sent.
     */
    private void setCustomizeClean(CustomCleanBean.RoomPerBean data) {
        showTimeOutLoadingDialog();
        if (listCustomize != null && listCustomize.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> plans = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean item : listCustomize) {
                RoomCleanCustomRsp.OrderCleanPlan plan3 = new RoomCleanCustomRsp.OrderCleanPlan();
                plan3.setRoom_id(item.getRoom_id());
                plan3.setRoom_name(item.getRoom_name());
                plan3.setWindpower(item.getWindpower());
                plan3.setWaterlevel(item.getWaterlevel());
                plan3.setTwiceclean(item.getTwiceclean());
                plan3.setSweep_mode(item.getSweep_mode());
                if (data.getRoom_id() == item.getRoom_id()) {
                    plan3.setChoose(item.getChoose() == 1 ? 0 : 1);
                } else {
                    plan3.setChoose(item.getChoose());
                }
                plans.add(plan3);
            }
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, plans, mRobotMapApi.getMapHeadId(), 1, 0);
            // Locks room editing on the map once the change has been sent.
            mRobotMapApi.setRoomEnableEdit(false);
        }
    }

    /**
     * The map engine's history-map flag overwrites mAreaCleanFlag, the same field that status
     * pushes set, so whichever arrives last wins.
     */
    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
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
     * Runs on the UI thread. The map list adapter marks the entry whose head id equals the
     * engine's current one.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapList = mapList;
                int currentHeadId = mRobotMapApi.getMapHeadId();
                mMapListAdapter.setList(mapList, currentHeadId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Plan id 1 is left out of the list and shown through mAllCleanPlanText instead, which is
     * highlighted when it is the current plan. startCleanPlanAllActivity opens that plan with
     * plan_id 1.
     */
    @Override
    public void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> cleanPlanList = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : planList) {
                    if (plan.getRoomCleanPlanId() != 1) {
                        cleanPlanList.add(plan);
                    }
                }

                if (mAllCleanPlanText != null) {
                    if (currentPlanId == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                mCleanPlanListAdapter.setList(cleanPlanList, currentPlanId);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies the maps into mMemoryMapList in place, names each one, renders each through
     * MSG_CREATE_MEMORY_MAP while allowed, and caches the list to disk. A null list changes
     * nothing.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        if (memoryMaps != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + memoryMaps.size() + " , " + memoryMaps);
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMaps);
            for (int i = 0; i < memoryMaps.size(); i++) {
                MemoryMap memoryMap = memoryMaps.get(i);
                CleanPlanInfo planInfo = memoryMap.getCleanPlanInfo();
                if (planInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapInfoList = planInfo.getMapList();
                    if (mapInfoList != null) {
                        for (int x = 0; x < mapInfoList.size(); x++) {
                            // A map's name comes from the first entry in its plan's map list whose
                            // head id equals the map id; with no match the name is left as it was.
                            if (mapInfoList.get(x).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapInfoList.get(x).getMapName());
                                break;
                            }
                        }
                    }
                }
                // One MSG_CREATE_MEMORY_MAP is posted per map, and only while mCreatMap is true, which
                // onResume sets.
                if (mCreatMap) {
                    Message msg = new Message();
                    msg.obj = memoryMap;
                    msg.what = MSG_CREATE_MEMORY_MAP;
                    mHandler.sendMessage(msg);
                }
            }
            // Cleared after the loop, so later lists during the same visit are stored but not
            // rendered again.
            mCreatMap = false;
            //需要做缓存
            SerializUtil.serializ(memoryMaps, this, "memoryMap");
        }
    }

    /**
     * Adds an offscreen GlobalView2 to the given layout, then loads the map head and plan into it
     * on an io thread and renders it. When its bitmap is ready, the bitmap is saved through
     * ImageLoader under the device id and map id. Maps without head info are skipped. The
     * disposable is kept in disposableList.
     */
    private void initMapImage(FrameLayout viewGroup, final MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        final GlobalView2 mapView = new GlobalView2(mContext);
        viewGroup.addView(mapView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GlobalView2>() {
                    @Override
                    public void subscribe(ObservableEmitter<GlobalView2> e) {
                        mapView.onDestroy();
                        mapView.setZOrderOnTop(false);
                        mapView.setCleanMode(20, false);
                        Log.i("ActHomeThreeHVNew", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                        mapView.updateGlobalMap(memoryMap.getMapHeadInfo());
                        mapView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                        mapView.requestRender();
                        mapView.reLocationDefault();

                        mapView.setBitmapReadyCallbacks(bitmap -> {
                            Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
                            if (bitmap != null) {
                                new ImageLoader(ActivityHomeThreeHVNew.this).saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                            } else {
                                Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
                            }
                        });
                        e.onNext(mapView);

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe();
        disposableList.add(disposable);
    }

    /**
     * Replaces the selection with the rooms the map reports as enabled. With any enabled, mode 12
     * becomes room mode 11 unless a map was just saved, 1 becomes 16 and 2 becomes 17, so
     * startClean sends a room clean of the matching type. The map is redrawn only on the normal
     * tab.
     */
    @Override
    public void onRoomEnableInfo(int sweepStatus, int enableRoomSize, HashSet<Byte> enableRoomSet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + enableRoomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
                mSelectRoomSet.clear();
                if (enableRoomSize > 0) {
                    mSelectRoomSet.addAll(enableRoomSet);
                    if (mCurrentMode == 12 && !mMapCreateSuccess) {
                        mCurrentMode = 11;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == 1) {
                        mCurrentMode = 16;
                    } else if (mCurrentMode == 2) {
                        mCurrentMode = 17;
                    }
                    //重绘地图
                    if (tabControlMode.getSelectedTabPosition() == 0) {
                        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    }

                }
                mMapCreateSuccess = false;
            }
        });
    }

    /**
     * Called by the map for each room tap.
     */
    @Override
    public void setSelect(byte roomId, boolean select) {
        // Cancels the MSG_GET_MAP that onResume queued, so a room tap stops that delayed action.
        mHandler.removeMessages(MSG_GET_MAP);
        // A tap adds or removes the room id from the selection.
        if (select) {
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        Log.e("ActHomeThreeHVNew", "setSelect:   " + mSelectRoomSet);
        // On the custom tab, a tap also opens CustomizeAct for that room, passing the custom list
        // and the plan's room list.
        if (clCustomClean.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", roomId);
            bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            bundle.putSerializable("CustomizeCleanB", (Serializable) mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Stops listening and clears the debug text. If spot or area editing is open, it also sends
     * the command that leaves that mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
        //退出时若是在编辑区域或者划定禁区需要取消模式
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            // Mode 4 leaves area editing: the flag flips, spot becomes usable again and area mode
            // 6 is sent with action 0. Mode 3 leaves spot editing and sends a navigation stop with
            // the 1100, 1100 no-point value.
            if (mCurrentMode == 4) {
                isEditArea ^= true;
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                mAreaAddImage.setVisibility(View.GONE);
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                setCleanModeJava(6, 0);
            } else if (mCurrentMode == 3) {
                isEditSpot ^= true;
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                mSpotImage.setImageResource(R.drawable.home_spot_new);
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mRobotMapApi.resetDrawPointFlag();
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
            }
            // Both edit buttons are restored and the click prompt is hidden in either case.
            mAreaEditImage.setAlpha(1.0f);
            mSpotImage.setAlpha(1.0f);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            llStatusClick.setVisibility(View.GONE);
            mLlStatusCleaning.setVisibility(View.VISIBLE);
            mAreaAddImage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views, builds the custom-clean list and the two-tab control, and sets up the bottom
     * sheet and the sort button.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_three_v);
        mRlHomeBc = findViewById(R.id.rl_home_bc);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);
        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mCleanAreaText = findViewById(R.id.home_area_num_text);
        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);
        mMapText = findViewById(R.id.home_map_text);
        mClickCleanedText = findViewById(R.id.click_cleaned_text);
        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mCleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);
        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mSelectAreaLayout = findViewById(R.id.home_area_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning = findViewById(R.id.ll_status_cleaning);
        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mAreaAddImage = findViewById(R.id.home_area_add_image);
        mLocationImage = findViewById(R.id.home_map_location_image);
        mCaptureImage = findViewById(R.id.home_iv_capture);
        mControlLayout = findViewById(R.id.home_control_layout);
        mEditLayout = findViewById(R.id.home_edit_layout);
        mSaveLayout = findViewById(R.id.home_save_layout);
        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);
        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);
        mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
        mLlMopping = findViewById(R.id.ll_mopping);
        mLlSingleDrag = findViewById(R.id.ll_single_drag);
        mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = findViewById(R.id.ll_suction_strong);
        mLFristGear = findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear = findViewById(R.id.ll_third_gear);
        mIvSweepMop = findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = findViewById(R.id.iv_suction_strong);
        mIvFristGear = findViewById(R.id.iv_frist_gear);
        mIvSecondGear =findViewById(R.id.iv_second_gear);
        mIvThirdGear = findViewById(R.id.iv_third_gear);
        llPowedButton = findViewById(R.id.ll_powed_button);
        llWaterButton = findViewById(R.id.ll_water_button);
        llStatusClick = findViewById(R.id.ll_status_click);
        llTypeButton = findViewById(R.id.ll_mopping_button);
        tvWaterStatus = findViewById(R.id.tv_water_status);
        tvSuctionMopping = findViewById(R.id.tv_suction_mopping);
        tvMopShowStatus = findViewById(R.id.tv_mop_show_status);
        mHomeAresaStatusText = findViewById(R.id.home_area_status_text);
        mHomeTimeStatusext = findViewById(R.id.home_time_status_text);
        mSweepMopText = findViewById(R.id.sweep_mop_text);
        sweep_mop_text = findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = findViewById(R.id.sweep_drag_text);
        suction_quiet_text = findViewById(R.id.suction_quiet_text);
        suction_normal_text = findViewById(R.id.suction_normal_text);
        suction_range_text = findViewById(R.id.suction_range_text);
        suction_strong_text = findViewById(R.id.suction_strong_text);
        first_gear_text = findViewById(R.id.frist_gear_text);
        second_gear_text = findViewById(R.id.second_gear_text);
        third_gear_text = findViewById(R.id.third_gear_text);

        findViewById(R.id.cl_tab_home_map).setVisibility(View.GONE);

        //初始化个性清扫房间列表
        tvCustomizeSort = findViewById(R.id.tv_clean_sort);
        rvCustomize = findViewById(R.id.rv_clean_room);
        listCustomize = new ArrayList<>();
        roomInfoList = new ArrayList<>();
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        rvCustomize.setLayoutManager(manager);
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);

        rlDust = findViewById(R.id.rl_dust_btn);
        ivDust = findViewById(R.id.iv_dust_home);

        //机型24显示灰尘盒按钮
        if (AppCache.deviceType == 24) rlDust.setVisibility(View.VISIBLE);

        //初始化tab切换控件
        clCustomClean = findViewById(R.id.cl_control_custom_btn);
        rlNormalClean = findViewById(R.id.rl_control_normal_btn);
        tabControlMode = findViewById(R.id.tab_control);
        String labs[] = new String[]{
                getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean)
        };
        // The normal tab comes first and starts selected. Throughout the class, tab position 0 or
        // 1 decides whether the map shows the normal mode or custom mode 31, and whether start,
        // pause and stop go through setCustomizeStartClean.
        tabControlMode.addTab(tabControlMode.newTab().setText(labs[0]), true);
        tabControlMode.addTab(tabControlMode.newTab().setText(labs[1]), false);
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching to either tab clears the map's room selection and mSelectRoomSet.
                mRobotMapApi.resetSelectRoom(false);
                mSelectRoomSet.clear();
                if (1 == tab.getPosition()) {//个性清扫
                    rlNormalClean.setVisibility(View.GONE);
                    clCustomClean.setVisibility(View.VISIBLE);

                    // Entering the custom tab cancels any spot (3) or area (4) editing and sends
                    // the matching stop. It then greys out and disables both edit buttons.
                    switch (mCurrentMode) {
                        case 3://点拖模式
                            isEditSpot = !isEditSpot;
                            cancelGetMapTimer();
                            mRobotMapApi.setIsSelectRoom(false);
                            mSpotImage.setImageResource(R.drawable.home_spot_new);
                            mAreaEditLayout.setVisibility(View.VISIBLE);
                            mIsAreaEdit = false;
                            setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                            break;

                        case 4:
                            isEditArea = !isEditArea;
                            mSpotLayout.setVisibility(View.VISIBLE);
                            mIsSpot = false;
                            mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                            mAreaAddImage.setVisibility(View.GONE);
                            cancelGetMapTimer();
                            mRobotMapApi.setIsSelectRoom(false);
                            setCleanModeJava(6, 0);
                            break;
                    }

                    mAreaEditImage.setAlpha(0.2f);
                    mSpotImage.setAlpha(0.2f);
                    mAreaEditImage.setClickable(false);
                    mSpotImage.setClickable(false);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    mAreaAddImage.setVisibility(View.GONE);

                } else {//常规清扫
                    // Back on the normal tab, both edit buttons are usable again.
                    rlNormalClean.setVisibility(View.VISIBLE);
                    clCustomClean.setVisibility(View.GONE);
                    mAreaEditImage.setAlpha(1f);
                    mSpotImage.setAlpha(1f);
                    mAreaEditImage.setClickable(true);
                    mSpotImage.setClickable(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Every device type except 21 sets the engine's static MAP_DATA_ALL to 1. Later full-map
        // requests in refreshStatus, the delete path and AI handling pass that value.
        if (AppCache.deviceType != 21) RobotMapApi.MAP_DATA_ALL = 1;

        // The plan sheet starts collapsed.
        mBottomSheetBehavior = BottomSheetBehavior.from(mCleanPlanBottomLayout);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //设置拖动监听
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        //个性清扫 跳转到排序界面
        findViewById(R.id.tv_clean_sort).setOnClickListener(v -> {
            // Opens the sort screen with the current map id and the custom list.
            Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putSerializable("CustomizeSort", (Serializable) listCustomize);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    protected void setListeners() {
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mAreaAddImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorNextImage.setOnClickListener(this);
        rlDust.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);

        // Returning mIsAreaEdit from onTouch consumes the touch when it is true, so the button's
        // click never reaches onClick. The spot button works the same way with mIsSpot.
        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsAreaEdit;
            }
        });
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsSpot;
            }
        });
    }

    /**
     * 扫地，拖地控制
     */

    private void setSweepStatus(int status) {
        // Greys all three sweep/mop buttons, then highlights the one for status 1 (floor), 2
        // (mopping) or 3 (single drag) and enables its controls. Any other value leaves all three
        // grey and the label and control states unchanged. refreshPowerMode passes the pushed
        // sweep_or_mopping plus 1.
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);

        switch (status) {
            case 1:
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2:
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3:
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
        }
    }


    /**
     * Handles every button on the screen. Except for back, all taps are ignored with a toast while
     * there is no network.
     */
    @Override
    public void onClick(View v) {
        /**
         * 点击非title_back 没网的情况下不作操作
         */
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
            LogUtils.d("ActHomeThreeHVNew", "TTT_onClick--->mCurrentMode : "+mCurrentMode+",,mCurrentWorkStatus -- >"+mCurrentWorkStatus);
            switch (v.getId()) {
               

                // Suction buttons send preference type 1 with values 0 to 3 and cache Suction as
                // the value plus 1, matching setSuctionStatus(windLevel + 1) in refreshPowerMode.
                // For example, mid range sends 2 and caches 3.
                case R.id.ll_home_mode_normal:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档1按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 1);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                    break;
                case R.id.ll_mid_range:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档2按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 2);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);

                    break;
                case R.id.ll_suction_strong:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档3按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 3);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                    break;
                
                case R.id.ll_suction_quiet:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档0按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);

                    break;
                // Sweep/mop buttons send preference type 7 with 2 (single drag), 1 (mopping) or 0
                // (floor). While the robot is working, they only remember the choice and ask first
                // through showDialogCutWork.
                case R.id.ll_single_drag:
                    if (isWorking()) {
                        config_mop_index = 2;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                        showTimeOutLoadingDialog();
                        setCleanPreference(7, 2);
                        config_mop_index = 2;
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",3);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.ll_mopping:
                    if (isWorking()) {
                        config_mop_index = 1;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                        showTimeOutLoadingDialog();
                        setCleanPreference(7, 1);
                        config_mop_index = 1;
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",2);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }
                    break;
               
                case R.id.ll_sweep_floor:
                    if (isWorking()) {
                        config_mop_index = 0;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                        showTimeOutLoadingDialog();
                        config_mop_index = 0;
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",1);
                        setCleanPreference(7, 0);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }
                    break;




                // Water buttons send preference type 2 with 11, 12 or 13 and cache Gear as 1 to 3.
                // refreshPowerMode subtracts 10 from the pushed water level to pick the same gear.
                case R.id.ll_frist_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量1按钮"));
                    showLoadingDialog();
                    setCleanPreference(2, 11);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                    break;
                case R.id.ll_Second_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量2按钮"));
                    showLoadingDialog();
                    setCleanPreference(2, 12);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                    break;

                case R.id.ll_third_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量3按钮"));
                    showLoadingDialog();
                    setCleanPreference(2, 13);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                    break;

             

                // Ignored while the map engine reports event mode 1. Otherwise it opens settings
                // with the last status JSON, and the result comes back to onActivityResult with
                // request code 1.
                case R.id.home_setting_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                    if (mRobotMapApi.getEventMode() == 1) {
                        return;
                    }
                    Intent goSettingsIntent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                    goSettingsIntent.putExtra("onPushContent", onPushContent);
                    startActivityForResult(goSettingsIntent, 1);
                    break;
                // Resets the dismissed-error flag and the 2103 guard before cleaning. With
                // mAreaCleanFlag 0 and an idle device a three-choice dialog appears: the first
                // choice sends mode 7 start, but only while mChargeStatus is 1; the second cleans
                // normally; the third does nothing.
                case R.id.home_clean_layout:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                    errorConfig = 0;
                    statusCharging = 0;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    Log.i("ActHomeThreeHVNew", "onClick: mAreaCleanFlag "+mAreaCleanFlag+" ,MapHeadId  "+mRobotMapApi.getMapHeadId()+" ,mCurrentWorkStatus  "+mCurrentWorkStatus+",AppCache.devId=="+AppCache.did);
                    if (mAreaCleanFlag == 0 && devicesIdleState(mCurrentWorkStatus)){
                        final LinesThreeDialog linesThreeDialog = new LinesThreeDialog(this).builder();
                        linesThreeDialog.setLineOneBtn(v1 -> {
                            if (mChargeStatus == 1){
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().setCleanMode(AppCache.did,  7,  1);
                            }else {
                                RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
                            }
                        });
                        linesThreeDialog.setLineTwoBtn(v1 -> clickCleanButton());
                        linesThreeDialog.setLineThreeBtn(v1 -> {

                        });
                        linesThreeDialog.show();
                    }else
                        clickCleanButton();
                    break;
                case R.id.rl_dust_btn:
                    setDust();
                    break;
                case R.id.home_save_layout:
                    saveAreaMapJava();
                    break;
                case R.id.home_area_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫按钮"));
                    clickRoomSelectButton();
                    break;
                // addCleanArea's return is compared with 10; a value of 10 or more shows the
                // area-limit toast.
                case R.id.home_area_add_image:
                    int ret = mRobotMapApi.addCleanArea(false);
                    if (ret >= 10) {
                        String message = getString(R.string.home_area_num_limited);
                        RobotToast.getInstance(mContext).show(message);
                    }
                    break;
                case R.id.home_area_edit_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击划区清扫按钮"));
                    setEditAreaMode();
                    break;
                
               
                
                case R.id.home_spot_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击指哪扫哪按钮"));
                    setSpotMode();
                    break;
               
                // Needs a status push first. While going home it offers to stop and open the
                // restricted-area screen; otherwise it goes straight to goVirtualWallSettings.
                case R.id.home_wall_image:
                    if(TextUtils.isEmpty(onPushContent))
                        return;
                    if(isGoCharge){
                        showDialogBreak();
                    }else goVirtualWallSettings();
                    break;
                // Clears the edge-clean cache so the next start is not turned into an edge clean,
                // then lets showBackChargeDialog choose between recharge and cancel.
                case R.id.home_charge_layout:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
                    errorConfig = 0;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    showBackChargeDialog();
                    break;
               

                // Calls the engine's reLocation and sends device control 3, showing a timed
                // loading dialog.
                case R.id.home_map_location_image:
                    mRobotMapApi.reLocation();
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                    break;
                case R.id.home_add_layout:
                    clickAddAreaButton();
                    break;
               
                case R.id.title_back:
                    onBackPressed();
                    break;
              
                //health
                case R.id.home_error_next_image:
                        // Hiding the banner sets errorConfig to 1. From then on, showExceptionTip
                        // still fills in the texts for later faults but keeps the banner hidden
                        // until a clean or charge tap resets the flag.
                        errorConfig = 1;
                        mErrorLayout.setVisibility(View.GONE);
                    break;
            }
    }
    /**
     * With mDustType 1 or 2, asks for confirmation and then sends setDust 0. With 0 or 3, sends
     * setDust 1 only while mChargeStatus is 1 and otherwise shows the base toast. Other values do
     * nothing. The icon in refreshStatus uses the same 1-or-2 split.
     */
    private void setDust(){
        switch (mDustType) {
            case 1:
            case 2:
                new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_dust_cancel))
                        .setPositiveButton(getString(R.string.ok), v -> {
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().setDust(AppCache.did, 0);
                        })
                        .setNegativeButton(getString(R.string.cancel), null).show();
                break;
            case 0:
            case 3:
                if(mChargeStatus == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDust(AppCache.did, 1);
                }else{
                    RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
                }
                break;
        }
    }
    /**
     * Flips isEditSpot first. While cleaning (status 1, 7, 30 or 45) or going home, it only offers
     * to stop and switch. In spot mode 3 it stops and restores the area button. Otherwise it
     * enters spot selection. The Type_edge cache is cleared on the latter two paths.
     */
    private void setSpotMode(){
        isEditSpot = !isEditSpot;
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        if(mCurrentWorkStatus == 7
                ||mCurrentWorkStatus == 30
                ||mCurrentWorkStatus == 1
                ||mCurrentWorkStatus == 45
                ||isGoCharge){
            showStopSpotClean();
            return;
        }


        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        if(mCurrentMode == 3){
            cancelGetMapTimer();
            stopClean(ActivityHomeThreeHVNew.this);
            if (mCurrentMode == 11){
                mCurrentWorkStatus = -1;
                mCurrentMode = 12;
                mSelectRoomSet.clear();
            }
            mRobotMapApi.setIsSelectRoom(false);
            mSpotImage.setImageResource(R.drawable.home_spot_new);
            mAreaEditLayout.setVisibility(View.VISIBLE);
            mIsAreaEdit = false;
            mAreaEditImage.setAlpha(1.0f);
        }else{
            clickSpotCleanButton();
        }
    }
    /**
     * Same flow as setSpotMode for area editing: a busy device is offered a stop-and-switch, mode
     * 4 stops and restores the spot button, and any other mode enters area selection through
     * clickAreaCleanButton.
     */
    private void setEditAreaMode(){
        isEditArea = !isEditArea;
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        if(mCurrentWorkStatus == 7
                ||mCurrentWorkStatus == 30
                ||mCurrentWorkStatus == 1
                ||mCurrentWorkStatus == 45
                ||isGoCharge){
            showStopAreaClean();
            return;
        }
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);

        if(mCurrentMode == 4){

            mSpotLayout.setVisibility(View.VISIBLE);
            mIsSpot = false;
            mAreaEditImage.setImageResource(R.drawable.home_edit_new);
            mAreaAddImage.setVisibility(View.GONE);
            cancelGetMapTimer();
            stopClean(ActivityHomeThreeHVNew.this);
            mRobotMapApi.setIsSelectRoom(false);
        }else{
            clickAreaCleanButton();
        }
    }


    /**
     * On confirm, stops cleaning and waits 2000 ms on baseHandler before entering spot selection,
     * so the stop command goes out first.
     */
    private void showStopSpotClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Like showStopSpotClean, but also shows the loading dialog and ends in area selection after
     * the 2000 ms wait.
     */
    private void showStopAreaClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Confirmed switch of sweep/mop mode while working. It sends the preference chosen in
     * config_mop_index and caches Sweep like the idle branch in onClick, but leaves the status
     * rows as they are.
     */
    private void showDialogCutWork() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",1);
                            setCleanPreference(7, 0);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",2);

                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",3);
                        }

                    }

                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Offered when the wall button is tapped while going home.
     */
    private void showDialogBreak(){
        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Works only when mAreaCleanFlag is LOCAL_MAP; otherwise a no-map toast is shown. On
                    // confirm it calls clickBackChargeJava(false) and opens the restricted-area
                    // screen 2 seconds later.
                    if (LOCAL_MAP != mAreaCleanFlag) {
                        RobotToast.getInstance(this.getApplicationContext())
                                .show(getString(R.string.home_no_map));
                        return;
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                    clickBackChargeJava(false);
                    mHandler.postDelayed(() -> startActivity(new Intent(this.getApplicationContext(),
                            ActivityRestrictArea.class)), 2000);
                })
                .setNegativeButton(getString(R.string.cancel), v -> robotDialogThree.dismiss())
                .show();
    }

    /**
     * If spot or area editing is open (status 35 or 14 with mode 3 or 4), it first leaves that
     * mode through setSpotMode or setEditAreaMode. The preference is sent 500 ms later on
     * mHandler, after those commands.
     */
    private void setCleanPreference(int type, int val) {
        LogUtils.i("Robot","setCleanPreference -> value : " + val + ", type : " + type);
        if(35 == mCurrentWorkStatus||14 == mCurrentWorkStatus){
            if(mCurrentMode==3){
                setSpotMode();
            }else if(mCurrentMode==4){
                setEditAreaMode();
            }
        }
        mHandler.postDelayed(() -> RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, val), 500);
    }

    /**
     * True for the running and paused statuses of the auto, fixed-point, navigation, area,
     * mopping, corner and explore families (1, 4, 7, 9, 30, 31, 36, 37, 25, 27, 45), and also
     * while going home. The sweep/mop buttons use it to decide whether to ask before switching.
     */
    private boolean isWorking() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45
                || isGoCharge;
    }

    /**
     * 扫地
     */
    private void setSweepAble() {
        // Floor only: the water gear buttons are dimmed and made unclickable. The power row and
        // suction buttons are re-enabled only when not going home, so a go-home state leaves them
        // as they were.
        mIvSweepMop.setImageResource(R.mipmap.img_home_sweep);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llWaterButton.setAlpha(0.2f);
        if (!isGoCharge) {
            llPowedButton.setAlpha(1.0f);
        }
        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);
        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * 拖地
     */
    private void setDragAble() {
        // Single drag: the suction row is dimmed and unclickable, and the water gears are enabled.
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.img_home_mop);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llPowedButton.setAlpha(0.2f);
        llWaterButton.setAlpha(1.0f);
        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * 扫拖一体
     */
    private void setAllMopAble() {
        // Mopping: both the suction and water rows are fully enabled.
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.img_home_sweep_mop);
        llPowedButton.setAlpha(1.0f);
        llWaterButton.setAlpha(1.0f);
        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Greys all four suction buttons, then highlights level 1 quiet, 2 normal, 3 mid or 4 strong
     * and sets the label. Any other level leaves all four grey and the label unchanged.
     */
    private void setSuctionStatus(int level) {
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (level) {
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.mipmap.img_home_wind_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.mipmap.img_home_wind_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.mipmap.img_home_wind_mid);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.mipmap.img_home_wind_high);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
            default:
                break;
        }
    }

    /**
     * Greys the three water gears, then highlights gear 1, 2 or 3 and sets the water label. Any
     * other level leaves all three grey and the label unchanged.
     */
    private void setGearStatus(int level) {
        first_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (level) {
            case 1:
                first_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.mipmap.img_home_water_1);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.mipmap.img_home_water_2);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.mipmap.img_home_water_3);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 comes from settings. Result 1 re-enables area and spot editing. Result 2
     * disables both buttons (touch consumed, dimmed to 0.3) and hides room selection. Both results
     * read an int extra, so for them data must carry extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mAreaEditImage.setAlpha(1f);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mSpotImage.setAlpha(1f);
                mSelectAreaLayout.setVisibility(View.GONE);

            } else if(resultCode == 2){
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mAreaEditImage.setAlpha(0.3f);
                mAreaAddImage.setVisibility(View.GONE);
                mIsSpot = true;
                mSpotImage.setAlpha(0.3f);
                mSelectAreaLayout.setVisibility(View.GONE);
            }
        }
        Log.i("ActHomeThreeHVNew",areaEditor1+",RestrictedArea=" + RestrictedArea  + ",requestCode="+requestCode+ ",resultCode==" +resultCode);
    }

    /**
     * Reads whether this start came from first device setup; a missing extra means false.
     */
    private void initIntent() {
        if (this.getIntent() == null) {
            return;
        }
        mFirstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * Reads the quiet hours with defaults 1320 and 420 and shows the device alias. It shows the
     * upgrade dialog once, when newVersion is cached as 1 and this is a first start.
     */
    private void initData() {
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);

        int isVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        mMapTextLayout.setText(AppCache.alia);

        if (isVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Creates the map engine, places its view, and wires this activity as the listener for status,
     * map, room, AI and binary data.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        initMapView(mRobotMapApi, mHomeMapLayout);
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        // When the engine asks for lidar map data, polling is stopped and map type 4 is requested
        // instead.
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void isGetGlobalData(boolean isGet) {

            }

            @Override
            public void callGetLidarMap() {
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }

            @Override
            public void callRefreshMap() {

            }
        });

        // On an io thread, clears caches that belong to another device and waits 2 s; then it
        // removes the map background on the main thread.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2 * 1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> mRobotMapApi.setBackground(null));
    }
    

    /** Puts the map engine's view into the map layout; the 3D home shows its own map there. */
    protected void initMapView(RobotMapApi mapApi, FrameLayout layout) {
        mapApi.initMapView(mContext, layout);
    }

    /**
     * Builds one ModeInfo per entry of three parallel arrays holding the disabled icon, enabled
     * icon and label. There are 8 entries for most models, 10 for type 10 (adding gyro and
     * random), and 9 for type 21 (AI inserted at index 6). Every entry starts disabled.
     */
    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        //common mode init
        int[] disableResId = {R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableResId = {R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableStrRes = {R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records};

        //device type 10 - special mode init
        if (AppCache.deviceType == 10) {
            disableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro, R.drawable.home_mode_random};
            enableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected};
            enableStrRes = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records,
                    R.string.home_mode_gyro, R.string.home_mode_random};
        }

        if (AppCache.deviceType == 21) {
            disableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled, R.drawable.home_schedule,R.drawable.home_records};
            enableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled, R.drawable.home_schedule,R.drawable.home_records};
            enableStrRes = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai, R.string.home_mode_schedule,R.string.home_mode_records};
        }

        for (int i = 0; i < disableResId.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableResId[i]);
            modeInfo.setEnableImageResId(enableResId[i]);
            modeInfo.setTextResId(enableStrRes[i]);
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
    }

    /**
     * Four power entries, with index 2 enabled until the first push.
     */
    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] powerModeRes = {R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < powerModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerModeRes[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Four water entries, with index 1 enabled until the first push.
     */
    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] waterModeRes = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < waterModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(waterModeRes[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * Identity map for modes 0 to 10, so setCleanModeFlag enables mCleanModeList at the mode's own
     * index. A mode without an entry, such as 12, only clears the flags.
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
        mModeIndexMap.put(10, 10);
    }

    /**
     * When the cached device id differs from AppCache.did, wipes the clean settings, schedule,
     * global map and saved-map caches and records the new id, so data cached for the previous
     * device is dropped. It runs on the io thread started in initMap.
     */
    private void updateCacheMapView() {
        int cachedId = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cachedId);
        if (AppCache.did != cachedId) {
            //delete clean cache
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            //delete schedule cache
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            //delete map cache
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            //delete history map
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            //update cache did
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * Applies one status push on the UI thread and ignores pushes for other devices. It stores the
     * values, updates the status text and banner through handleWarn and the buttons through
     * refreshWorkMode, then the battery, suction, sweep and water views. It may also request a new
     * map.
     */
    private void refreshStatus(int cleanTime, int battery, double cleanArea, int chargeStatus, int workMode,
                               int windLevel, int status, int waterLevel, int dustType, int mopType, int type,
                               int faultCode, int did, int cleanMode) {
        runOnUiThread(() -> {
            Log.i("ActHomeThreeHVNew","refreshStatus:   " + did + " ,AppCache.did: "+ AppCache.did );
            if(did != AppCache.did) {
                return;
            }
            mChargeStatus = chargeStatus;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workMode + ", mCurrentMode : " + mCurrentMode);
            mMopType = mopType;
            cleaningMode = cleanMode;
            waterLevelMop = waterLevel;
            windLevelMop = windLevel;
            mChargeStatus = chargeStatus;
            mCurrentWorkStatus = workMode;
            mFaultCode = faultCode;
            mPreFaultCode = faultCode;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus" + " workMode: " + workMode + " /type " + type + " /faultCode " + faultCode);
            // This lambda already runs on the UI thread, so handleWarn's runOnUiThread body runs
            // immediately, before refreshWorkMode.
            handleWarn(type, faultCode);
            setButtonEnable();
            refreshWorkMode(workMode);
            mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\nMapID:" + AppCache.mCurrentMapId + "\n工作模式:" + workMode + " ,错误码:" + faultCode + "\n电量:" + battery + " ,充电状态:" + chargeStatus + "\n风机:" + windLevel + " ,水量:" + waterLevel + ",尘盒:" + dustType + " ,拖布:" + mopType + "\n清扫模式:" + cleaningMode + " ,集尘状态:" + mDustType;
            setDebugScrollStr(mLogText);
            updateBatteryView(chargeStatus, battery, workMode);
            refreshPowerMode(windLevel, waterLevel, cleanMode);
            // Entry 5 follows whether the pushed repeat-clean value is above 0; clearCleanModeFlag
            // never touches it.
            mCleanModeList.get(mModeIndexMap.get(5)).setEnable(status > 0);

            // The first push only records the time. Later pushes request the map when cleaning
            // allows it and more than 5000 ms have passed since the last request or map packet.
            long difTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData()){
                    if (difTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }
            }
            // Zero prints as " 0"; any other value is padded to two digits, so 5 prints as " 05".
            if (cleanTime == 0) {
                mCleanTimeText.setText(" " + cleanTime);
            } else {
                mCleanTimeText.setText(" " + String.format("%02d", cleanTime));
            }

            // The area is scaled by 0.01 and cut at the decimal point. For example, 1234 formats
            // as "12.3" and shows " 12"; a value below 95 gets a leading 0 first, so 50 becomes
            // ".5", then "0.5", and shows " 0".
            DecimalFormat df = new DecimalFormat("#.0");
            String areaStr = df.format(cleanArea * 0.01);
            if (cleanArea < 95) {
                String areaStr1 = MessageFormat.format("0{0}", areaStr);
                if (areaStr1.contains(".")) {
                    areaStr1 = areaStr1.substring(0, areaStr1.indexOf("."));
                }
                mCleanAreaText.setText(" " + areaStr1);
            } else {
                if (areaStr.contains(".")) {
                    areaStr = areaStr.substring(0, areaStr.indexOf("."));
                }
                mCleanAreaText.setText(" " + areaStr);
            }
            // The dust icon uses the dust action from the status push, not the dustType parameter.
            if (mDustType == 1 || mDustType == 2) {
                ivDust.setImageResource(R.mipmap.home_dust_on);
            } else {
                ivDust.setImageResource(R.mipmap.home_dust_off);
            }

        });
    }

    /**
     * Map polling from refreshStatus runs only while cleaning in auto (1), fixed-point (7), corner
     * (25), screw (20) or mopping (36) mode. It is skipped while the last fault code is 2110 or
     * 2108, the codes showStatusTip treats as self-check and relocation.
     */
    private boolean isNeedGetGlobalMapData() {
        return (mPreFaultCode !=  2110 && mPreFaultCode !=  2108) && (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20||
                mCurrentWorkStatus == 36);
    }

    /**
     * Uses the boolean overload of setChargeButton, so the charge button becomes unclickable when
     * chargeStatus is 1. A battery value of 100 or more shows battery minus 100 (150 shows 50);
     * below 100 it shows battery times 100 over 4 in integer math (3 shows 75).
     */
    private void updateBatteryView(int chargeStatus, int battery, int workMode) {
        setChargeButton(chargeStatus == 1);
        if (battery >= 100) {
            mBatteryText.setText(" " + String.valueOf(battery - 100));
        } else {
            mBatteryText.setText(" " + String.valueOf((battery * 100) / 4));
        }
    }

    /**
     * Schedules MSG_GET_MAP after GET_MAP_TIME_OUT (15 s) for every work status except the listed ones.
     */
    private void getMapDelay(int workStatus) {
        switch (workStatus) {
            case 0:
            case 2:
            case 4:
            case 9:
            case 31:
            case 37:
                break;
            default:
                mHandler.sendEmptyMessageDelayed(MSG_GET_MAP, GET_MAP_TIME_OUT);
                break;
        }
    }

    /**
     * Turns pushed levels into button states. windLevel 0 to 3 shows suction 1 to 4,
     * sweep_or_mopping 0 to 2 shows sweep status 1 to 3, and water 11 to 13 shows gear 1 to 3.
     * Example: windLevel 2 and waterLevel 12 give suction 3, power entry 1, gear 2 and water entry
     * 2. A windLevel under 10 whose index windLevel - 1 falls outside the list returns early and
     * leaves the water list untouched.
     */
    private void refreshPowerMode(int windLevel, int waterLevel, int cleaningMode) {
        setSuctionStatus(windLevel + 1);
        setSweepStatus(cleaningMode + 1);
        int index = waterLevel - 10;
        setGearStatus(index);
        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference " + " " + windLevel + " , sweep_or_mopping " + cleaningMode + " , waterLevel " + waterLevel);
        if (windLevel < 10) {
            for (ModeInfo mode : mPowerModeList) {
                mode.setEnable(false);
            }
            int newIndex = windLevel - 1;
            if (newIndex >= mPowerModeList.size() || newIndex < 0) {
                return;
            }
            mPowerModeList.get(newIndex).setEnable(true);
        }
        //set waterModelList
        int index1 = index - 1;
        for (ModeInfo mode : mWaterModeList) {
            mode.setEnable(false);
        }
        if (index1 < mWaterModeList.size() && index1 >= 0) {
            mWaterModeList.get(index1 + 1).setEnable(true);
        }
    }

    /**
     * Turns a work status into mCurrentMode, the mode flag, the play and charge buttons and the
     * widget layout. It is called from refreshStatus and again from the self-check and relocation
     * paths.
     */
    private void refreshWorkMode(int workMode) {
        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + workMode + ",,mCurrentMode ; " + mCurrentMode + " /faultCode " + mFaultCode);
        // Every call first clears the go-home state. The go-home cases (5, 10, 11, 12, 21, 26, 32,
        // 38, 47, 52, 58) set it again at their end.
        initGoChargeStatus(false);
        // Any status other than 2 clears mManualStarted, so the next manual report opens the
        // control screen again.
        mManualStarted &= workMode == 2;
        switch (workMode) {
            // Idle. The whole case is skipped while area editing. Room mode 11 survives; any other
            // mode returns to 12 and resets the edit widgets. The normal tab shows the mode on the
            // map, the custom tab shows custom mode 31, and area and navigation drawings are
            // cleared.
            case 0:
                if (isEditArea) {
                    return;
                }
                switch (mCurrentMode) {
                    case 11:
                        mCurrentMode = 11;
                        break;
                    default:
                        mCurrentMode = 12;
                        mAreaAddImage.setVisibility(View.GONE);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                        showAllWidget();
                        showRoomSelectWidget();
                        break;
                }
                setCleanModeFlag(mCurrentMode);
                //设置按钮和电池文字
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.setRoomEnableEdit(true);
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    if (!isEditSpot) mSpotImage.setImageResource(R.drawable.home_spot_new);
                    if (!isEditArea) mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                }
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    if (mRobotMapApi.getCleanMode() != 31) {
                        mRobotMapApi.setCurrentCleanMode(31, false);
                    }
                    mAreaEditImage.setAlpha(0.2f);
                    mSpotImage.setAlpha(0.2f);
                }
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            // Auto cleaning. Room mode 11 stays and locks room editing; any other mode becomes 12.
            // The play button shows pause.
            case 1:
                if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);//正在清扫中
                setChargeButton(0);
                showWallWidget();
                break;
            // Manual control. The buttons reset to start, and the loading dialog and its pending
            // timeout are cleared.
            case 2:
                mCurrentMode = 12;
                // Overrides the work status stored by refreshStatus, so isNeedGetGlobalMapData
                // stops requesting maps. Only the first report with workMode 2 starts the manual
                // control screen, with view 3.
                mCurrentWorkStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);

                mRobotMapApi.clearAreaMap();
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                //跳往手动控制
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                if (!mManualStarted) {
                    mManualStarted = true;
                    startActivity(intent);
                }
                break;
            // Auto pause shows continue. Wall-edit mode 13 keeps its edit layout, room mode 11
            // stays, and any other mode becomes 12.
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            // Going home. setButtonDisable makes recharge unclickable, but the following
            // setChargeButton(1) makes it clickable again with the cancel-charge text, so going
            // home can be cancelled.
            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Fixed-point cleaning and navigation (6, 7) both become spot mode 3 with the pause
            // button shown.
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            // Navigation pause. Wall-edit mode 13 only shows its edit layout; otherwise it becomes
            // spot mode 3 with the paused and continue texts.
            case 9:
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                mStatusText.setText(getString(R.string.home_status_pause));
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
            // Global go home shows charge mode 2, which has the cancel-charge text.
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Fault status. It does nothing while fault 2101, which showStatusTip shows as
            // charging, is set.
            case 11:
                if (2101 == mFaultCode) {
                    return;
                }
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Navigation idle means spot editing. On the normal tab the map becomes editable and
            // the tap-to-place prompt shows; on the custom tab the map shows custom mode 31.
            // Either way the mode ends as 3.
            case 14:
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
                    llStatusClick.setVisibility(View.VISIBLE);
                    mLlStatusCleaning.setVisibility(View.GONE);
                }
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // Screw cleaning (20) and its go-home (21) map to mode 15, which startClean sends as
            // clean mode 5.
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Corner cleaning keeps room variant 17 and otherwise becomes mode 2; the mode flag
            // uses 2 in both cases.
            case 25:
                if (mCurrentMode == 17) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Corner pause. Room variant 17 shows start rather than continue; any other mode
            // becomes 2 with continue.
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Area statuses 30 to 35 all map to mode 4.
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaStatus();
                break;
            // Area pause. It shows the edit layout if editing was requested by a tap, which also
            // clears mAreaEditMode; otherwise it shows the area widgets.
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Area idle. It shows the edit layout while mAreaEditMode is set, otherwise the area
            // widgets. The normal tab makes the map editable in mode 4.
            case 35:
                mCurrentMode = 4;
                if (mAreaEditMode) {
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                if (tabControlMode.getSelectedTabPosition() == 0) {
                    mRobotMapApi.setCurrentCleanMode(4, true);
                }
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    mAreaAddImage.setVisibility(View.GONE);
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // Mopping statuses 36 to 39 keep room variant 16 and otherwise become mode 1.
            case 36:
                if (mCurrentMode == 16) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                initGoChargeStatus(true);
                break;
            // Mopping fault. The play and charge buttons are left alone while fault 2101 is set.
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                showNoneWidget();
                if (2101 == mFaultCode) {
                    return;
                }
                setPlayButton(1);
                setChargeButton(2);
                break;
            // Explore statuses 45 to 47 map to mode 9.
            case 45:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                initGoChargeStatus(true);
                break;
            // Random statuses 50 to 55 map to mode 10 and hide the map and the relocate button.
            case 50:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 10;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                initGoChargeStatus(true);
                break;
            // Gyro statuses 56 to 60 map to mode 9, like explore.
            case 56:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 59:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    //***********************************UI******************************************//
    private final static int PLAY_BTN_START = 0;  //播放按钮，开始
    private final static int PLAY_BTN_STOP = 1;   //播放按钮，停止
    private final static int PLAY_BTN_PAUSE = 2;  //播放按钮，暂停
    private final static int PLAY_BTN_CONTINUE = 4;  //播放按钮，继续
    private final static int CHARGE_BTN_CHARGE = 0;  //充电按钮，充电
    private final static int CHARGE_BTN_CANCEL_CHARGE = 1;  //充电按钮，取消充电
    private final static int CHARGE_BTN_CHARGE_CANT_USE = 2;  //充电按钮，充电不可用
    private final static int CHARGE_BTN_CHARGE_DIABLE = 3;  //充电按钮不可用
    private final static int CHARGE_BTN_CHARGE_RESET = 4;  //充电按钮恢复

    /**
     * Updates the status line and error banner on the UI thread. Type 0 with code 0 follows the
     * work status; types 0 and 1 with a code are faults; 2 is a warning, 3 a device state and 9 an
     * edit tip. refreshStatus calls it for every push, before refreshWorkMode.
     */
    private void handleWarn(int type, int code) {
        runOnUiThread(() -> {

            // Both labels reset to their last-clean text on every call; only the working,
            // recharging, self-check and map-creation branches switch them back to the
            // current-clean text.
            mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three_last));

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + code + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);
            // The banner is hidden at the start of each call unless fault 560 or 565 has pinned
            // it.
            if (!isShowErrorTip) {
                mErrorLayout.setVisibility(View.GONE);
            }

            // While the edit layout is visible, only type 9 edit tips get through.
            if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                return;
            }

            // Type 9 with code 0 ends an edit tip: if the status still shows an area or wall edit
            // tip, it goes back to the working text.
            if (type == 9 && code == 0) {
                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip))
                        || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                }
                return;
            }

            // Type 0 with code 0: the text follows the work status, and setWallWidget leaves
            // self-check or relocation mode.
            if ((type == 0) && (code == 0)) {
                switch (mCurrentWorkStatus) {
                    case 0:
                        mStatusText.setText(getString(R.string.Standby));
                        break;
                    case 1:
                    case 30:
                    case 36:
                        mStatusText.setText(getString(R.string.home_status_working));
                        mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                        mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                        break;
                    case 7:
                    case 25:
                    case 45:
                        mStatusText.setText(getString(R.string.home_status_working));
                        break;
                    case 4:
                    case 31:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        break;
                    default:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                }

                //投射墙面显示
                setWallWidget();

            } else if (type == 0 || type == 1) {
                //故障
                showExceptionTip(code);
            } else if (type == 2) {
                //警告，比如粉尘盒满
                showWarningTip(code);
            } else if (type == 3) {
                //显示机器人状态
                mRechargeLayout.setClickable(true);
                showStatusTip(code);
            } else if (type == 9) {
                //编辑状态
                showExtraTip(code);
            }
        });
    }

    /**
     * 退出自检/重定位模式并刷新工作模式
     */
    private void setWallWidget() {
        // Each flag is cleared before refreshWorkMode runs again, so that refresh sees the normal
        // state.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    /**
     * 异常
     *
     * @param code 异常码
     */
    private void showExceptionTip(int code) {
        // Maps a fault code to the banner's title and summary. Unknown codes return without
        // touching the banner, and 516 sets neither text so it returns too. Codes 507, 511, 512,
        // 517 and 2003 make the banner unclickable and hide its arrow. Codes 521, 522, 523 and 530
        // reset mCurrentWorkStatus to -1. Code 518 re-enables start and disables charge.
        mFaultCode = code;
        mErrorLayout.setClickable(true);
        String title = "";
        String subTitle = "";
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                subTitle = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                subTitle = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                subTitle = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                subTitle = getString(R.string.fault_summery_502_518);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                subTitle = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(PLAY_BTN_START);
                setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                subTitle = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                subTitle = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                subTitle = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                subTitle = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                subTitle = "";
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                subTitle = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                subTitle = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                subTitle = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                subTitle = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                subTitle = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                subTitle = getString(R.string.fault_summery_515);
                break;
            case 516:
                subTitle = "";
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                subTitle = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 521:
            case 530:
                title = getString(R.string.fault_title_521);
                subTitle = getString(R.string.fault_summery_521);
                mCurrentWorkStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                subTitle = getString(R.string.fault_summery_523);
                mCurrentWorkStatus = -1;
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                subTitle = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                subTitle = getString(R.string.fault_summery_520);
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                subTitle = getString(R.string.fault_summery_522);
                mCurrentWorkStatus = -1;
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                subTitle = "";
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 581:
                title = getString(R.string.fault_title_581);
                subTitle = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                subTitle = getString(R.string.fault_summery_582);
                break;
            case 583:
                title = getString(R.string.fault_title_583);
                subTitle = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                subTitle = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                subTitle = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                subTitle = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                subTitle = getString(R.string.fault_summery_587);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;
            case 592:
                title = getString(R.string.fault_title_592);
                break;
            case 593:
                title = getString(R.string.fault_title_593);
                break;
            case 594:
                title = getString(R.string.fault_title_594);
                break;

            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                subTitle = getString(R.string.fault_summery_560);
                // Codes 560 and 565 pin the banner for 10 s against handleWarn's hide step.
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10 * 1000);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                subTitle = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10 * 1000);
                break;

            default:
                return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            return;
        }
        // The banner is shown only while errorConfig is 0, but its texts are always updated.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitle)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        mStatusText.setText(getResources().getString(R.string.Standby));
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(subTitle);
    }

    /**
     * Opens the fault screen with the last fault code.
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * 警告信息
     *
     * @param code 警告码
     */
    private void showWarningTip(int code) {
        // Type 2 warnings change only the status text, for codes 2000 and 2003; other codes are
        // ignored.
        switch (code) {
            case 2000:
                mStatusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    /**
     * 显示状态
     *
     * @param code 状态码
     */
    private void showStatusTip(int code) {
        // Type 3 device states. 2100 offers cancel charge, 2101 shows charging with continue, 2103
        // shows charging with recharge blocked, and 2105 re-enables charge. 2108 and 2110 set the
        // relocation and self-check flags and refresh the work mode.
        switch (code) {
            case 2100:
                mStatusText.setText(getString(R.string.fault_broken_go_home));
                setChargeButton(CHARGE_BTN_CANCEL_CHARGE);
                setButtonDisable();
                setPlayButton(PLAY_BTN_START);
                break;
            case 2101:
                mStatusText.setText(getString(R.string.home_status_charging));
                setButtonEnable();
                setPlayButton(PLAY_BTN_CONTINUE);
                setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                break;

            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                mStatusText.setText(getResources().getString(R.string.home_status_charging));
                mRechargeLayout.setClickable(false);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                // Code 2103 switches to room selection only once per clean tap, guarded by
                // statusCharging.
                if (statusCharging == 0) {
                    statusCharging = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                mStatusText.setText(getResources().getString(R.string.home_status_recharging));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                setChargeButton(CHARGE_BTN_CHARGE);
                break;

            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // Relocation and self-check set flags that setWallWidget clears on the next
                // type-0, code-0 status, each followed by refreshWorkMode.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.title_robot_self_checking));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                mStatusText.setText(getString(R.string.home_status_create_map));
                //地图ID
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
        }
    }


    /**
     * 编辑状态下额外的状态提示
     *
     * @param code 提示码
     */
    private void showExtraTip(int code) {
        // Type 9 edit tips: 2 shows the area-edit text, 3 the wall-edit text and 1 the connecting
        // text.
        switch (code) {
            case 2:
                mStatusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_wall_edit_tip));
                break;
            case 1:
                mStatusText.setText(getString(R.string.home_status_connecting));
                break;
        }
    }


    /**
     * 定时获取地图数据
     *
     * @param mapType 地图类型
     */
    public void getGlobalMapData(int mapType) {

        // Restarts polling. It cancels any running timer, then schedules a task that requests the
        // given map type at once and again every 5000 ms on the Timer's thread. onBinaryData
        // cancels it as soon as any binary packet arrives, so it repeats only until a reply comes.
        cancelGetMapTimer();

        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0, 5 * 1000);
        }
    }

    /**
     * 停止地图获取定时器
     */
    public void cancelGetMapTimer() {
        // Timer.cancel drops the scheduled task. Nulling both fields lets getGlobalMapData create
        // new ones.
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 初始化回充状态
     */
    private void initGoChargeStatus(boolean isGoCharge) {
        // Going home makes the clean button unclickable; leaving restores the settings and clean
        // buttons.
        this.isGoCharge = isGoCharge;
        if (isGoCharge) {
            mCleanLayout.setClickable(false);
        } else {
            mSettingImage.setAlpha(1f);
            mSettingImage.setClickable(true);
            mCleanLayout.setClickable(true);
        }
    }

    /**
     * 设置充电开始按钮都可用
     */
    private void setButtonEnable() {
        // Makes charge and clean clickable and fully opaque and shows the right control column.
        mRechargeLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mRechargeText.setAlpha(1f);
        mCleanText.setAlpha(1f);
        mRechargeImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
    }

    /**
     * Blocks only the recharge button; later setChargeButton calls can make it clickable again.
     */
    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
    }

    /**
     * 设置播放键状态
     *
     * @param mode 播放键状态
     */
    private void setPlayButton(int mode) {
        // Continue (4) changes only the text and keeps the previous icon. Any other value not
        // listed only records mPlayTextStatus.
        mPlayTextStatus = mode;
        switch (mode) {
            case PLAY_BTN_START:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case PLAY_BTN_STOP:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case PLAY_BTN_PAUSE:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;

            case PLAY_BTN_CONTINUE:
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    /**
     * 设置充电按钮状态
     *
     * @param disable 为true时充电按钮不可点击
     */
    private void setChargeButton(boolean disable) {
        // Boolean overload: true only blocks clicks, while the int overload below also sets the
        // icon and text. Calls with a number literal pick the int overload.
        if (disable) {
            mRechargeLayout.setClickable(false);
        } else {
            mRechargeLayout.setClickable(true);
        }
    }


    /**
     * 设置回充按钮状态
     *
     * @param mode 回充按钮状态
     */
    private void setChargeButton(int mode) {
        // Mode 4 (reset) resolves to 3 when mChargeStatus is 1 and to 0 otherwise. Modes 1 and 2
        // both show cancel charge and stay clickable.
        switch (mode) {
            case CHARGE_BTN_CHARGE_DIABLE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                break;
            case CHARGE_BTN_CHARGE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.btn_charge_work));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case CHARGE_BTN_CHARGE_RESET:
                if (mChargeStatus == 1) {
                    setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                } else {
                    setChargeButton(CHARGE_BTN_CHARGE);
                }
                break;
            case CHARGE_BTN_CANCEL_CHARGE:
            case CHARGE_BTN_CHARGE_CANT_USE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            default:
                break;
        }
    }

    /**
     * States 0, 1, 2 and 5 make recharge clickable; 3 and 4 block it. Other values do nothing.
     */
    private void setStatusView(int statusChange) {
        switch (statusChange) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
        }
    }


    /**
     * 显示固件升级提示
     */
    private void showDeviceUpgradeDialog() {
        // Confirming opens settings with the update extra set to true.
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Plan picker built once in onCreate; the map dialogs inflate the same layout. Delete,
     * all-plans, edit, add, done and item taps switch between the edit and normal rows, and either
     * open the plan editor or send userSelectMapPlan. The selectMapPlan push for that request is
     * handled in setMapPlanSelectResponseJava.
     */
    private void initCleanPlanDialog(){
        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView dialogList = myDialog.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = myDialog.findViewById(R.id.dialog_clean_all_text);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = myDialog.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = myDialog.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = myDialog.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = myDialog.findViewById(R.id.home_clean_done_layout);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        mCleanPlanListAdapter.setOnDeleteClickListener(id -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(id);
        });
        dialogList.setAdapter(mCleanPlanListAdapter);

        // All-plans row: in edit mode it opens the editor for plan 1 with mode 2; otherwise it
        // selects plan 1 with action 1.
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Queues MSG_TIME_OUT on mHandler to run TIME_OUT ms later, alongside the loading dialog
                // just shown. The same pair appears before every plan request in this class.
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                int mapHeadId = mRobotMapApi.getMapHeadId();
                RobotApplication.getMasterRequest()
                        .userSelectMapPlan(AppCache.did, mapHeadId, 1, 1);
            }
        });

        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // Adding a plan needs the history-map setting on, a local map (mAreaCleanFlag equal to 1)
        // and fewer than 5 plans. It then opens the editor with plan id -1.
        addLayout.setOnClickListener(v -> {
            int enable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
            if (enable == 0) {
                RobotToast.getInstance(mContext).
                        show(getString(R.string.home_enable_memory_map_tip));
                return;
            }

            if (mAreaCleanFlag != LOCAL_MAP) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // An item tap in edit mode opens that plan in the editor; otherwise it selects the plan by
        // id with action 1.
        dialogList.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                CleanPlanInfo.RoomCleanPlan roomCleanPlan = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), roomCleanPlan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                int mapHeadId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan roomCleanPlan = mCleanPlanListAdapter.getList().get(position);
                RobotApplication.getMasterRequest()
                        .userSelectMapPlan(AppCache.did, mapHeadId, roomCleanPlan.getRoomCleanPlanId(), 1);
            }
        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(myDialog);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling always leaves edit mode so the dialog reopens in its normal state.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    /**
     * Skipped while the activity is finishing.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(() -> {
            if (mCleanPlanDialog != null && !isFinishing()) {
                mCleanPlanDialog.dismiss();
            }
        });
    }

    /**
     * On confirm, sends userSelectMapPlan for the plan with action 2, under an 8 s loading
     * timeout.
     */
    private void showDeletePlanDialog(int planId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                        int mapHeadId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest()
                                .userSelectMapPlan(AppCache.did, mapHeadId, planId, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Shows only a loading dialog. It marks a save in progress with mSaveMapFlag and
     * mMapCreateSuccess and asks the device to save the memory map; the setSaveMap push completes
     * it.
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
    }

    /**
     * Opens the plan editor for the all-rooms plan (plan_id 1), passing the type as the mode extra
     * and the engine's cached map data.
     */
    private void startCleanPlanAllActivity(String mapName, int type) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", type);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    /**
     * A null plan opens the editor for a new plan, with an empty name and plan_id -1.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    /**
     * Same as the overload above, but passes the given raw map bytes instead of the engine's
     * cache.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] data) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    /**
     * Only the new-map row is shown; tapping it opens the history-map screen.
     */
    private void initNewMapDialog(){
        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = myDialog.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = myDialog.findViewById(R.id.dialog_clean_list_layout);

        newMapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(myDialog);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    /**
     * Map picker built once in onCreate. Edit mode allows deleting; an item tap selects that map's
     * plan 0 with action 1 or, in edit mode, opens the all-plans editor with mode 1.
     */
    private void initMoreMapDialog(){
        mMapListAdapter = new MapListAdapter(this);

        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView dialogList = myDialog.findViewById(R.id.dialog_clean_list);
        TextView allText = myDialog.findViewById(R.id.dialog_clean_all_text);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = myDialog.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = myDialog.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = myDialog.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = myDialog.findViewById(R.id.home_clean_done_layout);

        allText.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        dialogList.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(mapId -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            showDeleteMapDialog(mapId);
        });

        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mMapListAdapter.setEdit(true);
            mMapListAdapter.notifyDataSetChanged();
        });

        // A null list or 5 or more maps blocks adding with the map-limit toast.
        addLayout.setOnClickListener(v -> {
            List<CleanPlanInfo.MapInfo> mapInfoList = mMapListAdapter.getList();
            if (mapInfoList == null || mapInfoList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                return;
            }
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
        });

        doneLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });

        // A position outside the adapter's list is logged and ignored.
        dialogList.setOnItemClickListener((parent, view, position, id) -> {
            dismissMapDialog();
            List<CleanPlanInfo.MapInfo> mapInfoList = mMapListAdapter.getList();
            if (mapInfoList == null || position >= mapInfoList.size()) {
                LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
                return;
            }
            int mapHeadId = mapInfoList.get(position).getMapHeadId();
            mapInfoList.get(position).getMapName();
            if (mMapListAdapter.getIsEdit()) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                startCleanPlanAllActivity(mMapText.getText().toString(),1);
            } else {
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
            }
        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(myDialog);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(dialog -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissMapDialog();
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Closes both map dialogs on the UI thread, whichever is showing.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> {
            if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                mNewMapDialog.dismiss();
            }
            if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                mMoreMapDialog.dismiss();
            }
        });
    }

    /**
     * Builds the full-screen map-manage dialog. Its pager shares mMemoryMapList, and page changes
     * update mCurrentMapId, the name and the dots.
     */
    private void initMapManageDialog() {

        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = myDialog.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = myDialog.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = myDialog.findViewById(R.id.map_manage_title_layout);
        mMapNameText = myDialog.findViewById(R.id.map_manage_map_name);
        mMapLineImage = myDialog.findViewById(R.id.map_manage_line_image);
        mAddMapImage = myDialog.findViewById(R.id.map_manage_add_image);
        mDelMapImage = myDialog.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = myDialog.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = myDialog.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = myDialog.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = myDialog.findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(myDialog);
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

        LogUtils.i("ActHomeThreeHVNew","initMapManageDialog -> mCurrentMapId : " + mCurrentMapId +
                ", mMapList : " + mMapList);
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page's map id becomes mCurrentMapId before the view is refreshed
                // for that position.
                mCurrentMapId = mMapPagerAdapter.getMemoryMaplist().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(() -> {
            if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                mMapManageDialog.dismiss();
            }
        });
    }

    /**
     * A position argument replaces mCurrentPosition; calling with none keeps it. An empty list
     * shows the no-map layout. A position past the end keeps the previous mMapName, and an empty
     * name shows the default text.
     */
    private void updateView(Integer... position) {
        if (position != null && position.length > 0) {
            mCurrentPosition = position[0];
        }

        LogUtils.i("ActHomeThreeHVNew","updateView mMapList : " + mMemoryMapList);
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

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        updatePointLayout();
    }

    private static final int NONE_MAP = -1;
    /**
     * The mAreaCleanFlag value that area, spot, wall and plan features require; any other value
     * shows a no-map or complete-clean toast.
     */
    private static final int LOCAL_MAP = 1;

    /**
     * Rebuilds one dot per saved map, with the dot at mCurrentPosition drawn as selected.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int size = mMemoryMapList.size();
        for (int i = 0; i < size; i++) {
            // 加入地图选择点
            ImageView imageView = new ImageView(this);
            int sizeDimens = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margins = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            if (i == mCurrentPosition) {
                //选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizeDimens, sizeDimens));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margins;
            layoutParams.rightMargin = margins;
            mMapPointLayout.addView(imageView, layoutParams);
        }

    }

    /**
     * On confirm, records the map to delete, requests all memory maps, schedules the timeout and
     * sends userSelectMapPlan for that map with plan 0 and action 2.
     */
    private void showDeleteMapDialog(final int mapId) {
        RobotDialog robotDialog = new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCrlType = 2;
                        mDeleteMapId = mapId;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        // MSG_TIME_OUT is queued TIME_OUT (8 s) out and fires whether or not the map request is
                        // answered.
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null);
        robotDialog.show();
    }

    /**
     * Disables every mode icon except index 5, which refreshStatus controls.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(5)) {
                ModeInfo info = mCleanModeList.get(i);
                info.setEnable(false);
            }
        }
    }

    /**
     * Example: setCleanModeFlag(4) enables entry 4 only; setCleanModeFlag(12) finds no index and
     * only clears. An index at or past the list size is also skipped.
     */
    private void setCleanModeFlag(int mode) {
        clearCleanModeFlag();
        Integer index = mModeIndexMap.get(mode);
        if (index != null && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }

    }

    /**
     * Shows no dialog; it sends recharge or cancel directly. Charging-related codes 2101, 2103,
     * 2105 and 2106 return silently. Go-home statuses (5, 10, 11, 12, 13, 21, 26, 32, 38, 47)
     * cancel; every other status starts a recharge.
     */
    private void showBackChargeDialog() {
        LogUtils.d(TAG, "backCharge--->" + mCurrentWorkStatus);
        boolean isCharge = true;
        switch (mPreFaultCode) {//当前故障
            case 2103:
            case 2105:
            case 2101:
            case 2106:
                return;
        }
        switch (mCurrentWorkStatus) {
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 26:
            case 32:
            case 38:
            case 47:
                isCharge = false;
                getString(R.string.home_dialog_charge_cancel);
                break;
            default:
                isCharge = true;
                getString(R.string.home_dialog_charge_ok);
                break;
        }
        clickBackChargeJava(isCharge);
    }

    /**
     * Decides between start, pause and stop for the clean button. Modes 12, 13, 3, 1, 2 and 4 go
     * by work status: 0, 14, 35, 4, 37, 9, 27 and 31 start, 6 stops, and 1, 7, 36, 30 and 25
     * pause; any other status falls back to mPlayTextStatus. All other modes use mPlayTextStatus
     * alone.
     */
    private void clickCleanButton() {
        //边界点出定点位置区域报警
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        // Room mode with no room picked becomes whole-map mode 12 here, as after onResume sets 11
        // and the user taps clean straight away.
        int count = mSelectRoomSet.size();
        //设置清扫房间。
        if (mCurrentMode == 11 && count < 1) {
            mCurrentMode = 12;
        }
        LogUtils.d(TAG, "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);

        if (mCurrentMode == 12 || mCurrentMode == 13 || mCurrentMode == 3 || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27 || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 25) {
                pauseClean();
            } else {
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) {
                // 开始
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                // 暂停
                pauseClean();
            } else if (mPlayTextStatus == 4) {
                // 停止
                startClean(this);
            } else {
                stopClean(this);
            }
        }


    }


    /**
     * Enters area selection; it needs a local map. Spot or navigation statuses (14, 7, 9, 12) are
     * stopped first. During area cleaning (30) it asks to fake-pause and marks auto-start. Paused
     * or idle area (31, 35) only shows the edit layout. Otherwise it starts map polling and, 2000
     * ms later, shows the edit layout with one area added.
     */
    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton--->mCurrentWorkStatus==" + mCurrentWorkStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mAreaCleanFlag != LOCAL_MAP) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        llStatusClick.setVisibility(View.VISIBLE);
        mLlStatusCleaning.setVisibility(View.GONE);
        mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            //模拟清扫不可以添加区域，弹提示框确认
            RobotDialogThree builder = new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> {
                pauseFakeClean();
            }).setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(4, false);
        }
        // -1 keeps isWorking and refreshWorkMode-driven checks neutral until the next status push.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        getGlobalMapData(2);
        baseHandler.postDelayed(() -> {
            showEditLayout();
            mRobotMapApi.addCleanArea(false);
        }, 2000);

    }

    /**
     * Switches to room selection: mode 11 on the map (normal tab only), rooms editable and all
     * reset, selection emptied.
     */
    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mCurrentMapId != 0) {
            mSelectRoomSet.size();
        }

        mCurrentMode = 11;
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        mSelectAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        mSelectRoomSet.clear();
    }

    /**
     * Needs a local map. Opens the restricted-area screen at once when idle (status 0); otherwise
     * it asks to fake-pause and opens it 2000 ms after confirmation.
     */
    private void goVirtualWallSettings() {
        if (LOCAL_MAP != mAreaCleanFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
        if (mCurrentWorkStatus != 0) {
            RobotDialogThree builder = new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> {
                pauseFakeClean();
                mHandler.postDelayed(() -> startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class)), 2000);
            }).setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }


    }

    /**
     * Keeps isOutOfMap in step with the map's area-position check and toasts when an area leaves
     * the map.
     */
    private void setRectAreaPosListener() {
        mRobotMapApi.setRectAreaPosListener(b -> runOnUiThread(() -> {
            isOutOfMap = b;
            if (b) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        }));
    }

    /**
     * Toasts when a drawn wall covers the robot's position.
     */
    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    /**
     * Toasts when a wall covers the spot or the spot lies outside the map.
     */
    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot)));
            }

            @Override
            public void spotOutOfMap() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map)));
            }
        });
    }

    /**
     * Toasts when a wall covers the charging base.
     */
    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base))));
    }

    /**
     * Enters spot selection; it needs a local map. A non-idle device is stopped first. The tap
     * prompt shows, the mode becomes 3 and map polling type 3 starts under an 8 s loading timeout.
     */
    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (mAreaCleanFlag != LOCAL_MAP) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }

        mLlStatusCleaning.setVisibility(View.GONE);
        llStatusClick.setVisibility(View.VISIBLE);
        mClickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * Ignored while the map is in event mode 1. Mode 4 adds an area and every other mode adds a
     * wall. A return of 10 or more shows the matching limit toast.
     */
    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        int status = 0;
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }

        if (mCurrentMode == 4) {
            status = mRobotMapApi.addCleanArea(false);
        } else {
            status = mRobotMapApi.addWallArea(true, 1);
        }
        if (status >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Makes the map editable in the current mode. Area mode starts watching area positions, closes
     * the loading dialog and blocks the spot button; wall mode 13 shows the wall-edit texts.
     */
    private void showEditLayout() {
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.drawable.home_edit_cance);
            mIsSpot = true;
            mSpotImage.setAlpha(0.3f);
            mStatusText.setText(getString(R.string.home_title_area_edit));
        } else if (mCurrentMode == 13) {

            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * Restores the spot and area-edit icons and shows the area widgets, with the map not editable.
     */
    private void showAreaWidget() {
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mAreaAddImage.setVisibility(View.GONE);
        //区域编辑
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * Resets the area and spot icons without changing layout visibility.
     */
    private void showAreaStatus() {
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mAreaAddImage.setVisibility(View.GONE);
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mIsSpot = false;
    }

    /**
     * Shows the main control row and hides the edit row; the map mode is updated only on the
     * normal tab.
     */
    private void showRoomSelectWidget() {
        //房间选择
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * Restores both edit buttons to usable and shows the status row instead of the click prompt.
     */
    private void showWallWidget() {
        //虚拟墙
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);

        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaImage.setImageResource(R.drawable.home_edit_new);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * Shows the spot-cancel icon and blocks area editing; the map is editable on the normal tab
     * and spot warnings are watched.
     */
    private void showSpotWidget() {
        //定点
        mSpotImage.setImageResource(R.drawable.home_spot_cancel);
        mIsAreaEdit = true;
        mAreaEditImage.setAlpha(0.3f);
        mAreaAddImage.setVisibility(View.GONE);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        setSpotDetectListener();
    }

    /**
     * Fallback layout for states with no editing: controls shown, edit row and add buttons hidden,
     * and the map shows the current mode read-only.
     */
    private void showNoneWidget() {
        //其他情况下
        mSpotImage.setAlpha(1f);
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mSelectAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        mAreaAddImage.setVisibility(View.GONE);
        mAddImage.setVisibility(View.GONE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
    }

    /**
     * Restores every widget to the completed state, with both edit buttons usable.
     */
    private void showAllWidget() {
        //都是完成状态
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        //区域编辑
        mSpotLayout.setVisibility(View.VISIBLE);
        mAreaAddImage.setVisibility(View.GONE);
        //定点编辑
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        //虚拟墙
        mAreaEditLayout.setVisibility(View.VISIBLE);
        //虚拟墙编辑
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void setWallVisibility() {
        if (mChargeStatus == 1) {
            return;
        }
        if (mCurrentWorkStatus != 0 && mCurrentWorkStatus != 35 && mCurrentWorkStatus != 14 && !mSelfCheckMode && !mReLocalitionMode) {
        }
    }

    /**
     * 开始清扫
     */
    private void startClean(final Context context) {
        // On the custom tab it starts the chosen custom rooms instead. A cached Type_edge of 1
        // turns the start into edge cleaning (17 with rooms selected, otherwise 2) and is then
        // cleared. Mode 12 with sweep_or_mopping 1 or 2 becomes mode 1.
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(1);
            return;
        }
        int edgeClean = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (edgeClean == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 17;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        if (mCurrentMode == 12 && (cleaningMode == 2 || cleaningMode == 1)) {
            mCurrentMode = 1;
        }

        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);

        List<String> listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(AppCache.did + "");
        listParams.add("1");
        // Modes map to setCleanModeJava's first argument: 1 sends 2, 2 sends 1, 4 sends 6, 12 and
        // 13 send 0, and 15 sends 5; 9 sends 7 directly. Rooms 11, 16 and 17 go through
        // setRoomClean with type 0, 1 and 2. The second argument is 1 here, 2 in pauseClean, 3 in
        // pauseFakeClean and 0 in stopClean.
        switch (mCurrentMode) {
            case 1:
                int start = 1;
                setCleanModeJava(2, start);
                break;
            case 2:
                int action = 1;
                setCleanModeJava(1, action);
                break;
            case 3:
                // Only the first navigation point is used; an empty list counts as no point set.
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                PointBean bean = pointBeans.isEmpty() ? null : (PointBean) pointBeans.get(0);
                // 1100 表示尚未设置目标点
                if (bean == null || bean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, bean.getX(), bean.getY());
                break;
            // Area start saves the drawn areas first, then waits 2000 ms and checks that at least
            // one area exists before sending mode 6. The save request therefore goes out before
            // the start.
            case 4://划区清洁
                saveAreaMapJava();
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRobotMapApi.getAreaNumber(false) == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                            return;
                        }
                        setCleanModeJava(6, 1);
                    }
                }, 2000);
                break;
            case 9:
                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11:
                setRoomClean(0, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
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
        }
    }



    /**
     * Builds one plan per selected room from the last pushed wind, water, sweep and carpet values
     * and sends it for the current map. With no room selected it shows the at-least-one-room
     * toast.
     */
    private void setCustomRoomClean() {
        if (mSelectRoomSet.size() < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlanList = new ArrayList<>();
        for (Byte b : mSelectRoomSet) {
            byte b1 = b;
            RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
            orderCleanPlan.setCleanmode(mCurrentWorkStatus);
            orderCleanPlan.setWindpower(windLevelMop);
            orderCleanPlan.setWaterlevel(waterLevelMop);
            orderCleanPlan.setMaterial_type(0);
            orderCleanPlan.setTwiceclean(0);
            orderCleanPlan.setRoom_name("");
            orderCleanPlan.setCarpet(carPetMop);
            orderCleanPlan.setRoom_type(0);
            orderCleanPlan.setRoom_id(b1);
            orderCleanPlan.setSweep_mode(cleaningMode);
            orderCleanPlanList.add(orderCleanPlan);
        }
        RobotApplication.getMasterRequest().setCustomClean(AppCache.did, 0, mRobotMapApi.getMapHeadId(), orderCleanPlanList, 1);
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /**
     * 房间清扫
     */
    private void setRoomClean(int type, int action) {
        // Sends a room clean of the given type and action for the selected rooms. With nothing
        // selected, a pause (2) or fake pause (3) reuses the rooms of the last start, while a
        // start shows the at-least-one-room toast. A start (1) records its rooms for that reuse.
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (mSelectRoomSet.size() < 1) {
            if (3 == action || 2 == action) {
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        if (1 == action) {
            mSelectPauseRoomSet.clear();
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }


        // HashSet order is unspecified, so the room bytes need not follow tap order.
        byte[] selectRooms = new byte[mSelectRoomSet.size()];
        int i = 0;
        for (Byte b : mSelectRoomSet) {
            selectRooms[i] = b;
            i++;
        }
        Log.e("ActHomeThreeHVNew", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, type, action, selectRooms);
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /**
     * 暂停清扫
     */
    private void pauseFakeClean() {
        // Fake pause sends action 3 with the same mode mapping as startClean. Spot mode uses the
        // set navigation pose and does nothing when there is none.
        LogUtils.i("ActHomeThreeHVNew", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float[] poses = mRobotMapApi.userGetSettingNavigationPose();
                if (poses != null) {
                    setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3, poses[0], poses[1]);
                }
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 11:
                setRoomClean(0, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }


    /**
     * 暂停清扫
     */
    private void pauseClean() {
        // Sends action 2 with the startClean mode mapping; on the custom tab it sends custom type
        // 2 instead. Spot mode without a set pose does nothing.
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(2);
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                float[] poses = mRobotMapApi.userGetSettingNavigationPose();
                if (poses == null) return;
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, poses[0], poses[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 13:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }


    /**
     * 停止
     */
    public void stopClean(final Context mContext) {
        // Sends action 0. Spot mode sends a navigation stop with the 1100, 1100 no-point value,
        // and room mode 11 stops with whole-map mode 0. On the custom tab it sends custom type 0.
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(0);
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                float left = 1100.0F;
                float right = 1100.0F;
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, left, right);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15 :
                setCleanModeJava(5, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * Confirmation wrapper around stopClean.
     */
    private void showResetDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHomeThreeHVNew.this);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * Crops a square around a rectangle given as {x, y, w, h}. The side is the larger of w and h
     * divided by 0.618, capped at the bitmap width. Example: {100, 300, 62, 40} gives side 100 and
     * offset (100 - 62) / 2 = 19, so the crop starts at (81, 219). A createBitmap failure is
     * caught and null is returned. With is_recycled the source is recycled unless it is the
     * result.
     */
    public Bitmap ImageCrop(int point[], Bitmap bitmap, boolean is_recycled) {
        Bitmap bmp = null;
        if (bitmap == null) {
            return null;
        }
        int x = point[0];
        int y = point[1];
        int w = point[2];
        int h = point[3];
        Log.e("ActHomeThreeHVNew", "ImageCrop: " + x + " , " + y);

        int ww;
        int xPos;
        int yPos;


        if (w > h) {//宽＞高

            ww = (int) (w / 0.618);

            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop:  ww " + x + " ,w " + w);
            int div = (ww - w) / 2;
            xPos = (x - div);
            yPos = (y - ww + div);


        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop: ww " + ww + " ,***** " + h);
            int div = (ww - h) / 2;
            xPos = (x - div);
            yPos = (y - ww + div);
        }

        Log.i("ActHomeThreeHVNew", "ImageCrop: ```=== " + xPos + " , " + yPos);

        try {
            bmp = Bitmap.createBitmap(bitmap, xPos, yPos, ww,
                    ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (is_recycled) {
            if (!bitmap.equals(bmp) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bmp;
    }

    /**
     * 地图方案设置回调
     */
    private void setMapPlanSelectResponseJava(final String result) {
        // Handles a selectMapPlan reply on the UI thread. Result 0 closes the loading dialog and,
        // for a pending delete, removes the map from both lists. Any other result leaves the
        // dialog to its timeout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    if (jsonObject.get("result").getAsInt() == 0) {
                        dismissLoadingDialog();
                        // For mCrlType 2 the deleted map is removed by id from both lists, which
                        // keeps their indexes aligned with the pager.
                        if (mCrlType == 2) {
                            for (int i = 0; i < mMapList.size(); i++) {
                                if (mMapList.get(i).getMapHeadId() == mDeleteMapId) {
                                    mMapList.remove(i);
                                    break;
                                }
                            }
                            for (int i = 0; i < mMemoryMapList.size(); i++) {
                                if (mMemoryMapList.get(i).getmMapId() == mDeleteMapId) {
                                    mMemoryMapList.remove(i);
                                    break;
                                }
                            }
                            mMapPagerAdapter.notifyDataSetChanged();
                            // 如果地图方案都被删除了，就把缓存的map删了
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // Reset after every parsed reply, successful or not, so the next reply is not
                    // treated as a delete.
                    mCrlType = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 区域保存结果回调，按当前工作状态恢复清扫模式
     */
    private void setAreaInfoResult(int did, final String result) {
        // Handles a set_area or set_virwall reply for the current device. On success it picks the
        // mode from the work status: corner 2, fixed-point or navigation 3, area 4, mopping 1,
        // otherwise 12. It then redraws and starts cleaning if mIsAutoStart is set. On failure it
        // shows the save-failed toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultValue = (int) jsonObject.get("result");
                    int resultDid = (int) jsonObject.get("did");
                    if (resultDid != AppCache.did) return;
                    if (resultValue == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 ||
                                mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 ||
                                mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 ||
                                mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        if (tabControlMode.getSelectedTabPosition() == 0) {
                            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        }
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Blocks the calling thread; initMap calls it only on an io thread.
     */
    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetworkReceiver() {
        // Reuses one receiver across resumes and listens for connectivity changes.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * 注销网络监听广播
     */
    private void unregisterNetworkReceiver() {
        // The listener is detached first; unregistering a receiver that is not registered throws
        // IllegalArgumentException, which is only logged.
        if (mNetChangeBroadcast != null) {
            // 将监听器注销
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                // 注销广播
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException exception) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", exception);
            }
        }
    }


    /**
     * Saves the engine's cached global map to the globalMap cache on an io thread when it has
     * data.
     */
    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] cacheGlobal = mRobotMapApi.getCacheGlobal();
                if (cacheGlobal != null && cacheGlobal.length > 0) {
                    SerializUtil.serializ(cacheGlobal, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Finishes the activity before the default back handling.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        finish();
        super.onBackPressed();
    }

    /**
     * Stops polling and drops all queued handler work before the map engine and its views are torn
     * down.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }


    /**
     * Only logs the connection.
     */
    @Override
    public void onConnected() {
        LogUtils.i("ActHomeThreeHVNew", "GetDeviceSSIDIP->onConnected");
    }

    /**
     * Only logs the disconnection.
     */
    @Override
    public void onDisconnected() {
        LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] data, int seq) {
        // Sequence 1002 carries an image and 1003 carries text. Both are handed to mHandler
        // (MSG_UPDATE_IMG and MSG_UPDATE_STRING) rather than used on the calling thread.
        if (seq == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_IMG;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (seq == 1003) {
            String string = new String(data, 0, data.length);
            LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->string:" + string);
            Message msg = new Message();
            msg.what = MSG_UPDATE_STRING;
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Command replies by sequence: 101 with result 9 calls accountExpiredJava, 208 closes the
     * loading dialog, and 201 is a lock reply whose result is passed as the type.
     */
    @Override
    public void onResponse(int seq, int result, String data) {
        super.onResponse(seq, result, data);
        Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + seq + " , code: " + result);
        switch (seq) {
            case 101:
                if (result == 9) {//账号过期
                    accountExpiredJava();
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
            case 201:
                lockAtDeviceResponseJava(result, data);
                break;
        }
    }

    /**
     * Dispatches device pushes by tag. Most reply tags only close the loading dialog; the rest
     * forward to the handlers below.
     */
    @Override
    public void onPushMessage(String tag, String data) {
        super.onPushMessage(tag, data);
        // Pushes for another device return here. A payload that is not JSON or lacks did is only
        // logged and still dispatched below.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + data);

        // A status push stores the raw JSON, map id, area flag and dust action before
        // refreshStatus uses them, then asks for the custom-clean list.
        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            Gson gson = new Gson();
            DeviceCurrentStatus deviceCurrentStatus = gson.fromJson(data, DeviceCurrentStatus.class);

            if(deviceCurrentStatus==null) return;

            // A status push means the device answered, so a MSG_LOCK_DEVICE still pending from
            // lockAtDeviceResponseJava is dropped.
            if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                mHandler.removeMessages(MSG_LOCK_DEVICE);
            }
            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + data);
            onPushContent = data;

            AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
            mDustType = deviceCurrentStatus.getDust_action();
            mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();

            refreshStatus(deviceCurrentStatus.getCleanTime(),
                    deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(),
                    deviceCurrentStatus.getChargeStatus(), deviceCurrentStatus.getWorkMode(),
                    deviceCurrentStatus.getCleanPerference(), deviceCurrentStatus.getRepeatClean(),
                    deviceCurrentStatus.getWaterlevel(), deviceCurrentStatus.getDustBox_type(),
                    deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(),
                    deviceCurrentStatus.getFaultCode(),deviceCurrentStatus.getDid(),deviceCurrentStatus.getSweep_or_mopping());
            getCustomizeClean();
        } else if (TextUtils.equals(tag, "lock_device")) {
            mHandler.sendEmptyMessage(MSG_DEVICE_VOICE_TYPE);
            Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + data);
            lockAtDeviceResponseJava(0, data);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(data);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(data);
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + data);
            dismissLoadingDialog();
        }else if (TextUtils.equals(tag, "set_mult_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + data);
            dismissLoadingDialog();
            mRobotMapApi.resetDrawPointFlag();
        } else if (TextUtils.equals(tag, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(data);
        } else if (TextUtils.equals(tag, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(tag, "setSaveMap")) {
            // After a save started by noticeSaveMap, the reply fetches the new map and stops
            // cleaning; any other setSaveMap reply just closes the dialog.
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(tag, "set_preference")) {
            LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + data);
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                if (jsonObject.get("result").getAsInt() == 0) {
                    getPreference();
                }
            } catch (Exception e) {
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
            }

        } else if (TextUtils.equals(tag, "get_preference")) {

            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();

            setAreaInfoResult(0, data);
        }else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();

            setAreaInfoResult(0, data);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(data);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(data);
        } else if (TextUtils.equals(tag, "getAIState")) {
            getAiStateResponse(data);
        } else if (TextUtils.equals(tag, "setAIState")) {
            setAiStateResponse(data);
        }else if (TextUtils.equals(tag, "Find_object")) {
            parseObjectFindData(data);
        }else if (TextUtils.equals(tag, "get_device_info")) {// 调试字符串相关处理
            showDebugText(data);
        }else if (TextUtils.equals(tag, "get_custom_clean")) {
            refreshCustomize(data);//自定义
        }else if (TextUtils.equals(tag, "set_custom_clean")) {
            dismissLoadingDialog();
        }
    }

    /**
     * Shows the device's ipaddr in the debug panel, replacing earlier fixed lines. It does nothing
     * without that field; malformed JSON is caught.
     */
    private void showDebugText(String content){
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();
            if (jsonObject.get("ipaddr") == null){
                return;
            }
            String ipstr = jsonObject.get("ipaddr").getAsString();
            if (ipstr == null){
                return;
            }
            String s = "ipAddress : " + ipstr;
            if (debugSb != null){
                debugSb.delete(0, debugSb.length());
            }
            setDebugStr(s);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles map and position packets from the device link. Polling is cancelled before the
     * device check, so any packet, even one for another device, stops getGlobalMapData. Only
     * packets whose second type marks transmission as completed are parsed.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>"+binaryBean.toString());
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;

        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();

        switch (binaryDataTypes[0]) {
            // robot location
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 1);
                }
                break;
            // map data
            case PACK_TYPE_MAP_DATA:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // Map packets are dropped while isEditArea is set.
                    if (isEditArea) return;
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    // Resets the refreshStatus throttle, so the next poll waits 5 s from this map.
                    mRecTime = System.currentTimeMillis();
                    // The first map after creation calls reLocation once, 1200 ms later.
                    if (isFirstLoadMap) {
                        mHandler.postDelayed(() -> mRobotMapApi.reLocation(),1200);
                        isFirstLoadMap = false;
                    }
                    // A pending map-edit request opens the editor for plan 1 with this packet's
                    // raw map data.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, binaryBean.getBinaryData());
                    }
                }
                break;
            // map data of all plans
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_11=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An off_line push whose value equals the current device id blocks recharge, refreshes charge
     * state 0 and notes the event in the debug text.
     */
    private void offLineResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;
                }
            });

        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * An on_line push for the current device re-enables the charge and clean buttons.
     */
    private void onLineResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Handles a lock reply, with type carrying the reply code. Type -1 retries at once; every
     * other type, including a failed type 0, retries after 1000 ms.
     */
    private void lockAtDeviceResponseJava(int type, String data) {
        try {

            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            // Only type 0 with result 0 goes on to the device checks. Type 0 with any other result
            // falls to the last branch and queues MSG_LOCK_DEVICE again after 1000 ms.
            if (type == 0 && result == 0) { //获取控制权
                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
                // The int casts throw when a field is not an Integer. The catch below then queues
                // MSG_LOCK_DEVICE after 1000 ms, as for a failed request.
                JSONObject jsonObject1 = new JSONObject(data);
                int status = (int) jsonObject1.get("result");
                int did = (int) jsonObject1.get("did");
                // MSG_LOCK_DEVICE is already removed by this point, so a response for another device
                // cancels the pending message without queuing a new one.
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + status);
                if (status == 0) {
                    // A lock result status of 0 fetches device status, time, upgrade info and AI
                    // state; their pushes are handled in onPushMessage.
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
                }
            } else if (type == -1) {
                mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
            } else if (type == 17) {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }

        } catch (Exception e) {
            // Any parse failure counts as a failed lock and schedules MSG_LOCK_DEVICE again in one
            // second.
            Log.e("ActHomeThreeHVNew", "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    /**
     * Single map request of the given version; unlike getGlobalMapData it starts no timer.
     */
    private void getGlobalMapDataJava(int mapDataVersion) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + mapDataVersion);
        RobotApplication.getMasterRequest().getGlobalMapData(mapDataVersion, AppCache.did);
    }

    /**
     * Parses the device's time and time zone for the current device and logs the time.
     * TimeZone.getDefault().getOffset returns ms, so a phone at UTC+8 yields 28800 s for the
     * comparison.
     */
    private void getDeviceTimeResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(deviceTime * 1000L)));
            if (deviceTimezone == timeZone) {
                return;
            }

        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Shows the timed loading dialog, then sends the mode command; the set_mode push closes the
     * dialog.
     */
    private void setCleanModeJava(int mode, int speed) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, speed);
    }


    /**
     * Shows the timed loading dialog, then sends the navigation command with the target point; the
     * set_navigation push closes the dialog.
     */
    private void setCleanNavigationModeJava(int mode, int speed, float zx, float zy) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, mode, speed, zx, zy);
    }


    /**
     * Mode 3 with 1 starts a recharge and with 0 cancels it. Room selection is reset afterwards in
     * both cases.
     */
    private void clickBackChargeJava(boolean recharge) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, recharge ? 1 : 0);
        clickRoomSelectButton();
    }

    /**
     * Sends the drawn areas (mode 4) or walls (any other mode) for the current map. It is skipped
     * while the map view is missing, while the map is dragged (event mode 1), and in mode 4 when
     * no area is drawn. With no entries, mode 4 toasts, and wall mode 13 with no areas restores
     * mPreviousMode and starts cleaning.
     */
    private void saveAreaMapJava() {
        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }

        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }

        // each entry: id, type, point count, then x/y pairs
        Vector wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("ActHomeThreeHVNew", "wallArray.size() : " + wallArray.size());
        float x;
        float type;
        float size;
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> pointListBeans = new ArrayList<>();
            for (Object os : wallArray) {
                float[] wallF = (float[]) os;

                x = wallF[0];
                type = wallF[1];
                size = wallF[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                bean.setID((int) x);
                bean.setType((int) type);
                bean.setCount((int) size);
                float[] thisSub = new float[2];
                int index = 0;

                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeansList = new ArrayList<>();
                // Reads size points as x/y pairs starting at index 3, with i advancing twice per
                // point. For example, size 4 reads indexes 3-4, 5-6, 7-8 and 9-10.
                for (int i = 3; i < 3 + size * 2; i++) {
                    thisSub[index++] = wallF[i];
                    thisSub[index] = wallF[++i];

                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(thisSub[0]));
                    pointListBean.setPointY(String.valueOf(thisSub[1]));
                    pointListBeansList.add(pointListBean);

                    if (i >= 3 + size * 2) break;
                    index = 0;
                }
                bean.setPointList(pointListBeansList);
                pointListBeans.add(bean);
            }
            showLoadingDialog();
            // MSG_TIME_OUT is queued TIME_OUT (8 s) out alongside the loading dialog. A set_area or set_virwall
            // push dismisses that dialog.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            // The second argument is false for areas and true for walls.
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, pointListBeans);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, pointListBeans);
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13 && (mRobotMapApi.getAreaNumber(false) == 0)) {
                mCurrentMode = mPreviousMode;
                startClean(mContext);
            }
        }
    }


    /**
     * Stores the device's control version in AppCache, where refreshStatus adds it to the debug
     * text. Any missing field throws and is only logged.
     */
    private void getUpgradePacketInfoResponseJava(String data) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            String systemVersion = jsonObject.get("systemVersion").getAsString();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            String ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            Log.e("ActHomeThreeHVNew", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceInfoResponseJava: --  "+e);
        }
    }

    /**
     * Draws an animated 50 px marker at the object's map position plus its status icon, and stores
     * both views in the bean. The bean is added to mAiObjectList unless an object with the same id
     * is already listed.
     */
    public void addImageView(final AIObjectBean bean){
        final ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable= (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();
        mHomeMapLayout.addView(iv);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) iv.getLayoutParams();
        layoutParams1.width = OBJCECT_SIZE;
        layoutParams1.height = OBJCECT_SIZE;
        iv.setLayoutParams(layoutParams1);
        updateImageViewPosition(iv,bean.getX(),bean.getY(),false);
        bean.setImageView(iv);

        addImageViewPending(bean);
        if (mAiObjectList.size()>0){
            // add only when no object with the same id is listed yet
            boolean exists = false;
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() == bean.getId()){
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mAiObjectList.add(bean);
            }
        }else {
            mAiObjectList.add(bean);
        }
    }

    /**********************************************************
     *             底层回调
     **********************************************************/

    //其他房间回调  目前不处理
    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * 房间点击回调
     *
     * @param point
     * @param type
     * @param index
     */
    @Override
    public void clickRoomRect(int[] point, byte type, int index) {
    }

    /**
     * The status icon depends on the confirm value: 0 is a question mark, 1 reviewed, 2 pending;
     * any other value leaves the view empty. A tap marks the bean confirmed if a listed object
     * with its id is confirmed, then opens the object screen through onObjectClick.
     */
    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);

        if (aiObjectBean.getConfirm() == 0)
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        if (aiObjectBean.getConfirm() == 1)
            imageView.setImageResource(R.drawable.ic_object_reviewed);
         if (aiObjectBean.getConfirm() == 2)
             imageView.setImageResource(R.drawable.ic_object_pending);

        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, aiObjectBean.getX(), aiObjectBean.getY(), true);
        aiObjectBean.setImageViewPending(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {

                    Log.i("ActHomeThreeHVNew", "onClick: ---" + mAiObjectList.get(i));
                    if ((mAiObjectList.get(i).getId() == aiObjectBean.getId()) && mAiObjectList.get(i).getConfirm() == 1) {
                        aiObjectBean.setConfirm(1);
                    }
                }
                onObjectClick(aiObjectBean);

            }
        });

    }

    /**
     * The pending icon is centred on the marker and sits fully above it. With offset (100 - 50) /
     * 2 = 25, a marker at (200, 300) puts its icon at (175, 200).
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            int offsetX = (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2;
            imageView.setX(x - offsetX);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * 提示检测到的滚刷类型
     *
     * @param type 滚刷类型
     */
    private void showRollBrush(int type) {
        //如果和上一次一样，就不再弹出提示了
        if (rollBrushType == type)
            return;

        // A type equal to the last one shown returns before this point. Unknown types return
        // without updating rollBrushType, so they never block a later tip.
        String tip = "";
        switch (type) {
            case 7:
                tip = getString(R.string.brush_none);
                break;
            case 1:
                tip = getString(R.string.brush_dyson);
                break;
            case 2:
                tip = getString(R.string.brush_hair);
                break;
            case 3:
                tip = getString(R.string.brush_gluey);
                break;
            default:
                return;
        }
        rollBrushType = type;
        final String message = getResources().getString(R.string.detect) + tip;
        runOnUiThread(() -> {
            RobotDialog robotDialog = new RobotDialog(ActivityHomeThreeHVNew.this).builder();
            robotDialog.setTitle(getString(R.string.note))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.dialog_ok), v -> {
                        robotDialog.dismiss();
                    }).setCancelable(false).show();
        });
    }

    /**********************************************************
     *             AI 物体识别回调
     **********************************************************/
    @Override
    public void onObjectList(List<AIObjectBean> list, int code) {
        // Syncs AI markers with a new object list on the UI thread. With AI off (mAiEnable 0)
        // every marker is removed. A null or shorter list removes all and rebuilds. Nothing is
        // added until the map is initialized. Known ids are updated in place, a changed type id
        // replaces the markers, and unknown ids get new markers. Confirmed objects (1) get the
        // reviewed icon.
        EventBus.getDefault().post(new LogMessage("run_log_message", ("$$$$AI物体识别" + String.valueOf(list))));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //ai开关关闭的情况下，移除之前显示的物体列表
                if (mAiEnable == 0) {
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            int index = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                            if (index > -1) {
                                mHomeMapLayout.removeViewAt(index);
                            }
                            int index2 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                            if (index2 > -1) {
                                mHomeMapLayout.removeViewAt(index2);
                            }
                            mHomeMapLayout.requestLayout();
                        });
                    }
                    mAiObjectList.clear();
                    return;
                }

                Log.i("ActHomeThreeHVNew", "onObjectList: list " + list);
                Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList " + mAiObjectList);
                //新的列表小于老的列表，需要移除一部分的view，再进行后续的处理
                if (null != mAiObjectList && (null == list || mAiObjectList.size() > list.size())) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                    }
                    mAiObjectList.clear();
                }
                if (null != list) {
                    if (!mRobotMapApi.isMapInitialized()) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("ActHomeThreeHVNew", "onObjectList: " + list.get(i));
                        boolean isAddNew = true;
                        boolean isShowImageView = true;
                        //判断新的列表中的物体Id是否在老列表中存在
                        if (mAiObjectList != null) {
                            for (int j = 0; j < mAiObjectList.size(); j++) {
                                if (list.get(i).getId() == mAiObjectList.get(j).getId()) {
                                    mAiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                    mAiObjectList.get(j).setId(list.get(i).getId());
                                    mAiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                    mAiObjectList.get(j).setCustom_name(list.get(i).getCustom_name());
                                    if (list.get(i).getTypeId() != mAiObjectList.get(j).getTypeId()) {
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                        mAiObjectList.remove(j);
                                        isShowImageView = true;
                                    } else {
                                        mAiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                        isShowImageView = false;
                                    }
                                    isAddNew = false;
                                    break;
                                }
                            }
                        }
                        //需要在地图页面显示下
                        if (isAddNew || isShowImageView) {
                            addImageView(list.get(i));
                        }
                    }

                    if (mAiObjectList != null) {
                        for (int i = 0; i < mAiObjectList.size(); i++) {
                            if (mAiObjectList.get(i).getConfirm() == 1) {
                                mAiObjectList.get(i).getImageViewPending().setImageResource(R.drawable.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * AI 物体点击回调
     *
     * @param object 要显示物体的信息
     */
    @Override
    public void onObjectClick(AIObjectBean object) {
        // Copies the object into an AiObjectInfo, using x and y for both position pairs, and opens
        // the confirm screen. A null object is ignored.
        if (object == null)
            return;

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + object);
        AiObjectInfo info = new AiObjectInfo();
        info.setObject_id(object.getId());
        info.setObject_type_id(object.getTypeId());
        info.setUrl(object.getImageUrl());
        info.setX(object.getX());
        info.setY(object.getY());
        info.setPoint_x(object.getX());
        info.setPoint_y(object.getY());
        info.setConfirm(object.getConfirm());
        info.setCustom_name(object.getCustom_name());
        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   "+info);
        startAiObjectFoundFragment(info);
    }

    /**
     * Opens the AI confirm screen with the info as an extra.
     */
    private void startAiObjectFoundFragment(AiObjectInfo info) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo",info);
        startActivity(intent);
    }

    /***
     * 处理推点回调
     *
     * @param list
     */
    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        // Moves each listed object's markers on the UI thread; a null list is ignored.
        if (list == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    //根据新的点信息，找到之前的物体，并移动到新的点坐标上去
    private void updateImageViewPosition(AIObjectBean objectBean) {
        // Moves the first listed object with the same id to the new point, using the same offsets
        // as the other overload. Unknown ids are ignored.
        if (mAiObjectList == null || objectBean == null)
            return;

        for (int j = 0; j < mAiObjectList.size(); j++) {
            AIObjectBean aiObjectBean = mAiObjectList.get(j);
            if (aiObjectBean.getId() == objectBean.getId()) {
                aiObjectBean.setX(objectBean.getX());
                aiObjectBean.setY(objectBean.getY());
                aiObjectBean.getImageView().setX(objectBean.getX());
                aiObjectBean.getImageView().setY(objectBean.getY());
                aiObjectBean.getImageViewPending().setX(objectBean.getX() - (OBJCECT_PENDING_SIZE-OBJCECT_SIZE)/2);
                aiObjectBean.getImageViewPending().setY(objectBean.getY() - OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }

    /**
     * Stores ai_enable from a getAIState reply. On result 0 with AI off, it removes all markers
     * (posted to the layout) and requests the map again. A non-zero result asks for the AI state
     * again, so failures repeat until a reply succeeds.
     */
    private void getAiStateResponse(final String pushContent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(pushContent);
                    int result = (int) json.get("result");
                    int ai_enable = (int) json.get("ai_enable");
                    mAiEnable = ai_enable;
                    dismissLoadingDialog();

                    Log.i("ActHomeThreeHVNew", "onMsgCallBack:  getAiStateResponse 开关状态" + " ai_enable: " + ai_enable + " , result: " + result);
                    if (result == 0) {
                        //关闭AI时移除物体显示，并重新请求地图
                        if (ai_enable != 1) {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int index = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (index > -1) {
                                        mHomeMapLayout.removeViewAt(index);
                                    }
                                    int index2 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (index2 > -1) {
                                        mHomeMapLayout.removeViewAt(index2);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After a successful change, fetches the AI state and a fresh map.
     */
    private void setAiStateResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int result = (int) json.get("result");
            Log.i("ActHomeThreeHVNew", "onMsgCallBack:  setAiStateResponse 开关状态 " + " result: " + result);
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发现疑似 AI 物体回调
     *
     * @param content 物体的信息
     */
    private void parseObjectFindData(String content) {
        // Parses a Find_object push into mAiObjectInfo with confirm reset to 0. An empty string is
        // ignored.
        try {
            if (TextUtils.isEmpty(content))
                return;

            Gson gson = new Gson();
            // The response's info object is parsed into AiObjectInfo. A null or malformed payload
            // lands in the catch block with no message scheduled.
            Response response = gson.fromJson(content, Response.class);
            String data = response.getInfo().toString();
            mAiObjectInfo = gson.fromJson(data, AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Any queued MSG_NOTIFICATION is dropped before re-sending, so only the latest find fires,
            // 8000 ms after it arrives.
            if (mHandler.hasMessages(MSG_NOTIFICATION)) {
                mHandler.removeMessages(MSG_NOTIFICATION);
            }
            mHandler.sendEmptyMessageDelayed(MSG_NOTIFICATION, 8000);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }

    /**
     * Returns 1 when the phone language is zh and 2 for every other language.
     */
    private int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            return 1;
        } else if (language.equals("en")) {

        }
        return 2;
    }

    /**
     * 刷新 自定义清扫
     *
     * @param respond
     */
    private void refreshCustomize(String respond) {

        // Rebuilds listCustomize from a get_custom_clean reply, filling names and material ids
        // from the current plan's rooms by room id. On the custom tab with an idle device, the map
        // draws the per-room settings in custom mode 31. An empty or missing room list clears the
        // list and hides the sort button. The adapter is notified on the UI thread.
        customCleanBean = mGson.fromJson(respond, CustomCleanBean.class);
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() >= 1) {
            listCustomize.clear();
            listCustomize.addAll(customCleanBean.getRoomPer());
            if (null != listCustomize && listCustomize.size() > 0) {
                roomInfoList.clear();
                roomInfoList.addAll(mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
                if (null != roomInfoList && roomInfoList.size() > 0) {
                    for (int i = 0; i < listCustomize.size(); i++) {
                        for (CleanPlanInfo.CleanRoom roomInfo : roomInfoList) {
                            if (listCustomize.get(i).getRoom_id() == roomInfo.getRoomId()) {
                                listCustomize.get(i).setRoom_name(roomInfo.getCleanName());
                                listCustomize.get(i).setMaterial_type(roomInfo.getMaterialId());
                            }
                        }
                    }
                    if (tabControlMode.getSelectedTabPosition() == 1 && devicesIdleState(mCurrentWorkStatus)) {
                        mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                        mRobotMapApi.setCurrentCleanMode(31, false);
                    }
                }
                runOnUiThread(() -> {
                    adpCustomize.notifyDataSetChanged();
                    if (tvCustomizeSort.getVisibility() == View.INVISIBLE) {
                        tvCustomizeSort.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                runOnUiThread(() -> {
                    listCustomize.clear();
                    adpCustomize.notifyDataSetChanged();
                    if (tvCustomizeSort.getVisibility() == View.VISIBLE) {
                        tvCustomizeSort.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            runOnUiThread(() -> {
                listCustomize.clear();
                adpCustomize.notifyDataSetChanged();
                if (tvCustomizeSort.getVisibility() == View.VISIBLE) {
                    tvCustomizeSort.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void setModeStatus(int workStatus) {
    }


    private void setTitleModeText(int cleanMode) {

    }

    /***********************************************************************
     *              TCP返回回调
     **********************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo obj) {
        //暂停指令
        if ("fakePause".equals(obj.getTag())) {
            // Handles the fakePause event on the main thread. In go-home statuses (5, 12, 13, 21,
            // 32) it cancels going home unless the last fault is 2101, 2103, 2105 or 2106.
            // Otherwise it pauses, sending whole-map pause 0, 2 in room mode 11.
            switch (mCurrentWorkStatus) {
                case 5:
                case 12:
                case 13:
                case 21:
                case 32:
                    if (mPreFaultCode != 2103 && mPreFaultCode != 2105 && mPreFaultCode != 2101 && mPreFaultCode != 2106) {
                        clickBackChargeJava(false);
                    }
                    break;
                default: {
                    if (mCurrentMode == 11) {
                        setCleanModeJava(0, 2);
                    } else {
                        pauseClean();
                    }
                }
                break;
            }
        }
    }

    /**
     * 点击监听
     *
     * @param bean
     * @param position
     * @param viewId
     */
    @Override
    public void onItemClick(CustomCleanBean.RoomPerBean bean, int position, int viewId) {
        //选中房间
        if (R.id.cl_item_check_customize_adp == viewId) {
            // A tap on a room's check toggles it through setCustomizeClean, with isFastClick
            // deciding whether to drop the tap; a tap on the row opens CustomizeAct for that room.
            if (isFastClick()) {
                return;
            }
            //判断房间 是否选择
            setCustomizeClean(bean);
        } else if (R.id.cl_item_customize_adp == viewId) {
            //跳转页面，配置
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", bean.getRoom_id());
            if (null != listCustomize && listCustomize.size() > 0) {
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /***********************************************************************
     *              网络广播
     **********************************************************************/

    @Override
    public void onNetChange(int netMobile) {
    }

    /**
     * Sends a custom clean command for the rooms whose choose flag is 1; startClean passes 1,
     * pauseClean 2 and stopClean 0. With no custom rooms it shows the at-least-one-room toast. If
     * no room is chosen, an empty list is still sent.
     */
    private void setCustomizeStartClean(int type) {
        if (null != listCustomize && listCustomize.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlen = new ArrayList<>();
            RoomCleanCustomRsp.OrderCleanPlan OrderCleanPlanBean;
            for (CustomCleanBean.RoomPerBean perBean : listCustomize) {
                if (perBean.getChoose() == 1) {
                    OrderCleanPlanBean = new RoomCleanCustomRsp.OrderCleanPlan();
                    OrderCleanPlanBean.setRoom_id(perBean.getRoom_id());
                    orderCleanPlen.add(OrderCleanPlanBean);
                }
            }
            RobotApplication.getMasterRequest().setCustomizeStartClean(AppCache.did, orderCleanPlen, type);
            mRobotMapApi.setRoomEnableEdit(false);
        } else {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        }
    }
}
