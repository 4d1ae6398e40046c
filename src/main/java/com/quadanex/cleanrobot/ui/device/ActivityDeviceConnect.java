/*
 * Runs the robot's Wi-Fi provisioning screen. It gets the phone onto the robot's hotspot and
 * passes the home Wi-Fi credentials and a server host to the native layer. It then follows the
 * robot through device-id lookup, lock and bind until the robot shows up in the user's device
 * list. Mode 1 waits for the user to join the hotspot in system settings and checks the SSID in
 * onResume; any other mode scans for SSIDs with the stored prefix and joins one itself. After
 * ApConfigMessage delivers SN and MAC, a background loop polls every 2 s, choosing its request
 * from mGetRobotInfo and mLockDevice, and the server replies in onResponse and onPushMessage move
 * those flags on. A two-minute handler message sends any attempt not yet marked successful to the
 * error screen with its timing data.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.callback.RConnectCallBack;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.ConfigRobotInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApConfigCallback so BridgeService can hand the robot's provisioning reply to
 * ApConfigMessage; connectDevice registers this activity and onDestroy clears the registration
 * again.
 */
public class ActivityDeviceConnect extends BaseActivity implements BridgeService.ApConfigCallback {

    private static final String TAG = "Robot/AcDeviceConnect";

    /**
     * What codes for mHandler: the timeout ends the attempt, the lock code retries
     * lockAtDeviceJava for AppCache.did, and the list code asks again for the bound device list
     * using the cached user token.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_LOCK_AT_DEVICE = 2;
    private static final int MSG_GET_DEVICE_LIST = 3;

    private ImageView mConnectingImage;
    private ImageView mSendingMessageImage;
    private ImageView mRobotConnectWifiImage;
    private ImageView mRobotConnectAppImage;

    private TextView mSendingMessageText;
    private TextView mRobotConnectWifiText;
    private TextView mRobotConnectAppText;
    private TextView mDeviceSsidText;
    private TextView mCurrentSsidText;

    private Button mConnectButton;

    private RelativeLayout mAutoLayout;
    private RelativeLayout mManuallyLayout;

    private WifiListDialog mWifiListDialog;

    /**
     * SSIDs from the latest scan that start with wifi_sSSId_suffix, in scan order. getDeviceAp
     * rebuilds the list on an io thread, while the dialog and the scan subscriber read it on the
     * main thread.
     */
    private List<String> mSsidList = new ArrayList<>();

    /**
     * Set only when the DeviceGetIDBySn reply carries a positive device id.
     */
    private boolean mAddDeviceStatus = false;

    /**
     * Keeps the polling loop in getRobotInfoJava alive. It is cleared when the lock succeeds,
     * either through the lock_device push or the native 3015 reply, and in onDestroy.
     */
    private boolean mTimerBool = true;

    /**
     * Set whenever the user is sent to system Wi-Fi settings, so that the next onResume checks
     * which network the phone came back on.
     */
    private boolean mIsGotoSettings = false;
    /**
     * Read by connectTimeOut and showSuccessView; once it is true, a timeout that fires later no
     * longer opens the error screen.
     */
    private boolean mIsConfigSuccess; // 配置成功

    /**
     * 2 * 60 * 1000 = 120000 ms, the delay used for MSG_TIME_OUT by both connect paths.
     */
    private final static int TIME_OUT = 2 * 60 * 1000;
    private Disposable mDisposable;
    private NetworkUtil mNetworkUtil;

    /**
     * Id of the network in use before any hotspot join, read in initViews. When it is 0 or more,
     * getRobotInfoJava enables it again before polling; -1 means nothing is restored.
     */
    private int mOldNetWorkId = -1;

    /**
     * Comes from the connect_mode intent extra. Only 1 takes the manual path; any other value
     * scans for hotspots and joins one.
     */
    private int mConnectMode = 1; // 默认扫描二维码模式

    /**
     * Stage flags for the poll loop. While mGetRobotInfo is true the loop asks for the device id;
     * the robot info reply clears it and sets mLockDevice, after which the loop asks for the lock
     * instead.
     */
    private boolean mGetRobotInfo = true;
    private boolean mLockDevice = false;
    private boolean mLoginServer = false;
    private boolean mOnline = false;

    /**
     * Stage timestamps in ms sent with a failure report: 0 when credentials go to native, 1 at the
     * robot's AP reply, 2 when the device id is known, 3 when the lock succeeds, 4 at failure. A
     * stage not reached stays 0.
     */
    private long mTime0, mTime1, mTime2, mTime3, mTime4;
    /**
     * Set in initSocket. Only the name goes into the failure report; the password is masked there.
     */
    private String wifi_name = "";
    private String wifi_pwd = "";
    /**
     * Running text logs for the attempt. mLogText gets each new entry prepended, so the newest
     * line comes first.
     */
    private String mCommLogText;
    private String mLogText;
    private String mServer;
    /**
     * Compared with startsWith everywhere, so it is a leading match on SSIDs; loaded from
     * preferences in initViews with a fixed default.
     */
    private String wifi_sSSId_suffix;
    private int robotID;//机器人ID
    private String deviceSN;//机器人SN
    /**
     * Stays "nil" in the failure report until apConfigResponseJava replaces it with the robot's
     * MAC.
     */
    private String mac = "nil"; //机器人mac地址
    private String ctrlVersion = "";
    private int mDeviceType;

    /**
     * Set only when the robot_communication_log preference is on; while it is null, setNetDebugStr
     * returns at once.
     */
    private TextView tvNetDebug;
    private StringBuilder netDebugSb;
    /**
     * Guards showSuccessView so the success UI and the bind override run once; onResume resets it.
     */
    private boolean isSuccessConnected;

    /**
     * Runs the delayed timeout, the lock retry and the device-list polling on its looper.
     * onDestroy removes all of its pending messages and runnables.
     */
    private final WeakHandler mHandler = new WeakHandler(message -> {
        LogUtils.i(TAG, "handleMessage : " + message);
        switch (message.what) {
            case MSG_TIME_OUT:
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                connectTimeOut();
                break;
            case MSG_LOCK_AT_DEVICE:
                lockAtDeviceJava(true, AppCache.did);
                break;
            case MSG_GET_DEVICE_LIST:
                RobotApplication.getMasterCaller().GetDeviceList(
                        SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "token"));
                break;
        }
        return false;
    });

    /**
     * Binds the views and records the current network id before any hotspot join, then reads the
     * mode and device type from the intent. Mode 1 shows the manual instructions with the current
     * SSID; other modes show the step view and start scanning at once.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_connect);
        setTitleName(getString(R.string.device_config_network));

        mManuallyLayout = (RelativeLayout) findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = (RelativeLayout) findViewById(R.id.device_connect_auto_layout);

        mConnectingImage = (ImageView) findViewById(R.id.device_connecting_image);
        mSendingMessageImage = (ImageView) findViewById(R.id.device_sending_message_image);
        mRobotConnectWifiImage = (ImageView) findViewById(R.id.device_robot_connect_wifi_image);
        mRobotConnectAppImage = (ImageView) findViewById(R.id.device_robot_connect_app_image);

        mSendingMessageText = (TextView) findViewById(R.id.device_sending_message_text);
        mRobotConnectWifiText = (TextView) findViewById(R.id.device_robot_connect_wifi_text);
        mRobotConnectAppText = (TextView) findViewById(R.id.device_robot_connect_app_text);

        mConnectButton = (Button) findViewById(R.id.device_connect_button);

        mDeviceSsidText = (TextView) findViewById(R.id.device_connecting_ssid);
        mCurrentSsidText = (TextView) findViewById(R.id.device_current_ssid_text);

        mNetworkUtil = new NetworkUtil(mContext);
        mOldNetWorkId = mNetworkUtil.getNetWorkId();

        EventBus.getDefault().post(new LogMessage("run_log_message", "####开始配网"));

        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 1);
            mDeviceType = intent.getIntExtra("connect_device_type", 0);
        }

        // In this branch the two-minute timeout is not armed yet; connectDevice arms it once the
        // phone is on a robot hotspot.
        if (mConnectMode == 1) { // 扫描二维码直接连wifi
            mManuallyLayout.setVisibility(View.VISIBLE);
            mAutoLayout.setVisibility(View.GONE);

            mCurrentSsidText.setText(mNetworkUtil.getSSID());
        } else {
            mManuallyLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.VISIBLE);
            startStep(1);
            scanDeviceAp();
        }
        // Prefix that every robot hotspot SSID must start with; scanning, the onResume check and
        // connectDevice all use it.
        wifi_sSSId_suffix = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TOPPERS");
        // The debug panel and its StringBuilder are only created when this preference flag is
        // true.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
            NestedScrollView nsv = findViewById(R.id.nsv_net_debug);
            nsv.setVisibility(View.VISIBLE);
            tvNetDebug = findViewById(R.id.tv_net_debug);
            netDebugSb = new StringBuilder();
            setNetDebugStr("开始配置网络");
        }
    }

    /**
     * Prepends each entry so the newest sits on top: inserting str at 0 and then a newline at 0
     * puts "\nstr" before the older text. The builder is changed on the calling thread, and the
     * view update is posted to the UI thread.
     */
    private void setNetDebugStr(String str) {
        if (tvNetDebug == null) {
            return;
        }
        netDebugSb.insert(0, str);
        netDebugSb.insert(0, "\n");
        runOnUiThread(() -> tvNetDebug.setText(netDebugSb.toString()));
    }

    /**
     * Clears isSuccessConnected on every resume. Only after a trip to Wi-Fi settings does it check
     * the SSID. Example with prefix "ABC": "ABC_01" calls connectDevice, while "Home" shows the
     * dialog that sends the user back to settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSuccessConnected = false;
        if (mIsGotoSettings) {
            mIsGotoSettings = false;
            if (mNetworkUtil.getSSID().startsWith(wifi_sSSId_suffix)) {
                connectDevice();
            } else {
                showDialogConfigFail();
            }
        }
    }

    @Override
    protected void setListeners() {
        mConnectButton.setOnClickListener(this);
    }

    /**
     * The flag is set after the settings activity starts; it takes effect when this screen
     * resumes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_connect_button) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            mIsGotoSettings = true;
        }
    }

    /**
     * Receives the robot's reply to the hotspot provisioning. On Android 10 and above it first
     * unregisters NetworkUtil's network callback. It then records mTime1, moves the UI to step 2
     * on the main thread and parses SN and MAC from the data.
     */
    @Override
    public void ApConfigMessage(int rs_cmd, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mNetworkUtil.unregisterNetworkCallback();
        }
        LogUtils.i(TAG, "ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data);
        mTime1 = System.currentTimeMillis();
        runOnUiThread(() -> startStep(2));
        EventBus.getDefault().post(new LogMessage("run_log_message", "####第二步开始 : startStep(2)"));
        apConfigResponseJava(data);
    }

    /**
     * Handles native replies after the base class has set mResponse, and returns when there is
     * none. 3015 (lock) asks native to add the device by SN, stops the poll loop and moves to step
     * 3. 3007 stores a positive device id, and 2013 stores the added device.
     */
    @Override
    public void NetMessage(int rs_cmd, int connect_id, String info, byte[] bytes, int nBinLength) {
        super.NetMessage(rs_cmd, connect_id, info, bytes, nBinLength);
        LogUtils.i(TAG, "NetMessage rs_cmd = " + rs_cmd);
        if (mResponse == null) {
            return;
        }

        switch (rs_cmd) {
            case 1001: // User Online
                LogUtils.i(TAG, "User Online !");
                break;
            case 3015: // DeviceCtrlLock
                if (mResponse.getResult() == 0) {
                    LogUtils.i(TAG, "DeviceCtrlLock");
                    NativeCaller.UserAddDevice(AppCache.devsn);
                    AppCache.isConnected = true;

                    mTimerBool = false;
                    mTime3 = System.currentTimeMillis();
                    runOnUiThread(() -> startStep(3));
                }
                break;
            case 3007: // DeviceGetIDBySn
                if (mResponse.getResult() == 0) {
                    JsonObject jo = mResponse.getInfo();
                    LogUtils.i(TAG, "DeviceGetIDBySn : " + jo.toString());
                    int deviceId = jo.get("deviceID").getAsInt();
                    LogUtils.i(TAG, "config_  ... NetMessage deviceID = " + deviceId);

                    // Only a positive id counts; 0 or a negative value leaves AppCache.did and
                    // mAddDeviceStatus as they were.
                    if (deviceId > 0) {
                        AppCache.did = deviceId;
                        mAddDeviceStatus = true;
                        mTime2 = System.currentTimeMillis();
                    }
                }
                break;
            // A non-zero result sends UserAddDevice again 1 s later with the same SN, until the
            // timeout ends the attempt.
            case 2013: // UserAddDevice
                if (mResponse.getResult() == 0) {
                    JsonObject jo = mResponse.getInfo();
                    LogUtils.i(TAG, "NetMessage: ============  " + jo.toString());

                    // Fills AppCache from the reply so that the Device built below and the default
                    // and history calls use the new id.
                    AppCache.did = jo.get("deviceID").getAsInt();
                    AppCache.alia = jo.get("alias").getAsString();
                    AppCache.version = jo.get("version").getAsString();
                    AppCache.ctrlVersion = jo.get("ctrlversion").getAsString();

                    Device device = new Device();
                    device.setDevid(AppCache.did);
                    device.setAlias(AppCache.alia);
                    device.setVersion(AppCache.version);
                    device.setDevsn(AppCache.devsn);
                    device.setCtrlVersion(AppCache.ctrlVersion);

                    LogUtils.i(TAG, "UserAddDevice -> device : " + device);
                    // Duplicates are judged by Device equality, so a device already in the shared
                    // list is not added twice.
                    if (!BridgeService.sDevices.contains(device)) {
                        BridgeService.sDevices.add(device);
                    }

                    // Saves the whole shared list under the key deviceList after the add.
                    SerializUtil.serializ(BridgeService.sDevices, mContext, "deviceList");

                    setDefaultDevice(AppCache.did);
                    setHistoryMapEnable();

                    // 配网后把当前时间设置进机器人
                    NativeCaller.UserSetDeviceTime((int) (System.currentTimeMillis() / 1000), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, true);
                    mIsConfigSuccess = true;
                    showSuccessView();
                } else {
                    mHandler.postDelayed(() -> NativeCaller.UserAddDevice(AppCache.devsn), 1000);
                }
                break;

        }

    }

    /**
     * @description: 扫描可以返回的Ap
     */
    private void scanDeviceAp() {
        LogUtils.i(TAG, "scanDeviceAp");
        // On an io thread. On Android 9 and above it turns Wi-Fi off and on with two 5 s pauses
        // first. It then calls getDeviceAp up to 10 times, at least 2 s each, and stops at the
        // first non-empty result.
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mNetworkUtil.setWifiEnabled(false);
                sleepCurrentThread(5000);
                mNetworkUtil.setWifiEnabled(true);
                sleepCurrentThread(5000);
                mNetworkUtil.setWifiEnabled(true);
            }
            for (int i = 0; i < 10; i++) {
                if (getDeviceAp() > 0) {
                    break;
                }
            }
            // A further scan gives the emitted count, so the list the subscriber sees comes from
            // this last scan, not from the loop's.
            int size = getDeviceAp();
            emitter.onNext(size);
            LogUtils.i(TAG, "getDeviceAp size : " + size);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####getDeviceAp size : " + size));
            setNetDebugStr("getDeviceAp size:" + size);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            // 0 means no robot hotspot and opens the error screen, 1 joins that hotspot directly,
            // and 2 or more lets the user pick. Example: ABC_1 and ABC_2 found gives 2, which
            // shows the dialog.
            switch (integer) {
                case 0:
                    startConnectErrorActivity(mConnectMode);
                    break;
                case 1:
                    if (mSsidList.isEmpty()) {
                        startConnectErrorActivity(mConnectMode);
                    } else {
                        connectDeviceAp(mSsidList.get(0));
                    }
                    break;
                default:
                    showWifiListDialog();
                    break;
            }
        });
    }

    /**
     * Blocking: starts a scan, waits 2 s, then rebuilds mSsidList from the results whose SSID
     * starts with the prefix and returns its size. It has to run off the main thread.
     */
    private int getDeviceAp() {
        LogUtils.i(TAG, "getDeviceAp");
        mNetworkUtil.startScan();
        sleepCurrentThread(2 * 1000);
        List<ScanResult> scanResults = mNetworkUtil.getScanResults();
        String ssid;
        // Logged before the clear, so this shows the list from the previous scan.
        LogUtils.d(TAG, "scan SSID : " + mSsidList.toString());
        EventBus.getDefault().post(new LogMessage("run_log_message", "####mSsidList : " + mSsidList.toString()));
        mSsidList.clear();
        for (ScanResult scanResult : scanResults) {
            ssid = scanResult.SSID;
            if (ssid.startsWith(wifi_sSSId_suffix)) {
                LogUtils.i(TAG, "scan SSID : " + ssid);
                EventBus.getDefault().post(new LogMessage("run_log_message", "####scan SSID : " + ssid));
                // Skips SSIDs already listed, so several results for one hotspot count once.
                if (!mSsidList.contains(ssid.trim())) {
                    setNetDebugStr("scan sSID:" + ssid);
                    mSsidList.add(ssid);
                }
            }
        }
        return mSsidList.size();
    }

    /**
     * Blocks the calling thread. An interruption is only logged, and the caller goes on earlier
     * than asked.
     */
    private void sleepCurrentThread(int times) {
        try {
            Thread.sleep(times);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    /**
     * @description: 扫描到多个热点时展示列表弹框选择或重新扫描
     */
    private void showWifiListDialog() {
        // Built only once, with mSsidList passed in. Later calls just refresh it and show it if
        // hidden. Rescan starts scanDeviceAp again, the negative button closes the screen, and
        // picking an item joins that SSID.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, mSsidList).builder();
            mWifiListDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanDeviceAp();
                }
            }).setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSsidList.isEmpty()) {
                        startConnectErrorActivity(mConnectMode);
                    } else {
                        connectDeviceAp(mSsidList.get(position));
                    }
                }
            });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    /**
     * Written on the thread that runs the hotspot join in connectDeviceAp, and read only there.
     */
    boolean success = false;

    /**
     * Registers this activity as the native callback context and the AP callback. Then, on an io
     * thread, it checks the phone is on a robot hotspot and sends the intent's ssid, password and
     * sLocalIp through initSocket. -1 (empty SSID or no prefix) shows the failure dialog. In mode
     * 1 it emits 1 first, which arms the timeout and switches to the step view.
     */
    private void connectDevice() {
        LogUtils.i(TAG, "connectDevice");
        NativeCaller.SetCallbackContext(mContext);
        BridgeService.setApConfigCallbackInterface(this);
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            Intent intent = getIntent();
            // With no intent nothing is emitted, so no timeout is armed here and the screen stays
            // as it is.
            if (intent == null) {
                return;
            }

            String ssid = intent.getStringExtra("ssid");
            String password = intent.getStringExtra("password");
            String address = intent.getStringExtra("sLocalIp");
            String currentSsid = mNetworkUtil.getSSID();

            if (TextUtils.isEmpty(currentSsid) || !currentSsid.startsWith(wifi_sSSId_suffix)) {
                LogUtils.i(TAG, "qr_code is error");
                emitter.onNext(-1);
                return;
            }
            // Emitted before initSocket, so the step view and the timeout start while the
            // credentials are being sent; other modes already armed the timeout in
            // connectDeviceAp.
            if (mConnectMode == 1) {
                emitter.onNext(1);
            }
            mTime0 = System.currentTimeMillis();
            initSocket(ssid, password, address);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            if (integer == -1) {
                showConfigFailDialog();
            } else if (integer == 1) {
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                mManuallyLayout.setVisibility(View.GONE);
                mAutoLayout.setVisibility(View.VISIBLE);
                startStep(1);
            }

        });
    }

    /**
     * Arms the two-minute timeout first, then joins the given hotspot on an io thread. On Android
     * 10 and above, NetworkUtil's callback reports the join: a failure closes the screen, and a
     * success polls the SSID. Below that, a WifiConfiguration is added and the same poll runs. A
     * result of 0 opens the error screen; 1 needs nothing more because connectDevice has taken
     * over.
     */
    private void connectDeviceAp(final String deviceAp) {
        LogUtils.i(TAG, "connectDeviceAp : " + deviceAp);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int connectResult = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//安卓10版本
                    //热点连接
                    mNetworkUtil.connectDeviceApAboveQ(ActivityDeviceConnect.this, deviceAp, "", new RConnectCallBack() {
                        @Override
                        public void doConnect(boolean isSuccess) {
                            if (!isSuccess) {
                                Log.e(TAG, "doConnect: 热点连接失败 ， 连接失败 " + deviceAp);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            } else {
                                success = true;
                                int connectResult = 0;
                                if (success) {
                                    // At most 20 checks with 1 s pauses, so about 20 s before
                                    // giving up; a match calls connectDevice and stops the loop.
                                    for (int i = 0; i < 20; i++) {
                                        LogUtils.i(TAG, "Try connect device Ap : " + i);
                                        if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAp)) {
                                            LogUtils.i(TAG, "Connected device Ap : " + deviceAp);
                                            connectDevice();
                                            connectResult = 1;
                                            break;
                                        }
                                        sleepCurrentThread(1 * 1000);
                                    }
                                }
                                if (connectResult == 0) {
                                    LogUtils.i(TAG, "Can not connect " + deviceAp);
                                    emitter.onNext(0);
                                } else {
                                    emitter.onNext(1);
                                }
                            }
                        }
                    });

                } else {//安卓10版本以下
                    // Builds a configuration from the SSID alone; addNetwork's boolean decides
                    // whether the SSID poll runs at all.
                    WifiConfiguration conf = mNetworkUtil.createWifiConfiguration(deviceAp);
                    success = mNetworkUtil.addNetwork(conf);
                    LogUtils.i(TAG, "addNetwork result : " + success);
                    if (success) {
                        for (int i = 0; i < 20; i++) {
                            LogUtils.i(TAG, "Try connect device Ap : " + i);
                            if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAp)) {
                                LogUtils.i(TAG, "Connected device Ap : " + deviceAp);
                                connectDevice();
                                connectResult = 1;
                                break;
                            }
                            sleepCurrentThread(1 * 1000);
                        }
                    }

                    if (connectResult == 0) {
                        LogUtils.i(TAG, "Can not connect " + deviceAp);
                        emitter.onNext(0);
                    } else {
                        emitter.onNext(1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer == 0) {
                    startConnectErrorActivity(mConnectMode);
                }
            }
        });
    }

    /**
     * @description: 把ssid， password 和服务器地址传入native层连接
     */
    private void initSocket(String ssid, String password, String address) {
        // The password is masked in the log and in mCommLogText; the real value is only passed on
        // to native.
        LogUtils.i(TAG, "initSocket  ssid ： " + ssid + "，password : ******" + "，AppCache.uid ： " + AppCache.uid + ", address : " + address);
        mCommLogText = "连接wifi:" + ssid + ",password: ******" + "\n";
        EventBus.getDefault().post(new LogMessage("run_log_message", "####wifi : " + mCommLogText));
        setNetDebugStr("连接wifi:" + ssid);
        wifi_name = ssid;
        wifi_pwd = password;
        // Reads the server URL saved in preferences under appConfigue. It is logged in full before
        // only its host is taken.
        String serverUrlJava = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "initSocket -> serverUrl : " + serverUrlJava);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####initSocket -> serverUrl : " + serverUrlJava));
        setNetDebugStr("服务器:" + serverUrlJava);
        // Only the host of the stored server URL is sent, as the Bluetooth screens do; a bare
        // host is sent as it is.
        String serverUrl = serverUrlJava;
        try {
            serverUrl = new URL(serverUrlJava).getHost();
        } catch (MalformedURLException e) {
            LogUtils.i(TAG, "initSocket -> bare host : " + serverUrlJava);
        }
        // Hands provisioning to the native layer with the user id; the robot's answer comes back
        // through BridgeService to ApConfigMessage.
        NativeCaller.ApModeConnect(ssid, password, AppCache.uid, "", serverUrl);
    }

    /**
     * @description: 当前wifi不是机器人热点时弹出失败弹框
     */
    private void showConfigFailDialog() {
        // Not cancelable, so the user can only leave through the button, which closes the screen.
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setMessage(getString(R.string.device_config_wifi_error, wifi_sSSId_suffix))
                .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * @description: 默认设置当前登录用户的可用设备
     */
    private void setDefaultDevice(int devId) {
        // invokeNative takes its parameters from the list that getListParams returns; the device
        // id goes in as its decimal string for native code 2024.
        ArrayList<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(devId + "");
        NativeCallerImpl.getInstance().invokeNative(mContext, 2024, list);
    }

    /**
     * @description: 打开清扫历史地图
     */
    private void setHistoryMapEnable() {
        // Native code 3027 with the two string parameters below, for the device just added.
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("7");
        list.add("1");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3027, list);
    }

    /**
     * @description: 显示配网超时弹框
     */
    private void showTimeOutDialog() {
        // Leaves native AP mode before showing a non-cancelable dialog whose button closes the
        // screen.
        NativeCaller.ApModeExit();
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.device_config_fail))
                .setMessage(getString(R.string.device_config_wifi_time_out))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * @description: 显示退出提示弹框
     */
    private void showExitDialog() {
        // Exits native AP mode, then asks for confirmation. OK closes the screen, and Cancel only
        // dismisses the dialog.
        NativeCaller.ApModeExit();
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 动画
     */
    private void startStep(int index) {
        // Each step stops the previous spinner, marks that step done and starts the next one. 1
        // spins the sending icon; 2 completes it and spins robot-to-Wi-Fi; 3 completes that and
        // spins robot-to-app; 4 marks the last two done with no new spinner. Other values do
        // nothing, and callers run it on the main thread.
        switch (index) {
            case 1:
                mConnectingImage.setImageResource(R.drawable.connect_step1);
                mSendingMessageImage.setImageResource(R.drawable.connect_loading);

                mSendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mSendingMessageImage);
                break;
            case 2:
                mConnectingImage.setImageResource(R.drawable.connect_step2);
                mSendingMessageImage.clearAnimation();

                mSendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                mSendingMessageImage.setImageResource(R.drawable.connect_success);
                mRobotConnectWifiImage.setImageResource(R.drawable.connect_loading);

                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectWifiImage);
                break;
            case 3:
                mConnectingImage.setImageResource(R.drawable.connect_step3);
                mRobotConnectWifiImage.clearAnimation();

                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectWifiImage.setImageResource(R.drawable.connect_success);
                mRobotConnectAppImage.setImageResource(R.drawable.connect_loading);

                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectAppImage);
                break;
            case 4:
                mConnectingImage.setImageResource(R.drawable.connect_step3);
                mRobotConnectWifiImage.clearAnimation();
                mRobotConnectWifiImage.setImageResource(R.drawable.connect_success);

                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectAppImage.setImageResource(R.drawable.connect_success);
                mRobotConnectAppImage.clearAnimation();
                break;
        }
    }

    /**
     * @description: 展示动画
     */
    private void startRotateAnimation(ImageView imageView) {
        // One full turn about the view's centre every 2 s at constant speed, repeating until
        // clearAnimation is called.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2 * 1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    /**
     * 连接超时
     */
    private void connectTimeOut() {
        // Does nothing once success is marked, so a timeout that fires after success leaves the
        // screen alone.
        if (!mIsConfigSuccess) {
            mTime4 = System.currentTimeMillis();
            startConnectErrorActivity(mConnectMode);
        }
    }

    /**
     * 失败页面
     */
    private void startConnectErrorActivity(int connect_mode) {
        // Builds an underscore-joined report of the Wi-Fi name, a masked password, the server
        // addresses, the app language, MAC, control version and fixed fields. It uploads the
        // report with the five timestamps and exits AP mode, then replaces this screen with the
        // error screen, passing the mode and device type.
        String serverUrls = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
        StringBuilder uploadLog = new StringBuilder().append("_").append(wifi_name).append("_").append("******")
                .append("_").append(serverUrls).append("_").append("https://ota.cloud.example:8001").append("_")
                .append(LanguageUtil.getAppLanguage(this)).append("_").append(mac).append("_").append(ctrlVersion)
                .append("_").append("nil").append("_").append("TOPPERS");
        mTime4 = System.currentTimeMillis();
        // robotID stays 0 until the robot info reply arrives, and deviceSN stays null until the AP
        // reply, so early failures upload those defaults.
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotID));
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        RobotHandler.getInstance(mContext).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime4, uploadLog);

        NativeCaller.ApModeExit();
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", mDeviceType);
        intent.putExtra("connect_mode", connect_mode);
        startActivity(intent);
        finish();
    }

    /**
     * 切换wifi
     */
    private void showDialogConfigFail() {
        // Shown when the user comes back from settings on a non-robot SSID. OK reopens settings
        // and sets the flag so the next onResume checks again; Cancel closes the screen.
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_wifi_error, wifi_sSSId_suffix))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsGotoSettings = true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .setCancelable(false)
                .show();
    }

    /**
     * Back does not close the screen directly; it always goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // Only the last stored subscription is disposed. Clearing mTimerBool is what ends the
        // polling loop, the pending timeout and retries are dropped, and the callback is cleared
        // so BridgeService stops reaching this activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mTimerBool = false;
        mHandler.removeCallbacksAndMessages(null);
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String cmd, String data) {
        super.onPushMessage(cmd, data);
        try {
            JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
            int did = asJsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(cmd, "lock_device")) {
            lockDeviceByServerResponseJava(data);
        }
    }

    @Override
    public void onResponse(int response, int requestCode, String data) {
        super.onResponse(response, requestCode, data);
        Log.e(TAG, "onResponse: " + response + " , code " + requestCode + " , " + data);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####onResponse cmd: " + response +"\ncode : "+requestCode+"\n" + data));
        switch (response) {
            case 101://登录
                loginResponseJava(requestCode, data);
                break;
            case 204://获取机器人信息
                getRobotInfoResponseJava(requestCode, data);
                break;
            case 206:
                bindDeviceResponseJava(requestCode, data);
                break;
            case 200: // 获取绑定设备列表
                getDeviceList(requestCode, data);
                break;
        }
    }

    /**
     * 配网中wifi更新到服务端 回调
     */
    private void apConfigResponseJava(String data) {
        // Parses SN and MAC with Gson and stores them in AppCache and in the fields. It starts the
        // polling loop before the log lines. On a parse failure the raw data becomes deviceSN and
        // no polling starts.
        try {
            DeviceNetWorkConfigRsp robotInfo = new Gson().fromJson(data, DeviceNetWorkConfigRsp.class);
            String deviceSn = robotInfo.getDevsn();
            mac = robotInfo.getMac();
            AppCache.devsn = deviceSn;
            AppCache.mac = mac;
            deviceSN = deviceSn;
            mac = robotInfo.getMac();
            mCommLogText += "sn:" + deviceSn + " ,mac:" + mac + "\n";
            // Called after AppCache.devsn and AppCache.mac are set, because the lock request in
            // the loop reads them from AppCache.
            getRobotInfoJava(AppCache.devsn, mac);
            Log.e(TAG, "apConfigResponseJava: " + robotInfo.toString());
            EventBus.getDefault().post(new LogMessage("run_log_message", "####apConfigResponseJava : " + robotInfo.toString()));
            setNetDebugStr("进入第二步回调数据SN:" + deviceSn + "\n回调数据mac:" + robotInfo.getMac());
        } catch (Exception exception) {
            deviceSN = data;
            Log.e(TAG, "apConfigResponseJava:-->>Exception  " + exception);
            mLogText = "apConfigResponse 数据返回异常 \n" + mLogText;
            EventBus.getDefault().post(new LogMessage("run_log_message", "####SN获取出现问题 : " + mLogText + " / " + exception.getMessage()));
        }
    }

    /**
     * Runs on an io thread. It waits 2 s and enables the earlier network if one was recorded.
     * Every 2 s it then sends the device id request while mGetRobotInfo is set, or else the lock
     * request while mLockDevice is set, until mTimerBool is cleared. The subscription is not kept,
     * so only mTimerBool ends it.
     */
    private void getRobotInfoJava(String sn, String mac) {
        LogUtils.i(TAG, "getRobotInfoJava  sn: " + sn + " , " + mac);
        RobotApplication.getMasterRequest().setSocketAutoReConnect(true);
        // Reset on each call, so polling always starts with the device id lookup.
        mGetRobotInfo = true;
        Observable.create(emitter -> {
            sleepCurrentThread(2000);
            // -1 means no network id was recorded in initViews; any other value is enabled again.
            if (mOldNetWorkId > -1)
                mNetworkUtil.enableNetworkId(mOldNetWorkId);

            while (mTimerBool) {
                if (mGetRobotInfo) {
                    LogUtils.i(TAG, "config -> getRobotInfoJava while");
                    mLogText = "获取getRobotInfo: getRobotInfo " + mac + " ,sn: " + sn + "\n" + mLogText;
                    //获取 sn 对应的设备 id
                    RobotApplication.getMasterRequest().getDevideId(mac, sn);
                } else if (mLockDevice) {
                    //锁住设备
                    lockDeviceByServerJava();
                }
                sleepCurrentThread(2000);
            }

        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * 登录账号 回调
     */
    private void loginResponseJava(int requestCode, String data) {
        // Only requestCode 9 is acted on, by calling accountExpiredJava; other codes are ignored
        // here.
        if (requestCode == 9) {
            accountExpiredJava();
        }
    }

    /**
     * 获取登录机器人信息 回调
     */
    private void getRobotInfoResponseJava(int requestCode, String data) {
        // On code 0 it stores the robot id and SN and switches the loop from id lookup to locking;
        // a null result is ignored, so polling keeps asking. When there is no top-level control
        // version, the first entry of the versions list is used.
        if (requestCode == 0) {
            try {
                ConfigRobotInfo robotInfo = new Gson().fromJson(data, ConfigRobotInfo.class);
                DeviceInfo info = robotInfo.getResult();
                if (info == null) {
                    return;
                }

                robotID = info.getRobotId();
                deviceSN = info.getSn();

                info.parseVersion();
                mGetRobotInfo = false;
                // Flags change before the version lookup, so an empty versions list that throws
                // below is caught with the loop already in the lock stage.
                mLockDevice = true;

                mLogText = "getRobotInfoResponseJava:   " + robotInfo.toString() + "\n" + mLogText;
                Log.i(TAG, "getRobotInfoResponseJava: ---->>>> " + robotInfo.toString());
                EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava " + robotInfo.toString()));
                setNetDebugStr("robotID:" + robotID + "\n" + "deviceSN : " + deviceSN);
                setNetDebugStr("--------->机器正在绑定服务器");

                String version;
                if (info.getCtrlVersion() == null) {
                    List<DeviceInfo.Versions> ver = info.getVersionsInfo();
                    version = ver.get(0).getCtrlVersion();
                } else {
                    version = info.getCtrlVersion();
                }

                mCommLogText += "version:" + version + "\n";
                mCommLogText += "地址:" + mServer + "\n";
                mLogText = "getRobotInfoResponseJava: CtrlVersion-->>" + version + "\n" + mLogText;

                AppCache.did = info.getRobotId();
                ctrlVersion = info.getCtrlVersion();
                mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                mTime2 = System.currentTimeMillis();

            } catch (Exception exception) {
                mLogText = "getRobotInfoResponseJava: Exception " + exception + "\n" + mLogText;
                Log.e(TAG, "getRobotInfoResponseJava: --->>> Exception  " + exception);
                EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava出现异常 " + mLogText + "\n-->" + exception.getMessage()));
            }
        }
    }

    /**
     * Sends the lock request with uid, did, SN and MAC from AppCache; the reply comes back as a
     * lock_device push to onPushMessage.
     */
    private void lockDeviceByServerJava() {
        mLogText = "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn + "\n" + mLogText;
        RobotApplication.getMasterRequest().lockDeviceByServer(AppCache.uid, AppCache.did, AppCache.devsn, AppCache.mac);
    }

    /**
     * 锁定用户与机器人的连接   回调
     */
    private void lockDeviceByServerResponseJava(String data) {
        // Result 0 stops the poll loop and sends the bind request. Any other result asks for the
        // lock again at once, on top of the loop's own requests every 2 s. JSON errors are only
        // logged.
        try {
            JSONObject object = new JSONObject(data);
            int result = (int) object.get("result");
            Log.i(TAG, "lockDeviceByServerResponseJava: " + "--- 获取控制权回调 是否在线 " + result + "\n" + data);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调 " + result));
            mLogText = "锁定结果返回 result:   " + result + "\n" + mLogText;
            if (result == 0) {
                mLogText = "锁定成功-->>开始绑定\n" + mLogText;
                mTime3 = System.currentTimeMillis();
                mLockDevice = false;
                mTimerBool = false;
                //绑定机器人
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            } else {
                lockDeviceByServerJava();
            }
        } catch (Exception exception) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + exception);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调出现异常 " + exception.getMessage()));
        }
    }


    /**
     * A result of 0 sets the device as default and its preference, then blocks the calling thread
     * for 1 s. It then marks success and starts polling the device list. Any other result sends
     * the bind request again 1 s later.
     */
    private void bindDeviceResponseJava(int requestCode, String data) {
        try {
            //机器人绑定 回调
            if (requestCode == 0) {
                mLogText = "绑定成功！！！\n" + mLogText;
                RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
                RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 6, 1);
                sleepCurrentThread(1 * 1000);
                mIsConfigSuccess = true;
                // Starts the device-list polling that getDeviceList keeps going until the new
                // robot shows up.
                mHandler.sendEmptyMessage(MSG_GET_DEVICE_LIST);
                showSuccessView();
            } else {
                mLogText = "重新绑定---->>>\n" + mLogText;
                //绑定机器人
                mHandler.postDelayed(() -> RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, ""), 1000);
            }
        } catch (Exception exception) {
            Log.e(TAG, "bindDeviceResponseJava: --->>> Exception  " + exception);
        }
    }

    /**
     * Returns when success was already shown since the last resume. On the main thread it shows a
     * toast, a loading dialog with a 30 s limit and step 4; only when mIsConfigSuccess is true
     * does it set the guard and send the bind override.
     */
    private void showSuccessView() {
        if(isSuccessConnected) return;
        runOnUiThread(() -> {
            RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
            showTimeOutLoadingDialog(30 * 1000);
            startStep(4);
            if (mIsConfigSuccess) {
                isSuccessConnected = true;
                RobotApplication.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        });
    }


    /**
     * Dismisses the loading dialog. Result 0 opens the home screen and closes this one; any other
     * result retries the device lock through MSG_LOCK_AT_DEVICE after 1 s. JSON errors are only
     * printed.
     */
    private void getLockDevResp(String data){
        try {
            dismissLoadingDialog();
            JSONObject object = new JSONObject(data);
            int result = (int) object.get("result");
            if(result == 0){
                startActivity(new Intent(mContext, ActHomeDevices.class));
                finish();
            }else{
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_AT_DEVICE,1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mDeviceList from the server list. Entries with an id of 0 or less, and unsupported
     * models, are skipped. The scan stops at the device whose SN matches the one from this
     * session, and only then does the activity move to the home screen. Otherwise, or when the
     * request fails, the list is requested again every 1 s.
     */
    private void getDeviceList(int requestCode, String data) {
        if (requestCode != 0) {
            mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_LIST, 1000);
            return;
        }
        DeviceInfoList infoList = new Gson().fromJson(data, DeviceInfoList.class);
        List<DeviceInfo> deviceList = infoList.getResult();
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        for (DeviceInfo info : deviceList) {
            if (info.getRobotId() <= 0) {
                continue;
            }

            info.parseVersion();
            info.parseDeviceStatus();
            // Only the first versions entry decides whether a robot counts as an old OTA version.
            if (info.getVersionsInfo() != null && info.getVersionsInfo().size() > 0) {
                //跳过旧 OTA 版本的机器人
                String ver = info.getVersionsInfo().get(0).getCtrlVersion();
                if (VersionUtil.isOldOTAVersion(ver)) {
                    continue;
                }
            }

            //判断是否符合版本要求
            if (!VersionUtil.containSupportVersion(info.getModeType())) {
                continue;
            }

            mDeviceList.add(info);
            // deviceSN holds the SN from the robot info reply, which overwrites the one from the
            // AP reply once it arrives.
            if (TextUtils.equals(deviceSN, info.getSn())) {
                setCurrentDeviceJava(info);
                AppCache.isAddNewDev = true;
                break;
            }
        }

        // AppCache.isAddNewDev is shared state read after the loop, so a true value already in the
        // cache also leads to the home screen.
        if (AppCache.isAddNewDev) {
            startActivity(new Intent(mContext,ActHomeDevices.class));
            finish();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_LIST, 1000);
        }
    }
}
