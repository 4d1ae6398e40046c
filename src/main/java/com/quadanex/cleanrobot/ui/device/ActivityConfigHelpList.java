/*
 * Lists two robot models and opens the next connection screen for the one the user taps. Each row
 * puts its model code into the "connect_device_type" extra. The launching mode decides the target:
 * in display mode the tap opens the help pictures (ActivityConfigHelp), and in any other mode it
 * opens the pairing tip screen (ActivityConfigTip).
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 设备连接过程中的帮助界面
 */

public class ActivityConfigHelpList extends BaseActivity {

    public static final String TYPE_EXTRA = "type_key";

    /**设备添加*/
    public static final int TYPE_ADD = 1;
    /**设备展示*/
    public static final int TYPE_TRIP = 2;

    /**
     * Launch mode; it stays TYPE_ADD unless the intent supplies another value.
     */
    private int type = TYPE_ADD;


    @Override
    protected void initViews() {
        setStatusBarColor(this.getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help_list);
        setTitleName(R.string.device_connect_device_type);
        // A missing extra falls back to TYPE_ADD, so the tap then leads to the tip screen.
        type = getIntent().getIntExtra(TYPE_EXTRA,TYPE_ADD);
        // Only these two rows get a click listener, so onClick only ever sees one of their ids.
        findViewById(R.id.help_300_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gd_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only exactly TYPE_TRIP opens the help pictures. Every other value, including unknown
        // ones, opens the tip screen.
        if (type == TYPE_TRIP) {
            intent = new Intent(this,ActivityConfigHelp.class);
        }else {
            intent = new Intent(this,ActivityConfigTip.class);
        }
        // The 300 row sends code 6, and the GD row sends code 13. The later 200GD2 code is not
        // offered from this list.
        if (v.getId()==R.id.help_300_layout){
            intent.putExtra("connect_device_type",ActivityConfigHelp.DEVICE_TYPE_300);
        }
        if (v.getId()==R.id.help_200_gd_layout){
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200GD);
        }
        startActivity(intent);
    }
}
