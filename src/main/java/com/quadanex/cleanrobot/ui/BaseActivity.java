package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnResponseListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate calls initViews() then setListeners(). While resumed the screen
 * receives the cloud's replies (onResponse) and the robots' pushes (onPushMessage); it is
 * registered on EventBus from onCreate to onDestroy, so subclasses' @Subscribe methods work.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnResponseListener {

    private static final String TAG = "BaseActivity";
    private static String sTopActivity;

    /**
     * The bound robots, shared by the splash, login, device list and setup screens.
     */
    public static List<DeviceInfo> mDeviceList = new ArrayList<>();
    private static List<ShareDevListBean.ResultBean> sShareDevicesList = new ArrayList<>();
    /**
     * The plan being added or edited, shared by the plan screens (rooms from the map screen, map id
     * from the home screen); never null, its lists never null.
     */
    public static SubscribeTask6090.DataBean.CleanOrder mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();

    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The same main-thread handler under the name the home screens use; its callbacks are dropped
     * in onDestroy.
     */
    protected final Handler baseHandler = mHandler;
    /**
     * The last reply of the legacy channel, filled before the Net* callbacks run.
     */
    protected Response mResponse;
    /** The bind key a setup screen hands to the home screen (extra "bind_key"). */
    protected String mBindKey;
    private Dialog mLoadingDialog;
    private long mLastClickTime;
    private final Runnable mLoadingTimeout = this::dismissLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sTopActivity = getClass().getSimpleName();
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        sTopActivity = getClass().getSimpleName();
        RobotNetWork.getInstance().setOnResponseListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RobotNetWork.getInstance().removeOnResponseListener(this);
    }

    /**
     * Work posted on mHandler belongs to this screen and is dropped when it closes.
     */
    @Override
    public void finish() {
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The simple class name of the screen created or resumed last.
     */
    public static String getTopActivity() {
        return sTopActivity;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResponse(int type, int code, String body) {
    }

    @Override
    public void onPushMessage(String tag, String json) {
    }

    /**
     * Log lines go to the application's log writer, and upload requests send the log files to
     * the report address; the screen in front does each once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogMessage(LogMessage message) {
        if (getClass().getSimpleName().equals(sTopActivity) && RobotApplication.getInstance() != null
                && "run_log_message".equals(message.getTag())) {
            RobotApplication.getInstance().InsertLog(message.getMessage(), message.getLevel());
        } else if (getClass().getSimpleName().equals(sTopActivity)
                && (Constants.UP_LOAD_MESSAGE.equals(message.getTag()) || Constants.MANUAL_UPLOAD_MESSAGE.equals(message.getTag()))) {
            uploadLogFiles();
        }
    }

    /**
     * Posts the files of the uploadLog folder to UrlInfo.HTTP_URL_LOG_REPORT; once the report
     * address has them they are emptied, the screen shows the cleared store and the loading
     * dialog closes.
     */
    private void uploadLogFiles() {
        List<File> files = FileU.getFiles(getDir("uploadLog", MODE_PRIVATE).getAbsolutePath());
        if (files.isEmpty()) {
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        }
        Request request = new Request.Builder().url(UrlInfo.HTTP_URL_LOG_REPORT).post(body.build()).build();
        RobotNetWork.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "uploadLogFiles", e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                response.close();
                if (response.isSuccessful()) {
                    for (File file : files) {
                        new FileOutputStream(file).close();
                    }
                    showLogText();
                    dismissLoadingDialog(0);
                }
            }
        });
    }

    // ---- legacy channel: each callback parses its JSON into mResponse first ----

    public void NetMessage(int msgID, int connectId, String json, byte[] data, int length) {
        parseResponse(json);
    }

    public void NetJsonMessage(int type, String json) {
        parseResponse(json);
    }

    public void NetBinaryMessage(int type, byte[] data, int length) {
    }

    public void NetJsonBinaryMessage(int type, String json, byte[] data, int length) {
        parseResponse(json);
    }

    private void parseResponse(String json) {
        try {
            mResponse = new Gson().fromJson(json, Response.class);
        } catch (Exception e) {
            mResponse = null;
        }
    }

    // ---- account and devices ----

    /**
     * Opens the login screen on a new task, so nothing stays behind it, and closes this one.
     */
    public void startLoginActivity() {
        Intent intent = new Intent().setClassName(this, "com.quadanex.cleanrobot.main.activity.LoginAct");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The token was refused: it is dropped and the user logs in again.
     */
    public void accountExpiredJava() {
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        startLoginActivity();
    }

    /** Reply 200. */
    public void getDeviceListJava() {
        RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(this, "user_info", "token"));
    }

    /** The reply 200 of the device list, for the screens that handle it. */
    public void getDeviceListResponseJava(int code, String json) {
    }

    /**
     * Makes the given robot the one the screens work on.
     */
    public void setCurrentDeviceJava(DeviceInfo deviceInfo) {
        AppCache.deviceInfo = deviceInfo;
        AppCache.did = deviceInfo.getRobotId();
        AppCache.devsn = deviceInfo.getSn();
        AppCache.mac = deviceInfo.getMac();
        AppCache.alia = deviceInfo.getNickname();
        AppCache.ctrlVersion = deviceInfo.getCtrlVersion();
        AppCache.deviceType = deviceInfo.getDeviceType();
        AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
        AppCache.isProtoBuf = Utils.isProtobuf(AppCache.ctrlVersion, AppCache.deviceType);
    }

    /**
     * Makes the default robot of mDeviceList the current one.
     */
    public void setCurrentDeviceJava() {
        for (DeviceInfo deviceInfo : mDeviceList) {
            if (deviceInfo.isDefault()) {
                setCurrentDeviceJava(deviceInfo);
                return;
            }
        }
    }

    /**
     * Takes (lock true) or gives back control of the robot. Reply 201 {"result", "did"}; the robot
     * answers with the push lock_device.
     */
    public void lockAtDeviceJava(boolean lock, int did) {
        RobotApplication.getMasterRequest().lockDevice(did, lock);
    }

    /** The robot answers with the push get_status. */
    public void getDeviceStatusJava(int did) {
        RobotApplication.getMasterRequest().getDeviceStatus(did);
    }

    /**
     * True for the work modes in which the robot is idle: idle (0), navigation idle (14), area
     * idle (35), random idle (55) and gyro idle (60).
     */
    public boolean devicesIdleState(int workStatus) {
        return workStatus == 0 || workStatus == 14 || workStatus == 35 || workStatus == 55 || workStatus == 60;
    }

    /** The shares of the last share list (315). */
    public static List<ShareDevListBean.ResultBean> getShareDevicesList() {
        return sShareDevicesList;
    }

    public static void setShareDevicesList(List<ShareDevListBean.ResultBean> list) {
        sShareDevicesList = list == null ? new ArrayList<>() : list;
    }

    // ---- account screens ----

    /**
     * Opens the page that offers the newest version of the app (UrlInfo.HTTP_URL_APP_UPDATE).
     */
    public void startUpdateAppActivity() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlInfo.HTTP_URL_APP_UPDATE)));
    }

    // ---- loading dialog ----

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.MyDialog);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            mLoadingDialog.setCancelable(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void showTimeOutLoadingDialog() {
        showTimeOutLoadingDialog(30000);
    }

    /**
     * Shows the loading dialog and closes it after ms if nothing closed it before.
     */
    public void showTimeOutLoadingDialog(int ms) {
        showLoadingDialog();
        mHandler.removeCallbacks(mLoadingTimeout);
        mHandler.postDelayed(mLoadingTimeout, ms);
    }

    public void dismissLoadingDialog() {
        mHandler.removeCallbacks(mLoadingTimeout);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Closes the loading dialog after delayMs. */
    public void dismissLoadingDialog(int delayMs) {
        mHandler.removeCallbacks(mLoadingTimeout);
        mHandler.postDelayed(mLoadingTimeout, delayMs);
    }

    public boolean isLoadingDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    // ---- title, status bar and keyboard ----

    /**
     * Fills the title bar's title_name; its title_back closes the screen unless the screen
     * handles it itself.
     */
    public void setTitleName(String title) {
        TextView titleName = findViewById(R.id.title_name);
        if (titleName != null) {
            titleName.setText(title);
        }
        View back = findViewById(R.id.title_back);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(v -> finish());
        }
    }

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Dark status bar text and icons, for light backgrounds.
     */
    public void setStatusBarTextColor(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void hideSoftInput(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
        }
    }

    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * True when the touch falls outside the focused EditText, so the keyboard can close.
     */
    public boolean isShouldHideKeyBord(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            return event.getX() < location[0] || event.getX() > location[0] + v.getWidth()
                    || event.getY() < location[1] || event.getY() > location[1] + v.getHeight();
        }
        return false;
    }

    /**
     * True for a second click within 500 ms of the last.
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - mLastClickTime < 500;
        mLastClickTime = now;
        return fast;
    }

    /**
     * Refreshes what the screen shows of the log store; screens that show it override this.
     */
    protected void showLogText() {
    }
}
