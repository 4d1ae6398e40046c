/*
 * Launch screen that shows a one-time user-agreement dialog and then sends the user either to
 * login or to the device list. initData opens the robot web socket when a server URL is cached,
 * then posts GO_ON_WHAT to splashHandler, whose callback runs startCheckLogin. With no stored
 * token, the login screen follows after a one-second delay. With a token, a token login is sent
 * through the shared MasterCaller and the device list is scheduled after the same delay. The login
 * reply arrives in onResponse as message type 101; loginResponseJava then stores the returned id
 * and token, starts MQTT and opens the device list, or clears the credentials and goes to login
 * when the code is not 0.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class ActivitySplash extends BaseActivity {

    private static final String TAG = "ActivitySplash";
    /**
     * Message code that splashHandler reacts to; every other `what` value falls through the switch
     * untouched.
     */
    private static final int GO_ON_WHAT = 1102;

    private WeakHandler splashHandler = new WeakHandler(message -> {
        switch (message.what) {
            case GO_ON_WHAT:
                // Pending copies are removed first, so a second queued GO_ON_WHAT (for example
                // from initData running again after a server choice) cannot run the login check
                // twice.
                removeHandler();
                startCheckLogin();
                break;
        }
        return false;
    });

    private AlertDialog mSelectServerDialog;

    private void removeHandler() {
        splashHandler.removeMessages(GO_ON_WHAT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RobotApplication.sFlag = 0;
        super.onCreate(savedInstanceState);

        // When the splash is started on top of an existing task, it closes itself and leaves the
        // screens already running in place instead of restarting the flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        EventBus.getDefault().post(new LogMessage("up_load_message", 0));
        setContentView(R.layout.activity_splash);

        // The flag defaults to true, so the agreement appears on a fresh install or after app data
        // is cleared. It is saved as false only from the positive button, so declining through
        // onBackPressed brings the dialog back on the next launch.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "first_start_app", "first_start_app", true)) {
            // 是第一次开启软件
            new RobotDialog(this).builder().setTitle(getString(R.string.user_agreement))
                    .setSpanMessage()
                    .setPositiveButton(getString(R.string.user_agreement_yes), view -> {
                        initData();
                        SharedPreferenceUtil.saveToCache(getApplicationContext(), "first_start_app", "first_start_app", false);
                    })
                    .setNegativeButton(getString(R.string.user_agreement_no), view -> onBackPressed())
                    .setCancelable(false)
                    .show();
        } else {
            initData();
        }
    }

    /**
     * With no cached server URL the socket step is skipped, but the login check still runs.
     * MasterRequest and MasterCaller are built once per process, and fall back to the same factory id and project
     * type defaults that ActivityAbout displays.
     */
    private void initData() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "serverUrl : " + serverUrl);
        if (!TextUtils.isEmpty(serverUrl)) {
            // The null check on masterRequest guards both assignments, so both clients are built
            // only on the first pass in a process.
            if (RobotApplication.masterRequest == null) {
                RobotApplication.masterRequest = new MasterRequest(mContext,
                        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1057"), 10012, "1.0.12",
                        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot"), "sweeper", "android");
                RobotApplication.masterCaller = new MasterCaller(getApplication(),
                        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1057"), 10012, "1.0.12",
                        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot"), "sweeper", "android");
            }
            // initWebSocket runs on every pass through initData, even when the clients already
            // existed.
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), serverUrl);
        }
        // The check is queued rather than called directly, so it runs after the current call
        // returns, and onStop can still drop it.
        splashHandler.sendEmptyMessage(GO_ON_WHAT);
    }

    private void showSelectServerDialog() {
        // The dialog is built once and reused; dismissSelectServerDialog nulls the field, so the
        // next call builds a new one. Item 0 is always preselected here.
        if (mSelectServerDialog == null) {
            String[] serverName = getResources().getStringArray(R.array.server_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setCancelable(false);
            builder.setSingleChoiceItems(serverName, 0, (dialog, which) -> {
                LogUtils.i(TAG, "ServerIndex : " + which);
                dismissSelectServerDialog();
                // The tapped index is checked against HOSTS_JAVA separately from the server_name
                // array. An index outside HOSTS_JAVA only closes the dialog and saves nothing.
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length) {
                    String serverUrl = UrlInfo.HOSTS_JAVA[which];
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户选择服务器 " + serverUrl + "\n", 2));
                    // The same URL goes under two keys; initData reads only "serverUrlJava".
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", serverUrl);
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", serverUrl);
                    initData();
                }
            });
            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        // Dismissing is skipped while the activity is finishing; in that case the field is not
        // nulled either.
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    private void startActivityDeviceList() {
        Intent intent = new Intent(mContext, ActHomeDevices.class);
        // CLEAR_TOP plus finish() keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving before the message is handled cancels the login check, and onResume does not
        // queue it again.
        if (splashHandler.hasMessages(GO_ON_WHAT))
            splashHandler.removeMessages(GO_ON_WHAT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        dismissSelectServerDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResponse(int msgType, int code, String resp) {
        // 业务指令执行后收到的返回结果
        Log.e(TAG, "onResponse: cmd: " + msgType + " , result: " + code);
        switch (msgType) {
            // Only type 101, the login reply, is acted on; every other type is just logged.
            case 101:
                loginResponseJava(code, resp);
                break;
            default:
                break;
        }
    }

    private void startCheckLogin() {
        // 根据token判断用户是否登录
        try {
            String token = SharedPreferenceUtil.getFromCache(this, "user_info", "token");
            String localUserName = SharedPreferenceUtil.getFromCache(mContext, "user_info", "user");
            LogUtils.i(TAG, "startCheckLogin " + " token： " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            // A null or empty token counts as logged out, and the login screen opens after 1000
            // ms.
            if (TextUtils.isEmpty(token)) {
                // 未登录，跳转到登录页
                mHandler.postDelayed(this::startLoginActivity, 1000);
            } else {
                // 已登录，跳转到设备列表
                loginByTokenJava();
                // The device list is scheduled on mHandler whether or not the token-login reply
                // has arrived yet.
                mHandler.postDelayed(this::startActivityDeviceList, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "startCheckLogin: Exception--->>>" + e);
            // Any exception while reading the cache sends the user to login immediately, with no
            // delay.
            startLoginActivity();
        }
    }

    private void loginByTokenJava() {
        // The stored userId defaults to -1 when none has been saved.
        RobotApplication.getMasterCaller().LoginByToken(
                SharedPrefUtil.getFromCache(ActivitySplash.this, "user_info",
                        "token"),
                SharedPrefUtil.getFromCache(ActivitySplash.this, "user_info",
                        "userId", -1));
    }

    private void loginResponseJava(int result, String response) {
        Log.e(TAG, "loginResponseJava: -->>result " + result);
        try {
            // A code of 0 is treated as success; any other code clears the session.
            if (result == 0) {
                LoginRsp rsp = new Gson().fromJson(response, LoginRsp.class);
                // Gson returns null for a null or empty response, and in that case nothing
                // happens.
                if (rsp == null) return;
                int userId = rsp.getResult().getId();
                String token = rsp.getResult().getData().getAUTH();
                String auth = rsp.getResult().getData().getUSERNAME();
                SharedPrefUtil.saveToCache(ActivitySplash.this, "user_info",
                        "userId", userId);
                // A reply without a token keeps the stored one. The re-read below then uses
                // whichever token ends up saved.
                if (!TextUtils.isEmpty(token)) {
                    SharedPrefUtil.saveToCache(ActivitySplash.this,
                            "user_info", "token", token);
                }
                String mToken = SharedPrefUtil.getFromCache(ActivitySplash.this,
                        "user_info", "token");
                if (!TextUtils.isEmpty(mToken)) {
                    // 进行mqtt连接
                    RobotApplication.getMasterCaller().mqttConnet(auth, userId, mToken);
                    startActivityDeviceList();
                } else {
                    removeHandler();
                    startLoginActivity();
                }
            } else {
                //调用接口出错
                SharedPrefUtil.saveToCache(ActivitySplash.this, "user_info",
                        "token", "");
                // Clearing the token and user name means loginByTokenJava will not resend a
                // rejected token on a later launch.
                SharedPreferenceUtil.saveToCache(mContext, "user_info",
                        "user", "");
                startLoginActivity();
            }
        } catch (Exception e) {
            // Malformed JSON or a missing result object is only logged, and the screen stays where
            // it is.
            Log.e(TAG, "loginResponse: -->>Exception " + e);
        }
    }

    private void startCheckDevicesjava() {
        // Reads the serialized "deviceList" cache; a null object leaves this method without doing
        // anything.
        Object obj = SerializFileUtil.derializObject(mContext, "deviceList");
        Log.i(TAG, "startCheckDevicesjava: --------");
        if (obj != null) {
            try {
                // The unchecked cast fails with an exception when the cache holds another type;
                // that exception is caught below.
                LinkedList<DeviceInfo> list = (LinkedList<DeviceInfo>) obj;
                mDeviceList.clear();
                mDeviceList.addAll(list);
                if (mDeviceList.size() > 0) {
                    DeviceInfo deviceInfo;
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        deviceInfo = mDeviceList.get(i);
                        Log.i(TAG, "startCheckDevicesjava: ---" + deviceInfo.toString());
                        String ctrlVersion = deviceInfo.getCtrlVersion();
                        if (deviceInfo.getCtrlVersion() == null) {
                            // When a device has no control version, the first versionsInfo entry
                            // supplies one. An empty versionsInfo list throws, which is caught
                            // below.
                            ctrlVersion = deviceInfo.getVersionsInfo().get(0)
                                    .getCtrlVersion();
                        }
                        // The first device marked as default becomes current and opens the list. A
                        // non-empty list with no default opens nothing.
                        if (deviceInfo.isDefault()) {
                            setCurrentDeviceJava();
                            startActivityDeviceList();
                            return;
                        }
                    }
                } else {
                    startActivityDeviceList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
