/*
 * Drives a robot by hand: it picks one of three control layouts from an intent extra, maps each
 * direction callback from that layout to a movement code, and sends any code other than stop
 * through one of two request paths chosen by AppCache.deviceType. mManualCurrent holds the last
 * code and decides whether back press may send a stop-clean-mode request, which shows a loading
 * dialog while waiting for a reply. Push messages, MQTT events and responses of type 208 dismiss
 * that dialog; a status whose work mode is not manual, or any type 208 response, calls
 * stopSendMove and then closes the screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.views.ControlView;
import com.quadanex.cleanrobot.views.RemoteControlView;
import com.quadanex.cleanrobot.views.RemoteView;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.mivevo.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityManualControl extends BaseActivity {
    private static final String TAG = "ActivityManualControl";
    /**
     * Movement codes passed to setCleanManualMode and SetManualControl; MANUAL_STOP marks the idle
     * state and is never sent by the callbacks.
     */
    private static final int MANUAL_FORWARD = 1;
    private static final int MANUAL_LEFT = 2;
    private static final int MANUAL_RIGHT = 3;
    private static final int MANUAL_BACK = 4;
    private static final int MANUAL_STOP = 5;
    private static final int MANUAL_EXIT = 10;
    /**
     * Values of the CONTROL_VIEW extra that select the layout in initViews.
     */
    public static final int CONTROL_VIEW_TWO = 2;
    public static final int CONTROL_VIEW_THREE = 3;
    public static final int CONTROL_VIEW_FOUR = 4;
    /**
     * Extra key built from the simple class name, giving "ActivityManualControlControlView".
     */
    public static final String CONTROL_VIEW = ActivityManualControl.class.getSimpleName() + "ControlView";

    /**
     * Last movement code set by a control callback; onBackPressed only proceeds while it equals
     * MANUAL_STOP.
     */
    private int mManualCurrent;
    //用来控制手动触摸太频繁问题
    private long lastTime;

    private ImageView mTitleBack;
    private int mWorkMode;
    private ControlView mControlView;
    private RemoteView remoteView;
    private RemoteControlView remoteControlView;
    /**
     * Clean mode value sent by stopManualClean.
     */
    private static final int MODE_CLEAN_STOP = 0x00;


    /**
     * Work mode value meaning manual control; any other reported mode closes the screen.
     */
    private final int WORK_MODE_MANUAL = 0x02;

    @Override
    protected void initViews() {

        // Extras are null when the activity is started without any, in which case the four-way
        // layout is used.
        Bundle intent = getIntent().getExtras();
        int controlView = CONTROL_VIEW_FOUR;
        if (intent != null) {
            controlView = intent.getInt(CONTROL_VIEW, CONTROL_VIEW_FOUR);
        }
        // Starts in the stop state so back press works before any direction is chosen.
        mManualCurrent = MANUAL_STOP;
        setTitleName(R.string.home_mode_manual);

        if (CONTROL_VIEW_TWO == controlView) {
            LogUtils.i(TAG, "---99--> 发送手动: onClickState0:");
            setContentView(R.layout.activity_manual_control_new_four);
            remoteControlView = (RemoteControlView) findViewById(R.id.remote_control_view);
            findViewById(R.id.iv_manual_control).setOnClickListener(view -> onBackPressed());
            ((TextView) findViewById(R.id.tv_manual_control)).setText(getResources().getString(R.string.remote_control));
            // Directions 0 to 3 map to forward, right, back and left; any other value records stop
            // without sending. This layout always uses getMasterRequest, whatever the device type,
            // and has no time filter.
            remoteControlView.setRmControlClickListener((direction) -> {
                if (direction == 0) {//前进
                    mManualCurrent = MANUAL_FORWARD;
                } else if (direction == 1) {//右转
                    mManualCurrent = MANUAL_RIGHT;
                } else if (direction == 2) {//后退
                    mManualCurrent = MANUAL_BACK;
                } else if (direction == 3) {//左转
                    mManualCurrent = MANUAL_LEFT;
                } else {//停止
                    mManualCurrent = MANUAL_STOP;
                }
                if (mManualCurrent != MANUAL_STOP) {
                    RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                }
            });
        } else if (controlView == CONTROL_VIEW_FOUR) {

            LogUtils.i(TAG, "---99--> 发送手动: onClickState1:");
            setContentView(R.layout.activity_manual_control);
            mControlView = (ControlView) findViewById(R.id.control_view);
            findViewById(R.id.iv_manual_control_old).setOnClickListener(view -> onBackPressed());
            ((TextView) findViewById(R.id.tv_manual_control_old)).setText(getResources().getString(R.string.remote_control));

            mControlView.setControlViewClickListener((direction) -> {
                // Drops callbacks within 300 ms of the last accepted one. For example, after a
                // press accepted at 1000 ms, a stop at 1250 ms is ignored, so mManualCurrent keeps
                // the earlier direction and back press stays blocked until a later stop is
                // accepted.
                if (System.currentTimeMillis() - lastTime < 300) {
                    LogUtils.i(TAG, "---9 发送太频繁了，过滤");
                    return;
                }
                lastTime = System.currentTimeMillis();
                if (direction == 0) {//前进
                    mManualCurrent = MANUAL_FORWARD;
                } else if (direction == 1) {//右转
                    mManualCurrent = MANUAL_RIGHT;
                } else if (direction == 2) {//后退
                    mManualCurrent = MANUAL_BACK;
                } else if (direction == 3) {//左转
                    mManualCurrent = MANUAL_LEFT;
                } else {//停止
                    mManualCurrent = MANUAL_STOP;
                }
                // Device types 13, 16 and 19 go through getMasterCaller with the product name and
                // a trailing 0; all others use getMasterRequest. Type 17 is not in this list,
                // unlike the three-way layout and stopManualClean.
                if (AppCache.deviceType == 13 ||AppCache.deviceType == 16 ||AppCache.deviceType == 19) {
                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(), AppCache.did, mManualCurrent,0);
                    }
                } else {
                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                    }
                }
            });
        } else if (controlView == CONTROL_VIEW_THREE) {
            setContentView(R.layout.activity_manual_control_three);
            remoteView = (RemoteView) findViewById(R.id.control_view_three);
            findViewById(R.id.iv_manual_control_three).setOnClickListener(view -> onBackPressed());
            ((TextView) findViewById(R.id.tv_manual_control_three)).setText(getResources().getString(R.string.remote_control));

            // The three-way layout has no backward direction: 0 is left, 1 forward, 2 right, and
            // anything else is stop.
            remoteView.setRemoteViewClickListener((direction) -> {
                if (direction == 0) {
                    mManualCurrent = MANUAL_LEFT;
                } else if (direction == 1) {
                    mManualCurrent = MANUAL_FORWARD;
                } else if (direction == 2) {
                    mManualCurrent = MANUAL_RIGHT;
                } else {
                    mManualCurrent = MANUAL_STOP;
                }


                // Same split as the four-way layout, but type 17 also goes through
                // getMasterCaller.
                if (AppCache.deviceType == 13 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || AppCache.deviceType == 19) {
                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(), AppCache.did, mManualCurrent,0);
                    }
                } else {
                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void NetMessage(int cmd, int what, String msg, byte[] bytes, int length) {
        super.NetMessage(cmd, what, msg, bytes, length);
        if (mResponse == null) {
            return;
        }
    }

    /**
     * Ignores a response with a nonzero result; a missing or non-integer workMode throws, which is
     * caught and only logged.
     */
    private void syncDeviceStatus() {
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            mWorkMode = mResponse.getInfo().get("workMode").getAsInt();
            LogUtils.i(TAG, "syncDeviceStatus -> workMode : " + mWorkMode);
            if(mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "syncDeviceStatus", e);
        }
    }

    /**
     * Only the view for the chosen layout was created, so the null checks skip the other two.
     */
    private void stopSendMove() {
        if(mControlView != null){
            LogUtils.d(TAG,"mControlView.onStop();");
            mControlView.onStop();
        }
        if(remoteView != null){
            LogUtils.d(TAG,"remoteView.onStop();");
            remoteView.onStop();
        }
        if (remoteControlView != null) {
            remoteControlView.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSendMove();
    }

    /**
     * The loading dialog stays up until a matching push or MQTT reply, or a type 208 response,
     * dismisses it. Device types 13, 16, 17 and 19 use getMasterCaller; others use
     * getMasterRequest.
     */
    public void stopManualClean() {
        showTimeOutLoadingDialog();
        if(AppCache.deviceType == 13 ||AppCache.deviceType == 16 || AppCache.deviceType == 17 ||AppCache.deviceType == 19){
            RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did,MODE_CLEAN_STOP,0,0);

        }else {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, MODE_CLEAN_STOP, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press does nothing while a direction is recorded. Otherwise it only sends the stop
        // request; the screen closes later, when a status reply or type 208 response arrives.
        if (mManualCurrent != MANUAL_STOP) {
            return;
        }
        stopManualClean();
    }


    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        // A message for another did returns here. A parse failure is only logged and falls
        // through, and the status branch then checks did again through Gson.
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(message).getAsJsonObject();
            int did = obj.get("did").getAsInt();
            if (did == AppCache.did) {

            } else {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + message);
        // Status replies dismiss the dialog and close the screen when the device has left manual
        // mode.
        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if(status == null) return;
            if(status.getDid() == AppCache.did) {
            } else {
                return;
            }
           //接收到云端的数据
            dismissLoadingDialog();
            mWorkMode = status.getWorkMode();
            LogUtils.e(TAG, "onPushMessege    -> workMode : " + mWorkMode);
            if(mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
            }
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(int type, int result, String message) {
        super.onResponse(type, result, message);
        Log.e(TAG, "onResponse: DEVICE_WORKMODE_MANUAL   "+type );
        // Request type 208 closes the screen without looking at result.
        if (type == 208) {
            dismissLoadingDialog();
            // Control views are stopped before finish, matching the status paths.
            stopSendMove();
            finish();
        }
    }

    /**
     * 云端通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage event) {
        String topic = event.getTopic();
        // Map sync messages are ignored entirely.
        if (TextUtils.equals(topic, ActivityHomeGD.TOPIC_DEVICE_MAP_SYN)) {
            return;
        }

        String msg = event.getMessage();
        // Stays empty if parsing fails or a field is missing, and an empty value matches no branch
        // below, so the message is ignored.
        String type = "";
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            int did = obj.get("did").getAsInt();
            if (did == AppCache.did) {
            } else {
                return;
            }
            // Parses the message a second time to read the command name from its "control" field.
            type = new JsonParser().parse(msg).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        Log.e(TAG, "getMqttMessage: - " + msg);
        if (TextUtils.equals(type, "status") || TextUtils.equals(type, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(msg, DeviceCurrentStatus.class);
            if(status == null) return;
            if (status.getDid() == AppCache.did) {

            } else {
                return;
            }

            // Unlike onPushMessage, a status here does not dismiss the loading dialog.
            mWorkMode = status.getWorkMode();
            LogUtils.e(TAG, "onPushMessege    -> workMode : " + mWorkMode);
            if(mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
            }
        } else if (TextUtils.equals(type, "set_mode") || TextUtils.equals(type, "set_navigation")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(type, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(type, "set_virwall")) {
            dismissLoadingDialog();
        }
    }


}
