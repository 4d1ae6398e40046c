/*
 * Pairs a 200GD2 robot over Bluetooth LE and binds it to the user's account. onCreate prepares a
 * WifiDataBean that holds the Wi-Fi credentials, the server host, a time-based id, the user id, a
 * fixed port and a 4-character key from the presenter. onResume starts a scan through
 * DeviceConnectPresenter, which reports back through the DeviceConnectViewImp callbacks. An empty
 * scan result opens the error page. A non-empty result fills a device picker, and picking a device
 * connects to it. On connect, the bean is sent as JSON. The first reply moves the UI to step 2,
 * asks the server for the bind result using the same key, and disconnects. On success, the robot
 * becomes the default device and the app restarts at the home screen. currentStep stops rescans
 * once step 2 is reached.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.BindDeviceResult;
import com.quadanex.cleanrobot.bean.WifiDataBean;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.presenter.DeviceConnectPresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityDeviceConnect200GD2 extends BaseActivity implements DeviceConnectViewImp {

    private ImageView imStep1, imStep2, imDeviceConnect;
    private ProgressBar pbStep1, pbStep2;
    private TextView txtStep1, txtStep2;

    private DeviceConnectPresenter presenter;
    private WifiDataBean wifiDataBean;
    private WifiListDialog mWifiListDialog;
    /**
     * 1 while scanning and connecting, 2 after the device replied; onResume checks it before
     * rescanning.
     */
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_gd2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((v) -> finish());
        imStep1 = findViewById(R.id.im_step1);
        txtStep1 = findViewById(R.id.txt_step1);
        pbStep1 = findViewById(R.id.pb_in_step1);
        imStep2 = findViewById(R.id.im_step2);
        txtStep2 = findViewById(R.id.txt_step2);
        pbStep2 = findViewById(R.id.pb_in_step2);
        imDeviceConnect = findViewById(R.id.im_device_connect);

        // The cached server address is used only to fill the host sent to the device. The HTTP
        // client itself is initialized with the constant server URL.
        String host = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);

        // The presenter must exist and have BLE initialized before onResume calls isScanning or
        // startScan.
        presenter = new DeviceConnectPresenter(this);
        presenter.initBle();

        String ssid = getIntent().getStringExtra("ssid");
        String pwd = getIntent().getStringExtra("password");

        wifiDataBean = new WifiDataBean();
        wifiDataBean.setSsid(ssid);
        wifiDataBean.setPwd(pwd);

        // If the cached value parses as a URL, only its host name is kept. If it does not parse,
        // the exception is logged and the stored string is sent as it is.
        String serverHost = host;
        try {
            URL url = new URL(host);
            serverHost = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d("GD2Connect", serverHost);

        wifiDataBean.setHost(serverHost);
        // The id is the current time in whole seconds, so two sessions started within the same
        // second get the same id.
        wifiDataBean.setId(System.currentTimeMillis() / 1000);
        wifiDataBean.setUid(AppCache.uid);
        wifiDataBean.setPort(8005);
        // The same key is later passed to getBindResult so the server can match this pairing
        // attempt.
        wifiDataBean.setKey(presenter.getStringRandom(4));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans only during step 1 and only when no scan is running, so returning to the screen
        // after the device replied does not restart discovery.
        if (!presenter.isScanning() && currentStep == 1) {
            presenter.startScan();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }


    private void showWifiListDialog() {
        // The dialog is built once and reused. Later scan results only refresh its list and reopen
        // it if it is hidden.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, presenter.getDeviceNameList())
                    .builder();
            mWifiListDialog
                    .setPositiveButton(v -> {
                        presenter.startScan();
                    })
                    .setNegativeButton(v -> {
                        presenter.stopScan();
                        finish();
                    })
                    .setOnItemClickListener((parent, view, position, id) -> {
                        // The position indexes getDeviceList, so it relies on getDeviceNameList
                        // and getDeviceList having the same order.
                        presenter.stopScan();
                        presenter.connectDevice(presenter.getDeviceList().get(position));
                    });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }


    @Override
    public void onScanResult(List<BleDevice> deviceList) {
        // An empty scan ends this screen and opens the error page instead of showing an empty
        // picker.
        if (deviceList.size() == 0) {
            showConnectFail();
        } else {
            showWifiListDialog();
        }
    }

    @Override
    public void onMessageReceive(String s) {
        // The reply text is not inspected; any message advances the UI to step 2 and starts the
        // bind lookup.
        runOnUiThread(() -> {
            currentStep = 2;
            imStep1.setImageResource(R.drawable.connect_success);
            imStep1.setVisibility(View.VISIBLE);
            pbStep1.setVisibility(View.GONE);
            txtStep1.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            imStep2.setVisibility(View.GONE);
            pbStep2.setVisibility(View.VISIBLE);
            txtStep2.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            imDeviceConnect.setImageResource(R.drawable.connect_step3);

            String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
            // The factory id comes from the "cleanRobot" preferences, with the fallback "1057"
            // when nothing is stored.
            String sf = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1057");
            presenter.getBindResult(token, sf, AppCache.uid, wifiDataBean.getKey());
            // The device is disconnected right after the bind request is issued, so the server
            // lookup is left to finish on its own.
            presenter.disconnectDevice();
        });
    }

    @Override
    public void onDeviceConnect() {
        // The whole bean is serialized with Gson and written once the BLE link is up.
        presenter.sendMessage(new Gson().toJson(wifiDataBean));
    }

    @Override
    public void onConnectFail() {
        showConnectFail();
    }

    private void showConnectFail() {
        // The error page receives the GD2 code, error type 1 and mode 1, so it shows the numbered
        // hotspot steps and its retry opens ActivityConfigTip for GD2.
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type",ActivityConfigHelp.DEVICE_TYPE_200GD2);
        intent.putExtra("config_error_type", 1);
        intent.putExtra("connect_mode",1);
        startActivity(intent);
        // Finishing removes this screen, so Back from the error page does not land on it.
        finish();
    }

    @Override
    public void bindSuccess(BindDeviceResult.ResultData robot) {
        // The robot id is stored and made the default device on the callback thread, before the UI
        // work runs.
        AppCache.did = robot.getRobotId();
        //在第一次配网成功后设置了此机器为该手机的主连接设备
        RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        runOnUiThread(() -> {
            AppCache.deviceType = ActivityConfigHelp.DEVICE_TYPE_200GD2;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
            Intent intent = new Intent(mContext, ActHomeDevices.class);
            // setFlags followed by addFlags leaves NEW_TASK and CLEAR_TASK set, so the home screen
            // starts a fresh task and the whole pairing flow is removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EventBus.getDefault().post(new LogMessage("up_load_message", 0));
            startActivity(intent);
            finish();
        });

    }

    @Override
    public void bindError(String s) {
        // A bind error shows the server message and closes the screen without opening the error
        // page.
        RobotToast.getInstance(mContext).show(s);
        finish();
    }
}
