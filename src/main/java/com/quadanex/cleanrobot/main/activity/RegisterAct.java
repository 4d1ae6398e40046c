/*
 * Registration screen: the user enters an account (email or phone number), a password twice and a
 * verification code, and ticks the agreement box before the register button turns on. Asking for a
 * code checks the account format, sends a request with a language tag and prepares a countdown on
 * the code text. Registering sends the account, password and code through the shared master
 * request. Results arrive asynchronously through onResponse and NetJsonMessage, which either show
 * a toast mapped from the result code or close the screen on success. A region dialog stores the
 * chosen host, clears cached user and device data and re-initialises the websocket with that host.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * 注册界面
 */

public class RegisterAct extends BaseActivity {

    private AppCompatEditText etAccount;//账号
    private AppCompatEditText etPwd;//密码
    private AppCompatEditText etPwdAgain;//确认密码
    private AppCompatEditText etCode;//验证码

    private TextView tvRegion;//区域
    private TextView tvCode;//获取验证码
    private Button btnEnter;//注册
    private CheckBox loginCheckBox;//协议选择框

    /**
     * Countdown shown on tvCode; a new one is created for each code request and it is cancelled
     * and nulled in onDestroy.
     */
    private TimeCountUtil mTimeCount;
    /**
     * Built lazily on first open and set back to null when dismissed, so the next open rebuilds it
     * with the checked row read again from preferences.
     */
    private AlertDialog mSelectServerDialog;//选择区域的弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_server);

        ConstraintLayout clRegion = findViewById(R.id.cl_region_register);//区域布局
        tvRegion = findViewById(R.id.tv_region_register);//选择区域

        ImageView ivClickBack = findViewById(R.id.iv_back_register);
        etAccount = findViewById(R.id.et_account_register);
        etPwd = findViewById(R.id.et_pwd_register);
        etPwdAgain = findViewById(R.id.et_pwd_again_register);
        etCode = findViewById(R.id.et_code_register);
        tvCode = findViewById(R.id.tv_code_register);
        btnEnter = findViewById(R.id.btn_enter_register);
        LinearLayout bottom = findViewById(R.id.ll_bottom_register);

        clRegion.setOnClickListener(v -> showSelectServerDialog());
        ivClickBack.setOnClickListener(v -> onBackPressed());
        tvCode.setOnClickListener(v -> clickGetCodeText());
        btnEnter.setOnClickListener(v -> clickRegisterButton());

        bottom.setOnClickListener(v ->
                startActivity(new Intent(mContext, ActivityProtocol.class)));

        loginCheckBox = findViewById(R.id.cb_register);
        // One watcher is shared by all four input fields, so any edit re-runs updateButton and the
        // button state always follows the current input.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Ticking or unticking the agreement box goes through the same check as text edits.
        loginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateButton();
            }
        });

        etAccount.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etPwdAgain.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // Both length checks run only when the account field loses focus, so no tip appears while
        // typing; for example "abc" trims to length 3 and shows the minimum-length tip.
        etAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
                if (account.length() < 6) {
                    showErrorTip(getString(R.string.login_account_length));
                }
            }
            if (!hasFocus) {
                String account = etAccount.getText().toString().trim();
                if (account.length() > 64) {
                    showErrorTip(getString(R.string.login_account_length_max));
                }
            }
        });

        // Only a tip; updateButton and clickRegisterButton enforce the same 6-character minimum on
        // their own.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
                if (pwd.length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });

        etPwdAgain.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
                if (pwdAgain.length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });

        TextView tvProtocol = findViewById(R.id.tv_protocol_register);
        tvProtocol.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityProtocol.class)));
        // The agreement text is followed by the protocol text, and the colour span covers only the
        // last protocol-length characters; with an agree text of 10 characters and a protocol text
        // of 6 the span is [10, 16).
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getString(R.string.login_agree));
        spannableString.append(getString(R.string.login_protocol));
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),
                spannableString.length() - getString(R.string.login_protocol).length(),
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvProtocol.setText(spannableString);

        // Runs after the views are found because it writes tvRegion.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(etAccount.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating tvCode after the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch down the focused view is checked by isShouldHideKeyBord and the keyboard
        // hidden if it says so; the event still goes to super, so the touched view still gets its
        // click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the name of the saved host, using its position in UrlInfo.HOSTS_JAVA as an index into
     * the server_name array; an unmatched host gives index 0, and with nothing saved the region
     * text is left as laid out.
     */
    private void initData() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            int index = getServerIndex(serverUrl);
            String[] names = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(names[index]);
        }
    }

    private void showSelectServerDialog() {
        if (mSelectServerDialog == null) {
            final String[] serverNames = getResources().getStringArray(R.array.server_name);

            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            // -1 leaves no row preselected when no host has been saved.
            int checkedItem = -1;
            if (!TextUtils.isEmpty(serverUrl)) {
                checkedItem = getServerIndex(serverUrl);
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.server_title));
            int finalCheckedItem1 = checkedItem;

            dialog.setSingleChoiceItems(serverNames, checkedItem, (dialogInterface, which) -> {
                // Dismissing first closes the dialog even when the choice is ignored below.
                dismissSelectServerDialog();
                // The index is checked against HOSTS_JAVA, not against the names array it came
                // from.
                if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length) {
                    return;
                }
                // Picking the region that was already selected changes nothing.
                if (which == finalCheckedItem1) {
                    return;
                }

                String hostUrl = UrlInfo.HOSTS_JAVA[which];
                tvRegion.setText(serverNames[which]);

                // The host is stored under both keys, and the cached user and deviceList file are
                // cleared so data from the previous region is not reused.
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", hostUrl);
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", hostUrl);
                SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
                SerializUtil.deleteCacheFile(mContext, "deviceList");

                //需断开连接，并重新连接
                RobotApplication.getMasterRequest().initWebSocket(getApplication(), hostUrl);

                // The SDK's server URLs and the stored token are blanked after the websocket has
                // been re-initialised with the new host.
                Constants.WS_SERVER_URL = "";
                Constants.HTTP_SERVER_URL = "";
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
            });

            dialog.setNegativeButton(getText(R.string.cancel), (dialogInterface, i) -> dismissSelectServerDialog());
            mSelectServerDialog = dialog.create();
        }

        // Skips show when the dialog is already open, so repeated taps on the region row do
        // nothing extra.
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        // Only a showing dialog is dismissed and dropped, and not while the activity is finishing;
        // otherwise the built dialog is kept.
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * Returns the position of url in UrlInfo.HOSTS_JAVA, or 0 when url is empty or matches
     * nothing; a url equal to HOSTS_JAVA[2] gives 2.
     */
    private int getServerIndex(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(url, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }

        return 0;
    }

    private void registerJava(String account, String pwd, String auth) {
        // The loading dialog stays up until the cmd 100 reply reaches registerResponseJava, which
        // dismisses it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().register(account, pwd, auth);
    }

    private void updateButton() {
        // Disabled first so that every early return below leaves it off; it is enabled only when
        // the account is non-empty, both passwords and the code have at least 6 trimmed characters
        // and the box is ticked, so a 5-digit code keeps it off.
        btnEnter.setEnabled(false);
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            return;
        }

        String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        if (TextUtils.isEmpty(pwdAgain) || pwdAgain.length() < 6) {
            return;
        }

        String authCode = Objects.requireNonNull(etCode.getText()).toString().trim();
        if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
            return;
        }

        if (!loginCheckBox.isChecked()) {
            return;
        }

        btnEnter.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checks run in order and the first failure shows its tip and stops: account format (email
     * rules when CheckUtil.isEmail holds, mobile rules otherwise), both password lengths, then
     * equality. Values are trimmed, so the password sent is the trimmed one.
     */
    private void clickRegisterButton() {
        hideSoftInput(btnEnter.getWindowToken());
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
        String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        String authCode = Objects.requireNonNull(etCode.getText()).toString().trim();

        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!CheckUtil.checkMobile(account)) {
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        if (pwd.length() < 6 || pwdAgain.length() < 6) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }

        if (!TextUtils.equals(pwd, pwdAgain)) {
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }

        registerJava(account, pwd, authCode);
    }

    private void clickGetCodeText() {
        hideSoftInput(etCode.getWindowToken());
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        // An empty account only gets a toast; otherwise the same email or mobile check as
        // registration decides whether a code is requested.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else if (CheckUtil.isEmail(account)) {
            if (CheckUtil.isCorrectEmail(account)) {
                getAuthCodeJava(account);
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
            }
        } else {
            if (CheckUtil.checkMobile(account)) {
                getAuthCodeJava(account);
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    private void showErrorTip(String tip) {
        // Uses the application context for the toast rather than the activity.
        RobotToast.getInstance(getApplicationContext()).show(tip);
    }

    private void getAuthCodeJava(String account) {
        // 2 * 60 * 1000 = 120000 ms, ticking every 1000 ms on tvCode. It is created here but
        // started only when the cmd 103 response arrives in onResponse.
        mTimeCount = new TimeCountUtil(this, tvCode, 2 * 60 * 1000, 1000);
        showTimeOutLoadingDialog();

        String lang;
        // On API 24 and up the first entry of the default locale list is used; any Chinese
        // language becomes "zh-cn" and every other language "en", so fr_FR sends "en".
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            lang = "zh-cn";
        } else {
            lang = "en";
        }

        RobotApplication.getMasterRequest().getAuthCode(account, lang);
    }

    /**
     * Maps mResponse's result code to a message on the UI thread; codes not listed show nothing.
     */
    private void showErrorMessage() {
        runOnUiThread(() -> {
            switch (mResponse.getResult()) {
                case 13002:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 10002:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 10004:
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 10010:
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 10011:
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case 10012:
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case 10008:
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 10017:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
            }
        });
    }

    /**
     * Result 0 shows the success toast and finishes the screen; any other result goes to
     * showErrorMessageJava. The loading dialog is dismissed before the switch to the UI thread.
     */
    private void registerResponseJava(int errorCode, String response) {
        dismissLoadingDialog();

        try {
            runOnUiThread(() -> {
                if (errorCode == 0) {
                    RobotToast.getInstance(RegisterAct.this).show(getString(R.string.login_register_success));
                    RegisterAct.this.finish();
                } else {
                    showErrorMessageJava(errorCode, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listed codes show fixed strings; every other code parses the response as a JSON object
     * and shows its trimmed "msg" value when present. A response that is not a parsable object is
     * caught and only logged.
     */
    private void showErrorMessageJava(int errorCode, String response) {
        dismissLoadingDialog();
        runOnUiThread(() -> {
            switch (errorCode) {
                case 12:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 22:
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 9:
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case 24:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                default:
                    try {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        if (jsonObject.get("msg") != null) {
                            String errorStr = jsonObject.get("msg").getAsString();
                            if (errorStr != null) {
                                showErrorTip(errorStr.trim());
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }

    /**
     * cmd 100 carries the registration result; cmd 103 starts the countdown and then passes the
     * result to showErrorMessageJava for every result, so a 0 result also reaches its default
     * branch and shows any "msg". Other commands get only the base handling.
     */
    @Override
    public void onResponse(int cmd, int result, String response) {
        super.onResponse(cmd, result, response);
        switch (cmd) {
            case 100:
                registerResponseJava(result, response);
                break;
            case 103:
                // no countdown exists when no auth code was requested in this screen
                if (mTimeCount != null) {
                    mTimeCount.start();
                }
                showErrorMessageJava(result, response);
                break;
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String jsonObject) {
        super.NetJsonMessage(cmd, jsonObject);
        // mResponse is read after super.NetJsonMessage; when it is null nothing happens, and any
        // non-zero result shows a tip whatever the command.
        if (mResponse == null) {
            return;
        }
        if (mResponse.getResult() != 0) {
            showErrorMessage();
            return;
        }

        switch (cmd) {
            // Only this command, with a 0 result, shows the success toast and closes the screen.
            case 2011:
                runOnUiThread(() -> {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
                    this.finish();
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }
}
