/*
 * Shows the user agreement and privacy policy page; it only sets the layout and the title.
 */
package com.quadanex.cleanrobot.ui.login;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * The user agreement and privacy policy.
 */
public class ActivityProtocol extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_protocol);
        setTitleName(R.string.login_protocol);
    }
}
