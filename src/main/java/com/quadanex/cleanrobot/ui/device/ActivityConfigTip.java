/*
 * Shows the step before Wi-Fi setup, with a model-specific picture and an indicator-light hint.
 * The model code and connect mode come from the intent and are passed on unchanged to
 * ActivityWifiConfig. Tapping the check row marks it checked and enables the next button. The next
 * button then launches the Wi-Fi step. A countdown helper runs a background thread that rewrites
 * the hint once per second through updateView on the UI thread. The field mCountDownThread holds
 * that thread so that onDestroy can interrupt it.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 设备连接提示页
 */
public class ActivityConfigTip extends BaseActivity {

    private static final String TAG = "ActivityConfigTip";
    /**
     * 倒计时时间
     * */
    private static final int COUNT_DOWN_TIME = 3;

    /**
     * Check mark that switches to icon_check when the user confirms the hint.
     */
    private ImageView mCheckImage;
    /**
     * Row that confirms the hint; updateView also enables it when the countdown reaches zero.
     */
    private RelativeLayout mCheckLayout;
    private Button mNextButton;
    /**
     * Shows the light hint, plus the coloured countdown suffix while a countdown runs.
     */
    private TextView mLightText;
    /**
     * 连接模式
     */
    private int mConnectMode = 1;
    /**
     * Set by startCountDown; cleared and interrupted in onDestroy.
     */
    private Thread mCountDownThread;
    /**
     * Model code forwarded to the Wi-Fi step; with a null intent it stays 0.
     */
    private int deviceType;
    private AppCompatImageView configImage;

    @Override
    protected void initViews() {
        setStatusBarColor(this.getResources().getColor(R.color.white));
        setContentView(R.layout.activity_config_tip);
        setTitleName(R.string.device_config_network);

        mCheckImage = findViewById(R.id.config_check_image);
        mCheckLayout = findViewById(R.id.config_check_layout);
        mNextButton = findViewById(R.id.config_next_button);
        mLightText = findViewById(R.id.config_light_text);
        configImage = findViewById(R.id.config_image);

        // If the intent is null, the code and mode keep their field values of 0 and 1.
        Intent intent = getIntent();
        if (intent != null) {
            // The default 1 equals DEVICE_TYPE_200A, so a missing extra shows the 200A picture.
            deviceType = intent.getIntExtra("connect_device_type",1);
            Log.e(TAG,"bindDeviceResponseJava00"+deviceType);
            // The default mode is 1, the same default ActivityConnectError uses.
            mConnectMode = intent.getIntExtra("connect_mode", 1);
        }

        // These are independent checks, one per model code. Codes 260, 350 and 400 reuse the 200S
        // picture, and 200VD2 reuses the 200VD one.
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200A){
            configImage.setImageResource(R.drawable.config_net_1_200a);
        }
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200A2){
            configImage.setImageResource(R.drawable.config_net_1_200a2);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200S){
            configImage.setImageResource(R.drawable.config_net_1_200s);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200G){
            configImage.setImageResource(R.drawable.config_net_1_200g);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200V){
            configImage.setImageResource(R.drawable.config_net_1_200v);
        }
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_300){
            configImage.setImageResource(R.drawable.config_net_1_300);
        }
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_300S){
            configImage.setImageResource(R.drawable.config_net_1_300s);
        }
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_300V){
            configImage.setImageResource(R.drawable.config_net_1_300v);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_260){
            configImage.setImageResource(R.drawable.config_net_1_200s);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_350){
            configImage.setImageResource(R.drawable.config_net_1_200s);
        }
        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_400){
            configImage.setImageResource(R.drawable.config_net_1_200s);
        }

        if (deviceType== ActivityConfigHelp.DEVICE_TYPE_200GD){
            configImage.setImageResource(R.drawable.config_net_1_200gd);
        }

        // GD2 has a picture of its own here, unlike on the help screen where it shares the GD set.
        if (deviceType==ActivityConfigHelp.DEVICE_TYPE_200GD2){
            configImage.setImageResource(R.drawable.config_net_1_200gd2);
        }

        if (deviceType==ActivityConfigHelp.DEVICE_TYPE_200VD){
            configImage.setImageResource(R.drawable.config_net_1_200vd);
        }

        if (deviceType==ActivityConfigHelp.DEVICE_TYPE_200VD2){
            configImage.setImageResource(R.drawable.config_net_1_200vd);
        }

        String lightText = "";
        // Only code 13 (200GD) gets the white-light hint; every other code, including GD2, gets
        // the general light hint.
        if (deviceType!= ActivityConfigHelp.DEVICE_TYPE_200GD){
            lightText = getString(R.string.device_config_light_tip);
        }else {
            lightText = getString(R.string.device_config_white_light_tip);
        }
        mLightText.setText(lightText);
    }

    /**
     * Both clickable views route to this activity's onClick, which dispatches on the view id.
     */
    @Override
    protected void setListeners() {
        mNextButton.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.config_check_layout:
                // Confirming only ever sets the checked icon and enables next; tapping again
                // leaves the same state.
                mCheckImage.setImageResource(R.drawable.icon_check);
                mNextButton.setEnabled(true);
                break;
            case R.id.config_next_button:
                // Forwards the mode and model code exactly as received, so the Wi-Fi step sees the
                // same values.
                Intent intent = new Intent(this, ActivityWifiConfig.class);
                intent.putExtra("connect_mode", mConnectMode);
                intent.putExtra("connect_device_type",deviceType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 启动倒计时
     * */
    private void startCountDown() {
        // Counts i = 3, 2, 1, 0, giving four updates with a one-second sleep after each, so the
        // thread lives about four seconds.
        mCountDownThread = new Thread() {
            @Override
            public void run() {
                for (int i = COUNT_DOWN_TIME; i >= 0; i--) {
                    updateView(i);
                    try {
                        sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mCountDownThread.start();
    }

    /**
     * 更新倒计时
     * */
    private void updateView(final  int i) {
        // The view changes run on the UI thread because updateView is called from the countdown
        // thread.
        runOnUiThread(() -> {
            String lightText = "";

            // Recomputes the same hint choice as initViews, so the countdown text matches the hint
            // shown at start.
            if (deviceType!= ActivityConfigHelp.DEVICE_TYPE_200GD){
                lightText = getString(R.string.device_config_light_tip);
            }else {
                lightText = getString(R.string.device_config_white_light_tip);
            }


            String countDownText = " ( " + i + "s )";
            int startIndex = 0;
            // At zero the check row becomes clickable, and the span start stays 0, so the whole
            // text turns black. Before zero the span starts after the hint, so only the suffix is
            // black. For example, at i = 2 the text is the hint followed by " ( 2s )", and only "
            // ( 2s )" is coloured.
            if (i == 0) {
                mCheckLayout.setEnabled(true);
            } else {
                startIndex = lightText.length();
            }
            SpannableString spannableString =
                    new SpannableString(lightText + countDownText);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex,
                    (lightText + countDownText).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLightText.setText(spannableString);
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts and drops the countdown thread before the base teardown.
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
        super.onDestroy();
    }
}
