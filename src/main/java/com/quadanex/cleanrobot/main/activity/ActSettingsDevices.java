/*
 * Keeps one switch in step with the robot rather than with the user's tap. The page asks for the
 * preferences on every resume, and a tap sends the opposite value and waits. The switch changes
 * only when a get_preference reply arrives. A successful set is followed by a fresh read, so the
 * loading dialog shown on tap stays up until that read answers.
 */
package com.quadanex.cleanrobot.main.activity;

import android.view.View;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

/**
 * The carpet setting page, opened from the settings screen (extras "HandsIntent" = "ShowCarpet"
 * and "HandsContent" = the last status): carpet turbo, the robot's preference 5 (5 on, 0 off),
 * read from the robot whenever the page shows and switched by tapping its row.
 */
public class ActSettingsDevices extends BaseActivity {

    private Switch mCarpetTurboSwitch;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_settings_devices);
        setTitleName(R.string.setting_carpet);
        mCarpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.setting_carpet_turbo_switch_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
    }

    @Override
    public void onClick(View v) {
        showTimeOutLoadingDialog();
        // Checked sends 0 and unchecked sends 5; the switch is not flipped here, so a failed set
        // leaves it showing the robot's last reported state.
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 5, mCarpetTurboSwitch.isChecked() ? 0 : 5);
    }

    @Override
    public void onPushMessage(String tag, String json) {
        JsonObject reply = new Gson().fromJson(json, JsonObject.class);
        // Replies about any other robot are dropped.
        if (reply.get("did").getAsInt() != AppCache.did) {
            return;
        }
        if ("get_preference".equals(tag)) {
            dismissLoadingDialog();
            // Any nonzero carpet_turbo value shows as on.
            mCarpetTurboSwitch.setChecked(new Gson().fromJson(json, PreferenceRsp.class).getCarpet_turbo() != 0);
        } else if ("set_preference".equals(tag) && reply.get("result").getAsInt() == 0) {
            RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
        } else if ("set_preference".equals(tag)) {
            dismissLoadingDialog();
            RobotToast.getInstance(this).show(getString(R.string.set_failed));
        }
    }
}
