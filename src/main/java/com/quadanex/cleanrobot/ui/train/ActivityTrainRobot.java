package com.quadanex.cleanrobot.ui.train;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * Teaching the robot's camera: how to drive the robot up to an object so that it learns it.
 */
public class ActivityTrainRobot extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_train_robot);
        setTitleName(R.string.train_title);
    }
}
