/*
 * Shows one consumable handed in through the intent and resets it on request. The confirmation
 * dialog calls reset with the consumable's type, and the robot's answer comes back to
 * onPushMessage, which updates mInfo and redraws the life line through showRemaining. Subclasses
 * swap how the reset is sent and how replies arrive.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

/**
 * One consumable (extra "ConsumablesInfo"): its icon, name, life left, description and note, and
 * its reset, which the robot answers with set_consumables; after a reset its life is full.
 */
public class ActivityConsumablesDetail extends BaseActivity {

    private ConsumablesInfo mInfo;
    private TextView mRemainingText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables_detail);
        // The caller must supply this extra; every later step reads mInfo.
        mInfo = (ConsumablesInfo) getIntent().getSerializableExtra("ConsumablesInfo");
        setTitleName(mInfo.getName());
        ((ImageView) findViewById(R.id.consumables_image)).setImageResource(mInfo.getResId());
        ((TextView) findViewById(R.id.consumables_description)).setText(mInfo.getDescription() + "\n" + mInfo.getNote());
        mRemainingText = findViewById(R.id.consumables_remaining_text);
        showRemaining();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.consumables_reset).setOnClickListener(this);
    }

    /**
     * Reads the name and percent from mInfo each time, so a second call after mInfo changes
     * redraws the line.
     */
    private void showRemaining() {
        mRemainingText.setText(getString(R.string.consumables_remaining, mInfo.getName(), mInfo.getRemainingPercent()));
    }

    @Override
    public void onClick(View v) {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.consumables_reset_tip, mInfo.getName()))
                .setPositiveButton(getString(R.string.ok), view -> {
                    // Stays up until a set_consumables reply for this robot arrives in
                    // onPushMessage.
                    showTimeOutLoadingDialog();
                    reset(mInfo.getType());
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Asks the robot to start the consumable of the type anew.
     */
    protected void reset(int type) {
        RobotApplication.getMasterRequest().resetConsumables(AppCache.did, type);
    }

    @Override
    public void onPushMessage(String tag, String json) {
        // Every push is parsed before its tag is checked, so each must be a JSON object that
        // carries an integer did.
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        if (!"set_consumables".equals(tag) || reply.get("did").getAsInt() != AppCache.did) {
            return;
        }
        dismissLoadingDialog();
        // Result 0 is success; any other value keeps the old usage time and only shows the failure
        // toast.
        if (reply.get("result").getAsInt() == 0) {
            // Usage is zeroed only after the robot confirms, and showRemaining then draws the full
            // life.
            mInfo.setUsageTime(0);
            showRemaining();
            RobotToast.getInstance(this).show(getString(R.string.set_success));
        } else {
            RobotToast.getInstance(this).show(getString(R.string.set_failed));
        }
    }
}
