/*
 * Runs the login screen: it collects an account and either a password or a mailed/texted code,
 * checks them, and hands the login or code request to the master request object. Results come back
 * asynchronously through onResponse (types 101 and 103) and NetJsonMessage (types 2001 and 2002),
 * which store the user or token, then open the device home screen and finish. The mode flag
 * isCodeLogin picks which input field is read and checked, and updateButton keeps the enter button
 * in step with the inputs and the agreement checkbox. The server region is stored under
 * "serverUrlJava"; onResume reads it back, and picking a different region clears stored
 * credentials and relaunches this screen.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * 登录界面
 */

public class LoginAct extends BaseActivity {

    private TextView tvRegion;
    private AppCompatEditText etAccount;
    private AppCompatEditText etPwd;
    private AppCompatEditText etCode;
    private Button btnEnter;
    /**
     * True while the password is masked; onCreate sets it together with
     * PasswordTransformationMethod, and each tap on the eye icon flips both.
     */
    private boolean isHidden;
    private TextView tvCode;
    private TimeCountUtil mTimeCount;
    /**
     * Set only by the mode switch; selects whether etCode or etPwd is validated in updateButton
     * and sent in clickLoginButton.
     */
    private boolean isCodeLogin;
    private CheckBox loginCheckBox;
    /**
     * Built lazily in showSelectServerDialog and set back to null on dismiss, so the next opening
     * rebuilds it with the current preselection.
     */
    private AlertDialog mSelectServerDialog;
    /**
     * True when a stored server URL existed at the last onResume; showErrorMessageJava reads it to
     * suppress the tip for code 9.
     */
    private boolean isInitWebSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_server);
        TextView tvRegisterLogin = findViewById(R.id.tv_register_login);
        ConstraintLayout clRegion = findViewById(R.id.cl_region_login);
        tvRegion = findViewById(R.id.tv_region_login);

        etAccount = findViewById(R.id.et_account_login);
        ImageView ivEmptyAccount = findViewById(R.id.iv_empty_account_login);
        etPwd = findViewById(R.id.et_pwd_login);
        etCode = findViewById(R.id.et_code_login);
        ImageView ivHidePwd = findViewById(R.id.iv_hide_pwd_login);
        TextView tvForgetLogin = findViewById(R.id.tv_forget_login);
        btnEnter = findViewById(R.id.btn_enter_login);
        TextView btnAbout = findViewById(R.id.btn_about_login);
        TextView tvProtocol = findViewById(R.id.tv_protocol_login);
        ConstraintLayout clPwd = findViewById(R.id.cl_pwd_login);
        ConstraintLayout clCode = findViewById(R.id.cl_code_login);
        tvCode = findViewById(R.id.tv_code_login);
        TextView tvSwitch = findViewById(R.id.tv_switch_login);
        loginCheckBox = findViewById(R.id.cb_login);

        //注册
        tvRegisterLogin.setOnClickListener(v -> startActivity(new Intent(mContext, RegisterAct.class)));
        //切换区域
        clRegion.setOnClickListener(v -> showSelectServerDialog());

        //清空账户
        ivEmptyAccount.setOnClickListener(v-> etAccount.setText(""));

        //是否显示密码
        ivHidePwd.setOnClickListener(v -> {
            // isHidden true means the text is masked right now, so this tap reveals it; the flag
            // flips at the end either way.
            if(isHidden){
                //显示密码
                ivHidePwd.setImageResource(R.drawable.icon_show_psw);
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //隐藏密码
                ivHidePwd.setImageResource(R.drawable.icon_hide_psw);
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the caret back at the end of the text after the display method changes, so
            // typing continues from the end.
            etPwd.setSelection(etPwd.getText().length());
            isHidden = !isHidden;
        });

        //切换登录方式
        tvSwitch.setOnClickListener(v->{
            // The visibility of the password container is the source of truth for the current
            // mode; isCodeLogin is kept equal to it, and updateButton runs because a different
            // field now decides whether login is allowed.
            if(clPwd.getVisibility() == View.VISIBLE){
                clPwd.setVisibility(View.GONE);
                clCode.setVisibility(View.VISIBLE);
                isCodeLogin = true;
                tvSwitch.setText(getString(R.string.login_by_password));
            }else{
                clPwd.setVisibility(View.VISIBLE);
                clCode.setVisibility(View.GONE);
                isCodeLogin = false;
                tvSwitch.setText(getString(R.string.login_by_sms));
            }
            updateButton();

        });

        //获取验证码
        tvCode.setOnClickListener(v-> clickGetCode());

        //忘记密码
        tvForgetLogin.setOnClickListener(v->{
            Intent intent=new Intent(mContext,ActivityFindPasswordCode.class);
            // Hands over the trimmed account under "account" so the recovery screen can start from
            // what was already typed.
            intent.putExtra("account", Objects.requireNonNull(etAccount.getText()).toString().trim());
            startActivity(intent);
        });
        //登录
        btnEnter.setOnClickListener(v -> clickLoginButton());

        //关于
        btnAbout.setOnClickListener(v-> startActivity(new Intent(mContext, ActivityAbout.class)));
        //隐私政策
        tvProtocol.setOnClickListener(v-> startActivity(new Intent(mContext, ActivityProtocol.class)));
        SpannableStringBuilder style= new SpannableStringBuilder();
        style.append(getString(R.string.login_agree));
        style.append(getString(R.string.login_protocol));
        // Colours only the protocol part: the start is total length minus protocol length, so with
        // a 10-char prefix and a 6-char protocol text the span covers 10 to 16.
        // EXCLUSIVE_INCLUSIVE means text appended at the end would also take the colour.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),
                style.length() - getString(R.string.login_protocol).length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvProtocol.setText(style);

        // One watcher shared by all three inputs; any edit re-runs updateButton, so the button
        // tracks every keystroke.
        TextWatcher watcher = new TextWatcher() {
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

        // Ticking or unticking the agreement also re-runs updateButton, because enabling requires
        // it to be checked.
        loginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateButton();
            }
        });

        etAccount.addTextChangedListener(watcher);
        etPwd.addTextChangedListener(watcher);
        etCode.addTextChangedListener(watcher);

        // Starts masked and sets isHidden to match, so the first tap on the eye icon reveals the
        // password.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        // Runs after the listeners are attached, so a prefilled account fires the watcher and
        // updateButton evaluates the restored text.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so the flag reflects only whether a stored URL is present now.
        isInitWebSocket = false;
       String url =  SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
       if(!TextUtils.isEmpty(url)){
           isInitWebSocket = true;
           // The index comes from HOSTS_JAVA and is used as a position in server_name, so the two
           // arrays must list regions in the same order; an unknown URL shows the first name.
           int index = getServerIndex(url);
           String [] mRegions = getResources().getStringArray(R.array.server_name);
           tvRegion.setText(mRegions[index]);
           // Reconnects the websocket to the stored server each time the screen resumes.
           RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);
       }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保证软键盘关闭
        hideSoftInput(etPwd.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSelectServerDialog();
    }

    /** 关闭键盘事件 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch is examined; isShouldHideKeyBord decides from the focused view
        // and the event whether to close the keyboard, and the event is always passed to super so
        // views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData(){
        // Restores the account last saved by clickLoginButton; an empty stored value leaves the
        // field alone.
        String account = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        if(!TextUtils.isEmpty(account)){
            etAccount.setText(account);
            etAccount.setSelection(account.length());
        }
        // Countdown bound to tvCode: 120000 ms in total with 1000 ms ticks, i.e. 120 one-second
        // steps; getAuthCodeJava starts it.
        mTimeCount = new TimeCountUtil(this,tvCode,120000,1000);

    }

    /**
     * 点击登录按钮
     */
    private void clickLoginButton() {
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        // The account is saved before any validation, so even an invalid entry is restored on the
        // next visit; an empty one is saved but not restored by initData.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "mobile", account);
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }

        //检验邮箱和手机号
        if (CheckUtil.isEmail(account)) {
            //email
            if (!CheckUtil.isCorrectEmail(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            //mobile
            if (!CheckUtil.checkMobile(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        // Sends whichever secret belongs to the current mode, trimmed.
        String password = isCodeLogin ? Objects.requireNonNull(etCode.getText()).toString().trim() : Objects.requireNonNull(etPwd.getText()).toString().trim();
        loginJava(account, password, isCodeLogin);

    }
    private void  loginJava(String account, String password, boolean isCodeLogin){
        // The loading dialog stays up until loginResponseJava succeeds or showErrorMessageJava
        // handles the error code.
        showTimeOutLoadingDialog();
        if(isCodeLogin){
            RobotApplication.getMasterRequest().loginByCode(account, password);
        }else{
            RobotApplication.getMasterRequest().loginByPassword(account, password);
        }
    }

    /**
     * 根据帐号、密码输入长度是否合适
     */
    private void updateButton() {
        // Disabled first so that every early return leaves it disabled; it is re-enabled only when
        // the account is non-empty, the active field has at least 6 characters after trimming and
        // the agreement is checked. For example, password "12345" (5 chars) keeps it off.
        btnEnter.setEnabled(false);
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        if(TextUtils.isEmpty(account)){
            return;
        }

        // Only the field for the current mode is checked. Switching mode re-runs this as well.
        if(isCodeLogin){
            String password = Objects.requireNonNull(etCode.getText()).toString().trim();
            if(TextUtils.isEmpty(password) || password.length() < 6){
                return;
            }
        }else{
            String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
            if(TextUtils.isEmpty(pwd) || pwd.length() < 6){
                return;
            }
        }
        if(loginCheckBox.isChecked()){
            btnEnter.setEnabled(true);
        }

    }

    /**
     * 选择服务器弹框
     */
    private void showSelectServerDialog() {
        // Reused while it exists; dismissSelectServerDialog clears it, so the preselected row is
        // recomputed from the stored URL on the next build.
        if (mSelectServerDialog == null) {
            String[] mRegions = getResources().getStringArray(R.array.server_name);

            int selectIndex = 0;
            String selectUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            if (TextUtils.isEmpty(selectUrl)) {
                selectIndex = 0;
            } else {
                selectIndex = getServerIndex(selectUrl);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            // Copied into an effectively final variable so the click lambda can capture the
            // preselected index.
            int finalSelectIndex = selectIndex;
            builder.setSingleChoiceItems(mRegions, selectIndex, (dialog, which) -> {
                // Closing first also nulls the dialog reference, so a later opening builds a fresh
                // one.
                dismissSelectServerDialog();
                // which is used as an index into HOSTS_JAVA, so it is bounded by that array;
                // choosing the already selected region only closes the dialog.
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length) {
                    if (which != finalSelectIndex) {
                       restartApp(UrlInfo.HOSTS_JAVA[which]);
                    }
                }
            });
            builder.setNegativeButton(getText(R.string.cancel), (dialogInterface, i) -> dismissSelectServerDialog());
            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void restartApp(String url){
        // Stores the new URL under both server keys, then clears the saved user JSON and the
        // cached device list so nothing from the old server carries over.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);
        // Blanks the SDK's server URLs and the token stored through SharedPrefUtil, the same store
        // loginResponseJava writes the token to.
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";

        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent  = new Intent(mContext, LoginAct.class);
        // Relaunches this screen with CLEAR_TOP and finishes the current one, so onResume runs
        // again against the new server.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void dismissSelectServerDialog() {
        // Dismisses only while showing and not finishing; the reference is nulled only in that
        // case, so a dialog that is not showing is kept for reuse.
        if (null != mSelectServerDialog && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    private int getServerIndex(String url) {
        // 如果设置的service url为空，就默认为第一个
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // Exact string match; a URL equal to HOSTS_JAVA[2] gives 2, and any URL not in the array
        // falls back to 0.
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(url, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }

        return 0;
    }

    private void loginResponseJava(int errCode, String info) {
        try {
            // errCode 0 means success; other codes go to showErrorMessageJava, which dismisses the
            // loading dialog itself.
            if (errCode == 0) {
                dismissLoadingDialog();
                LoginRsp loginRsqRsp = new Gson().fromJson(info, LoginRsp.class);
                // Gson returns null for empty input, in which case nothing further happens.
                if (loginRsqRsp == null) {
                    return;
                }
                int userId = loginRsqRsp.getResult().getId();
                String token = loginRsqRsp.getResult().getData().getAUTH();
                // Without a token the screen goes straight to the device list and no credentials
                // are stored.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                } else {
                    String userName = loginRsqRsp.getResult().getData().getUSERNAME();
                    //比较用户，不相等则清除本地缓存
                    int uidOld = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (uidOld != -1 && uidOld != userId) {
                        SerializUtil.deleteCacheFile(this, "deviceList");
                        if(BaseActivity.mDeviceList != null){
                            mDeviceList.clear();
                        }
                    }
                    SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                    SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                    SharedPrefUtil.saveToCache(this, "user_info", "acount", userName);
                    // Opens the MQTT connection with the new name, id and token before the device
                    // list is fetched and the home screen opens.
                    RobotApplication.getMasterCaller().mqttConnet(userName, userId, token);

                    getDeviceListJava();
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                }
            } else {
                showErrorMessageJava(errCode, info);
            }

        } catch (Exception e) {
            // Any exception, such as a missing result object, is only printed; the screen stays as
            // it is.
            e.printStackTrace();
        }
    }


    private void getCodeResponseJava(int errCode, String info) {
        try {
            if (errCode == 0) {
                // Success only closes the dialog; the countdown was already started by
                // getAuthCodeJava when the request was sent.
                dismissLoadingDialog();
            } else {
                showErrorMessageJava(errCode, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击Get Code按钮
     */
    private void clickGetCode() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }

        // Same checks as clickLoginButton; the branch that passes decides whether the code request
        // is flagged as mail.
        if (CheckUtil.isEmail(account)) {
            //email
            if (!CheckUtil.isCorrectEmail(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                return;
            }
            getAuthCodeJava(account, true);
        } else {
            //mobile
            if (!CheckUtil.checkMobile(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                return;
            }
            getAuthCodeJava(account, false);
        }
    }

    private void showErrorMessageJava(int result, String info){
       // The mapping runs on the handler taken from NativeCallerImpl, not on the calling thread;
       // every branch closes the loading dialog first.
       NativeCallerImpl.getInstance().getHandler().post(() -> {
           switch (result) {
               case 9:
                   dismissLoadingDialog();
                   //未初始化WebSocket时才提示
                   if(!isInitWebSocket){
                       showErrorTip(getString(R.string.login_error_code_not_exist));
                   }
                   break;
               case 20:
                   dismissLoadingDialog();
                   showErrorTip(getString(R.string.login_password_error));
                   break;
               case 12:
                   dismissLoadingDialog();
                   showErrorTip(getString(R.string.login_invalid_request_parameter));
                   break;
               case 22:
                   dismissLoadingDialog();
                   showErrorTip(getString(R.string.login_user_already_exists));
                   break;
               case 23:
                   dismissLoadingDialog();
                   showErrorTip(getString(R.string.login_user_not_exists));
                   break;
               case 6: //密码错误次数超限
                   dismissLoadingDialog();
                   showErrorTip(getString(R.string.login_password_error_limit));
                   break;
               default:
                   dismissLoadingDialog();
                   // Unlisted codes show the trimmed "msg" field from the JSON body; a body that
                   // is not a JSON object, or has no usable msg, is only printed.
                   try {
                       JsonParser parser = new JsonParser();
                       JsonObject asJsonObject = parser.parse(info).getAsJsonObject();
                       if (asJsonObject.get("msg") != null && asJsonObject.get("msg").getAsString() != null) {
                           showErrorTip(asJsonObject.get("msg").getAsString().trim());
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   break;
           }
       });

    }


    /**
     * 提示错误信息
     */
    public void showErrorTip(String error_info) {
        RobotToast.getInstance(getApplicationContext()).show(error_info);
    }

    /**
     * 根据错误码显示错误信息
     */
    private void showErrorMessage() {
        // Reads mResponse on the UI thread; result codes not listed below show nothing.
        runOnUiThread(() -> {
            int errorCode = mResponse.getResult();
            switch (errorCode) {
                case 10002:
                case 10003:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 10010:
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 10017:
                    //频繁操作
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case 10011:
                    //验证码不合法
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case 10020:
                    //一日内邮箱/手机号获取验证码已达最大次数
                    showErrorTip(getString(R.string.login_get_code_limit));
                    break;
                case 10008:
                    //账号不存在
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 10012:
                    //验证码不存在
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case 13002:
                    //请求参数格式不正确
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
            }
        });
    }

    /**
     * 获取邮箱或者手机验证码
     */
    private void getAuthCodeJava(String account, boolean isMail) {
        showTimeOutLoadingDialog();
        Locale locale;
        // On Android N and later the first entry of the default LocaleList is used; earlier
        // versions use Locale.getDefault().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        }else{
            locale = Locale.getDefault();
        }
        String languageStr = locale.getLanguage();
        // Only the language part is compared: zh_TW gives "zh" and so "zh-cn", while fr_FR gives
        // "en".
        boolean language = "zh".equals(languageStr);
        RobotApplication.getMasterRequest().getAuthCode(account, language ? "zh-cn" : "en");
        // The countdown starts as soon as the request is sent, whether or not the code request
        // later succeeds.
        mTimeCount.start();
    }

    /**
     * 保存登录成功信息
     */
    private void saveUser() {
        try {
            // Converts mResponse's info object into a User; a failure anywhere below is only
            // printed, and the steps after it are skipped.
            JsonObject userJsonObject = mResponse.getInfo();
            UserStore.User user = new Gson().fromJson(userJsonObject.toString(), UserStore.User.class);
            //比较用户，不相等则清除本地缓存
            int uidOld = SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", -1);
            // A stored uid of -1 means no previous user; a different uid clears the cached device
            // list file and BridgeService.sDevices.
            if (uidOld != -1 && uidOld != user.getUid()) {
                SerializUtil.deleteCacheFile(mContext, "deviceList");
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(mContext, user);  //save user
            //save user json to cache
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", userJsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void NetJsonMessage(int type, String json) {
        super.NetJsonMessage(type, json);
        // With no parsed response after super's handling, the message is ignored.
        if (mResponse == null) {
            return;
        }
        switch (type) {
            // Types 2001 and 2002 are handled alike: a non-zero result shows the mapped error, and
            // zero saves the user, passes AppCache's uid and session to NativeCaller, then opens
            // the home screen.
            case 2001:
            case 2002:
                if (mResponse.getResult() != 0) {
                    showErrorMessage();
                    return;
                } else {
                    saveUser();
                    NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResponse(int type, int errCode, String info) {
        super.onResponse(type, errCode, info);
        // Other types are handled only by super.
        switch (type) {
            case 101:   //登录
                loginResponseJava(errCode, info);
                break;
            case 103:   //获取验证码
                getCodeResponseJava(errCode, info);
                break;
        }
    }

    /**
     * Every click is handled by the lambdas set in onCreate, so this does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super's handling, a HOME intent brings the launcher to the front.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

}
