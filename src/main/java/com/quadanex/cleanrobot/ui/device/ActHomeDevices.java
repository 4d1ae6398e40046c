/*
 * Shows the user's bound robots as swipeable cards and lets them add, delete or open one, keeping
 * the list fresh while the screen is visible. onCreate wires the views, fills the pager from a
 * per-user serialized cache and sets up the shared network caller. onResume then queues handler
 * messages that fetch the device list, check for an app update and fetch shared devices, and
 * starts a 10-second refresh loop that onPause stops. Server replies come back through onResponse,
 * keyed by a flag number, and are routed to parsers that rewrite mDeviceList, the pager, the
 * indicator dots and the cache file. The selected page index vpPosition is shared by the enter
 * button, the delete flow and the dialog callbacks.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DevicesHomeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.BaseUrlReq;
import com.quadanex.cleanrobot.bean.BaseUrlRsp;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DownloadUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.ViewPagerHelper;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.ButtonUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActHomeDevices extends BaseActivity implements DevicesHomeAdapter.OnDelClickListener {
    /**
     * Values for Message.what; each one selects a single action in weakHandler.handleMessage.
     */
    private static final int MSG_HOME_APP_UPDATE = 1;
    private static final int MSG_HOME_INIT_DATA = 2;
    private static final int MSG_HOME_GET_SHARE_DEVICES_LIST = 3;
    private static final int MSG_HOME_DELETE = 4;
    private static final int MSG_RECYCLE_GET_DEVICES_STATE = 5;
    private static final int MSG_HOME_CHECK_LOGIN = 6;

    private CustomViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CircleNavigator circleNavigator;
    private CardView cvNone;
    private ConstraintLayout clDevices;
    private ImageView ivLeft, ivLeftNone, ivRight;
    private Button btnEnter, btnNone;
    private SwitchCompat switchMap;
    private ConstraintLayout clTitle;
    private DevicesHomeAdapter pageAdapter;
    /**
     * Index of the page last selected in the pager, written by onPageSelected. The enter button
     * and the delete dialog use it to index mDeviceList, so it must point at an existing entry
     * when they run.
     */
    private int vpPosition;
    private RobotDialog updateAppDialog;
    /**
     * Set when the user starts dragging the pager and cleared on every onResume. While it is set,
     * updateDevicesList does not jump to the default device, so the 10-second refresh leaves the
     * page the user swiped to.
     */
    private boolean isManualScrolled;
    /**
     * Set to true in getLoginRequest once a token login leaves a non-empty token in the cache.
     */
    private boolean isLogin;
    private String deviceSN;
    private Handler mHandler;
    private int robotID;
    /**
     * Robot id last opened from this screen. It starts at -1, so the first opening of any device
     * carries the FirstStartDevice extra.
     */
    private int mCurrentDid = -1;
    /**
     * Timing state for the hidden title-tap gesture handled in onClick.
     */
    long startTime = 0;
    int clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.act_devices);

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入设备列表"));
        // -1 when no user is cached; refreshShareDevicesData compares inviter ids against this
        // value.
        AppCache.uid = SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "userId", -1);

        viewPager = findViewById(R.id.vp_home_devices);
        magicIndicator = findViewById(R.id.mi_home_devices);
        cvNone = findViewById(R.id.cl_home_devices_none);
        clDevices = findViewById(R.id.cl_home_devices);
        ivLeft = findViewById(R.id.iv_left_home_devices);
        ivLeftNone = findViewById(R.id.iv_left_home_devices_none);
        ivRight = findViewById(R.id.iv_right_home_devices);

        btnEnter = findViewById(R.id.btn_home_devices);
        btnNone = findViewById(R.id.btn_home_devices_none);
        switchMap = findViewById(R.id.switch_map);
        clTitle = findViewById(R.id.cl_title_home_devices);
        initListener();

        // The adapter is built on mDeviceList itself, so every later update clears and refills
        // that list and then calls notifyDataSetChanged rather than building a new adapter.
        pageAdapter = new DevicesHomeAdapter(this, mDeviceList);
        pageAdapter.setOnDelClickListener(this);
        viewPager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side alive. The negative margin makes neighbouring pages
        // overlap by device_page_margin pixels.
        viewPager.setOffscreenPageLimit(3);
        int factorWeight = getResources().getDimensionPixelSize(R.dimen.device_page_margin);
        viewPager.setPageMargin(-factorWeight);
        //ViewPager滑动监听
        con:
        {
            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so only a finger drag sets the
                    // flag; a programmatic setCurrentItem does not.
                    if (1 == state) {
                        isManualScrolled = true;
                    }
                    if (magicIndicator != null) {
                        magicIndicator.onPageScrollStateChanged(state);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (magicIndicator != null) {
                        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(final int position) {
                    vpPosition = position;
                    // vpPosition is updated even when the list is empty; the indicator is only
                    // told about the page when there are dots to move.
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        magicIndicator.onPageSelected(position);
                    }
                }
            };
            // 指示器
            viewPager.addOnPageChangeListener(onPageChangeListener);
            // Calling the listener directly sets vpPosition to 0 before any real page change
            // happens.
            onPageChangeListener.onPageSelected(0);
        }
        // The dot count is taken from the list as it stands now. updateDevicesList resets the
        // count and rebinds the indicator once server data arrives.
        circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(mDeviceList.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_color));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        magicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Runs after the adapter and indicator exist, so cached devices appear at once, before the
        // network reply.
        loadCacheList();

        // The handler holds the activity only weakly, so delayed messages cannot keep a destroyed
        // activity alive.
        mHandler = new weakHandler(this);
        mHandler.sendMessageDelayed(Message.obtain(), 60 * 1000L);
        clTitle.setOnClickListener(this);

        //crash初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //开启桥接服务
        BridgeService.getInstance(mContext);

        // The caller is created once per process and stored on the application, so later instances
        // of this screen reuse it. The factory id and project type come from the cache, with fixed
        // fallbacks.
        if (RobotApplication.masterCaller == null) {
            RobotApplication.masterCaller = new MasterCaller(
                    getApplication(), SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1057"),
                    10012,
                    "1.0.12",
                    SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot"),
                    "sweeper", "android");
        }

        // The MQTT network is initialised against the cached server URL on every onCreate.
        String  serverUrlJava = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        RobotApplication.getMasterCaller().initMqttNetwork(getApplication(), serverUrlJava);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One-shot flag: it is cleared before the console opens, so returning to this screen does
        // not open the console again.
        if (AppCache.isAddNewDev) {
            AppCache.isAddNewDev = false;
            goDevicesConsole();
        }
        // The loading dialog is dismissed by getDeviceList when a reply with code 0 arrives.
        showTimeOutLoadingDialog();
        isManualScrolled = false;
        // Queues the device list fetch, the update check and the shared-device fetch. The first
        // periodic refresh follows 10 s later and then re-posts itself.
        mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
        mHandler.sendEmptyMessage(MSG_HOME_APP_UPDATE);
        mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
        mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the periodic refresh is stopped here; one-shot messages already queued still run.
        mHandler.removeMessages(MSG_RECYCLE_GET_DEVICES_STATE);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message before teardown, so no queued fetch or dialog runs against a
        // finishing activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        getDevicesListData();
    }

    private void loadCacheList() {
        // The cache file name is Constants.deviceList followed by the user id, so each account has
        // its own list. With no user, or a missing or empty file, the current list is left as it
        // is.
        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info",
                "userId", -1);
        List<DeviceInfo> unSerialList = null;
        if (userId != -1) {
            unSerialList = (List<DeviceInfo>) SerializFileUtil.derializs(mContext, Constants.deviceList + userId);
        }
        if (unSerialList != null && unSerialList.size() > 0) {
            mDeviceList.clear();
            mDeviceList.addAll(unSerialList);
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getDeviceList passes mDeviceList itself, so the parameter check and the body see the same
     * contents.
     */
    private void updateDevicesList(List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            boolean hasDefaultDevice = false;
            // The loop does not stop at the first match, so every device flagged default is passed
            // to setCurrentDeviceJava in list order.
            for (DeviceInfo item : mDeviceList) {
                if (item.isDefault()) {
                    setCurrentDeviceJava(item);
                    hasDefaultDevice = true;
                }
            }
            // Fallback: if devices A and B arrive with neither flagged, A is marked default
            // locally and selected.
            if (!hasDefaultDevice) {
                DeviceInfo device = mDeviceList.get(0);
                device.setDefault(true);
                setCurrentDeviceJava(device);
            }
            // Dots are only shown for two or more devices. INVISIBLE keeps the indicator's space
            // in the layout when there is a single device.
            if (mDeviceList.size() > 1) {
                circleNavigator.setCircleCount(mDeviceList.size());
                circleNavigator.setVisibility(View.VISIBLE);
            } else {
                circleNavigator.setVisibility(View.INVISIBLE);
            }
            // The navigator is set again and rebound so the indicator picks up the new circle
            // count.
            magicIndicator.setNavigator(circleNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
        // Jumps without animation to the default device, for example to page 2 if the third device
        // is default, unless the user has dragged since the last onResume.
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (mDeviceList.get(i).isDefault()) {
                if (!isManualScrolled) {
                    viewPager.setCurrentItem(i, false);
                }
                break;
            }
        }
        //如果Mqtt较早之前没有连上，在这里需要重连一次
        if (!MqttManager.getInstance().isAlreadyConnected() || MqttManager.getInstance().clientId == null) {
            Log.d("ActHomeDevices", "Mqtt没有连接，现在开始连接");
            String token = SharedPreferenceUtil.getFromCache(this, "user_info", "token");
            int userId = SharedPreferenceUtil.getFromCache(this, "user_info",
                    "userId", 0);
            String acount = SharedPreferenceUtil.getFromCache(this, "user_info", "acount");
            RobotApplication.getMasterCaller().mqttConnet(acount, userId, token);
        }
    }

    private void getDevicesListData() {
        // The reply arrives through onResponse with flag 200 and is handled by getDeviceList.
        RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "token"));
    }

    /**
     * 获取设备列表回调
     */
    public void getDeviceList(int code, String result) {
        Log.d("yang", "getDeviceList: " + code + "\n/result->" + result);
        EventBus.getDefault().post(new LogMessage("run_log_message", "\n$$$$设备列表页面获取的数据-->code " + code + "\nresult-->" + result));
        // The callback may arrive off the main thread, so all list and view changes are posted to
        // the UI thread.
        runOnUiThread(() -> {
            // A non-zero code leaves the list, the views and the loading dialog as they were.
            if (code == 0) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                DeviceInfoList deviceInfoList = gson.fromJson(result, DeviceInfoList.class);
                List<DeviceInfo> devices = deviceInfoList.getResult();
                // The list is emptied before filtering, so devices the server no longer returns,
                // or that are filtered out, disappear from the pager.
                if (mDeviceList != null) {
                    mDeviceList.clear();
                }
                if (devices != null && devices.size() >= 1) {
                    ivLeftNone.setVisibility(View.GONE);
                    cvNone.setVisibility(View.GONE);
                    btnNone.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnEnter.setVisibility(View.VISIBLE);
                    clDevices.setVisibility(View.VISIBLE);
                    for (DeviceInfo item : devices) {
                        /**
                         * robotId<=0,表示未绑定设备，不显示
                         */
                        if (item.getRobotId() <= 0) {
                            continue;
                        }
                        // Parsing must come before the version check, which reads the versionsInfo
                        // these calls fill.
                        item.parseVersion();
                        item.parseDeviceStatus();
                        /**
                         * 旧版本底盘或不支持的型号，不显示
                         */
                        if (item.getVersionsInfo() != null && item.getVersionsInfo().size() > 0
                                && VersionUtil.isOldOTAVersion(item.getVersionsInfo().get(0).getCtrlVersion()))
                            continue;

                        // The mode-type check applies to every remaining device, including ones
                        // with no version entries.
                        if (!VersionUtil.containSupportVersion(item.getModeType())) {
                            continue;
                        }
                        mDeviceList.add(item);
                    }
                    // If the filters drop every device, the empty state is shown just as if the
                    // server had returned none.
                    if (mDeviceList.size() == 0) {
                        ivLeftNone.setVisibility(View.VISIBLE);
                        cvNone.setVisibility(View.VISIBLE);
                        btnNone.setVisibility(View.VISIBLE);
                        ivLeft.setVisibility(View.GONE);
                        btnEnter.setVisibility(View.GONE);
                        clDevices.setVisibility(View.GONE);
                    }
                    // The filtered list, which may be empty, is what loadCacheList restores on the
                    // next launch; nothing is written when no user id is cached.
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info",
                            "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }
                    pageAdapter.notifyDataSetChanged();
                    updateDevicesList(mDeviceList);
                } else {
                    // When the server returns no devices, the cache file is deleted so that
                    // loadCacheList cannot bring back stale cards.
                    ivLeftNone.setVisibility(View.VISIBLE);
                    cvNone.setVisibility(View.VISIBLE);
                    btnNone.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnEnter.setVisibility(View.GONE);
                    clDevices.setVisibility(View.GONE);
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info",
                            "userId", -1);
                    if (userId != -1) {
                        SerializUtil.deleteCacheFile(mContext, Constants.deviceList + userId);
                    }
                }
            }
        });
    }

    private void initListener() {
        // The add icon, the empty-state button and the empty-state card all open the same add
        // flow. The help icon opens the same list activity with type_key 2 instead of 1.
        // isFastMoreClick is keyed by view id to drop rapid repeat taps.
        ivLeft.setOnClickListener(v -> addDevices());

        btnNone.setOnClickListener(v -> addDevices());
        cvNone.setOnClickListener(v -> addDevices());
        ivLeftNone.setOnClickListener(v -> {
            if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_help)) {
                Intent intent = new Intent(mContext, ActivityConfigHelpList.class);
                intent.putExtra("type_key", 2);
                startActivity(intent);
            }
        });

        ivRight.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ActivityMenu.class)));

        btnEnter.setOnClickListener(v -> {
            // Selects the device on the page currently shown before opening its console.
            setCurrentDeviceJava(mDeviceList.get(vpPosition));
            goDevicesConsole();
        });
    }

    private void addDevices() {
            if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_add_button)) {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
                Intent intent = new Intent(mContext, ActivityConfigHelpList.class);
                intent.putExtra("type_key", 1);
                startActivity(intent);
            }
    }

    /**
     * Picks the console screen from AppCache.deviceType. Later checks overwrite earlier ones, and
     * unmatched types open ActivityHome without extras. Types 3, 10, 11 and 12 add deviceInfo.
     * Types 21, 24, 30, 15 and 40 open the 3D or plain three-view screen depending on switchMap,
     * with no deviceInfo extra. Types 13, 16, 17 and 19 open ActivityHomeGD with FirstStartDevice.
     * For example, type 21 with the switch on opens ActivityHomeThreeHVNew3D.
     */
    private void goDevicesConsole() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面" + AppCache.deviceInfo));
        // Also marks this device as default on the server; that reply arrives as flag 207 and is
        // handled by setDefaultDevices.
        RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
        Intent intent;
        Log.i("TAG", "goDevicesConsole: " + AppCache.deviceType);
        intent = new Intent(mContext, ActivityHome.class);
        if (AppCache.deviceType == 3) {
            intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 12) {
            intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 11) {
            intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 10) {
            intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        if (AppCache.deviceType == 21 || AppCache.deviceType == 24 || AppCache.deviceType == 30
                || AppCache.deviceType == 15 || AppCache.deviceType == 40) {
            if (switchMap.isChecked()){
                intent = new Intent(mContext, ActivityHomeThreeHVNew3D.class);
            }else {
                intent = new Intent(mContext, ActivityHomeThreeHVNew.class);
            }
        }
        if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 19||AppCache.deviceType == 17) {
            intent = new Intent(mContext, ActivityHomeGD.class);
            intent.putExtra("FirstStartDevice", true);
        }
        // FirstStartDevice is also set whenever the device differs from the one last opened here.
        if (mCurrentDid != AppCache.did) {
            mCurrentDid = AppCache.did;
            intent.putExtra("FirstStartDevice", true);
        }

        // The start is dropped if the enter button id was clicked too recently.
        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_enter_button)) {
            startActivity(intent);
        }
    }

    /**
     * 检查应用程序更新
     */
    private void checkAppUpdate() {
        // Posts the BaseUrlReq JSON, with robot type sweeper, to the cached server URL plus the
        // upgrade path. The callbacks run on OkHttp's thread, not on the UI thread.
        OkHttpClient client = new OkHttpClient.Builder().build();
        BaseUrlReq baseUrlReq = new BaseUrlReq(getApplicationContext());
        baseUrlReq.setRobotType("sweeper");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava") + UrlInfo.SERVICE_UPGRADE;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, baseUrlReq.toString())).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String json = response.body().string();
                    BaseUrlRsp baseUrlRsp = new Gson().fromJson(json, BaseUrlRsp.class);
                    if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                        BaseUrlRsp.ResultBean resultUrlBean = baseUrlRsp.getResult();
                        if (resultUrlBean != null) {
                            for (String item : resultUrlBean.getTargetUrls()) {
                                if (TextUtils.isEmpty(item))
                                    continue;
                                if (item.toLowerCase().startsWith("http://") || item.toLowerCase().startsWith("https://")) {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", item);
                                }
                            }
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageInfoBeanList = resultUrlBean.getPackageList();
                            if (packageInfoBeanList != null && packageInfoBeanList.size() > 0) {
                                // Only the first package is checked. A version above 10012 (10013,
                                // for example) shows the dialog, posted to the UI thread; 10012 or
                                // lower shows nothing.
                                BaseUrlRsp.ResultBean.PackageInfoBean packageInfoBean = packageInfoBeanList.get(0);
                                if (packageInfoBean.getVersion() > 10012) {
                                    runOnUiThread(() -> showDialogUpdateApp(packageInfoBean.isForce(), packageInfoBean.getDownloadUrl(), packageInfoBean.getSize()));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    protected void showDialogUpdateApp(boolean isForce, final String downloadUrl, final int size) {
        // The dialog is built only on the first call. Later calls reuse that first call's force
        // flag, URL and size and just show it again.
        if (updateAppDialog == null) {
            updateAppDialog = new RobotDialog(this).builder();
            updateAppDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            updateAppDialog.setPositiveButton(getString(R.string.ok), view -> {
                // With an empty download URL the OK button does nothing and the dialog stays open.
                if (TextUtils.isEmpty(downloadUrl)) {
                    return;
                }
                new DownloadUtils().downloadApk(this, downloadUrl, size);
            });
            // A forced update can neither be cancelled nor dismissed with a button.
            if (!isForce) {
                updateAppDialog.setNegativeButton(getString(R.string.cancel), view -> updateAppDialog.dismiss());
            }
        }
        // Prevents stacking a second show while the dialog is already visible.
        if (!updateAppDialog.isShowing()) {
            updateAppDialog.show();
        }
    }

    /**
     * 删除设备确定
     */
    private void showDeleteDeviceDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), view -> {
                    // The robot id is recorded as a string in the native caller's list before the
                    // delete request is sent. The server reply comes back as flag 230.
                    NativeCallerImpl.getInstance().getListParams().add("" + mDeviceList.get(vpPosition).getRobotId());
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().deleteDevice(mDeviceList.get(vpPosition).getRobotId());
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 刷新分享设备数据
     */
    private void refreshShareDevicesData(int code, String result) {
        // Runs on the callback thread. The whole list goes to setShareDevicesList, and at most one
        // prompt is shown: for the first entry where the current user is not the inviter and the
        // status is 0, after which the loop stops.
        if (code == 0) {
            Gson gson = new Gson();
            ShareDevListBean shareDevListBean = gson.fromJson(result, ShareDevListBean.class);
            if (shareDevListBean.getResult() != null) {
                List<ShareDevListBean.ResultBean> shareList = shareDevListBean.getResult();
                setShareDevicesList(shareList);
                for (ShareDevListBean.ResultBean item : shareList) {
                    if (AppCache.uid != item.getInviterId() && item.getStatus() == 0) {
                        runOnUiThread(() -> new RobotDialogThree(this).builder()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.setting_share_devices_msg_todo))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    Intent i = new Intent(getApplicationContext(), ActShareDevices.class);
                                    i.putExtra("DefaultFrag", 1);
                                    startActivity(i);
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置设备是否是默认设备
     */
    private void setDefaultDevices(int code, String result) {
        // Expects a JSON object whose result field is a boolean. When it is true, each device is
        // flagged default only if its robot id equals AppCache.did; with did 7, only the robot
        // with id 7 stays default.
        if (code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!((Boolean) jsonObject.get("result"))) {
                    return;
                }
                runOnUiThread(() -> {
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        DeviceInfo item = mDeviceList.get(i);
                        item.setDefault(AppCache.did == item.getRobotId());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用缓存的Token重新登录
     */
    private void checkLogin() {
        // Logs in with the cached token and user id (-1 if none is stored). The reply arrives as
        // flag 101 and is handled by getLoginRequest.
        RobotApplication.getMasterCaller().LoginByToken(SharedPrefUtil.getFromCache(
                ActHomeDevices.this, "user_info", "token"), SharedPrefUtil.getFromCache(this,
                "user_info", "userId", -1));
    }

    private void getLoginRequest(int code, String result) {
        try {
            if (code == 0) {
                Gson gson = new Gson();
                // A reply whose result or data is missing throws. The catch below turns that into
                // another checkLogin attempt 10 s later.
                LoginRsp loginRep = gson.fromJson(result, LoginRsp.class);
                if (loginRep == null) {
                    return;
                }
                int uid = loginRep.getResult().getId();
                String token = loginRep.getResult().getData().getAUTH();
                SharedPrefUtil.saveToCache(ActHomeDevices.this, "user_info", "userId", uid);

                if (!TextUtils.isEmpty(token)) {
                    SharedPrefUtil.saveToCache(ActHomeDevices.this, "user_info", "token", token);
                }

                // The token is read back from the cache, so an empty token in the reply falls back
                // to the one stored earlier.
                String localToken = SharedPrefUtil.getFromCache(this, "user_info", "token");
                if (!TextUtils.isEmpty(localToken)) {
                    isLogin = true;
                    // Queues the same startup messages as onResume, now that a valid session
                    // exists.
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                    mHandler.sendEmptyMessage(MSG_HOME_APP_UPDATE);
                    mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
                    mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                } else {
                    startLoginActivity();
                }
            } else {
                // A non-zero code sends the user to login, with no retry.
                startLoginActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessageDelayed(MSG_HOME_CHECK_LOGIN, 10000);
        }
    }

    @Override
    public void onResponse(int flg, int code, String result) {
        super.onResponse(flg, code, result);
        // Routes server replies by flag. Flags not listed here are handled only by the superclass.
        switch (flg) {
            case 200:
                getDeviceList(code, result);
                break;
            case 101:
                getLoginRequest(code, result);
                break;
            case 315:
                refreshShareDevicesData(code, result);
                break;
            case 230:
                // Delete result: on success, the device list is fetched again so the removed card
                // disappears.
                if (code == 0) {
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                }
                break;
            case 207:
                setDefaultDevices(code, result);
                break;
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Only the card currently on screen can be deleted. The confirmation dialog is shown
        // through the handler rather than directly.
        if (position == vpPosition) {
            mHandler.sendEmptyMessage(MSG_HOME_DELETE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_title_home_devices:
                // The window is measured from the first tap, not the last. The first tap resets
                // the count to 0, and each tap within 2 s of it adds one, so the sixth tap within
                // 2 s reaches 5 and reveals the map switch. Nothing in this screen hides it again.
                if ((System.currentTimeMillis() - startTime) > 2000) {
                    startTime = System.currentTimeMillis();
                    clickTime = 0;
                } else {
                    clickTime++;
                    if (clickTime>=5){
                        switchMap.setVisibility(View.VISIBLE);
                    }
                }
            break;
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; each case reads the weak reference,
     * and handling stops early once the activity has been collected.
     */
    private static class weakHandler extends Handler {
        private final WeakReference<ActHomeDevices> weakAct;

        weakHandler(ActHomeDevices act) {
            weakAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakAct.get() == null)
                return;
            switch (msg.what) {
                case MSG_HOME_CHECK_LOGIN:
                    weakAct.get().checkLogin();
                    break;
                case MSG_HOME_APP_UPDATE://检测应用程序更新
                    weakAct.get().checkAppUpdate();
                    break;
                case MSG_HOME_INIT_DATA://初始化数据
                    weakAct.get().initData();
                    break;
                case MSG_HOME_GET_SHARE_DEVICES_LIST://获取分享设备列表
                    // Needs no activity state; the reply comes back as flag 315 and is handled by
                    // refreshShareDevicesData.
                    RobotApplication.getMasterRequest().getShareDevice();
                    break;
                case MSG_HOME_DELETE://删除设备
                    weakAct.get().showDeleteDeviceDialog();
                    break;
                case MSG_RECYCLE_GET_DEVICES_STATE://循环获取设备数据
                    // Fetches the list, then re-posts itself 10 s later, so the loop runs until
                    // onPause or onDestroy removes the message.
                    weakAct.get().getDevicesListData();
                    weakAct.get().mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                    break;
            }
        }
    }

    private void showDeviceAddNewDialog(String sn) {
    }
}
