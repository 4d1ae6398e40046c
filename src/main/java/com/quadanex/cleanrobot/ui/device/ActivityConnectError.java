/*
 * Shows the pairing failure page and lets the user retry with either connect mode. On opening, it
 * posts a "manual_upload_message" LogMessage on the default EventBus. It then reads the model
 * code, error type, mode and an optional hotspot name to forget from the intent. Error type 0
 * shows a single generic retry hint. Any other error type shows numbered steps whose wording
 * depends on the Android version and on whether a hotspot name was given. The button repeats the
 * current mode, the text link switches to the other mode, and both restart ActivityConfigTip with
 * the same model code.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备连接失败页
 */
public class ActivityConnectError extends BaseActivity {

    private static final String TAG = "ActivityConnectError";

    private Button mButton;
    private TextView mTvErrorReason;
    private TextView mTextView;
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(this.getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_connect_error);

        setTitleName(this.getResources().getString(R.string.device_connect_error));
        // Posted every time the page is built, before the intent is read.
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));


        mButton = findViewById(R.id.device_config_wifi_try_button);
        mTextView = findViewById(R.id.device_connect_manually_text);
        mTvErrorReason = findViewById(R.id.device_connect_retry_text);

        Intent intent = getIntent();
        // With no intent, the texts keep their layout values and the model code stays 0.
        if (intent == null) {
            return;
        }
        // The model code is kept only so it can be forwarded again on retry.
        mDeviceType = intent.getIntExtra("connect_device_type",0);
        int errorType = intent.getIntExtra("config_error_type",0);
        int connectMode = intent.getIntExtra("connect_mode", 1);
        String forgetHotspot = intent.getStringExtra("config_error_forget_ssid");
        // Any error type other than 0 takes the detailed, numbered path.
        if (errorType == 0) {
            mTvErrorReason.setText(getString(R.string.please_check_device_connect_retry));
        } else {
            // The Android 10 path needs both conditions: the device must run API 29 or higher and
            // the app must also target 29 or higher. Otherwise the older three-step text is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                String deviceHotspotStr = null;
                // A null or empty hotspot name gives two steps. A non-empty name adds a third step
                // telling the user to remove that hotspot from the phone's Wi-Fi list.
                if (TextUtils.isEmpty(forgetHotspot)) {
                    deviceHotspotStr = 1 + ". " + getString(R.string.device_light_flash) + "\n" +
                            2 + ". " + getString(R.string.device_hot_spot) + "TOPPERS" + "\n";
                } else {
                    deviceHotspotStr = 1 + ". " + getString(R.string.device_light_flash) + "\n" +
                            2 + ". " + getString(R.string.device_hot_spot) + "TOPPERS" + "\n" +
                            3 + ". " + getString(R.string.delet_or_forget_devioce_hotspot) + forgetHotspot + getString(R.string.wifi_list_of_mobile_phone_settings);
                }
                mTvErrorReason.setText(deviceHotspotStr);
            } else {
                // On older setups the third step asks the user to join the device hotspot by hand.
                mTvErrorReason.setText(
                        1 + ". " + getString(R.string.device_light_flash) + "\n" +
                                2 + ". " + getString(R.string.device_hot_spot) + "TOPPERS" + "\n" +
                                3 + ". " + getString(R.string.manual_connect_device_hot_spot) + "TOPPERS"
                );
            }
        }
        // Mode 0 labels the button as a Wi-Fi retry and the link as manual connection. Any other
        // mode labels the button as a manual retry and the link as automatic connection. onClick
        // later reads these labels back.
        if (connectMode == 0) {
            mButton.setText(getString(R.string.device_config_wifi_try));
            mTextView.setText(getString(R.string.device_connect_manually));
        } else {
            mButton.setText(getString(R.string.device_connect_manually_again));
            mTextView.setText(getString(R.string.device_connect_automatically));
        }
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The next mode is chosen by comparing the displayed label with a string resource. The
        // button therefore repeats the current mode (0 → 0, 1 → 1) and the link switches it (0 →
        // 1, 1 → 0), as long as the labels were set by initViews.
        switch (v.getId()) {
            case R.id.device_config_wifi_try_button:
                if(TextUtils.equals(mButton.getText(), getString(R.string.device_connect_manually_again))) {
                    startConnectModeActivity(1);
                }else{
                    startConnectModeActivity(0);
                }
                break;
            case R.id.device_connect_manually_text:
                if (TextUtils.equals(mTextView.getText(), getString(R.string.device_connect_manually))) {
                    startConnectModeActivity(1);
                }else{
                    startConnectModeActivity(0);
                }
                break;
            default:
                break;
        }
    }

    private void startConnectModeActivity(int connectMode) {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing ActivityConfigTip,
        // including this page, so the retry reuses that place in the back stack.
        Intent intent = new Intent(mContext, ActivityConfigTip.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", connectMode);
        intent.putExtra("connect_device_type",mDeviceType);
        startActivity(intent);
    }

}
