/*
 * Checks the old and new password on the phone and sends the change, then handles the reply of
 * type 105. On success it shows a tip and closes; code 9 goes to the base class's expired-account
 * handling, code 20 shows a wrong-password tip, and any other code shows the server's message.
 */
package com.quadanex.cleanrobot.ui.user;

import android.widget.EditText;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;

/**
 * Changes the logged-in user's password: the old one, then the new one twice.
 */
public class ActivityChangePassword extends BaseActivity {

    private EditText etOld;
    private EditText etNew;
    private EditText etNewAgain;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_password);
        setTitleName(R.string.change_password_title);
        etOld = findViewById(R.id.et_old_pwd);
        etNew = findViewById(R.id.et_new_pwd);
        etNewAgain = findViewById(R.id.et_new_pwd_again);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_change_pwd).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        String oldPwd = etOld.getText().toString().trim();
        String newPwd = etNew.getText().toString().trim();
        // Both passwords must be at least 6 characters after trimming, so an old "12345" is
        // refused here before any request.
        if (oldPwd.length() < 6 || newPwd.length() < 6) {
            showTip(getString(R.string.login_password_length));
        } else if (!newPwd.equals(etNewAgain.getText().toString().trim())) {
            showTip(getString(R.string.login_new_password_error));
        } else {
            // The dialog stays until a type-105 reply arrives in onResponse.
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().changePassword(oldPwd, newPwd);
        }
    }

    private void showTip(String tip) {
        RobotToast.getInstance(this).show(tip);
    }

    @Override
    public void onResponse(int type, int code, String body) {
        super.onResponse(type, code, body);
        // Replies of other types reach only the base class and leave the dialog open.
        if (type != 105) {
            return;
        }
        dismissLoadingDialog();
        if (code == 0) {
            showTip(getString(R.string.change_password_success));
            finish();
        } else if (code == 9) {
            accountExpiredJava();
        } else if (code == 20) {
            showTip(getString(R.string.login_password_error));
        } else {
            // A body that is not a JSON object or lacks "msg" throws; the exception is caught and
            // printed, and no tip is shown.
            try {
                showTip(JsonParser.parseString(body).getAsJsonObject().get("msg").getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
