/*
 * Displays the robot's firmware version and drives an upgrade through two delayed handler
 * messages. The upgrade button opens a confirm dialog, which sets mIsUpdating and sends the
 * upgrade request. The "ctrlUpgrade" push then either ends the attempt or schedules the
 * device-list poll (MSG_GET_USER_BIND) and a failure timeout (message 0). Device-list responses
 * reach onResponse, which ends the upgrade once this robot reports a version that differs from the
 * cached one. mIsUpdating gates every step: pushes, polls and list responses are ignored while it
 * is false.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;

/**
 * Shows the current firmware version, plus an upgrade button when the cached "newVersion" flag is
 * 1. After the robot accepts an upgrade, it polls the device list until the list shows the robot
 * back online with another version, which it then shows.
 */
public class ActivityCheckFirmwareUpdates extends BaseActivity {

    private static String TAG = "ActivityCheckFirmwareUpdates";
    private TextView upgradeImmediately;
    private ImageView titleBack;
    private TextView titleName;
    private TextView backFirmware;
    private Dialog mUpgradingDialog;
    /**
     * Set when the upgrade is requested and cleared on success, rejection or timeout; polls
     * reschedule themselves only while it is true.
     */
    private boolean mIsUpdating;
    private static final int MSG_GET_USER_BIND = 3;

    /**
     * Message 0 ends the upgrade as failed; MSG_GET_USER_BIND requests the device list and reposts
     * itself every second.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    break;
                case MSG_GET_USER_BIND:
                    // Once mIsUpdating is cleared, a pending poll does nothing and is not
                    // reposted, which ends the loop.
                    if (mIsUpdating) {
                        //更新中获取设备列表
                        getDeviceListJava();
                        // Removes any queued copy before reposting, so at most one poll is
                        // pending.
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }

                    break;
            }
            return false;
        }
    });
    private TextView mTvFirmwareVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_firmware);

        upgradeImmediately = findViewById(R.id.btn_upgrade_immediately);
        titleBack = findViewById(R.id.title_back);
        titleName = findViewById(R.id.title_name);
        backFirmware = findViewById(R.id.btn_back_firmware);
        mTvFirmwareVersion = findViewById(R.id.tv_firmware_version);
        Intent intent = getIntent();
        if (intent != null) {
            String version = intent.getStringExtra("Firmware");
            if (version != null && version.contains(".")) {
                String[] firmware_version = version.split("\\.");
                try {
                    mTvFirmwareVersion.setText(getString(R.string.Current_version,
                            firmware_version[0] + "." + firmware_version[1] + "." + firmware_version[2]));
                } catch (Exception e) {
                    mTvFirmwareVersion.setText(getString(R.string.Current_version, version));
                }
            } else mTvFirmwareVersion.setText(getString(R.string.Current_version, version));

        }
        upgradeImmediately.setOnClickListener(this);
        backFirmware.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleName.setText(getString(R.string.checkFirmware));
        // Only a cached newVersion of exactly 1 shows the upgrade button; a missing entry reads as
        // 0.
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        LogUtils.d(TAG, "TTT_newVersion==" + newVersion);
        if (newVersion == 1) {
            upgradeImmediately.setVisibility(View.VISIBLE);
        } else {
            upgradeImmediately.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_firmware:   //返回
                finish();
                break;
            case R.id.btn_upgrade_immediately:  //升级
                upgradeSystem();
                break;
            case R.id.title_back:

                finish();
                break;
        }
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "ctrlUpgrade"))
            upgradeDeviceResponseJava(message);
    }

    private void upgradeSystem() {
        // The flag is read again at click time. Without an upgrade, the button only reports the
        // cached version as the latest, and it stays silent when no version is cached.
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        if (newVersion == 1) {
            showUpgradeSystemDialog();
        } else {
            String systemVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(systemVersion)) {
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }

    private void showUpgradeSystemDialog() {
        new RobotDialogThree(ActivityCheckFirmwareUpdates.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The waiting dialog appears and mIsUpdating is set before the request, so
                        // upgradeDeviceResponseJava's check does not drop the answer.
                        showDialogReboot();
                        mIsUpdating = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().upgradeDevice();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    //升级等待view
    private void showDialogReboot() {
        // Created once and reused while it exists. It cannot be cancelled, so it stays until code
        // dismisses it on success, rejection or timeout.
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(ActivityCheckFirmwareUpdates.this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(ActivityCheckFirmwareUpdates.this).inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(view);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing())
            mUpgradingDialog.show();
    }


    private void upgradeDeviceResponseJava(String message) {
        // A push that arrives when no upgrade was started here is ignored.
        if (!mIsUpdating)
            return;
        try {
            JsonElement jsonElement = new JsonParser().parse(message);
            JsonObject deviceObject = jsonElement.getAsJsonObject();
            int result = deviceObject.get("result").getAsInt();
            if (result == 0) {
                // Clearing the flag hides the upgrade button on the next visit. Polling starts 30
                // s after acceptance, then runs every 1 s, e.g. at 30 s, 31 s, 32 s and so on.
                // Message 0 ends the wait as failed if the robot is not back within 2 minutes.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                // Clears any earlier timeout so only one failure message is pending.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30000);
                mHandler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);

            } else {
                // Rejection ends the attempt at once, closing both dialogs and clearing the flag.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                dismissUpgradingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            // A malformed message is only logged; the loading dialog and flag stay as they were.
            Log.e("ttt", "getDeviceInfo: --  " + e);
        }
    }

    @Override
    public void onResponse(int type, int code, String body) {
        super.onResponse(type, code, body);
        // Only successful responses that arrive during an upgrade are parsed as a device list.
        if (type != 200 || code != 0 || !mIsUpdating) {
            return;
        }
        for (DeviceInfo info : new Gson().fromJson(body, DeviceInfoList.class).getResult()) {
            info.parseDeviceStatus();
            // Other robots and entries whose parsed status is not 1 are skipped, so polling
            // continues until this robot reports status 1.
            if (info.getRobotId() != AppCache.did || info.getStatus() != 1) {
                continue;
            }
            // The first versions entry is compared with the cached systemVersion. A different
            // value counts as upgraded, e.g. cached "1.2.3" and reported "1.2.4"; an equal value
            // keeps the polling going.
            String version = info.getVersionsInfo().get(0).getSystemVersion();
            if (!version.equals(SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion"))) {
                // Back with the new firmware: the polling stops with mIsUpdating.
                mIsUpdating = false;
                mHandler.removeMessages(0);
                dismissUpgradingDialog();
                // Caching the reported version makes it the baseline for the next comparison and
                // for the latest-version toast.
                SharedPreferenceUtil.saveToCache(this, "cleanRobot", "systemVersion", version);
                mTvFirmwareVersion.setText(getString(R.string.Current_version, version));
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both messages are removed so no timeout or poll runs after the screen is gone; otherwise
        // the poll would keep reposting while mIsUpdating is true.
        mHandler.removeMessages(0);
        mHandler.removeMessages(MSG_GET_USER_BIND);
        super.onDestroy();
    }

    //升级等待view
    private void dismissUpgradingDialog() {
        // Posted to the main thread so any caller can use it. The field is nulled so the next
        // upgrade builds a fresh dialog; while the activity is finishing, the dialog is left as it
        // is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        });
    }

}
