package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelpList;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the map library's map, status, room and AI-object callbacks, for
 * network-change broadcasts and for the local TCP link, so callbacks from all of these land on one
 * instance and share its fields. Callbacks that touch views wrap that work in runOnUiThread or
 * send it through mHandler, so they can be invoked from any thread.
 */
public class ActivityHome extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapListener, GlobalView.RoomListener, NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, OnConnectedListener, GlobalView.OnAiObjectListener {

    private static final String TAG = "Robot/ActHome";
    /**
     * Codes for mHandler messages. MSG_NOTIFICATION and MSG_CREATE_MEMORY_MAP share the values 6
     * and 7 with SETTING_SCHEDULE and SETTING_RECORDS below, and SET_DEVICE_VOICE_TYPE (21) is
     * also a handler code, so a new code has to be checked against every case in the handler
     * switch before it is chosen.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_LOCK_DEVICE_Lock = 15;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    private static final int SETTING_SCHEDULE = 6;
    private static final int SETTING_RECORDS = 7;
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * Work-mode numbers as the device reports them in status pushes. The logic below compares
     * mCurrentWorkStatus and refreshWorkMode's argument with the bare numbers rather than these
     * names, so a search for a number such as 31 finds the code that acts on that state.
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

    /**
     * Values accepted by setStatusView: 0, 1, 2 and 5 make the recharge button usable, and 3 and 4
     * grey it out. offLineResponseJava passes 0 and refreshWorkMode passes 5.
     */
    private final int STATUS_CONNECT = 0;
    private final int STATUS_ONLINE = 1;
    private final int STATUS_WORKING = 2;
    private final int STATUS_CHARGING = 3;
    private final int STATUS_CHARGED = 4;
    private final int STATUS_RECHARGE = 5;

    /**
     * Cases of setChargeButton(int): 0 shows recharge and 1 cancel-recharge, both clickable; 2
     * shows the pause label; 3 shows recharge greyed and unclickable; 4 resolves to 3 when
     * mChargeStatus is 1 and to 0 otherwise.
     */
    private final int CHARGE_RECHARGE = 0;
    private final int CHARGE_CANCEL = 1;
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;
    private final int CHARGE_IDLE = 4;

    /**
     * Cases of setPlayButton, mirrored in mPlayTextStatus: 0 shows the start label, 1 the stop
     * label and 2 the pause label. clickCleanButton falls back on that stored value to choose
     * between start, pause and stop.
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;

    // 当前实时工作状态
    private int mCurrentWorkStatus = -1;
    /**
     * The field above, mCurrentWorkStatus, holds -1 until the first status push and is put back to
     * -1 by faults 521 to 523, 560 and 565, by leaving room mode and by entering area or spot
     * mode, so no work-status branch matches until the device reports again. This field holds the
     * pushed charge status; 1 is treated as on the charger: setChargeButton(4) then shows the
     * greyed recharge button, the wall button only toasts, and setWallVisibility keeps the wall
     * layout hidden.
     */
    private int mChargeStatus = -1;

    /**
     * Action values for clean requests. startClean, pauseClean, stopClean and pauseFakeClean send
     * the bare numbers 1, 2, 0 and 3 as the second argument of setCleanModeJava rather than these
     * names.
     */
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;

    /**
     * Screen-side clean modes held in mCurrentMode. startClean, pauseClean and stopClean translate
     * them into device mode numbers, so CLEAN_MODE_SCRUBBING (1) goes out as device mode 2 and
     * CLEAN_MODE_EDGE (2) as device mode 1. 16 and 17 are the room-selected forms of 1 and 2 that
     * onRoomEnableInfo switches to.
     */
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

    /**
     * CLEAN_PREFERENCE_TWICE is only the starting value of mPowerPreference; refreshPowerMode
     * overwrites it with the wind level from each status push.
     */
    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    /**
     * Suction levels in the order of mPowerModeList. refreshPowerMode enables list index wind - 1,
     * so a pushed wind of 3 marks index 2, the normal level.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    /**
     * Water levels in list order after the first entry. The device value is offset by 10:
     * refreshPowerMode maps a pushed 12 to list index 2, the medium entry.
     */
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    /**
     * Starts as CLEAN_MODE_AUTO (11). refreshWorkMode rewrites it from each reported work mode,
     * except in branches that keep 10, 13, 16 or 17 while rooms are being selected or walls
     * edited.
     */
    private int mCurrentMode = CLEAN_MODE_AUTO;
    /**
     * Mode saved by clickWallCleanButton before switching to wall editing (13); onBackPressedWall
     * and saveAreaMapJava restore it when the editor is left.
     */
    private int mPreviousMode = CLEAN_MODE_AUTO;
    /**
     * GET_MAP_TIME_OUT (15 000 ms) is the delay of the map request queued by getMapDelay; TIME_OUT
     * (10 000 ms) is the delay of the MSG_TIME_OUT that closes a loading dialog when no reply
     * removes it first.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Index of the selected page in AppCache.mMemoryMapList, shared by the map-manage pager,
     * updateView, updatePointLayout and the select, edit and delete actions; reply 3508 with
     * ctrl_type 2 removes the entry at this index.
     */
    private int mCurrentPosition = 0;
    /**
     * Set from every status push. 1 is required before area, room, spot or plan actions go ahead;
     * 0 makes showMapManageDialog and clickWallCleanButton show the complete-a-clean toast. The
     * starting -1 also fails the checks for 1.
     */
    private int mAreaCleanFlag = -1;
    /**
     * Set when the map-manage dialog is opened; when the memory-map packet (4022) arrives,
     * NetBinaryMessage scrolls the pager to mCurrentPosition, shows the dialog if it is not
     * showing and clears the flag. dismissMapManageDialog clears it too.
     */
    private boolean mClickMapManage = false;
    private boolean isSelectRoom = false;
    /**
     * Diagnostic text: refreshStatus replaces it with a status summary, and onResume and
     * offLineResponseJava prefix lines to it.
     */
    private String mLogText = AppCache.devsn;
    // 最近一次收到地图数据的时间
    private long mRecTime = 0L;
    /**
     * False until showMapManageDialog has copied the cached memory-map list into
     * AppCache.mMemoryMapList and chosen mCurrentPosition; onResume, a missing cache file and a
     * successful deletion reset it so the next opening reloads.
     */
    private boolean isForPosition = false;
    // 模式切换布局
    private LinearLayout mCleanLayout;
    // 清扫计划布局
    private LinearLayout mPlanLayout;
    // 回充布局
    private LinearLayout mRechargeLayout;
    // 编辑布局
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
    /**
     * Set by showSaveMapDialog and cleared at the end of onRoomEnableInfo; while true, picking
     * rooms in auto mode (11) does not switch the mode to room cleaning (10).
     */
    private boolean mMapCreateSuccess;  //确认创建地图
    /**
     * Read from the launching intent; initData shows the upgrade dialog only while this is true
     * and then clears it, so the dialog appears at most once.
     */
    private boolean mFirstStartDevice;  //是否第一次连接设备

    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private Button mMapEditButton;
    private ImageView mCaptureImage;
    /**
     * Set when status tip 2110 arrives and cleared by setWallWidget once a push carries fault code
     * 0; while set, setWallVisibility keeps the wall layout hidden.
     */
    private boolean mSelfCheckMode;     //是否自检模式
    private RobotDialog mSaveMapDialog;
    /**
     * When true, suppresses further save-map prompts.
     */
    // 记忆地图保存标志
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
    /**
     * Mode key to index in mCleanModeList. initDeviceType maps 0 to 9 onto themselves, so
     * setCleanModeFlag lights an entry only for keys 0 to 9, and keys such as 11 or 13 only clear
     * the flags.
     */
    private Map<Integer, Integer> mModeIndexMap;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;
    private RelativeLayout mErrorLayout;
    private Dialog mMoreMapDialog;
    // 右侧清扫类型布局
    private RelativeLayout mRightControlLayout;

    /**
     * Set when the area button is pressed during area cleaning; the next area pause status (31)
     * clears it and opens the area editor instead of the plain area widgets, status 35 opens the
     * editor while it stays set, and setAreaInfoResult clears it after a save.
     */
    private boolean mAreaEditMode;
    /**
     * Set when a memory-map save or edit should end in the plan editor; the next completed map
     * packet (4015, 4016 or the map-data binary) opens ActivityCleanPlan with that packet and
     * clears it. showSaveMapDialog stays closed while it is set.
     */
    private boolean mGoMapEdit;
    /**
     * 2 while a map deletion confirmed in showDeleteMapDialog waits for the selectMapPlan push, 0
     * otherwise; setMapPlanSelectResponseJava only removes a map when it is 2 and resets it to 0
     * after each reply it can parse.
     */
    int mCrlType = 0;
    /**
     * Id of the map being deleted; setMapPlanSelectResponseJava matches it against both map lists.
     */
    private int mDeleteMapId = -1;
    /**
     * Makes the voice-language, device-time and upgrade-info requests in lockAtDeviceResponseJava
     * run once per screen instance, after the first successful lock.
     */
    boolean hasLockGetTime = false;

    /**
     * Created on the first resume and reused; its listener is set on resume and cleared on pause.
     */
    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * Set when a running clean is paused to edit areas or walls; after the save result or back
     * navigation, startClean runs again while it is true.
     */
    private boolean mIsAutoStart;
    /**
     * Map-polling timer from getGlobalMapData and stop-retry timer from stopCleanTimer. Each is
     * nulled when cancelled, so the next call builds a fresh one; a cancelled java.util.Timer
     * cannot schedule again.
     */
    private Timer mGetMapTimer, mStopCleanTimer;
    private TimerTask mTask, mStopCleanTask;
    /**
     * Set by status tip 2105 and cleared by tip 2103.
     */
    private boolean mIsChargeFinished;
    /**
     * Created only when the communication-log preference is on, together with tvDebug; setDebugStr
     * and showDebugText check for that.
     */
    private StringBuilder debugSb;
    /**
     * Created on the first 3003 reply whose SSID matches the phone's; later matching replies only
     * change its address and start it again, and onStop stops it.
     */
    private TcpController tcpController;

    /**
     * Maps the default locale to the numeric language code sent with setDeviceVoice. Chinese gives
     * 9 when the country is TW and 1 otherwise; each other listed language has its own code, and
     * any unlisted language falls back to 2, the same as English. For example de_DE returns 4 and
     * nl_NL returns 2.
     */
    public int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        LogUtils.d(TAG, "TTT_language=" + language);
        if (language.equals("zh")) {
            return "TW".equals(Locale.getDefault().getCountry()) ? 9 : 1;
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

    /**
     * Reset to 0 whenever the map timer is cancelled.
     */
    private int mTimeCount = 0;

    /**
     * Last wind level passed to refreshPowerMode.
     */
    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;
    private int mCleanPreference;
    /**
     * Quiet hours in minutes after midnight, loaded in initData with defaults 1320 and 420, which
     * initData formats into mQuietTime as 22:00-7:00.
     */
    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private String mMapName;
    /**
     * Ids of the rooms picked on the map, filled by onRoomEnableInfo and setSelect and copied into
     * setRoomClean's byte array. Being a HashSet, each room appears once and the sent order is the
     * set's iteration order.
     */
    private Set<Byte> mSelectRoomSet;

    /**
     * Mop type from the status push; when it is 0 the water slider shows a no-mop notice and
     * ignores the change.
     */
    private int mMopType;
    private Dialog mNewMapDialog;
    /**
     * Set by status tip 2109 and cleared when a push carries fault code 0; while it is set,
     * clickTwiceButton asks for confirmation before turning twice-cleaning off and also stops the
     * clean.
     */
    private boolean mTwiceCleanMode;
    /**
     * Device id this screen last showed; onResume compares it with AppCache.did and resets the map
     * after a device switch.
     */
    private int mDeviceDid = -1;
    /**
     * Map list from onUpdateMapList, read by parseRecordInfo and the delete paths; null until the
     * first update.
     */
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private int mPlayTextStatus = PLAY_STATUS_START;
    /**
     * Fault code of the last exception tip; startErrorActivity passes it to ActivityError when the
     * error bar is tapped.
     */
    private int mFaultCode = -1;
    private Dialog mMapManageDialog;
    private LinearLayout mMapPointLayout;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private TextView mAllCleanPlanText;
    private boolean isAreaEdit;
    /**
     * Set by status tip 2108 and cleared by setWallWidget; while set, setWallVisibility hides the
     * wall layout.
     */
    private boolean mReLocalitionMode;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private RelativeLayout mNotificationTipLayout;
    /**
     * Set on each resume; the first completed map packet clears it and calls reLocation 1 s later.
     */
    private boolean isFirstLoadMap;
    private boolean isGetMemoryMap;
    private boolean isRefreshMemoryMap;
    /**
     * Updated from the map's rectangle-out-of-map callback; saveAreaMapJava refuses to save while
     * it is true.
     */
    private boolean isOutOfMap;
    private TextView tvDebug;
    /**
     * Fault code from the last status push; isNeedGetGlobalMapData and showBackChargeDialog read
     * it.
     */
    private int mPreFaultCode = -1;
    /**
     * Map id of the selected pager page, set in onPageSelected.
     */
    private int mCurrentMapId;
    /**
     * Map head id from the last status push.
     */
    private int mMapHeadId = -1;
    private boolean isShowErrorTip;

    /**
     * AI new object found.
     */
    private AiObjectInfo mAiObjectInfo;
    private ImageView mAiObjectImageView;
    /**
     * 1 when AI object display is on, from the getAIState reply. The AI button sends the opposite
     * value, and onObjectList removes every marker while it is 0.
     */
    private int mAiEnable = 0;
    /**
     * Objects drawn on the map, each holding its marker and pending-icon views; addImageView
     * appends a bean only when no entry has the same id.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    /**
     * Marker side in pixels. The pending icon is OBJCECT_PENDING_SIZE square and sits above the
     * marker, shifted left by half the size difference (25 px) so both share a centre line.
     */
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;
    private RelativeLayout mVoiceSwitchLayout;
    private Switch mVoiceSwitch;
    /**
     * Handler code for setting the device voice language.
     */
    private static final int SET_DEVICE_VOICE_TYPE = 21;
    //语音播报是否开启
    private boolean mVoiceEnabled;

    /**
     * Values of mSetMapNameType; reply 3506 opens the plan editor only for SET_MAP_NAME_FIRST.
     */
    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;
    //2-新建清扫计划
    private int mSetMapNameType;
    /**
     * When true, the next manual-mode status (2) opens ActivityTrainRobot instead of manual
     * control and clears the flag.
     */
    private boolean isGoAIView;

    /**
     * Runs timed and cross-thread work on the main looper, keyed by message code. The two lock
     * cases reschedule themselves, so the lock request keeps repeating until a status push or a
     * lock reply with result 0 removes MSG_LOCK_DEVICE.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MAP:
                    // Restarts 5-second polling of the full map.
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Any further queued MSG_NOTIFY is dropped, because this one refreshes the
                    // pager once for every image saved so far.
                    mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_TIME_OUT:
                    // Loading-dialog timeout; it only closes the dialog and leaves the request it
                    // guarded alone.
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_UPDATE_IMG:
                    // Shows the latest camera frame sent by onReceiveData, making the capture view
                    // visible on the first frame.
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                // Lock refresh due one minute after onResume. It requests the lock and replaces
                // any pending MSG_LOCK_DEVICE with one due in 60 s. With a resume at t=0: lock
                // requests go out at 0 s and every 2 s while no status push arrives, again at 60
                // s, and at 120 s the 2-second loop starts again until the next push removes it.
                case MSG_LOCK_DEVICE_Lock:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000 * 60);
                    break;
                // Requests the control lock and queues itself again 2 s later; a status push or a
                // lock reply with result 0 removes the pending copy, which ends the loop.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000 * 2);
                    break;
                case MSG_NOTIFICATION:
                    // Hides the object notification 8 s after parseObjectFindData queued this.
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                case SET_DEVICE_VOICE_TYPE:
                    // Asks for device info, then sets the voice language of this one device to
                    // getAppLanguage's code; lockAtDeviceResponseJava queues this once, after the
                    // first successful lock.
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
            return false;
        }
    });
    /**
     * Water levels close, low, medium and high; initWaterMode enables index 1 and refreshPowerMode
     * moves the flag.
     */
    private List<ModeInfo> mWaterModeList;

    // 全屋清扫计划ID
    private static final int MAP_CLEAN_PLAN_ALL = 1;

    /**
     * initCleanMode, initPowerMode and initWaterMode fill the lists that refreshStatus and the
     * dialogs read, so they run before anything can deliver a status. initMap and setButtonDisable
     * use the view fields bound in initViews, so those must already be set here. The memory-map
     * cache file is deleted first, so showMapManageDialog finds no cache and asks the device for
     * the list until onMemoryMapList writes a fresh file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Shows the connecting tip (extra tip 1) until a status push replaces it.
        handleWarn(9, 1);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did+" , "+AppCache.deviceType);
        // Remembered so onResume can tell when another device has been chosen meanwhile.
        mDeviceDid = AppCache.did;
        mSelectRoomSet = new HashSet<>();

        // The debug panel appears only when the communication-log preference is on; otherwise
        // tvDebug stays null and setDebugStr does nothing.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
            findViewById(R.id.ll_debug_home).setVisibility(View.VISIBLE);
            tvDebug = (TextView) findViewById(R.id.tv_debug_home);
            debugSb = new StringBuilder();
        }
    }

    //debug方法，显示各种数据
    private void setDebugStr(String text) {
        // Appends on the calling thread and posts only the text update to the UI thread; debugSb
        // is created together with tvDebug, so this one null check covers both.
        if (tvDebug == null) return;
        debugSb.append(text);
        debugSb.append("\n");
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    /**
     * Starts the control-lock loop, registers listeners and requests every memory map. The lock
     * loop comes first because status and the live map are requested from lockAtDeviceResponseJava
     * only after a lock reply with result 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        // 60 * 1000 ms, so MSG_LOCK_DEVICE_Lock is sent one minute after onResume.
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE_Lock, 60 * 1000);
        isFirstLoadMap = true;
        // Registered here and unregistered in onPause, so network changes are reported only while
        // this screen is resumed.
        registerNetworkReceiver();
        // Reloads the cached settings on every resume, so quiet hours, the voice flag and the
        // upgrade badge follow the preference values.
        initData();
        mRobotMapApi.onResume();
        mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;


        // Set again on each resume, as well as in initMap, so this screen is the connection and
        // binary-data listener whenever it is resumed.
        RobotApplication.getMasterRequest().setOnConnListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Another device was chosen meanwhile: the old map is cleared and the flags reset with key
        // 11, which has no entry in mModeIndexMap and so only clears the mode flags.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(11);
        }
        // Makes showMapManageDialog recompute positions and empties the map library's list before
        // the full memory-map request below fills it again.
        isForPosition = false;
        mRobotMapApi.clearMemoryMapList();

        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    /**
     * Reacts to connectivity broadcasts, where 0 means no network. The warning bar then shows the
     * no-network text and a connect button whose label clickWarnButton compares to open the
     * network help screen, and the controls are disabled. When a network returns, the bar is
     * hidden only if it still shows the no-network text, so a device warning shown meanwhile
     * stays, and the control lock is requested at once.
     */
    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i(TAG, "onNetChange netType : " + netMobile);
        if (netMobile == 0) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            setButtonDisable();
        } else {

            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            //对设备加锁
            lockAtDeviceJava(true, AppCache.did);
        }
    }

    /**
     * Takes the map's has-history flag as the area-clean flag; status pushes overwrite the same
     * field.
     */
    @Override // RobotMapApi.StatusListener
    public void onStatusListener(StatusInfo infoMap) {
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
        // Runs on the UI thread. The title shows the name of the entry whose head id equals the
        // map's current head id; if several match the last one wins, and an empty or null list
        // shows the default map name. The more-maps adapter receives the same list and id, and the
        // pager is refreshed too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mMapList = mapList;
                int currMapId = mRobotMapApi.getMapHeadId();//获取当前地图ID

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
        // Drops plan id 1 before filling the plan adapter, because the whole-house plan has its
        // own row, which gets the theme colour when it is the current plan. For example, plans 1,
        // 3 and 4 with current 3 leave 3 and 4 in the list and the whole-house row black.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> planList = new ArrayList<>();
                //过滤掉全屋清扫
                for (CleanPlanInfo.RoomCleanPlan info : currCleanPlanList) {
                    if (info.getRoomCleanPlanId() != MAP_CLEAN_PLAN_ALL) {
                        planList.add(info);
                    }
                }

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

    /**
     * Serialises the received list to the memoryMap cache file that showMapManageDialog reads
     * back; a null list keeps the previous file, and a failed write is only logged.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {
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

        // Renders one memory map offscreen to get its thumbnail. A GlobalView2 is added to the
        // given (hidden) frame layout and fed the map head and clean plan on an IO thread; the
        // bitmap callback stores a non-null bitmap in the MemoryMap and emits the view, and the
        // main-thread subscriber refreshes the pager and removes the temporary view. A null map or
        // map head adds nothing.
        Log.i(TAG, "initMapImage:  ");
        if (mapInfo == null) {
            return;
        }
        if(mapInfo.getMapHeadInfo()==null){
            return;
        }
        final GlobalView2 finalGlobalView = new GlobalView2(mContext);
        frameLayout.addView(finalGlobalView);
        Log.i(TAG, "initMapImage: addView" + mapInfo.getMapHeadInfo());


        Observable.create(new ObservableOnSubscribe<GlobalView2>() {
            @Override
            public void subscribe(ObservableEmitter<GlobalView2> emitter) throws Exception {
                // The view is reset, put into clean mode 20 without editing, given the head before
                // the plan and then rendered, so the bitmap callback below reports the finished
                // image.
                finalGlobalView.onDestroy();
                finalGlobalView.setZOrderOnTop(false);
                finalGlobalView.setCleanMode(20, false);
                Log.i(TAG, "initMapImage: " + mapInfo.getMapHeadInfo() + " ,CleanPlanInfo== " + mapInfo.getCleanPlanInfo());
                finalGlobalView.updateGlobalMap(mapInfo.getMapHeadInfo());
                finalGlobalView.updateCleanPlan(mapInfo.getCleanPlanInfo());
                finalGlobalView.requestRender();
                finalGlobalView.reLocationDefault2();
                // Only a non-null bitmap is stored and emitted; the view is removed by the
                // subscriber, after the emission.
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
                frameLayout.removeView(globalView2);
            }
        });

    }

    /**
     * 选中房间回调
     */
    @Override
    public void onRoomEnableInfo(final int currCleanPlanId, final int totalRoomSize, final HashSet<Byte> roomIds) {
        // Runs on the UI thread and replaces mSelectRoomSet with the reported ids. With rooms
        // selected, auto (11) becomes room mode 10 unless a map was just created, scrubbing 1
        // becomes 16 and edge 2 becomes 17; with no rooms, modes 10, 16 and 17 fall back to auto
        // with the work status reset. For example mode 1 plus rooms {2, 4} becomes 16.
        // mMapCreateSuccess is cleared afterwards, so it affects only the first report after a map
        // is created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onRoomEnableInfo : size:" + totalRoomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
                mSelectRoomSet.clear();
                if (roomIds.size() > 0) {
                    mSelectRoomSet.addAll(roomIds);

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

                mMapCreateSuccess = false;
            }
        });
    }

    /**
     * 选中回调模式：true:选中  false:没选中
     */
    @Override
    public void setSelect(byte id, boolean flag) {
        // Adds or removes one room id as the map reports a tap; the set ignores duplicates, so
        // repeated selects of one room keep a single entry.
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

    /**
     * Stops network reports while paused, pairing with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
    }

    /**
     * Binds the views and hides features by device type: only type 21 keeps the AI object button,
     * and types 4, 9, 15 and 20 upward show the plan and area buttons. For every type except 21
     * the shared RobotMapApi.MAP_DATA_ALL is set to 1, which changes what each later full-map and
     * memory-map request in this screen asks for.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        mImageLoader = new ImageLoader(mContext);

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
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }
        if(AppCache.deviceType>=20||AppCache.deviceType==4||AppCache.deviceType==9||AppCache.deviceType==15){
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);

        }else{
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        }

        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }

    }

    /**
     * A marquee needs a single line, focus and the selected state to scroll; the repeat limit -1
     * keeps it scrolling.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    /**
     * Routes every tap to onClick; the map-manage dialog's buttons are wired to the same onClick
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

    }

    /**
     * Dispatches taps by view id. Several actions log a run message through EventBus before
     * acting, and most device requests open a loading dialog that a reply or the timeout closes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_ai_object_show:
                // Sends the opposite of the current AI state; the setAIState push then asks for
                // the new state, and getAiStateResponse updates mAiEnable and the icon.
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
                // Recentres the map and asks the device for control 3, the same request
                // seekLocationJava sends.
                mRobotMapApi.reLocation();
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.map_manage_edit_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                // mCrlType is reset so a later selectMapPlan reply is not taken as a deletion.
                mCrlType=0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:
                mCrlType=0;
                clickMapManageEnable();
                break;
            case R.id.map_manage_drop_layout:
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
                // Settings stay closed while the map is in event mode 1, the mode saveAreaMapJava
                // logs as a drag.
                if(mRobotMapApi.getEventMode()==1)
                    return;
                Intent intent = new Intent(this, ActivityDeviceThreeSetting.class);
                // The settings screen learns whether the robot is moving, per isRobotWorking.
                intent.putExtra("isWorking", isRobotWorking());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the first-start flag that initData uses to offer a firmware upgrade once.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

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
        if (otaPackageVersionLen > 1) {
            // A system version shorter than the ota version leaves the compared text empty, which
            // differs from any non-empty ota version.
            if (systemVersion.length() >= otaPackageVersionLen) {
                checkVersionStr = systemVersion.substring(0, otaPackageVersionLen);
            }
        }

        if (newVersion == 1 && !checkVersionStr.equals(otaPackageVersion)) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }

        // Minutes become H:MM, so start 1320 and end 420 give 22:00-7:00; this text is shown by
        // showSetQuietDialog.
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" +
                String.format("%02d", (mQuietStartTime % 60)) + "-" +
                String.valueOf(mQuietEndTime / 60) + ":" +
                String.format("%02d", (mQuietEndTime % 60));

        // The upgrade dialog is offered only for the launch that set the first-start flag;
        // clearing it stops a later resume from showing it again.
        if (newVersion == 1 && mFirstStartDevice && !checkVersionStr.equals(otaPackageVersion)) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Creates the map API on the home map layout, registers this screen for its callbacks and for
     * the connection's listeners, then checks the cached device on an IO thread.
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

        // When the map asks for lidar data, polling stops and one request with map type 4 is sent
        // instead.
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callGetLidarMap() {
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

        // updateCacheMapView runs off the main thread because it clears caches and preferences;
        // after a further 2 s pause the map background is cleared on the main thread.
        Observable.create(emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            mRobotMapApi.setBackground(null);
        });
    }

    /**
     * Builds the entries of the more-modes grid from three parallel arrays of equal length:
     * disabled icon, enabled icon and label. The default has eight entries; device type 10 adds
     * gyro and random as indexes 8 and 9. The positions match mModeIndexMap and the cases of
     * clickCleanMode, so reordering an array changes which action a grid cell starts. Every entry
     * starts disabled.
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


        // Entries are created from the same index of each array, so the arrays must keep the same
        // length.
        for (int i = 0; i < disableImageArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImageArray[i]);
            modeInfo.setEnableImageResId(enableImageArray[i]);
            modeInfo.setTextResId(textResIdArray[i]);
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }

        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    /**
     * Four suction entries with the normal level (index 2) enabled until the first status push.
     */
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

        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Four water entries with the low level (index 1) enabled until the first status push.
     */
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

        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * Identity map from mode key to grid index for keys 0 to 9. clickCleanMode reverses it and
     * setCleanModeFlag uses it forward; a key outside it finds no entry.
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

    /**
     * jsonMessage回调
     *
     * @param cmd    网络cmd
     * @param result json消息
     */
    @Override
    public void NetJsonMessage(int cmd, String result) {
        // Handles JSON replies by command number and reads mResponse after the base call, doing
        // nothing when it is null. Several cases remove the pending MSG_TIME_OUT and close the
        // loading dialog, because the reply makes the timeout unnecessary.
        super.NetJsonMessage(cmd, result);
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            // A successful reply to any of these cancels the stop-retry timer started by
            // stopCleanTimer.
            case 3010:
            case 3011:
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;

            // Successful clean records are parsed into per-map task ids and cached as historyMap;
            // a failed reply asks for the records again.
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject  info = mResponse.getInfo();
                        parseRecordInfo(info);
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "clean info Exception : ", e);
                }
                break;

            // A successful stop also cancels the stop-retry timer and resets the work status; a
            // failed one shows a toast.
            case 3041:  //停止清扫
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    mCurrentWorkStatus = -1;
                } else {
                    runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.set_failed)));
                }
                break;

            // Starts or repoints the local TCP link only when the phone's current SSID equals the
            // SSID the device reports, so the device's ipaddr and port are reachable on the same
            // network.
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject objWifi = mResponse.getInfo();
                    LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + objWifi);

                    String targetSsid = objWifi.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(targetSsid)) {
                        NetworkUtil networkUtil = new NetworkUtil(mContext);
                        String mCurrentSsid = networkUtil.getSSID();
                        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid) && targetSsid.equals(mCurrentSsid)) {
                            String ipaddr = objWifi.get("ipaddr").getAsString();
                            int port = objWifi.get("port").getAsInt();
                            // The controller is created once with the reported address; later
                            // replies set the new address and start it again.
                            if (tcpController == null) {
                                TcpController.init(this, ipaddr, port);
                                tcpController = TcpController.getInstance();
                                tcpController.setOnConnectedListener(this);
                                tcpController.start();
                            } else {
                                tcpController.setAddress(objWifi.get("ipaddr").getAsString(), objWifi.get("port").getAsInt());

                                tcpController.start();
                            }

                            LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                        }
                    }
                }
                break;

            // Reloads cached settings on the UI thread, since initData changes views.
            case 3022:
                runOnUiThread(() -> initData());
                break;

            case 3500:
                syncDeviceStatus();
                break;

            case 3501:
                // Pending MSG_TIME_OUT messages are removed so they cannot act after this reply has
                // arrived.
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseWallData", e);
                }
                break;

            // Same as 3501 except the area data is parsed as a partial update (false) instead of a
            // full one.
            case 3502:
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseAreaInfo", e);
                }
                break;

            case 3008:
            case 3503:
                break;

            // On success the stored voiceMode is the inverse of the switch, then the switch is
            // flipped: a checked switch stores 0 and becomes unchecked.
            case 3027:
                if (mResponse.getResult() == 0) {
                    int voiceMode = mVoiceSwitch.isChecked() ? 0 : 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    runOnUiThread(() -> mVoiceSwitch.setChecked(!mVoiceSwitch.isChecked()));
                }
                break;

            // Unlock reply: the app marks the device as not connected.
            case 3016: //解锁
                LogUtils.i("Robot/ActHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;

            // On success every list dialog closes and the map is polled with type 2048; the
            // loading dialog closes either way.
            case 3505:
                mHandler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissMapManageDialog();
                }
                dismissLoadingDialog();
                break;

            // After a successful naming, the first-clean dialog closes and the map is polled with
            // type 2048.
            case 3506:
                mHandler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // SET_MAP_NAME_FIRST means the name was given for a new clean plan, so the plan
                    // editor opens with that name.
                    if (mSetMapNameType == SET_MAP_NAME_FIRST) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;

            // A successful save with mSaveMapFlag set clears the flag and name and sets
            // mGoMapEdit, so the next full map packet opens the plan editor; the loading dialog
            // stays until then. Without the flag only the dialogs close.
            case 3520:
                if (mResponse.getResult() == 0) {
                    if (mSaveMapFlag) {
                        mSaveMapFlag = false;
                        mMapName = "";
                        mGoMapEdit = true;
                        getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;

            // Success of this request starts cleaning with the current mode.
            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;

            // A successful device selection asks for global info, work status, the full map and
            // WLAN info; a failed one selects the device again.
            case 3015:
                if (mResponse.getResult() == 0) {
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;

            case 3009:
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                break;

            case 3517:
            case 3521:
                dismissLoadingDialog();
                break;
            // Success restarts map polling with type 2048; failure shows a toast on the UI thread.
            case 3504:
                if (mResponse.getResult() == 0) {
                    getGlobalMapData(2048);
                } else {
                    runOnUiThread(() -> {
                        RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                    });

                }
                break;

            // Handled on the UI thread. On success the list dialogs close; when ctrl_type is 2,
            // the entry at mCurrentPosition is removed from both mMapList and
            // AppCache.mMemoryMapList, and the cache file is deleted once no map remains. Map
            // polling then restarts with type 2048.
            case 3508:
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (mResponse.getResult() == 0) {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissCleanPlanDialog();
                        dismissMapDialog();
                        dismissMapManageDialog();
                        try {
                            int ctrl_type = mResponse.getInfo().get("ctrl_type").getAsInt();
                            if (ctrl_type == 2) {
                                mMapList.remove(mCurrentPosition);
                                AppCache.mMemoryMapList.remove(mCurrentPosition);
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapList.size() < 1) {
                                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                }
                            }
                            getGlobalMapData(2048);
                            dismissLoadingDialog();
                        } catch (Exception e) {
                            Log.e("Robot/ActHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                        }
                    }
                });
                break;

            case 3035:
            case 3044:
                mResponse.getResult();
                break;
            default:
                break;

        }
    }

    /**
     * streamMessage回调
     *
     * @param cmd    网络cmd
     * @param data   返回数据
     * @param length 数据长度
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        // Every binary packet is handed to the map parser with flag 0 before the command switch,
        // so the switch only adds screen actions. 4015 and 4016 end map polling and can open the
        // plan editor, 4021 asks to save the map, and 4022 opens the map-manage dialog when it was
        // requested.
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w("Robot/ActHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        mRobotMapApi.parseMapData(cmd, data, 0);
        switch (cmd) {
            // Polling and any queued MSG_GET_MAP stop once this map arrives; when mGoMapEdit is
            // set, the plan editor opens with this packet as its global data.
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(MSG_GET_MAP);
                runOnUiThread(() -> {
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, data);
                        dismissMapManageDialog();
                    }
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                });
                break;
            // Same editor hand-off as 4015, without removing a queued MSG_GET_MAP or MSG_TIME_OUT.
            case 4016:
                Log.e("Robot/ActHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                if (mGoMapEdit) {
                    dismissLoadingDialog();
                    mGoMapEdit = false;
                    runOnUiThread(() -> {
                        CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, roomCleanPlan, data);
                        dismissMapManageDialog();
                        dismissLoadingDialog();
                    });
                }

                break;
            case 4021:
                runOnUiThread(() -> {
                    showSaveMapDialog();
                });

                break;
            // The memory-map list has arrived; the pager jumps to the stored position and the
            // dialog shows only if the user asked for it with mClickMapManage.
            case 4022:
                Log.e("Robot/ActHome", "onMemoryMapList: cmd=4022  :  " + AppCache.mMemoryMapList.size() + " , " + AppCache.mMemoryMapList);
                runOnUiThread(() -> {
                    if (mClickMapManage) {
                        if (AppCache.mMemoryMapList.size() > 0 && mMapViewPager != null) {
                            mMapViewPager.setCurrentItem(mCurrentPosition);
                        }
                        mClickMapManage = false;
                        if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                            mMapManageDialog.show();
                        }
                        dismissLoadingDialog();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * jsonStream回调
     *
     * @param cmd    网络cmd
     * @param result json消息
     * @param data   流数据
     * @param length 数据长度
     */
    @Override
    public void NetJsonBinaryMessage(int cmd, String result, byte[] data, int length) {
        // Receives a cleaning-record image with its JSON header. The taskid from the header keys
        // the decoded bitmap in the image loader for the current device. Any parse or decode
        // failure is logged and skips the refresh.
        super.NetJsonBinaryMessage(cmd, result, data, length);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(result, Response.class);
            JsonObject info = response.getInfo();
            long taskId = info.get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActHome", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);

            mImageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            // MSG_NOTIFY is posted only after the bitmap is saved, so the handler sees the stored
            // image.
            mHandler.sendEmptyMessage(MSG_NOTIFY);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "get Map Exception", e);
        }
    }

    /**
     * 更新网格地图
     *
     * @param roomInfo 房间信息
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomInfo) {
        // Sends the map the ids of rooms whose clean type is 1, narrowed to bytes, so only those
        // rooms are drawn as selected.
        roomInfo.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> list = roomInfo.getCleanRoomList();
        List<Byte> roomIds = new ArrayList<>();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : list) {
            if (cleanRoomInfo.getCleanType() == 1) {
                roomIds.add((byte) cleanRoomInfo.getRoomId());
            }
        }
        mRobotMapApi.updateGridMap(roomIds);

    }

    /**
     * When the cached device id differs from the current one, every per-device cache (preferences,
     * plan times, global map, memory maps) is cleared and the new id is stored, so data from one
     * robot is not shown for another. The first run stores the id after clearing, since the
     * default is -1.
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * 同步设备状态
     */
    private void syncDeviceStatus() {
        // Reads a 3500 status reply; areaCleanFlag is stored and the type and faultCode fields
        // drive handleWarn. A missing waterlevel is logged without stopping the rest, while any
        // other missing field ends the method with a log.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            mAreaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int power = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int mode = mResponse.getInfo().get("workMode").getAsInt();
            int powerMode = mResponse.getInfo().get("cleanPerference").getAsInt();
            int loop = mResponse.getInfo().get("repeatClean").getAsInt();
            int mapVersion = mResponse.getInfo().get("map_head_id").getAsInt();
            int warnType = mResponse.getInfo().get("type").getAsInt();
            int warnCode = mResponse.getInfo().get("faultCode").getAsInt();
            int waterLevel = 0;
            try {
                waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActHome", "waterLevel Exception :", e);
            }
            handleWarn(warnType, warnCode);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "syncDeviceStatus", e);
        }
    }

    /**
     * 刷新状态
     *
     * @param cleanTime 清扫时间
     * @param power     电量
     * @param cleanSize 清扫面积
     * @param chargeSta 充电状态
     * @param mode      工作模式
     * @param powerMode 风机
     * @param loop      循环次数
     * @param gxMode    水量
     * @param zoneMode  尘盒
     * @param roomMode  拖布
     * @param warnType  警报类型
     * @param warnCode  警报代码
     * @param did       设备ID
     */
    private void refreshStatus(int cleanTime, final int power, double cleanSize, final int chargeSta, final int mode, final int powerMode, final int loop, final int gxMode, final int zoneMode, final int roomMode, final int warnType, final int warnCode, final int did) {
        // Applies one status push on the UI thread and ignores pushes for other devices. It stores
        // the charge status, mop type and fault, updates the warning bar, then the work mode,
        // buttons, battery, power and water levels, the twice flag, map polling and the time and
        // area texts.
        runOnUiThread(() -> {
            Log.i("Robot/ActHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did);
            if (did != AppCache.did) {
                return;
            }
            LogUtils.i("Robot/ActHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + mode + ", mCurrentMode : " + mCurrentMode);
            // mChargeStatus is stored before refreshWorkMode because setChargeButton(4) reads it.
            // Since this block already runs on the UI thread, handleWarn's runnable runs at once,
            // and the assignment after it replaces the -1 some exception tips write with the
            // pushed mode.
            mChargeStatus = chargeSta;
            mMopType = roomMode;
            mPreFaultCode = warnCode;
            handleWarn(warnType, warnCode);
            mCurrentWorkStatus = mode;
            setButtonEnable();
            refreshWorkMode(mode);
            mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n工作模式:" + mode + ",错误码:" + warnCode + "\n电量:" + power + ",充电状态:" + chargeSta + "\n风机:" + powerMode + ",水量:" + gxMode + "尘盒:" + zoneMode + ",拖布:" + roomMode + "\n";
            updateBatteryView(chargeSta, power, mode);
            refreshPowerMode(powerMode, gxMode);
            // The twice-cleaning entry (index mModeIndexMap.get(5) = 5) follows the pushed repeat
            // count, enabled when loop > 0; clearCleanModeFlag skips this index, so mode changes
            // leave it alone.
            mCleanModeList.get(mModeIndexMap.get(5)).setEnable(loop > 0);
            // The first push only stamps mRecTime. Later pushes request the full map when
            // isNeedGetGlobalMapData allows it and more than 5000 ms have passed; for example
            // pushes at 0, 3 and 6 s while cleaning give one request at 6 s, unless a map packet
            // stamped mRecTime in between.
            long difTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                Log.e("Robot/ActHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData() && difTime > 5000) {
                    mRecTime = System.currentTimeMillis();
                    //获取主控地图
                    RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                }
            }
            // The clean time is padded to two digits, so 5 shows 05.
            mCleanTimeText.setText(String.format("%02d", cleanTime));
            // cleanSize is scaled by 0.01 and formatted with #.0, which drops a leading zero, so
            // values below 95 get a 0 prefix. For example 1234 gives 12.3 and 50 gives .5, shown
            // as 0.5.
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String sizeStr = decimalFormat.format(cleanSize * 0.01);
            if (cleanSize < 95) {
                mCleanAreaText.setText(MessageFormat.format("0{0}", sizeStr));
            } else {
                mCleanAreaText.setText(sizeStr);
            }
        });
    }

    /**
     * Allows map polling only for work statuses 1, 7, 20, 25 and 36, and never under fault 2110 or
     * 2108, the self-check and relocation tips in showStatusTip.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mPreFaultCode == 2110
                || mPreFaultCode == 2108) {
            return false;
        }

        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36) {
            return true;
        }
        return false;
    }

    /**
     * A charge status of 1 disables the recharge button through setChargeButton(true). The
     * work-status argument plays no part.
     */
    private void updateBatteryView(int chargeGet, int battery, int currentState) {
        if (chargeGet == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }

        // Values of 100 and above are shown minus 100, e.g. 185 shows 85; lower values are
        // multiplied by 100 and divided by 4 in integer arithmetic, e.g. 3 shows 75.
        if (battery >= 100) {
            mBatteryText.setText(String.valueOf(battery - 100));
        } else {
            mBatteryText.setText(String.valueOf((battery * 100) / 4));
        }
    }

    /**
     * Queues a map request 15 s later unless the status is one of 0, 2, 4, 9, 31 or 37.
     */
    private void getMapDelay(int mWorkStatus) {
        if (mWorkStatus != 0
                && mWorkStatus != 2
                && mWorkStatus != 4
                && mWorkStatus != 9
                && mWorkStatus != 31
                && mWorkStatus != 37) {
            // Each call queues another MSG_GET_MAP after GET_MAP_TIME_OUT; earlier pending ones are
            // not removed here.
            mHandler.sendEmptyMessageDelayed(MSG_GET_MAP, GET_MAP_TIME_OUT);
        }
    }

    /**
     * Moves the enabled flags of the suction and water lists to match a status push. A wind below
     * 10 enables index wind - 1, e.g. 3 marks index 2; a wind of 10 or more leaves the suction
     * flags as they are.
     */
    private void refreshPowerMode(int wind, int water) {
        mPowerPreference = wind;
        if (wind < 10) {
            //风力档位刷新
            for (ModeInfo info : mPowerModeList) {
                info.setEnable(false);
            }

            int index = wind - 1;
            // An out-of-range wind below 10, such as 0, returns here with every suction flag
            // cleared and before the water flags are touched.
            if (index >= mPowerModeList.size() || index < 0) {
                return;
            }

            mPowerModeList.get(index).setEnable(true);
        }

        // Water arrives offset by 10 and ends up at list index water - 10: 11 enables index 1
        // (low), 12 index 2, 13 index 3. Values of 10 or less, or 14 and above, leave every water
        // flag cleared.
        water = water - 10 - 1;

        for (ModeInfo info : mWaterModeList) {
            info.setEnable(false);
        }

        if (water + 1 >= mWaterModeList.size() || water < 0) {
            return;
        }

        mWaterModeList.get(water + 1).setEnable(true);
    }

    /**
     * Turns a reported work mode into the screen state: mCurrentMode, the mode flag, the play and
     * charge buttons and which control widgets show. Branches keep room mode 10, wall editing 13
     * and the room forms 16 and 17 while the user is in them, so a push does not throw the user
     * out of an editor. Unlisted modes change nothing except hiding the no-map layout.
     */
    private void refreshWorkMode(int vacStatus) {
        mNoMapLayout.setVisibility(View.GONE);
        switch (vacStatus) {
            // Idle: room mode stays selected, otherwise auto mode with all widgets; drawn areas
            // and the navigation target are cleared and the charge button follows mChargeStatus.
            case 0:
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }

                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);

                //清空
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            // Auto cleaning: in room mode the room selection is locked and the work status reset,
            // otherwise auto mode is shown; the play button offers pause.
            case 1:
                if (mCurrentMode == 10) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 10;
                    isSelectRoom = false;
                    mRobotMapApi.setIsSelectRoom(false);
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Manual mode: the screen state is reset to auto and idle, pending timeouts and the
            // loading dialog are dropped, and the manual-control screen (view 3) opens, or the
            // training screen once when isGoAIView was set.
            case 2: {
                mCurrentMode = 11;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);

                //清空
                mRobotMapApi.clearAreaMap();

                // Cancels any pending MSG_TIME_OUT before another screen is opened.
                mHandler.removeMessages(MSG_TIME_OUT);

                dismissLoadingDialog();

                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    return;
                }

                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                startActivity(intent);

                break;
            }
            // Auto pause: wall editing stays in its edit layout, room mode keeps its selection
            // read-only, anything else returns to auto with all widgets.
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                break;
            // Going home: a room selection is cleared and the controls are disabled while the
            // charge button offers cancel.
            case 5:
                if (mCurrentMode == 10) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 11;
                    mSelectRoomSet.clear();
                    isSelectRoom = false;
                    mRobotMapApi.resetSelectRoom(true);
                    mRobotMapApi.setIsSelectRoom(false);
                }
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Both fixed-point and navigation states show spot mode (3) with pause offered.
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Navigation pause: wall editing keeps its layout and returns early; otherwise spot
            // mode with its navigation target shown.
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    return;
                }

                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                break;
            // Statuses 10, 11 and 12 disable the controls and offer cancel-recharge.
            case 10:
                mCurrentMode = 11;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // Modes 20 and 21 show the spiral mode (15); 20 offers stop.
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
                break;
            // Corner cleaning shows edge mode unless the room form 17 is active.
            case 25:
                if (mCurrentMode != 17) {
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
                setChargeButton(1);
                showNoneWidget();
                break;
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
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Area states 30 to 33 and 35 set area mode 4; 31 and 35 can open the area editor when
            // mAreaEditMode is set, and 35 keeps wall editing.
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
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
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                if (mCurrentMode == 13) {
                    mCurrentMode = 13;
                    mAreaEditLayout.setVisibility(View.GONE);
                } else {
                    mCurrentMode = 4;
                    if (mAreaEditMode) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // Mopping states 36 to 39 show scrubbing mode 1, keeping the room form 16 during 36
            // and 37.
            case 36:
                if (mCurrentMode != 16) {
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
                    setPlayButton(0);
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
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Explore pause only keeps the wall editor in view.
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            // Random states 50 to 55 show mode 9 and replace the map with the no-map layout,
            // hiding the location button.
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            // Gyro states 56 to 60 show mode 8; 57 keeps the wall editor and returns early.
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    return;
                }

                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    /**
     * Shows device warnings and app tips on the UI thread. Level 9 is used by the app itself for
     * tips such as connecting or edit hints; a visible edit layout blocks device levels so an
     * editor is not covered. Level 9 with code 0 clears only the two edit tips, any other code 0
     * clears the bar and leaves self-check and relocation, and non-zero codes go to the helper for
     * their level: 9 extra, 3 status, 2 warning, 0 and 1 exception.
     */
    private void handleWarn(int type, final int faultCode) {
        final int level = type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "handleWarn -> type : " + level + ", faultCode : " + faultCode);
                // The error bar is hidden on every call; showExceptionTip shows it again when it
                // recognises the code.
                mErrorLayout.setVisibility(View.GONE);
                if (mEditLayout.getVisibility() == View.VISIBLE && level != 9) {
                    return;
                }

                if (level == 9 && faultCode == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                if (faultCode == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                    return;
                }

                switch (level) {
                    case 9:
                        showExtraTip(faultCode);
                        break;
                    case 3:
                        showStatusTip(faultCode);
                        break;
                    case 2:
                        showWarningTip(faultCode);
                        break;
                    case 1:
                    case 0:
                        showExceptionTip(faultCode);
                        break;
                }
            }
        });
    }

    /**
     * Leaves self-check or relocation state, redrawing the current work mode so the wall layout
     * can come back.
     */
    private void setWallWidget() {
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
     * Fills the warning bar in warning colours; only codes 100 to 200 set a text.
     */
    private void showErrorTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        if (faultCode >= 100 && faultCode <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
        }
    }

    /**
     * Maps an exception code to the error bar's title and summary, stores the code for
     * ActivityError and makes the bar tappable unless the code is one of 507, 511, 512, 517 or
     * 2003. Codes 521 to 523, 560 and 565 also reset the work status, and 518 re-enables the
     * controls with the charge button greyed. An unknown code shows nothing, since both texts stay
     * empty.
     */
    private void showExceptionTip(int faultCode) {
        String title = "";
        String summary = "";

        mFaultCode = faultCode;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        switch (faultCode) {
            case 500:
                title = getString(R.string.fault_title_500);
                summary = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summary = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summary = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summary = getString(R.string.fault_summery_504);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summary = getString(R.string.fault_summery_510);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summary = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summary = getString(R.string.fault_summery_506);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summary = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summary = getString(R.string.fault_summery_509);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 521:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 560:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_560);
                summary = getString(R.string.fault_summery_560);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 565:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_565);
                summary = getString(R.string.fault_summery_565);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        // Codes with a title only, such as 525 or 507, hide the summary line.
        if (TextUtils.isEmpty(summary)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summary);
    }

    /**
     * Opens the error detail for the fault last shown by showExceptionTip.
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Warning colours and icon; only codes 2000 and 2003 set a text, so other codes keep the
     * previous one.
     */
    private void showWarningTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        switch (faultCode) {
            case 2000:
                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    /**
     * Status tips in tip colours. 2100 offers an end-task button and disables the controls; 2101
     * leaves the plan button greyed while charging. 2108 and 2110 set their flags and redraw the
     * work mode so the wall layout hides.
     */
    private void showStatusTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        switch (faultCode) {
            case 2100:
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                mPlanLayout.setClickable(false);
                mPlanText.setAlpha(0.5f);
                mPlanImage.setAlpha(0.5f);
                break;
            case 2102:
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2103:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;
            case 2104:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2105:
                mHomeWarnText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
        }
    }

    private void showExtraTip(int type) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (type) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    /**
     * start polling the global map data every 5 seconds
     *
     * @param mapType map type
     */
    public void getGlobalMapData(final int mapType) {
        // Replaces any running poll with a new one that sends the map request for the given type
        // at once and then every 5000 ms, so calls at 0 s and 3 s end with requests at 0, 3, 8, 13
        // s and so on. Arriving map data stops it through cancelGetMapTimer.
        cancelGetMapTimer();
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("Robot/ActHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0L, 5000L);
        }
    }

    /**
     * cancel get map information thread
     */
    public void cancelGetMapTimer() {
        // Cancels and drops both timer and task so getGlobalMapData can build new ones; safe to
        // call when nothing runs, since both checks skip.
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
     * Turns the cleaning records into a task id per map and asks for each map's record image.
     * Records with map id 0 are skipped; each map takes the task id of the first record with its
     * id. Nothing further happens without records or a map list.
     */
    private void parseRecordInfo(JsonObject json) {
        LogUtils.i("Robot/ActHome", "parseRecordInfo : " + json);
        List<HistoryInfo> list = new ArrayList<>();
        try {
            JsonArray objects = json.getAsJsonArray("cleantask");
            if (objects != null) {
                for (JsonElement obj : objects) {
                    JsonObject jsonObject = obj.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo info = gson.fromJson(jsonObject, HistoryInfo.class);
                    if (info.getMapId() == 0) {
                        continue;
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "query device clean info Exception : ", e);
        }
        if (list.isEmpty() || mMapList == null) {
            // With no usable history or no map list, no images are requested and the view is not
            // refreshed.
            return;
        }
        LogUtils.e("Robot/ActHome", "parseRecordInfo list : " + list);
        for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
            int mapId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActHome", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActHome", "get History Map -> taskId : " + taskId);
                // One image request per map; replies arrive in NetJsonBinaryMessage, which saves
                // the bitmap and refreshes the pager.
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * While the robot is in one of the listed moving or paused states, stopClean is sent at once
     * and every second until a successful stop reply cancels the timer; in any other state a
     * running retry is cancelled.
     */
    private void stopCleanTimer() {
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }
            if (mStopCleanTask == null) {
                mStopCleanTask = new TimerTask() {
                    @Override
                    public void run() {
                        stopClean(ActivityHome.this);
                    }
                };
                mStopCleanTimer.schedule(mStopCleanTask, 0L, 1000L);
            }
        } else {
            cancelStopCleanTimer();
        }
    }

    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * Enables the bottom buttons and edit buttons, shows the right-side controls and restores full
     * opacity.
     */
    private void setButtonEnable() {
        // main function
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        // main edit function
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        // text and image color
        mRechargeText.setAlpha(1.0f);
        mPlanText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mPowerModeText.setAlpha(1.0f);
        mMoreText.setAlpha(1.0f);

        mRechargeImage.setAlpha(1.0f);
        mPlanImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);
        mPowerModeImage.setAlpha(1.0f);
        mMoreImage.setAlpha(1.0f);

    }

    /**
     * Disables the same buttons, hides the right-side controls and fades the labels and icons to
     * half opacity.
     */
    private void setButtonDisable() {
        // main function
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);
        // main edit function
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);
        mRightControlLayout.setVisibility(View.GONE);
        // text and image color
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
     * Sets the play icon and label; unknown values change only mPlayTextStatus.
     */
    private void setPlayButton(int playStatus) {
        mPlayTextStatus = playStatus;
        switch (playStatus) {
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
        }
    }

    /**
     * true means charging is not possible here, so the button is greyed and unclickable.
     */
    private void setChargeButton(boolean enable) {
        if (enable) { // cannot charge
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else { // can charge
            mRechargeLayout.setClickable(true);
            mRechargeImage.setAlpha(1.0f);
            mRechargeText.setAlpha(1.0f);
        }
    }

    /**
     * The cases are listed at the CHARGE_ constants; 4 recurses once into 3 or 0 based on
     * mChargeStatus.
     */
    private void setChargeButton(int chargeStatus) {
        switch (chargeStatus) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
        }
    }

    /**
     * Turns a connection status into the recharge button state; values outside 0 to 5 change
     * nothing.
     */
    private void setStatusView(int status) {
        switch (status) {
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
     * true disables the controls and labels the recharge button cancel; false enables them and
     * labels it recharge. Both leave the button clickable.
     */
    private void setButtonStatus(boolean value) {
        LogUtils.i("Robot/ActHome", "setButtonStatus -> isReCharging : " + value);
        if (value) {
            setButtonDisable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));
        } else {
            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    /**
     * Sends native command 3044 with the fixed preference kind 1 followed by the given value.
     */
    private void setCleanPreference(int preference) {
        LogUtils.i("Robot/ActHome", "setCleanPreference -> type : " + preference);
        mCleanPreference = 1;
        ArrayList<String> paramList = NativeCallerImpl.getInstance().getListParams();
        paramList.add("" + mCleanPreference);
        paramList.add("" + preference);
        NativeCallerImpl.getInstance().invokeNative(this, 3044, paramList);
    }

    /**
     * Sends native command 3040 for the current device.
     */
    private void seekLocation() {
        // seek location
        ArrayList<String> strList = NativeCallerImpl.getInstance().getListParams();
        strList.add("" + AppCache.did);
        NativeCallerImpl.getInstance().invokeNative(this, 3040, strList);
    }

    /**
     * Sends native command 3035 with the enable flag as 1 or 0 and the quiet start and end in
     * minutes.
     */
    private void setQuietEnable(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3035, params);
    }

    private void showSetQuietDialog() {
        new RobotDialog(ActivityHome.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Sends native command 3027 with kind 3 and the inverse of the switch: a checked switch sends
     * 0. The 3027 reply then stores the same inverse and flips the switch.
     */
    private void setVoiceStatus() {
        int voiceStatus = 0;
        if (mVoiceSwitch.isChecked()) {
            voiceStatus = 1;
        }
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("3");
        params.add((voiceStatus ^ 1)+"");
        NativeCallerImpl.getInstance().invokeNative(this, 3027, params);
    }

    /**
     * Offers the upgrade when the cached newVersion is 1, otherwise toasts the current version if
     * one is cached.
     */
    private void update() {
        int status = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        if (status == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                    "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }

    /**
     * Confirming opens device settings with the update extra set.
     */
    private void showDeviceUpgradeDialog() {
        new RobotDialog(ActivityHome.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHome.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Sizes the dialog window to the whole display and anchors it to the bottom.
     */
    private void setMatchParent(Dialog emptyDialog) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Window dialogWindow = emptyDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = (int) (defaultDisplay.getWidth());
        lp.height = (int) (defaultDisplay.getHeight());
        dialogWindow.setAttributes(lp);
    }

    private void showPowerModeDialog() {
        // Device type 23 uses the 30S layout. mPowerModeDialog is shared by both variants, so
        // whichever runs first builds the dialog that later calls reuse.
        if (AppCache.deviceType == 23) {
            showPowerModeDialog30S();
            return;
        }
        // Built once, the first time the dialog is needed.
        if (mPowerModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

            // 2.获取需要监听的控件
            mPowerSeekBar = layout.findViewById(R.id.plan_setting_power_seek_bar);
            // One bar position per suction level; the dialog's layout is shared with homes that have fewer.
            mPowerSeekBar.setMax(mPowerModeList.size() - 1);

            // Releasing the suction bar sends preference 1 with progress + 1, so position 2 sends
            // 3, which refreshPowerMode maps back to list index 2.
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mWaterSeekBar = layout.findViewById(R.id.plan_setting_water_seek_bar);

            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // Without a mop the release is ignored; the notice is shown when the drag
                    // starts.
                    if (mMopType == 0) {
                        return;
                    }
                    // Water goes out as progress + 11, so position 1 sends 12, which
                    // refreshPowerMode maps back to water list index 2.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        RobotDialog dialog = new RobotDialog(ActivityHome.this).builder();
                        dialog.setTitle(getString(R.string.note)).setMessage(getResources()
                                .getString(R.string.fault_mopping_not_exist)).setPositiveButton(getString(R.string.ok), (view) -> {
                            dialog.dismiss();
                        }).show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            // Any touch that reaches the dialog itself closes it, so a tap outside the bars
            // dismisses.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(layout);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // 设置显示帮选中项 吸力
        for (int i = 0; i < mPowerModeList.size(); i++) {
            // The suction bar opens at the index of the enabled suction entry.
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // 设置显示帮选中项 水量
        for (int i = 0; i < mWaterModeList.size(); i++) {
            // The water bar has no position for the close entry: index i shows as i - 1, and the
            // close entry (0) shows as 0, the same as low.
            ModeInfo actionInfo = mWaterModeList.get(i);
            if (actionInfo.isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                    break;
                } else {
                    mWaterSeekBar.setProgress(0);
                    break;
                }
            }

        }

        mPowerModeDialog.show();

        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }
    /**
     * 显示性能模式选择框30S
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showPowerModeDialog30S() {
        // Same dialog as showPowerModeDialog with the 30S layout; both write mPowerModeDialog,
        // mPowerSeekBar and mWaterSeekBar.
        if (mPowerModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_30s, null);

            // 2.获取需要监听的控件
            mPowerSeekBar = layout.findViewById(R.id.plan_setting_power_seek_bar);
            // One bar position per suction level; the dialog's layout is shared with homes that have fewer.
            mPowerSeekBar.setMax(mPowerModeList.size() - 1);

            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mWaterSeekBar = layout.findViewById(R.id.plan_setting_water_seek_bar);

            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    if (mMopType == 0) {
                        return;
                    }
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        RobotDialog dialog = new RobotDialog(ActivityHome.this).builder();
                        dialog.setTitle(getString(R.string.note)).setMessage(getResources()
                                .getString(R.string.fault_mopping_not_exist)).setPositiveButton(getString(R.string.ok), (view) -> {
                            dialog.dismiss();
                        }).show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(layout);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // 设置显示帮选中项 吸力
        for (int i = 0; i < mPowerModeList.size(); i++) {
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // 设置显示帮选中项 水量
        for (int i = 0; i < mWaterModeList.size(); i++) {
            ModeInfo actionInfo = mWaterModeList.get(i);
            if (actionInfo.isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                    break;
                } else {
                    mWaterSeekBar.setProgress(0);
                    break;
                }
            }

        }

        mPowerModeDialog.show();

        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    /**
     * Closes the power dialog unless the activity is finishing and restores the unselected icon.
     */
    private void dismissPowerModeDialog() {
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    /**
     * Shows the mode grid, built on first use; device type 10 gets the taller layout for its ten
     * entries. Each refresh redraws the enabled flags that refreshWorkMode set.
     */
    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout cleanModeLayout = layout.findViewById(R.id.dialog_clean_mode_layout);

            ViewGroup.LayoutParams layoutParams = cleanModeLayout.getLayoutParams();
            layoutParams.height = (AppCache.deviceType == 10) ? getResources()
                    .getDimensionPixelOffset(R.dimen.dialog_more_height_2) :
                    getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            cleanModeLayout.setLayoutParams(layoutParams);

            // 2.获取需要监听的控件
            GridView cleanModeGridView = layout.findViewById(R.id.dialog_clean_mode_grid_view);

            cleanModeGridView.setAdapter(mCleanModeAdapter);

            // The grid position goes to clickCleanMode, which maps it back to a mode key.
            cleanModeGridView
                    .setOnItemClickListener((parent, view, position, id) -> clickCleanMode(position));

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(layout);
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

    /**
     * Builds the clean-plan dialog once. The whole-house row and list items act two ways: in edit
     * mode they open the plan editor, otherwise they select the plan on the device with a loading
     * dialog and a 10 s timeout. Adding a plan requires the memory map enabled, an area-clean flag
     * of 1 and fewer than five plans.
     */
    private void initCleanPlanDialog() {
        View cleanPlanLayout = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanListView = cleanPlanLayout.findViewById(R.id.dialog_clean_list);

        mAllCleanPlanText = cleanPlanLayout.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = cleanPlanLayout.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEditLayout = cleanPlanLayout.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrlLayout = cleanPlanLayout.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAddLayout = cleanPlanLayout.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDoneLayout = cleanPlanLayout.findViewById(R.id.home_clean_done_layout);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Deleting from the list closes the dialog before asking for confirmation.
        mCleanPlanListAdapter.setOnDeleteClickListener(planId -> {
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();

            showDeletePlanDialog(planId);
        });

        cleanListView.setAdapter(mCleanPlanListAdapter);

        // In edit mode the whole-house row opens the editor with mode 2; otherwise it selects plan
        // 1.
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                cleanEditLayout.setVisibility(View.VISIBLE);
                cleanCtrlLayout.setVisibility(View.GONE);

                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {

                // The TIME_OUT (10 000 ms) delayed MSG_TIME_OUT is paired with the loading dialog.
                // The same pattern repeats for every userSelectMapPlan call here.
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);

                int mapId = mRobotMapApi.getMapHeadId();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }


        });

        cleanEditLayout.setOnClickListener(v -> {
            cleanEditLayout.setVisibility(View.GONE);
            cleanCtrlLayout.setVisibility(View.VISIBLE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        cleanAddLayout.setOnClickListener(v -> {
            // Adding checks the memory-map preference, then the area-clean flag, then the
            // five-plan limit, stopping at the first that fails.
            int mode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
            if (mode == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> plans = mCleanPlanListAdapter.getList();
            if (plans != null && plans.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);

            dismissCleanPlanDialog();
        });

        cleanDoneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // 点击某一项，开始自定义清扫
        cleanListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActHome", "onItemClick : " + position);

            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                cleanEditLayout.setVisibility(View.VISIBLE);
                cleanCtrlLayout.setVisibility(View.GONE);

                CleanPlanInfo.RoomCleanPlan info = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), info);
                dismissCleanPlanDialog();
            } else {

                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);

                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan info = mCleanPlanListAdapter.getList().get(position);
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, info.getRoomCleanPlanId(), 1);
            }


        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(cleanPlanLayout);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);

        // Cancelling leaves edit mode, so the dialog reopens in select mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            dismissCleanPlanDialog();
        });
    }

    /**
     * Opens the plan dialog only when the map has a clean plan with at least one room; with zero
     * rooms it asks the user to finish a clean.
     */
    private void showCleanPlanDialog() {
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }

        int mRoomNumber = cleanPlanInfo.getCleanRoomNumber();
        if (mRoomNumber == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }
        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    /**
     * Closes the plan dialog on the UI thread and greys the plan icon.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCleanPlanDialog != null && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    /**
     * Confirming sends userSelectMapPlan with the plan id and a last argument of 2, as the map
     * delete does, against 1 for selecting.
     */
    private void showDeletePlanDialog(final int planId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);

                        int mapId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    /**
     * Marks that a map was created, so onRoomEnableInfo keeps auto mode once, then offers to save
     * it. The dialog stays closed while a save is in progress or an editor hand-off is pending.
     * Save sets mSaveMapFlag before the request so the reply can continue to the editor; cancel
     * sends the same request with false.
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        if (mSaveMapFlag || mGoMapEdit) {
            return;
        }
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);

        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(this).builder();
        }
        mSaveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false).setPositiveButton(getString(R.string.save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSaveMapFlag = true;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
            }
        });
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }

    }

    /**
     * Closes the save-map dialog on the UI thread if it is showing.
     */
    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mSaveMapDialog != null && mSaveMapDialog.isShowing()){
                    mSaveMapDialog.dismiss();
                }
            }
        });
    }


    /**
     * Opens the plan editor for the whole-house plan (id 1) with the given mode and the cached
     * global map.
     */
    private void startCleanPlanAllActivity(String name, int id){
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", id);
        intent.putExtra("map_name",name);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    /**
     * Opens the plan editor for a plan, or for a new plan with id -1 and an empty name when plan
     * is null.
     */
    private void startCleanPlanActivity2(String name, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    /**
     * Same as startCleanPlanActivity2: a null plan opens a new plan with id -1.
     */
    private void startCleanPlanActivity(String name, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    /**
     * Like the two-argument form but passes the given map packet as global data instead of the
     * cached one.
     */
    private void startCleanPlanActivity(String name, CleanPlanInfo.RoomCleanPlan plan, byte[] data) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", data);

        startActivity(intent);
    }

    /**
     * The no-map dialog shows only its new-map row, which opens ActivityHistoryMap.
     */
    private void initNewMapDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));


        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext,ActivityHistoryMap.class));

            }
        });


        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    /**
     * Builds the more-maps dialog. Tapping a map selects it on the device, or in edit mode opens
     * the whole-house plan editor with mode 1; adding is limited to five maps.
     */
    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allTextView = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        allTextView.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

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

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();

            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                if (list == null || list.size() >= 5) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                    return;
                }
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();

                dismissMapDialog();

                startActivity(new Intent(mContext,ActivityHistoryMap.class));

            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dismissMapDialog();

                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // Guards against a tap after the list shrank.
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }

                int mapId = list.get(position).getMapHeadId();

                list.get(position).getMapName();

                if(mMapListAdapter.getIsEdit()){

                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();

                    startCleanPlanAllActivity(mMapText.getText().toString(),1);
                }else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0,1);
                }


            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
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
     * With at least one map the list dialog opens in select mode; with none or no list the new-map
     * dialog opens.
     */
    private void showMoreMapDialog(){
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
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

    /**
     * Closes both map dialogs on the UI thread.
     */
    private void dismissMapDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mNewMapDialog != null && mNewMapDialog.isShowing()){
                    mNewMapDialog.dismiss();
                }
                if(mMoreMapDialog != null && mMoreMapDialog.isShowing()){
                    mMoreMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the full-screen map-manage dialog. Its pager shows AppCache.mMemoryMapList; a page
     * change stores the map id and moves mCurrentPosition through updateView.
     */
    private void initMapManageDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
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


        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        // The window attributes are changed in place to match parent, and the decor padding is
        // removed so the content fills the screen.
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
        LogUtils.i("Robot/ActHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        mMapPagerAdapter = new MapManagePagerAdapter(mContext, AppCache.mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        updateView();
    }

    /**
     * Opens map management. Without a cached list it requests all memory maps and stops; with
     * area-clean flag 0 it toasts after 2 s. Otherwise it copies the cache once, picks the page of
     * the current map, names each map from its plan, renders missing thumbnails and shows the
     * dialog, first asking to stop when the robot is cleaning.
     */
    private void showMapManageDialog(){


        showTimeOutLoadingDialog();

        ArrayList<MemoryMap> memoryMapList = (ArrayList)SerializUtil.derializObject(this, "memoryMap");
        if(memoryMapList == null ) {
            isForPosition = false;
            mRobotMapApi.clearMemoryMapList();
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            return;
        }

        Log.i("Robot/ActHome", "showMapManageDialog:ddd  "+ AppCache.mMemoryMapList);

        if(mAreaCleanFlag == 0 ) {
                mHandler.postDelayed(() -> {
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                }, 2000);
            return;
        }

        // The cached list is copied only the first time; later openings keep the list that
        // deletions and renders changed.
        if(!isForPosition){

            AppCache.mMemoryMapList = memoryMapList;
            isForPosition = true;
            for (int index = 0; index <AppCache.mMemoryMapList.size(); index++) {
                MemoryMap map = AppCache.mMemoryMapList.get(index);
                if(map.getmMapId()==mRobotMapApi.getMapHeadId()){
                    mCurrentPosition=index;
                }
            }
        }


        Log.i("Robot/ActHome", "showMapManageDialog: " + mMapPagerAdapter.getMemoryMaplist());
        mMapPagerAdapter.setMemoryMaplist(AppCache.mMemoryMapList);
        Log.i("Robot/ActHome", "showMapManageDialog: end " + mMapPagerAdapter.getMemoryMaplist());
        updateView();

        for (int index = 0; index <AppCache.mMemoryMapList.size(); index++) {
            MemoryMap map = AppCache.mMemoryMapList.get(index);
            CleanPlanInfo planInfo = map.getCleanPlanInfo();
            if (planInfo != null) {  //set map name
                List<CleanPlanInfo.MapInfo> mapInfoList = planInfo.getMapList();
                if (mapInfoList != null) {
                    for (int index2 = 0; index2 < mapInfoList.size(); index2++) {
                        if (mapInfoList.get(index2).getMapHeadId() == map.getmMapId()) {
                            map.setMapName(mapInfoList.get(index2).getMapName());
                            break;
                        }
                    }
                }
            }

            if(map.getmMapId()==mRobotMapApi.getMapHeadId()){
                mCurrentPosition=index;
            }
            // A map without a thumbnail is rendered offscreen; its bitmap arrives later and
            // refreshes the pager.
            if (map.getBitmap() == null) {
                showTimeOutLoadingDialog();
                initMapImage(mHomeMapLayoutHide, map,index==AppCache.mMemoryMapList.size()-1);

            }
        }
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }
        // Switching maps while cleaning needs confirmation; confirming stops the clean before the
        // dialog shows.
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this)
                    .builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok),new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            stopClean(ActivityHome.this);
                            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                                    mMapManageDialog.show();
                                }
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                            } else {
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                if (mMapPagerAdapter != null) {
                    mMapPagerAdapter.notifyDataSetChanged();
                }
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                    mMapManageDialog.show();
                }
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            } else {
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            }
        }

    }

    /**
     * Closes the map-manage dialog on the UI thread, clears the request flag, greys the plan icon
     * and hides the offscreen render layout.
     */
    private void dismissMapManageDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                    mMapManageDialog.dismiss();
                }

                mClickMapManage = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
                mHomeMapLayoutHide.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes the map-manage header for the selected page, optionally moving it first. An empty
     * list switches to the no-map state, with the enable button reading new map.
     */
    private void updateView(Integer... position) {
        if (null != position && position.length > 0) {
            mCurrentPosition = position[0];
        }
        LogUtils.i("Robot/ActHome", "updateView mMapList : " + AppCache.mMemoryMapList);
        if (null != AppCache.mMemoryMapList && !AppCache.mMemoryMapList.isEmpty()) {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);

            mMapLineImage.setVisibility(View.VISIBLE);
            if (null != AppCache.mMemoryMapList && AppCache.mMemoryMapList.size() > 0) {
                // An index past the end keeps the previous mMapName.
                if (mCurrentPosition < AppCache.mMemoryMapList.size()) {
                    mMapName = AppCache.mMemoryMapList.get(mCurrentPosition).getMapName();
                }

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

            updatePointLayout();
        } else {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one dot per memory map, with the selected one at mCurrentPosition, then moves the
     * pager there.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int count = AppCache.mMemoryMapList.size();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);

            int imageSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            if (i == mCurrentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                point.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            params.leftMargin = margin;
            params.rightMargin = margin;
            mMapPointLayout.addView(point, params);
        }
        mMapViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * Asks for the cleaning records with native command 3005 and no parameters.
     */
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActHome", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    /**
     * At most five memory maps; a null list counts as full. Adding while cleaning asks to stop
     * first.
     */
    private void clickMapManageAddImage() {
        mMapListAdapter.getList();
        if (null == AppCache.mMemoryMapList || !(AppCache.mMemoryMapList.size() < 5)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapToHistoryDialog();
        } else {
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
        }
        dismissMapManageDialog();
    }

    /**
     * True for the work statuses treated as cleaning: 1, 7, 25, 30 and 36.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 7;
    }

    /**
     * Asks to delete the map on the selected page.
     */
    private void clickMapManageDeleteImage() {
        if (null == AppCache.mMemoryMapList) {
            return;
        }
        showDeleteMapDialog(AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId());
    }

    /**
     * Selects the chosen map and asks for its full data with mGoMapEdit set, so the arriving
     * packet opens the plan editor. An empty list returns with the loading dialog left to its
     * timeout.
     */
    private void clickMapManageEdit() {
        dismissMapManageDialog();
        showTimeOutLoadingDialog();
        if (AppCache.mMemoryMapList.size() < 1) {
            return;
        }
        mGoMapEdit = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    /**
     * An empty list goes to adding a map instead; otherwise the chosen map is selected and its
     * data requested.
     */
    private void clickMapManageEnable() {
        Log.i("Robot/ActHome", "clickMapManageEnable: 点击点击  " + AppCache.mMemoryMapList.size());
        if (AppCache.mMemoryMapList.size() < 1) {
            clickMapManageAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    /**
     * Confirming stops cleaning, then selects the chosen map and asks for its data.
     */
    private void showChangeMapDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                        int mapId = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Confirming stops cleaning and opens the map history screen.
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showDeleteMapDialog(int mapId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCrlType = 2;
                        mDeleteMapId = mapId;
                        showLoadingDialog();
                        // MSG_TIME_OUT is queued for TIME_OUT (10 000 ms) after the loading dialog
                        // appears, before the delete request is sent. Case 0 of clickCleanMode uses
                        // the same pattern.
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Clears every mode flag except the twice entry, which follows the pushed repeat count.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Lights the single grid entry for a mode key; keys outside mModeIndexMap or past the list
     * only clear.
     */
    private void setCleanModeFlag(int modeFlag) {
        clearCleanModeFlag();

        Integer index = mModeIndexMap.get(modeFlag);
        if (null == index || index >= mCleanModeList.size()) {
            return;
        }
        mCleanModeList.get(index).setEnable(true);
    }

    /**
     * 7 opens records and 6 opens plans, after the more dialog closes.
     */
    private void clickSettingMode(int modeId) {
        dismissMoreDialog();
        switch (modeId) {
            case 7:
                startActivity(new Intent(mContext, ActivityHistoryThree.class));
                break;
            case 6:
                startActivity(new Intent(mContext, ActivityPlanListThree.class));
                break;
            default:
                break;
        }
    }

    /**
     * The message says whether a task will also stop; confirming clears the history map natively.
     */
    private void showClearHistoryMap() {
        String title;
        if (mCurrentWorkStatus == 0) {
            title = getString(R.string.home_reset_map);
        } else {
            title = getString(R.string.home_reset_map_and_stop_task);
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(title)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Acts on a tap in the mode grid. The position is mapped back to its mode key through
     * mModeIndexMap; with the identity map, position 3 becomes key 3, spot cleaning. The dialog
     * closes afterwards in every case.
     */
    private void clickCleanMode(int cleanMode) {

        Integer mode = cleanMode;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + cleanMode));

        // Map the list index back to its mode key
        for (Integer key : mModeIndexMap.keySet()) {
            Integer index = mModeIndexMap.get(key);
            if (index == cleanMode) {
                mode = key;
                break;
            }
        }
        switch (mode) {
            // Manual mode: stops cleaning, flags auto mode and asks for manual mode 10 with a
            // loading timeout.
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            // Scrubbing uses its room form 16 when rooms are selected.
            case 1:
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            // Gyro and random start with their mode and then restore the previous mCurrentMode, so
            // the next status push decides the screen mode; the map is replaced by the no-map
            // layout.
            case 8:
                // Start with this mode, then restore the previous one
                cleanMode = mCurrentMode;
                mCurrentMode = 8;

                startClean(mContext);

                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = cleanMode;

                break;

            case 9:
                // Start with this mode, then restore the previous one
                cleanMode = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);

                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = cleanMode;

                break;
            default:
                break;
        }
        dismissMoreDialog();
    }

    /**
     * Opens the plan list for the current map; nothing happens while the map has no head id (-1).
     * The current map and plan ids go along when a plan is known.
     */
    private void startPlanListActivity() {
        int mapId = mRobotMapApi.getMapHeadId();

        if (mapId == -1) {
            return;
        }

        int cleanPlanId = mAreaCleanFlag;
        // Pending MSG_CREATE_MEMORY_MAP is dropped before leaving this screen. startHistoryActivity
        // does the same.
        if (mHandler != null && mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
            mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
        }

        Intent intent = new Intent(mContext, ActivityPlanListThree.class);
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            intent.putExtra("MapId", mRobotMapApi.getMapHeadId());
            intent.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    /**
     * Opens the cleaning records.
     */
    private void startHistoryActivity() {

        if (mHandler != null && mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
            mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
        }

        Intent intent = new Intent(mContext, ActivityHistoryThree.class);
        startActivity(intent);
    }

    /**
     * Sets the title for a mode; 16 and 17 share the titles of 1 and 2, and unknown modes keep the
     * title.
     */
    private void setTitleModeText(int modeFlag) {
        switch (modeFlag) {
            case 4:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;
            case 1:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 2:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens while the last fault is a charging tip (2101, 2103, 2105, 2106). In statuses
     * 10, 11, 26, 28, 38 and 39 confirming sends a pause. Otherwise statuses 5, 12, 13, 21 and 32
     * offer cancelling a return home (false) and any other status offers starting one (true).
     */
    private void showBackChargeDialog() {

        if (mPreFaultCode == 2103 || mPreFaultCode == 2105
                || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            return;
        }

        if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 28
                || mCurrentWorkStatus == 38 || mCurrentWorkStatus == 39) {
            String content = getString(R.string.home_dialog_charge_cancel);
            new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseClean(ActivityHome.this);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            boolean enCharge = true;
            String content;
            if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13
                    || mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
                content = getString(R.string.home_dialog_charge_cancel);
                enCharge = false;
            } else {
                content = getString(R.string.home_dialog_charge_ok);
                enCharge = true;
            }

            boolean finalEnCharge = enCharge;
            new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                pauseClean(ActivityHome.this);
                            } else {
                                clickBackChargeJava(finalEnCharge);
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    /**
     * Sends native command 3008 with the device id and the flag as true or false.
     */
    private void clickBackCharge(boolean enCharge) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add(enCharge + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3008, params);
    }

    /**
     * When twice-cleaning is on, it is turned off directly, or after a confirmation that also
     * stops the clean when a repeat pass is running; when off, turning it on needs confirmation.
     */
    private void clickTwiceButton() {
        if (mCleanModeList.get(mModeIndexMap.get(5)).isEnable()) {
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
     * Sends preference type 3 with 1 to enable twice-cleaning or 0 to disable it.
     */
    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;

        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("2");
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    /**
     * Confirming enables twice-cleaning, or disables it and stops the clean.
     */
    private void showTwiceTipDialog(boolean enable) {
        final String content;
        if (enable) {
            content = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            content = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(content)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHome.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Chooses start, pause or stop from the mode and work status. In modes 1 to 4, 10, 11 and 13,
     * idle and paused statuses start and fixed-point (6) stops; cleaning statuses 1, 7, 25, 30 and
     * 36 pause. Anything else, and all other modes, follow the play label: start for 0, pause for
     * 2, stop otherwise. For example mode 11 with status 31 starts.
     */
    private void clickCleanButton() {
        LogUtils.d("Robot/ActHome", "TTTmCurrentMode--->" + mCurrentMode + "," + "mCurrentWorkStatus==" + mCurrentWorkStatus);
        if (mCurrentMode == 11 || mCurrentMode == 13 || mCurrentMode == 3
                || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4
                || mCurrentMode == 10) {

            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14
                    || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {// 开始清扫

                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else {
                if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7
                        || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 25) {// 暂停清扫
                    pauseClean(this);
                } else {
                    if (mPlayTextStatus == 0) {// 开始清扫
                        startClean(this);
                    } else if (mPlayTextStatus == 2) {
                        pauseClean(this);
                    } else {
                        stopClean(this);
                    }
                }
            }
        } else {
            if (mPlayTextStatus == 0) {// 开始清扫
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    /**
     * Enters area mode after checking the memory-map preference and area-clean flag. Spot and
     * navigation states are stopped first. During area cleaning (30) the clean is fake-paused and
     * restarted after the save; in area pause or idle (31, 35) the editor opens at once; otherwise
     * area mode is flagged and the map polled with type 2.
     */
    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActHome", "clickAreaCleanButton");
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        //check is out of map
        setRectAreaPosListener();
        if (mCurrentWorkStatus == 14
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        LogUtils.d("Robot/ActHome", "mCurrentWorkStatus--->" + mCurrentWorkStatus);
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            mRobotMapApi.setCurrentCleanMode(4, false);// enter area edit mode
            isAreaEdit = true;
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }


        setCleanModeFlag(4);
        mRobotMapApi.setCurrentCleanMode(4, false);
        mCurrentWorkStatus = -1;
        getGlobalMapData(2);
    }

    /**
     * room select  button
     **/
    private void clickRoomSelectButton() {
        // Enters room selection after the same preference and flag checks: the map accepts room
        // taps and earlier selections are dropped.
        LogUtils.i("Robot/ActHome", "clickRoomSelectButton");
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        mCurrentMode = 10;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        mSelectRoomSet.clear();
        isSelectRoom = true;
    }

    /**
     * wall  button
     **/
    private void clickWallCleanButton() {
        // Enters virtual-wall editing. It is refused on the charger, without a map, or when no
        // history map exists while idle. During cleaning states the clean is fake-paused and
        // auto-restarted later; in paused states the editor opens directly; other states toast.
        LogUtils.i("Robot/ActHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (mChargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        if (mAreaCleanFlag == 0 && mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // virtual wall needs a map
        if (!mRobotMapApi.isMapInitialized()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7
        ) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        } else if (mCurrentWorkStatus != 4
                && mCurrentWorkStatus != 27
                && mCurrentWorkStatus != 37
                && mCurrentWorkStatus != 31
                && mCurrentWorkStatus != 9
        ) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        } else {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            setCleanModeFlag(mCurrentMode);
            showEditLayout();

            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();

        }
    }

    /**
     * Keeps isOutOfMap in step with the map's rectangle checks and toasts when a rectangle leaves
     * the map.
     */
    private void setRectAreaPosListener() {
        mRobotMapApi.setRectAreaPosListener(isOutOfMap -> runOnUiThread(() -> {
            this.isOutOfMap = isOutOfMap;
            if (isOutOfMap) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        }));
    }

    /**
     * Toasts when a wall covers the robot's position.
     */
    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    /**
     * Deleting a wall rectangle saves the walls at once.
     */
    private void setDeleteVWallRectListener() {
        mRobotMapApi.setDeleteVWallRectListener(() -> {
            saveAreaMapJava();
            Log.i("Robot/ActHome", "setDeleteVWallRectListener: ");
        });
    }


    /**
     * Toasts when a wall covers the spot target or the spot lies outside the map.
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
     * spot  button
     **/
    private void clickSpotCleanButton() {
        // Enters spot mode after the preference and flag checks, stopping any running task first,
        // then polls the map with type 3.
        LogUtils.i("Robot/ActHome", "clickSpotCleanButton");
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * Add Area Button
     **/
    private void clickAddAreaButton() {
        // Adds an area in area mode and a wall otherwise; a returned count of 10 or more shows the
        // limit toast. Nothing is added while the map is in event mode 1.
        LogUtils.i("Robot/ActHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        boolean isMaxArea;
        if (mCurrentMode == 4) {
            isMaxArea = mRobotMapApi.addCleanArea(false) >= 10;
        } else {
            isMaxArea = mRobotMapApi.addWallArea(true, 1) >= 10;
        }
        if (isMaxArea) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Swaps the bottom controls for the edit bar and hides the side controls; the title and hint
     * follow the mode, 4 for area and 13 for wall.
     */
    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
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
     * Area widgets: the area edit button shows and the bottom controls come back unless the editor
     * is open.
     */
    private void showAreaWidget() {
        if (!isAreaEdit) {
            mControlLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        }

        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Room-select widgets: the area button stays visible so a room selection can be started.
     */
    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * Standard widgets during a clean; the warning bar's edit hints are cleared.
     */
    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Like showWallWidget but the map is in editable mode so a spot can be placed.
     */
    private void showSpotWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
        setSpotDetectListener();

    }

    /**
     * Hides every side control, used while returning home or broken.
     */
    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Same widgets as showRoomSelectWidget with the area button hidden and no warning refresh.
     */
    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * The wall button is hidden on the charger, while idle (0, 14, 35) and during self-check or
     * relocation.
     */
    private void setWallVisibility() {
        mWallLayout.setVisibility(View.GONE);
        if (mChargeStatus == 1) {
            return;
        }
        if (mCurrentWorkStatus != 0
                && mCurrentWorkStatus != 35
                && mCurrentWorkStatus != 14
                && !mSelfCheckMode
                && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }


    /*************************************************************  start clean ***********************************************/

    private void startClean(Context context) {
        // Sends the start request for mCurrentMode and clears the drawn path. Area mode needs at
        // least one area, and spot mode needs a first point whose X is not 1100, the value
        // stopClean sends to clear the target; either failure toasts and returns before the path
        // is cleared.
        LogUtils.i("Robot/ActHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("1");
        // Screen modes map to device clean modes as 2→1, 1→2, 4→6, 13 and 11→0, 15→5, 9→8 and
        // 8→9. Rooms 10, 16 and 17 use room modes 0, 1 and 2. The second argument is the action,
        // where 1 means start.
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 4:// area clean
                int areaNum = mRobotMapApi.getAreaNumber(false);
                if (areaNum == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }

                setCleanModeJava(6, 1);
                break;
            case 3:// spot clean
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 13:// wall clean
            case 11:
                setCleanModeJava(0, 1);
                break;
            case 10:// room select clean
                setRoomClean(0, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 9:// random clean
                setCleanModeJava(8, 1);
                break;
            case 8:// gyro clean
                setCleanModeJava(9, 1);
                break;
            default:
                break;
        }

        mRobotMapApi.resetPath();
    }

    /**
     * @param roomCleanMode room clean mode
     * @param mode          clean action: 1 start, 2 pause
     */
    private void setRoomClean(int roomCleanMode, int mode) {
        // Sends the selected rooms with a clean mode and action. Starting with no rooms toasts and
        // returns; pausing sends an empty array. For example rooms {3, 5} with mode 1 send both
        // ids in set order, and the map stops accepting room taps.
        byte[] newSelectRooms;
        int roomSize = mSelectRoomSet.size();
        byte[] selectRooms = new byte[roomSize];
        int i = 0;
        Log.i("Robot/ActHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (roomSize < 1) {
            if (mode == 1) {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        for (Byte aByte : mSelectRoomSet) {
            selectRooms[i] = aByte;
            i++;
        }
        newSelectRooms = selectRooms;
        Log.e("Robot/ActHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(newSelectRooms));
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, roomCleanMode, mode, newSelectRooms);
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /*******************************************************  pause fake clean *****************************************************/
    private void pauseFakeClean(Context context) {
        // Sends action 3 for edge, scrubbing, area, spot and auto; any other mode falls back to
        // native command 3010 with the device id and 3.
        LogUtils.i("Robot/ActHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("3");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 3:
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3, pointBean.getX(), pointBean.getY());
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            default:
                NativeCallerImpl.getInstance().invokeNative(context, 3010, params);
                break;
        }
    }

    /*******************************************************  pause clean *****************************************************/

    private void pauseClean(Context context) {
        // Sends action 2 with the device mode of mCurrentMode; rooms 10, 16 and 17 go through
        // setRoomClean, and unlisted modes send auto.
        LogUtils.i("Robot/ActHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("2");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 3:
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, pointBean.getX(), pointBean.getY());
                break;
            case 13:
                setCleanModeJava(0, 2);
                break;
            case 11:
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

    /*******************************************************  stop clean *****************************************************/

    public void stopClean(Context context) {
        // Sends action 0 with the device mode of mCurrentMode; spot mode sends the point 1100,
        // 1100 instead of a real target. Unlisted modes send auto.
        LogUtils.i("Robot/ActHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("0");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 3:
                params.add("1100");
                params.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

  /**
   * The connect label opens the network help screen. Otherwise status 5 cancels the return home,
   * 11 asks before stopping and every other status stops.
   */
  private void clickWarnButton() {
    LogUtils.i("Robot/ActHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
    if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
      Intent intent = new Intent(this, ActivityConfigHelpList.class);
      startActivity(intent);
      return;
    }
    switch (mCurrentWorkStatus) {
      case 5:
        clickBackChargeJava(false);
        break;
      case 11:
        showResetDialog();
        break;
      default:
        stopClean(this);
        break;
    }
  }

  private void showResetDialog() {
    new RobotDialog(this)
        .builder()
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.home_warn_sure_stop_task))
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            stopClean(ActivityHome.this);
          }
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }

  /**
   * Loads the device's areas into the map, only while area mode is shown and the reply succeeded.
   * Each area becomes its id, type and a flat point array; e.g. Count 2 with points (1,2) and
   * (3,4) gives [1, 2, 3, 4]. Areas with Count 0 are skipped, while the reported count is passed
   * as is.
   */
  private void doParseAreaInfo(boolean full_update) {
    LogUtils.i("Robot/ActHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
    if (mCurrentMode != 4) return;
    if (mResponse.getResult() != 0) {
      return;
    }
    mResponse.getInfo().get("map_head_id").getAsInt();
    mResponse.getInfo().get("clean_plan_id").getAsInt();
    int area_count = mResponse.getInfo().get("areacount").getAsInt();
    if (area_count == 0) {
      mRobotMapApi.updateAreaData(full_update, area_count, null, null, null);
      return;
    }
    JsonArray AreaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
    if (AreaList.size() == 0) {
      mRobotMapApi.updateAreaData(full_update, area_count, null, null, null);
      return;
    }

    int count = 0;
    Vector<Integer> id_list = new Vector<>();
    Vector<Integer> t_list = new Vector<>();
    Vector<float[]> data_list = new Vector<>();
    for (JsonElement AreaItem : AreaList) {
      JsonObject Area = AreaItem.getAsJsonObject();
      int id = Area.get("ID").getAsInt();
      int type = Area.get("Type").getAsInt();
      int len = Area.get("Count").getAsInt();
      if (len == 0) continue;
      JsonArray PointList = Area.get("PointList").getAsJsonArray();
      float[] point_list = new float[len * 2];
      count = 0;
      for (JsonElement PointItem : PointList) {
        JsonObject Point = PointItem.getAsJsonObject();
        point_list[count++] = Point.get("PointX").getAsFloat();
        point_list[count++] = Point.get("PointY").getAsFloat();
      }
      id_list.add(id);
      t_list.add(type);
      data_list.add(point_list);
    }
    mRobotMapApi.updateAreaData(full_update, area_count, id_list, t_list, data_list);
  }


  /*
   * 保存区域信息
   */
  private void saveAreaMap() {
    // Flattens the drawn shapes for the native save. Each float[] holds id, type, count, then
    // count x,y pairs; two shapes with 4 and 2 points give len 6 and a 12-float data array. Area
    // mode saves areas, any other mode virtual walls, and an empty list toasts.
    if (mRobotMapApi.getGlobalView() == null) return;
    if (mRobotMapApi.getEventMode() == 1) return;
    if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
      RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
      return;
    }
    Vector<float[]> wallArray = mRobotMapApi.getAreaData();
    if (wallArray == null) return;
    LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
    if (wallArray.size() > 0) {
      int len = 0;
      for (int i = 0; i < wallArray.size(); i++) {
        len += (int) wallArray.get(i)[2];
      }
      int[] t_type = new int[wallArray.size()];
      int[] t_id = new int[wallArray.size()];
      int[] t_count = new int[wallArray.size()];
      float[] t_data = new float[len * 2];
      int index = 0;
      for (int i = 0; i < wallArray.size(); i++) {
        t_id[i] = (int) wallArray.get(i)[0];
        t_type[i] = (int) wallArray.get(i)[1];
        t_count[i] = (int) wallArray.get(i)[2];
        for (int j = 0; j < t_count[i] * 2; j++) {
          t_data[index++] = wallArray.get(i)[j + 3];
        }
      }
      LogUtils.i("Robot/ActHome", "saveAreaMap -> Area type  =" + Arrays.toString(t_type));
      LogUtils.i("Robot/ActHome", "saveAreaMap -> Area data  =" + Arrays.toString(t_data));
      showLoadingDialog();
      // MSG_TIME_OUT fires after TIME_OUT (10 s) as the timeout for the loading dialog if no reply
      // arrives.
      mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
      if (mCurrentMode == 4) {
        NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId(), 1, t_type, t_id, t_count, t_data,
            wallArray.size());
      } else {
        NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId(), 0, t_type, t_id, t_count, t_data,
            wallArray.size());
      }
    } else {
      if (mCurrentMode == 4) {
        RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
      } else {
        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
      }
    }
  }

  /**
   * Crops a square around a rectangle given as x, y, w, h. The side is the longer edge divided by
   * 0.618, capped at the bitmap width, and the rectangle is centred inside it. For x=100, y=300,
   * w=62, h=40: side 100, offset 19, origin (81, 219). A crop that fails leaves null, and the
   * source is recycled only when asked and not returned.
   */
  public Bitmap ImageCrop(int[] xy, Bitmap bitmap, boolean is_recycle) {
    if (bitmap == null) {
      return null;
    }
    int x = xy[0];
    int y = xy[1];
    int w = xy[2];
    int h = xy[3];
    int wx = x;
    int wy = y;
    int ww = 0;
    Bitmap result = null;
    Log.e("Robot/ActHome", "ImageCrop: " + x + " , " + y);
    if (w > h) {
      ww = (int) (w / 0.618);
      ww = ww > bitmap.getWidth() ? bitmap.getWidth() : ww;
      Log.i("Robot/ActHome", "ImageCrop:  ww " + x + " ,w " + w);
      int dd = (ww - w) / 2;
      wx = x - dd;
      wy = y - ww + dd;

    } else {
      ww = (int) (h / 0.618);
      ww = ww > bitmap.getWidth() ? bitmap.getWidth() : ww;
      Log.i("Robot/ActHome", "ImageCrop: ww " + ww + " ,***** " + h);
      int dd = (ww - h) / 2;
      wx = x - dd;
      wy = y - ww + dd;
    }

    Log.i("Robot/ActHome", "ImageCrop: ```=== " + wx + " , " + wy);
    try {
      result = Bitmap.createBitmap(bitmap, wx, wy, ww, ww, null, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (is_recycle && !bitmap.equals(result) && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return result;
  }

  /**
   * Handles the selectMapPlan push on the UI thread. A successful reply for a pending deletion
   * removes the map by id from both lists, refreshes the views and asks for all memory maps again;
   * with no map left the cache file is deleted and the dialog closed.
   */
  private void setMapPlanSelectResponseJava(String response) {
    runOnUiThread(() -> {
      dismissLoadingDialog();
      try {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(response).getAsJsonObject();
        int result = object.get("result").getAsInt();
        if (result == 0) {
          // mCrlType 2 marks a pending map deletion. The deleted map is removed by id from both
          // lists before the adapter is notified, so they stay in step.
          if (mCrlType == 2) {
            if (mMapList != null) {
              for (int i = 0; i < mMapList.size(); i++) {
                if (mMapList.get(i).getMapHeadId() == mDeleteMapId) {
                  mMapList.remove(i);
                  break;
                }
              }
            }
            for (int i = 0; i < AppCache.mMemoryMapList.size(); i++) {
              if (AppCache.mMemoryMapList.get(i).getmMapId() == mDeleteMapId) {
                AppCache.mMemoryMapList.remove(i);
                break;
              }
            }
            updateView();
            mMapPagerAdapter.notifyDataSetChanged();

            mRobotMapApi.clearMemoryMapList();
            isForPosition = false;

            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            if (AppCache.mMemoryMapList.size() < 1) {
              SerializUtil.deleteCacheFile(mContext, "memoryMap");
              mMapManageDialog.dismiss();
            }
          }
        }
        mCrlType = 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Applies the set_area and set_virwall pushes on the UI thread, ignoring other devices. On
   * success it toasts, picks the screen mode from the work status (25/27 edge, 14/7/9 spot,
   * 35/30/31 area, 36/37 scrubbing, else auto) and restarts a clean paused for editing. The id
   * argument is not read.
   */
  private void setAreaInfoResult(int id, String response) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        try {
          JSONObject object = new JSONObject(response);
          int result = (int) object.get("result");
          int did = (int) object.get("did");
          if (did != AppCache.did) return;
          if (result == 0) {
            LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
            RobotToast.getInstance(ActivityHome.this).show(getString(R.string.set_success));
            if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
              mCurrentMode = 2;
              showWallWidget();
            } else if (mCurrentWorkStatus == 14
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {
              mCurrentMode = 3;
              showWallWidget();
            } else if (mCurrentWorkStatus == 35
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31) {
              mCurrentMode = 4;
              mAreaEditMode = false;
              showAreaWidget();
            } else if (mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 37) {
              mCurrentMode = 1;
              showWallWidget();
            } else {
              mCurrentMode = 11;
              showAllWidget();
            }
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            if (mIsAutoStart) {
              startClean(mContext);
            }
          } else {
            RobotToast.getInstance(ActivityHome.this).show(mContext.getString(R.string.home_area_save_failed));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Same mode choice as the push version, driven by the 3501 and 3502 replies, without the device
   * check or toasts.
   */
  private void setAreaInfoResult() {
    final int result = mResponse.getResult();
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        if (result == 0) {
          LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode
              + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
          if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
            mCurrentMode = 2;
            showWallWidget();
          } else if (mCurrentWorkStatus == 14
              || mCurrentWorkStatus == 7
              || mCurrentWorkStatus == 9) {
            mCurrentMode = 3;
            showWallWidget();
          } else if (mCurrentWorkStatus == 35
              || mCurrentWorkStatus == 30
              || mCurrentWorkStatus == 31) {
            mCurrentMode = 4;
            mAreaEditMode = false;
            showAreaWidget();
          } else if (mCurrentWorkStatus == 36
              || mCurrentWorkStatus == 37) {
            mCurrentMode = 1;
            showWallWidget();
          } else {
            mCurrentMode = 11;
            showAllWidget();
          }
          mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
          if (mIsAutoStart) {
            startClean(mContext);
          }
        }
      }
    });
  }

  /**
   * Asks whether to save edited areas or walls. Saving sends them; cancelling restores the
   * previous walls and leaves the editor.
   */
  private void showSaveTipDialog() {
    RobotDialog dialog = new RobotDialog(this).builder();
    String message;
    if (mCurrentMode == 4) {
      message = getString(R.string.home_save_area_tip);
    } else {
      message = getString(R.string.home_save_wall_tip);
    }
    dialog
        .setTitle(getString(R.string.note))
        .setMessage(message)
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            saveAreaMapJava();
          }
        })
        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mRobotMapApi.restoreWall();
            if (mCurrentMode == 4) {
              showAreaWidget();
            } else {
              onBackPressedWall();
            }
          }
        })
        .show();
  }


  /**
   * Asks before leaving a clean mode; only modes 1 to 4, 10 and 15 to 17 have a message.
   * Confirming stops polling and cleaning, and leaving room mode also clears the selection and
   * returns to auto.
   */
  private void showExitModeTipDialog() {
    String msg = "";
    switch (mCurrentMode) {
      case 1:
        msg = getString(R.string.home_dialog_exit_mode_scrubbing);
        break;
      case 2:
        msg = getString(R.string.home_dialog_exit_mode_edge);
        break;
      case 3:
        msg = getString(R.string.home_dialog_exit_mode_spot);
        break;
      case 4:
        msg = getString(R.string.home_dialog_exit_mode_area);
        break;
      case 10:
        msg = getString(R.string.home_dialog_exit_mode_room);
        break;
      case 15:
        msg = getString(R.string.home_dialog_exit_mode_spiral);
        break;
      case 16:
        msg = getString(R.string.home_dialog_exit_mode_scrubbing);
        break;
      case 17:
        msg = getString(R.string.home_dialog_exit_mode_edge);
        break;
      default:
        return;
    }
    new RobotDialog(this)
        .builder()
        .setTitle(getString(R.string.note))
        .setMessage(msg)
        .setPositiveButton(getString(R.string.ok), v -> {
          cancelGetMapTimer();
          stopClean(ActivityHome.this);
          // leaving room mode resets the room selection
          if (mCurrentMode == 10) {
            mCurrentWorkStatus = -1;
            mCurrentMode = 11;
            mSelectRoomSet.clear();
            isSelectRoom = false;
            mRobotMapApi.resetSelectRoom(false);
            mRobotMapApi.setRoomEnableEdit(false);
            mRobotMapApi.resetEnableRoom();
          }
          mRobotMapApi.setIsSelectRoom(false);
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }

  /**
   * Blocks the calling thread; initMap calls it on an IO thread.
   */
  private void sleepCurrentThread(long time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends the navigation target as two strings, 0 and 0 without a map view; returns false with a
   * toast when no target is set.
   */
  private boolean addNavigationPose(List<String> params) {
    if (params == null) return false;
    if (mRobotMapApi.getGlobalView() == null) {
      params.add("0");
      params.add("0");
    } else {
      float[] robot_pose = mRobotMapApi.userGetSettingNavigationPose();
      if (robot_pose == null) {
        RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
        return false;
      }
      LogUtils.i("Robot/ActHome", "addNavigationPose -> x : " + robot_pose[0] + ", y : " + robot_pose[1]);
      params.add("" + robot_pose[0]);
      params.add("" + robot_pose[1]);
    }
    return true;
  }

  /*
   * 地图改名
   */
  private void showRenameMapDialog(final int mapId, String oldName) {
    // mSetMapNameType is SET_MAP_NAME_RENAME for a rename and SET_MAP_NAME_FIRST for naming a map
    // after the first clean.
    mSetMapNameType = SET_MAP_NAME_RENAME;
    // Renames a map after checking the name: empty is ignored and more than 32 bytes toasts.
    // getBytes uses the platform charset, UTF-8 on Android, so eleven CJK characters (33 bytes)
    // are refused.
    RobotDialog dialog = new RobotDialog(this).builder();
    dialog
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.home_map_rename))
        .setEditText(oldName)
        .setCancelable(false)
        .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String mapName = dialog.getEditText();
            if (TextUtils.isEmpty(mapName)) return;
            if (mapName.getBytes().length > 32) {
              RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
              return;
            }
            showTimeOutLoadingDialog();
            LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mapName : " + mapName);
            NativeCaller.UserChangeNameParams(mapId, 0, mapName);
          }
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }


  /*
   * 初次清扫地图命名对话框
   * 有地图头编号，初次建图，命名地图
   */
  private void showFirstCleanDialog() {
    // Asks to name a newly built map; built once and reused with a cleared field. The same 32-byte
    // limit applies, and reply 3506 opens the plan editor because the type is set to
    // SET_MAP_NAME_FIRST here.
    if (mFirstCleanDialog == null) {
      mFirstCleanDialog = new RobotDialog(this).builder();
      mFirstCleanDialog
          .setTitle(getString(R.string.note))
          .setMessage(getString(R.string.home_first_clean_tip))
          .setEditTextHint(getString(R.string.home_new_map))
          .setCancelable(false)
          .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mMapName = mFirstCleanDialog.getEditText();
              if (TextUtils.isEmpty(mMapName)) return;
              if (mMapName.getBytes().length > 32) {
                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                return;
              }
              showLoadingDialog();
              mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
              int mapHeadId = mRobotMapApi.getMapHeadId();
              LogUtils.i("Robot/ActHome", "mapId : " + mapHeadId + ", mMapName : " + mMapName);
              NativeCaller.UserChangeNameParams(mapHeadId, 0, mMapName);
            }
          }, false);
    }
    mSetMapNameType = SET_MAP_NAME_FIRST;
    if (!mFirstCleanDialog.isShowing()) {
      mFirstCleanDialog.setEditText("");
      mFirstCleanDialog.show();
    }
  }

  /**
   * Closes the first-clean dialog on the UI thread if it is showing.
   */
  private void dismissFirstCleanDialog() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
          mFirstCleanDialog.dismiss();
        }
      }
    });
  }

    /**
     * Saves the cached global map on an IO thread when one exists, so it survives for the next
     * start, and stops the TCP link.
     */
    @Override
    public void onStop() {
        super.onStop();

        // 将地图序列化到本地
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] globalMapData = mRobotMapApi.getCacheGlobal();
                if (globalMapData != null && globalMapData.length > 0) {
                    SerializUtil.serializ(globalMapData, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();

        if (tcpController != null) {
            tcpController.stop();
        }
    }

    /**
     * Back first leaves the current mode or editor, asking where work would be lost, and only from
     * auto mode closes the screen. Nothing happens while the map is in event mode 1.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }


        if (mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 3) {
            showExitModeTipDialog();
        } else if (mCurrentMode == 4) {
            isAreaEdit = false;
            // In area pause or idle: with the area controls shown, back asks to leave area mode;
            // after edits it asks to save; without edits it returns to the area widgets and
            // restarts a paused clean.
            if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 31) {
                if (mRightControlLayout.getVisibility() == View.VISIBLE && mAreaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else if (mRobotMapApi.isChangeArea()) {
                    showSaveTipDialog();
                } else {
                    showAreaWidget();
                    if (mIsAutoStart) {
                        startClean(this);
                    }
                }
            } else {
                showExitModeTipDialog();
            }
        } else if (mCurrentMode == 13) {
            if (mRobotMapApi.isChangeArea()) {
                showSaveTipDialog();
            } else {
                //恢复操作界面
                onBackPressedWall();
            }
        } else if (mCurrentMode == 10 || mCurrentMode == 15 || mCurrentMode == 16 || mCurrentMode == 17) {
            showExitModeTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns from wall editing to the saved mode's widgets and restarts a paused clean.
     */
    private void onBackPressedWall() {
        //恢复操作界面
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3) {
            if (mCurrentWorkStatus == 9
                    || mCurrentWorkStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (mCurrentMode == 2 || mCurrentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        handleWarn(9, 0); //刷新主页警告提示
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    /**
     * Listens for connectivity changes with this screen as the target.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, networkFilter);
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
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActHome", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Stops polling and every queued handler message before tearing down, so no timer or message
     * touches the released views.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();

        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();

        mCurrentWorkStatus = -1;

        mHomeMapLayout.removeAllViews();
        mHomeMapLayoutHide.removeAllViews();
        mRobotMapApi.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->onDisconnected");
    }


    /**
     * 1002 carries a camera frame, decoded here and passed to the handler; 1003 carries a string.
     */
    @Override
    public void onReceiveData(byte[] data, int cnt) {
        if (cnt == 1002) {
            // Decoded on the calling thread; only the Bitmap is handed to the handler as
            // MSG_UPDATE_IMG.
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null) {
                Message m = new Message();
                m.what = MSG_UPDATE_IMG;
                m.obj = bmp;
                mHandler.sendMessage(m);
            } else {
                LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->bitmap:" + bmp);
            }
        } else if (cnt == 1003) {
            String ssid = new String(data, 0, data.length);
            LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->string:" + ssid);
            Message m = new Message();
            m.what = MSG_UPDATE_STRING;
            m.obj = ssid;
            mHandler.sendMessage(m);
        }
    }


    /**
     * 101 with result 9 means the account has expired; 208 closes the loading dialog.
     */
    @Override
    public void onResponse(int requestType, final int result, String response) {
        super.onResponse(requestType, result, response);
        Log.i("Robot/ActHome", "onResponse: cmd: " + requestType + " , code: " + result);
        switch (requestType) {
            case 101:
                if (result == 9) {
                    accountExpiredJava(); // 账号失效
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * Routes push messages by method. A readable did of another device is ignored; a message whose
     * did cannot be read is still handled. Status pushes end the lock loop and go to
     * refreshStatus; the rest close loading dialogs or go to their response handlers.
     */
    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int replyDid = jsonObject.get("did").getAsInt();
            if (replyDid != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("Robot/ActHome", "onPushMessege: 11 --->>" + "tag ; " + method + " , " + message);

        if (TextUtils.equals(method, "status") ||
                TextUtils.equals(method, "get_status")) {
            DeviceCurrentStatus robotStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if (robotStatus == null) {
                return;
            }
            RobotStatus.getInstance().update(robotStatus);
            // A status push counts as a live reply, so a pending MSG_LOCK_DEVICE is dropped.
            if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                mHandler.removeMessages(MSG_LOCK_DEVICE);
            }
            mAreaCleanFlag = robotStatus.getAreaCleanFlag();
            mMapHeadId = robotStatus.getMap_head_id(); // 更新当前地图头id

            refreshStatus(robotStatus.getCleanTime(), robotStatus.getBattary() // 获取电池信息
                    , robotStatus.getCleanSize(), robotStatus.getChargeStatus() // 获取充电信息
                    , robotStatus.getWorkMode() // 获取工作模式
                    , robotStatus.getCleanPerference(), robotStatus.getRepeatClean() // 获取清扫模式
                    , robotStatus.getWaterlevel(), robotStatus.getDustBox_type(), robotStatus.getMop_type() // 获取清水箱、尘盒、抹布信息
                    , robotStatus.getType(), robotStatus.getFaultCode(), robotStatus.getDid());
        } else if (TextUtils.equals(method, "lock_device")) {
            lockAtDeviceResponseJava(0, message);
        } else if (TextUtils.equals(method, "sweeper-robot-center/off_line")) {
            offLineResponseJava(message);
        } else if (TextUtils.equals(method, "sweeper-robot-center/on_line")) {
            onLineResponseJava(message);
        } else if (TextUtils.equals(method, "set_mode") || TextUtils.equals(method, "set_navigation")) {
            Log.i("Robot/ActHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " );
            dismissLoadingDialog();
        } else if(TextUtils.equals(method,"selectMapPlan")){
            Log.i("Robot/ActHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(message);
        }
        else if(TextUtils.equals(method,"noticeSaveMap")){ // 记忆地图保存推送
            Log.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存  推送    " );
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        }else if(TextUtils.equals(method,"setSaveMap")){ // 记忆地图保存结果
            Log.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存    " );

            dismissSaveMapDialog();
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL); // 请求全量地图数据
                stopClean(mContext); // 停止清扫
            } else {
                dismissLoadingDialog();
            }
        }else if(TextUtils.equals(method,"setVoiceType")){ // 声音类型设定

        }else if(TextUtils.equals(method,"set_preference")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"device_ctrl")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"set_area")){
            dismissLoadingDialog();
            setAreaInfoResult(0, message);
        }else if(TextUtils.equals(method,"set_virwall")){
            dismissLoadingDialog();
            setAreaInfoResult(0, message);
        }else if(TextUtils.equals(method,"get_time")){
            getDeviceTimeResponseJava(message);
        }else if(TextUtils.equals(method,"upgrade_packet_info")){
            getUpgradePacketInfoResponseJava(message);
        }else if(TextUtils.equals(method,"getAIState")){
            getAiStateResponse(message);
        }else if(TextUtils.equals(method,"setAIState")){
            setAiStateResponse(message);
        }else if(TextUtils.equals(method,"Find_object")){
            parseObjectFindData(message);
        }else if(TextUtils.equals(method,"get_device_info")){
            showDebugText(message);
        }else if(TextUtils.equals(method,"setRoomClean")){
            dismissLoadingDialog();
        }
    }

    /**
     * Shows the device IP in the debug panel, replacing earlier text; messages without ipaddr are
     * ignored.
     */
    private void showDebugText(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            if (jsonObject.get("ipaddr") == null || jsonObject.get("ipaddr").getAsString() == null) {
                return;
            }
            String ipAddress = "ipAddress : " + jsonObject.get("ipaddr").getAsString();

            if (debugSb != null) {
                debugSb.delete(0, debugSb.length());
            }
            setDebugStr(ipAddress);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载地图数据
     */
    @Override
    public void onBinaryData(BinaryBean binary) {
        // Handles binary map packets for the current device only. Polling stops on any packet.
        // Completed map data is parsed as command 4016, location data as 4017 and all-plan data as
        // 4022, with parse flag 1 for protobuf devices and 0 otherwise. The first map after a
        // resume triggers relocation, and a pending edit opens the plan editor.
        Log.i("Robot/ActHome", "onBinaryData: --->>" +binary.toString());
        cancelGetMapTimer();
        Log.i("Robot/ActHome", "onBinaryData: --->>" + binary.getDeviceID() + " , " + AppCache.did);
        if (binary.getDeviceID() != AppCache.did) {
            return;
        }

        mRobotMapApi.add_new_plan = false; // 重置添加方案标志

        BinaryDataType[] binaryDataTypes = binary.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(地图数据)");
                    LogUtils.v("yang", "onBinaryData:AppCache.devsn ---------->" + AppCache.devsn);
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4016, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4016, binary.getBinaryData(), 0);
                    }
                    mRecTime = System.currentTimeMillis();
                    if (isFirstLoadMap) {
                        isFirstLoadMap = false;
                        mHandler.postDelayed(() -> mRobotMapApi.reLocation(), 1000);
                    }

                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, cleanPlan, binary.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4017, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4017, binary.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(拉取所有)");
                    if (AppCache.devsn.equals(AppCache.dfDevSn) || AppCache.isProtoBuf) {
                        mRobotMapApi.parseMapData(4022, binary.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4022, binary.getBinaryData(), 0);
                    }

                }
                break;
        }
    }

    /**
     * Takes a device-offline push for the current device: the controls are disabled and the
     * recharge button reset.
     */
    private void offLineResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt();
            if (did == AppCache.did) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);

                        mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Takes a device-online push for the current device and re-enables the controls.
     */
    private void onLineResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt();
            if (did == AppCache.did) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }

    }

    /**
     * Every clean-mode request opens a loading dialog that a reply or its timeout closes.
     */
    private void setCleanModeJava(int mode, int value) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, value);
    }

    /**
     * Handles the lock push; the only caller here passes resultCode 0. A result of 0 ends the lock
     * loop and, for the current device, asks for status and the full map, plus the one-time voice,
     * time and upgrade requests. A non-zero result falls to the last branch and retries in 2 s.
     */
    private void lockAtDeviceResponseJava(int resultCode, String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if ((resultCode == 0 && result == 0)) {
                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
                JSONObject obj = new JSONObject(message);
                int ret = (int) obj.get("result");
                int did = (int) obj.get("did");
                // The pending MSG_LOCK_DEVICE was already removed above, so a reply for another
                // device still cancels it without rescheduling.
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + ret);
                if (ret == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL);

                    if (!hasLockGetTime) {
                        mHandler.sendEmptyMessage(SET_DEVICE_VOICE_TYPE);
                        RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);// 获取设备时间
                        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                        hasLockGetTime = true;
                    }
                }
            } else if (resultCode == -1) {
                mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
            } else if (resultCode == 17) {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    /**
     * Resets the device clock when the device's zone offset differs from the phone's, both in
     * seconds; UTC+8 gives 28800. Replies for other devices are ignored.
     */
    private void getDeviceTimeResponseJava(String message) {
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();

            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int deviceTimeStamp = jsonObject.get("deviceTime").getAsInt();
            int deviceZone = jsonObject.get("deviceTimezone").getAsInt();
            int currentZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(deviceTimeStamp * 1000L);
            Log.i("Robot/ActHome", "getDeviceTimeResponseJava: " + formatter.format(date));

            if (deviceZone == currentZone) {
                return;
            }
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
            //将本地设备的时间戳设置给设备
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }



    /**
     * Sends one map request for the given type.
     */
    private void getGlobalMapDataJava(int flag) {
        Log.i("Robot/ActHome", "getGlobalMapData: ------->>> " + flag);
        RobotApplication.getMasterRequest().getGlobalMapData(flag, AppCache.did);
    }

    /**
     * set clean navigation mode
     */
    private void setCleanNavigationModeJava(int type, int mode, float x, float y) {
        // Sends a navigation request: map head id, action and target point.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, type, mode, x, y);
    }

    /**
     * 回充及取消
     *
     * @param flag backCharge
     */
    private void clickBackChargeJava(boolean flag) {
        // true starts a return home and false cancels it, as device mode 3.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, flag ? 1 : 0);
    }

    /**
     * 保存参数
     *
     * @param type  类型
     * @param value 值
     */
    private void setDevicePreferenceJava(int type, int value) {
        // Sends one preference: 1 suction, 2 water, 3 twice-cleaning.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * seek location
     */
    private void seekLocationJava() {
        // Requests device control 3 with a loading dialog.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void setQuietHours() {
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void setModeStatus(int mode) {

    }

    /**
     * Sends the drawn areas or walls as point lists. Saving is refused while a rectangle is
     * outside the map; area mode needs at least one area. Each float[] becomes id, type, count and
     * count points; the inner loop reads two values per step, so count 2 reads indexes 3 to 6.
     * With no shapes, wall mode restores the previous mode and restarts cleaning.
     */
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActHome", "saveAreaMap isAuto : ");
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        isAreaEdit = false;
        GlobalView globalView = mRobotMapApi.getGlobalView();
        if (globalView == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActHome", "getEventMode is EVENT_DRAG");
        }
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            for (float[] floats : wallArray) {
                float id = floats[0];
                float type = floats[1];
                float count = floats[2];
                float[] coord = new float[2];//坐标x,y
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) count);
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int j = 3; j < count * 2 + 3; j++) {
                    coord[0] = floats[j];
                    j++;
                    coord[1] = floats[j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(coord[0]));
                    pointListBean.setPointY(String.valueOf(coord[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }
            // Both branches show a loading dialog and arm MSG_TIME_OUT after TIME_OUT (10 seconds).
            // Only the second request argument differs: false in mode 4, true otherwise.
            if (mCurrentMode == 4) {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13) {
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }
            }
        }
    }


    /**
     * 机器人是否正在工作
     *
     * @return true在工作,false停止中
     */
    private boolean isRobotWorking() {
        // True for the cleaning statuses 1, 7, 20, 25, 30, 36 and 45; passed to settings as
        // isWorking.
        switch (mCurrentWorkStatus) {
            case 1:
            case 7:
            case 20:
            case 25:
            case 30:
            case 36:
            case 45:
                return true;
        }

        return false;
    }

    /**
     * 机器信息
     *
     * @param getUpgradePacketInfo 固件
     */
    private void getUpgradePacketInfoResponseJava(String getUpgradePacketInfo) {
        // Stores the controller version shown in the debug text; a missing field ends it with a
        // log.
        try {
            JsonObject asJsonObject = new JsonParser().parse(getUpgradePacketInfo).getAsJsonObject();
            asJsonObject.get("newVersion").getAsInt();
            asJsonObject.get("forceUpgrade").getAsInt();
            asJsonObject.get("systemVersion").getAsString();
            asJsonObject.get("otaPackageVersion").getAsString();
            String ctrlVersion = asJsonObject.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;

            Log.e("Robot/ActHome", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Draws a detected object: an animated 50 px marker at its map point plus its pending icon,
     * then records the bean unless one with the same id is already listed.
     */
    public void addImageView(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);
        // 给imageView设置帧动画
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_SIZE;
        layoutParams.height = OBJCECT_SIZE;
        imageView.setLayoutParams(layoutParams);
        int x = aiObjectBean.getX();
        int y = aiObjectBean.getY();
        updateImageViewPosition(imageView, x, y, false);
        aiObjectBean.setImageView(imageView);
        addImageViewPending(aiObjectBean);

        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() == aiObjectBean.getId()) {
                    return;
                }
            }
            mAiObjectList.add(aiObjectBean);
        } else {
            mAiObjectList.add(aiObjectBean);
        }
    }



    /**
     * Adds the 100 px status icon above the marker: confirm 0 question, 1 reviewed, 2 pending. A
     * tap copies a reviewed state from the listed bean with the same id before opening the object.
     */
    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);
        if (aiObjectBean.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (aiObjectBean.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (aiObjectBean.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_PENDING_SIZE;
        layoutParams.height = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(layoutParams);
        int x = aiObjectBean.getX();
        int y = aiObjectBean.getY();
        updateImageViewPosition(imageView, x, y, true);
        aiObjectBean.setImageViewPending(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAiObjectList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == aiObjectBean.getId()) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            aiObjectBean.setConfirm(1);
                        }
                    }
                }
                onObjectClick(aiObjectBean);

            }
        });
    }


    /**
     * The pending icon is centred over the marker and lifted by its own height; a marker at (200,
     * 300) gets its icon at (175, 200).
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }


    /**
     * Syncs the object markers on the UI thread. AI off removes every marker; a shorter or null
     * list rebuilds from scratch. Known ids are updated in place, a changed type redraws the
     * object, new ids are added, and reviewed objects get the reviewed icon.
     */
    @Override
    public void onObjectList(List<AIObjectBean> list, int objecttag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAiEnable == 0) {
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            int viewPendingIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                            if (viewPendingIndex > -1) {
                                mHomeMapLayout.removeViewAt(viewPendingIndex);
                            }
                            int viewClearIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                            if (viewClearIndex > -1) {
                                mHomeMapLayout.removeViewAt(viewClearIndex);
                            }
                            mHomeMapLayout.requestLayout();
                        });

                    }
                    mAiObjectList.clear();
                    return;
                }
                Log.i("Robot/ActHome", "onObjectList: list " + list);
                Log.i("Robot/ActHome", "onObjectList: mAiObjectList " + mAiObjectList);

                if (mAiObjectList != null && (list == null || mAiObjectList.size() > list.size())) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        // hide the tip of a pending object whose icons are being removed
                        if (mNotificationTipLayout.getVisibility() == View.VISIBLE &&
                                mAiObjectInfo != null
                                && mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId()
                                && mAiObjectInfo.getConfirm() == 0) {
                            mNotificationTipLayout.setVisibility(View.GONE);
                        }
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                    }
                    mAiObjectList.clear();
                }

                if (list != null) {
                    if (!mRobotMapApi.isMapInitialized()) {
                        return;
                    }
                    for (int k = 0; k < list.size(); k++) {
                        Log.i("Robot/ActHome", "onObjectList: " + list.get(k));
                        boolean isNew = true;
                        boolean isTypeChanged = false;
                        if (mAiObjectList != null) {
                            for (int i = 0; i < mAiObjectList.size(); i++) {
                                if (list.get(k).getId() == mAiObjectList.get(i).getId()) {
                                    int oldTypeId = mAiObjectList.get(i).getTypeId();
                                    mAiObjectList.get(i).setConfirm(list.get(k).getConfirm());
                                    mAiObjectList.get(i).setId(list.get(k).getId());
                                    mAiObjectList.get(i).setImageUrl(list.get(k).getImageUrl());
                                    mAiObjectList.get(i).setTypeId(list.get(k).getTypeId());
                                    mAiObjectList.get(i).setCustom_name(list.get(k).getCustom_name());
                                    isNew = false;
                                    //类别突变
                                    if (list.get(k).getTypeId() != oldTypeId) {
                                        isTypeChanged = true;
                                        //先删指示图标
                                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                                        //再删图标
                                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                                        mAiObjectList.remove(i);
                                    }
                                    break;
                                }
                            }
                        }
                        if (isNew || isTypeChanged) {
                            addImageView(list.get(k));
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
     * Opens the confirmation screen for a tapped object with its id, type, image, position, state
     * and custom name.
     */
    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

        if (aiObjectBean == null) return;
        Log.i("Robot/ActHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(aiObjectBean.getId());
        aiObjectInfo.setObject_type_id(aiObjectBean.getTypeId());
        aiObjectInfo.setUrl(aiObjectBean.getImageUrl());
        //X Y坐标
        aiObjectInfo.setX(aiObjectBean.getX());
        aiObjectInfo.setY(aiObjectBean.getY());
        aiObjectInfo.setPoint_x(aiObjectBean.getX());
        aiObjectInfo.setPoint_y(aiObjectBean.getY());
        //确认状态
        aiObjectInfo.setConfirm(aiObjectBean.getConfirm());
        //设置自定义的名称
        aiObjectInfo.setCustom_name(aiObjectBean.getCustom_name());
        Log.i("Robot/ActHome", "onObjectClick: --->>>   " + aiObjectInfo);
        startAiObjectFoundFragment(aiObjectInfo);
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        Intent intent = new Intent(ActivityHome.this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        startActivity(intent);
    }

    /**
     * Moves the markers of listed objects to their new positions on the UI thread.
     */
    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    /**
     * Moves both views of the object with the same id, keeping the icon offset from
     * updateImageViewPosition.
     */
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (mAiObjectList == null || aiObjectBean == null) return;
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObject = mAiObjectList.get(i);
            if (aiObject.getId() == aiObjectBean.getId()) {
                aiObject.setX(aiObjectBean.getX());
                aiObject.setY(aiObjectBean.getY());
                aiObject.getImageView().setX(aiObjectBean.getX());
                aiObject.getImageView().setY(aiObjectBean.getY());
                aiObject.getImageViewPending().setX(aiObjectBean.getX() - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                aiObject.getImageViewPending().setY(aiObjectBean.getY() - OBJCECT_PENDING_SIZE);

                return;
            }
        }
    }


    /**
     * Applies the AI state on the UI thread. Enabled switches the icon; disabled removes every
     * marker and asks for the map again; a failed reply asks for the state again.
     */
    private void getAiStateResponse(String getAiStateResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(getAiStateResponse);
                    int result = (int) object.get("result");
                    int ai_enable = (int) object.get("ai_enable");
                    mAiEnable = ai_enable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + ai_enable + " , result: " + result);
                    if (result == 0) {
                        if (ai_enable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int viewPendingIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (viewPendingIndex > -1) {
                                        mHomeMapLayout.removeViewAt(viewPendingIndex);
                                    }
                                    int viewClearIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (viewClearIndex > -1) {
                                        mHomeMapLayout.removeViewAt(viewClearIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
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
     * A successful change asks for the new state and the full map.
     */
    private void setAiStateResponse(String setAiStateResponse) {
        JSONObject object;
        try {
            object = new JSONObject(setAiStateResponse);
            int result = (int) object.get("result");
            Log.i("Robot/ActHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores a found object as not yet confirmed and restarts the 8 s timer that hides its
     * notification.
     */
    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) return;
            Gson gson = new Gson();
            AiObjectInfo aiObjectInfo = gson.fromJson(gson.fromJson(data, Response.class).getInfo(), AiObjectInfo.class);

            mAiObjectInfo = aiObjectInfo;
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Removing MSG_NOTIFICATION first leaves at most one 8-second timer, and each new
            // finding restarts it.
            if (mHandler.hasMessages(MSG_NOTIFICATION)) {
                mHandler.removeMessages(MSG_NOTIFICATION);
            }
            mHandler.sendEmptyMessageDelayed(MSG_NOTIFICATION, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "parseObjectFindData: ", e);
        }
    }
}
