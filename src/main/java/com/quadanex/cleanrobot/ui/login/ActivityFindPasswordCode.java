/*
 * Resets a forgotten password in two steps: the code button checks the account and requests a code
 * for it, and the confirm button checks the account, the code and the new password twice before
 * sending the reset. Both requests share one loading dialog, which onResponse closes when a reply
 * of type 103 or 104 arrives. A successful 104 reply shows the success tip and closes the screen.
 * Failures map known codes to fixed tips or show the server's message.
 */
package com.quadanex.cleanrobot.ui.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;

import java.util.Locale;

/**
 * Sets a new password for a forgotten one: a code is sent to the account (extra "account"
 * prefills it), and the code proves the new password.
 */
public class ActivityFindPasswordCode extends BaseActivity {

    private EditText etAccount;
    private EditText etCode;
    private EditText etPwd;
    private EditText etPwdAgain;
    private TextView tvCode;
    private TimeCountUtil mTimeCount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_find_password_code);
        setTitleName(R.string.find_password_title);
        etAccount = findViewById(R.id.et_account_find);
        etCode = findViewById(R.id.et_code_find);
        etPwd = findViewById(R.id.et_pwd_find);
        etPwdAgain = findViewById(R.id.et_pwd_again_find);
        tvCode = findViewById(R.id.tv_code_find);
        // An account passed in by the caller is only a prefill; an empty or missing extra leaves
        // the field as the layout has it.
        String account = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }
        // Timer for the code button, built with 120000 ms and 1000 ms; onDestroy cancels it before
        // the activity goes away.
        mTimeCount = new TimeCountUtil(this, tvCode, 120000, 1000);
    }

    @Override
    protected void setListeners() {
        tvCode.setOnClickListener(v -> getCode());
        findViewById(R.id.btn_enter_find).setOnClickListener(v -> resetPassword());
    }

    @Override
    protected void onDestroy() {
        mTimeCount.cancel();
        super.onDestroy();
    }

    /**
     * The account, or null after showing why it cannot be used.
     */
    private String checkedAccount() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showTip(R.string.login_account_not_null);
            return null;
        }
        // Any text with "@" goes the e-mail route, so "user@mail" fails the e-mail pattern and
        // gets the e-mail tip, never the phone tip; "+8613800000000" passes the phone pattern of
        // an optional plus and 6 to 15 digits.
        boolean email = CheckUtil.isEmail(account);
        if (email ? !CheckUtil.isCorrectEmail(account) : !CheckUtil.checkMobile(account)) {
            showTip(email ? R.string.login_input_correct_email : R.string.login_input_correct_phone);
            return null;
        }
        return account;
    }

    private void getCode() {
        String account = checkedAccount();
        if (account != null) {
            showTimeOutLoadingDialog();
            // Any default language other than "zh" sends "en", so a phone set to French asks for
            // the code in English.
            String lang = "zh".equals(Locale.getDefault().getLanguage()) ? "zh-cn" : "en";
            RobotApplication.getMasterRequest().getAuthCode(account, lang);
            // The timer starts as soon as the request is sent, without waiting for the reply.
            mTimeCount.start();
        }
    }

    private void resetPassword() {
        String account = checkedAccount();
        if (account == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Checks run in order and stop at the first failure; lengths count trimmed text, so "
        // abc12 " has 5 characters and is refused.
        if (TextUtils.isEmpty(code)) {
            showTip(R.string.login_code_not_null);
        } else if (pwd.length() < 6) {
            showTip(R.string.login_password_length);
        } else if (!pwd.equals(etPwdAgain.getText().toString().trim())) {
            showTip(R.string.login_new_password_error);
        } else {
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().resetPassword(account, code, pwd);
        }
    }

    private void showTip(int resId) {
        RobotToast.getInstance(this).show(getString(resId));
    }

    @Override
    public void onResponse(int type, int code, String body) {
        super.onResponse(type, code, body);
        // The base class sees every reply first; replies of other types leave the loading dialog
        // open.
        if (type != 103 && type != 104) {
            return;
        }
        dismissLoadingDialog();
        // A successful reply of type 103 only closes the dialog.
        if (code == 0) {
            if (type == 104) {
                showTip(R.string.find_password_success);
                finish();
            }
            return;
        }
        switch (code) {
            case 9:
                showTip(R.string.login_error_code_not_exist);
                break;
            case 11:
                showTip(R.string.login_error_code_input_again);
                break;
            case 12:
                showTip(R.string.login_invalid_request_parameter);
                break;
            case 23:
                showTip(R.string.login_user_not_exists);
                break;
            case 24:
                showTip(R.string.login_get_code_limit_in_minute);
                break;
            default:
                // Unlisted codes show the body's "msg" field; a body that is not a JSON object or
                // lacks "msg" throws, which is caught and printed, so no tip appears.
                try {
                    RobotToast.getInstance(this).show(JsonParser.parseString(body).getAsJsonObject().get("msg").getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
