/*
 * Pairs a robot over Bluetooth LE and sends it the Wi-Fi credentials passed in by the previous
 * screen. onCreate builds one WifiDataBean from the intent extras and cached values. onResume
 * starts a scan through DeviceConnectPresenter while currentStep is 1, and the presenter reports
 * back through the DeviceConnectViewImp callbacks here. Scan results open a device picker, and
 * picking a device connects to it; a connection sends the bean as JSON, and the first message back
 * moves the screen to step 2 and asks the server for the bind result by the bean's key.
 * bindSuccess opens the home screen in a fresh task, while the failure callbacks finish this
 * screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class ActivityDeviceConnect200VD2 extends BaseActivity implements DeviceConnectViewImp {
    private static final String TAG = "Robot/AcDeviceConnect";
    private DeviceConnectPresenter presenter;
    private WifiDataBean wifiDataBean;

    private ImageView imStep1, imStep2, imDeviceConnect;
    private TextView txtStep1, txtStep2;
    private ProgressBar pbStep1, pbStep2;

    private int currentStep = 1;  //设置1步骤，检查连接设备
    private WifiListDialog mWifiListDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_vd2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        imStep1 = findViewById(R.id.im_step1);
        txtStep1 = findViewById(R.id.txt_step1);
        pbStep1 = findViewById(R.id.pb_in_step1);
        imStep2 = findViewById(R.id.im_step2);
        txtStep2 = findViewById(R.id.txt_step2);
        pbStep2 = findViewById(R.id.pb_in_step2);
        imDeviceConnect = findViewById(R.id.im_device_connect);

        // Cached server URL; only its host part is sent to the robot, after the parsing below.
        String encryptUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // 初始化 http Url
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);
        // The presenter keeps this view and reports scan, connection, message and bind events back
        // through the DeviceConnectViewImp callbacks; initBle runs here, before onResume can start
        // the first scan.
        presenter = new DeviceConnectPresenter(this);
        presenter.initBle();

        String ssid = getIntent().getStringExtra("ssid");
        String password = getIntent().getStringExtra("password");
        wifiDataBean = new WifiDataBean();
        wifiDataBean.setSsid(ssid);
        wifiDataBean.setPwd(password);
        String url = encryptUrl;
        // Reduces the cached URL to its host name, so a URL with scheme, port and path keeps only
        // the host. If parsing throws MalformedURLException, the raw cached string is sent as the
        // host unchanged.
        try {
            URL url1 = new URL(url);
            url = url1.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d(TAG, url);
        wifiDataBean.setHost(url);
        // Id is the current time in whole seconds, e.g. 12345 ms gives 12.
        wifiDataBean.setId(System.currentTimeMillis() / 1000L);
        wifiDataBean.setUid(AppCache.uid);
        wifiDataBean.setPort(8005);
        // Four-character random key; it travels to the robot inside the JSON and is later passed
        // to getBindResult, which ties the bind lookup to this pairing attempt.
        wifiDataBean.setKey(presenter.getStringRandom(4));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scan on each return to the foreground, but not while a scan is already
        // running and not once a device has answered and currentStep is 2.
        if (!presenter.isScanning()){
            if (currentStep == 1){
                Log.i(TAG, "onResume: 开始扫描蓝牙");
                presenter.startScan();
            }
        }

    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanResult(List<BleDevice> devices) {
        // An empty result goes straight to the error screen; any found device opens or refreshes
        // the picker instead.
        if (devices.size() == 0) {
            showConnectFail();
        } else {
            showWifiListDialog();
        }
    }

    @Override
    public void onMessageReceive(String message) {
        // Any message counts as the robot's reply and its content is not read. The view changes
        // are posted to the UI thread because they touch widgets.
        runOnUiThread(() -> {
            currentStep = 2;
            imStep1.setImageResource(R.drawable.connect_success);
            imStep1.setVisibility(View.VISIBLE);
            pbStep1.setVisibility(View.GONE);
            txtStep1.setTextColor(ContextCompat.getColor(this,R.color.text_black));
            imStep2.setVisibility(View.GONE);
            pbStep2.setVisibility(View.VISIBLE);
            txtStep2.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
            imDeviceConnect.setImageResource(R.drawable.connect_step3);

            // The bind lookup uses the stored login token, the cached factory id (default "1057"
            // when none is cached), the user id and the key sent to the robot. The BLE link is
            // then closed, and the result arrives through bindSuccess or bindError.
            String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
            String factoryId = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1057");
                presenter.getBindResult(token, factoryId, AppCache.uid, wifiDataBean.getKey());
                presenter.disconnectDevice();
        });
    }

    @Override
    public void onDeviceConnect() {
        // Serializes the whole bean, with every field set in onCreate, through Gson and sends it
        // over the open BLE connection.
        presenter.sendMessage(new Gson().toJson(wifiDataBean));
    }

    @Override
    public void onConnectFail() {
        showConnectFail();
    }

    @Override
    public void bindSuccess(BindDeviceResult.ResultData resultData) {
        // The robot id from the server becomes the current device before it is made the default on
        // the master caller with the user's token.
        AppCache.did = resultData.getRobotId();
        RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        runOnUiThread(() -> {
            // Device type is fixed at 19 here and the product type is derived from it.
            AppCache.deviceType = 19;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
            Intent intentHome = new Intent(mContext, ActHomeDevices.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing back
            // from home cannot return to the pairing screens.
            intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EventBus.getDefault().post(new LogMessage("up_load_message", 0));
            startActivity(intentHome);
            finish();
        });
    }

    @Override
    public void bindError(String msg) {
        RobotToast.getInstance(mContext).show(msg);
        finish();
    }

    private void showConnectFail(){
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", 19);
        intent.putExtra("config_error_type", 1);
        intent.putExtra("connect_mode", 1);
        startActivity(intent);
        finish();
    }

    private void showWifiListDialog(){
        // Built once; later scan results reuse it and only refresh its list rather than rebuild
        // it. The positive button rescans, and the negative one stops scanning and leaves.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, presenter.getDeviceNameList()).builder();
            mWifiListDialog.setPositiveButton(v -> {
                presenter.startScan();
            }).setNegativeButton(v -> {
                presenter.stopScan();
                finish();
            }).setOnItemClickListener((parent, view, position, id) -> {
                presenter.stopScan();
                // The clicked position indexes getDeviceList, so the name list shown and the
                // device list must stay in the same order.
                presenter.connectDevice(presenter.getDeviceList().get(position));
            });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }
}
