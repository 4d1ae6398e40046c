/*
 * About screen that shows the app version, the current server, the log-cache size and three
 * configuration values. Its rows open the protocol, update and website screens, upload logs, clear
 * the log cache and switch servers. initViews finds and fills the views, and setListeners routes
 * every clickable row and the logo to onClick. A server switch or a factory-id or project-type
 * change goes through restartApp, which saves the URL, clears the session and device caches,
 * resets the native user info and returns to LoginAct. Five taps on the logo toggle the
 * "robot_communication_log" preference.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityAbout extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ActivityAbout";

    private RelativeLayout mUserProtocolLayout;

    private RelativeLayout mUpdateLayout;

    private RelativeLayout mWebsiteLayout;

    private RelativeLayout mSelectServerLayout;

    private AlertDialog mSelectServerDialog;

    private View mUploadLogLayout;
    private View mUploadLogLine;
    private TextView mLogCacheSize;
    private View mCacheLogCacheLayout;
    private  View mClearCacheLine;

    private ImageView ivLogo;

    /**
     * Counts logo taps. It resets only after the fifth tap, not on a timer, so the taps can be
     * spread over the whole visit.
     */
    private int clickCount;

    /**
     * Three labelled config lines rebuilt by refreshConfigData; their index order matches the type
     * argument of modifyConfig.
     */
    private String[] strings;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);

        setTitleName(R.string.about_title);
        TextView versionText = (TextView) findViewById(R.id.about_version_text);
        TextView tvServer = (TextView) findViewById(R.id.tv_server);
        mUserProtocolLayout = (RelativeLayout) findViewById(R.id.about_user_protocol_layout);
        mUpdateLayout = (RelativeLayout) findViewById(R.id.about_app_update_layout);
        mWebsiteLayout = (RelativeLayout) findViewById(R.id.about_website_layout);
        mSelectServerLayout = (RelativeLayout) findViewById(R.id.about_select_server_layout);
        ivLogo = (ImageView) findViewById(R.id.about_logo_image);
        mUploadLogLayout = findViewById(R.id.upload_log_layout);
        mUploadLogLine = findViewById(R.id.upload_log_line);
        mCacheLogCacheLayout = findViewById(R.id.clear_log_cache_layout);
        mClearCacheLine = findViewById(R.id.clear_log_cache_line);
        mLogCacheSize = findViewById(R.id.log_cache_size_tv);

        // getVersionName returns "" when the package lookup fails; the null check covers a null
        // versionName in PackageInfo.
        String versionName = getVersionName(ActivityAbout.this);
        if (versionName != null) {
            versionText.setText(versionName);
        }
        String[] serverName = getResources().getStringArray(R.array.server_name);
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // An empty or unrecognised URL maps to index 0, so the first server name is shown.
        tvServer.setText(serverName[getServerIndex(serverUrl)]);

        // These placeholder labels are overwritten at once by refreshConfigData.
        strings = new String[]{"厂商编号",
                "Project Type",
                "WiFi前缀"};
        refreshConfigData();

        mUploadLogLayout.setVisibility(View.VISIBLE);
        mUploadLogLine.setVisibility(View.VISIBLE);
        mCacheLogCacheLayout.setVisibility(View.VISIBLE);
        // The size text for the private "uploadLog" directory is later compared with "0B" in
        // onClick.
        String size = FileU.getFileLength(getDir("uploadLog", MODE_PRIVATE).getAbsolutePath());
        mLogCacheSize.setText(size);
        mClearCacheLine.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setListeners() {
        mUserProtocolLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mWebsiteLayout.setOnClickListener(this);
        mSelectServerLayout.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        mUploadLogLayout.setOnClickListener(this);
        mCacheLogCacheLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_user_protocol_layout:
                Intent intent = new Intent(this, ActivityProtocol.class);
                startActivity(intent);
                break;
            case R.id.about_app_update_layout:
                startUpdateAppActivity();
                break;
            case R.id.upload_log_layout:
                // The loading dialog times out after 10000 ms (10 s). The upload itself is left to
                // whatever EventBus subscriber handles "manual_upload_message".
                showTimeOutLoadingDialog(10000);
                EventBus.getDefault().post(new LogMessage("manual_upload_message", 1));
                break;
            case R.id.clear_log_cache_layout:
                // The decision rests on the displayed text, which deletCache and showLogText also
                // set to "0B".
                if (mLogCacheSize.getText().toString().equals("0B")) {
                    RobotToast.getInstance(this).show(getString(R.string.no_cache));
                    return;
                }
                deletCache();
                break;
            case R.id.about_website_layout:
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(getString(R.string.about_website));
                intent2.setData(uri);
                startActivity(intent2);
                break;
            /* 选择服务器 */
            case R.id.about_select_server_layout:
                showSelectServerDialog();
                break;
            case R.id.about_logo_image:
                {
                    clickCount++;
                    // Taps 1 to 4 only count. Tap 5 flips the stored flag, for example false to
                    // true, and resets the count to 0, so the next toggle needs five more taps.
                    if (clickCount == 5) {
                        boolean showLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
                        if (showLog) {
                            SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", false);
                            RobotToast.getInstance(this).show(getString(R.string.close_debug_mode));
                        } else {
                            SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", true);
                            RobotToast.getInstance(this).show(getString(R.string.open_debug_mode));
                        }
                        clickCount = 0;
                    }
                }
                break;
        }
    }

    private void deletCache() {
        new RobotDialog(ActivityAbout.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.clear_cache_file) + "?")
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Every file in the uploadLog directory is deleted. creatLogFile is then
                        // called with 0 and the label reset to "0B". An empty directory gives no
                        // toast and no change.
                        List<File> files = FileU.getFiles(getDir("uploadLog", MODE_PRIVATE).getAbsolutePath());
                        if (files.size() > 0) {
                            for (int i = 0; i < files.size(); i++) {
                                files.get(i).delete();
                            }
                            MessageLogManager.creatLogFile(ActivityAbout.this, 0);
                            mLogCacheSize.setText("0B");
                            RobotToast.getInstance(ActivityAbout.this).show(getString(R.string.cache_delet_success));
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    public String getVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showSelectServerDialog() {
        // serverIndex is read when the dialog is built. Because dismissal nulls the field, each
        // reopening after a dismissal reads the stored URL again.
        if (mSelectServerDialog == null) {
            String[] serverName = getResources().getStringArray(R.array.server_name);
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            int serverIndex = getServerIndex(serverUrl);
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAbout.this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(serverName, serverIndex, (dialog, which) -> {
                LogUtils.i(TAG, "ServerIndex : " + which);
                dismissSelectServerDialog();
                // Picking the server already in use only closes the dialog; a different one logs
                // the choice and restarts through restartApp.
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length && which != serverIndex) {
                    String server = UrlInfo.HOSTS_JAVA[which];
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户选择服务器 " + server + "\n", 2));
                    restartApp(server);
                }
            });
            // The cancel button also nulls the cached dialog through dismissSelectServerDialog.
            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> dismissSelectServerDialog());
            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * A linear search over HOSTS_JAVA; an empty URL or one not in the list returns 0.
     */
    private int getServerIndex(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return 0;
        }
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; ++i) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }

    private void restartApp(String serverUrl) {

        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", serverUrl);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", serverUrl);
        // Both SDK URL constants are emptied before the native layer is given the new host.
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        //注销
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        BridgeService.sDevices.clear();
        NativeCaller.SetUserInfo(0, "");
        // The same URL is passed to the native layer as both of its host arguments.
        NativeCaller.SetServerHost(serverUrl, serverUrl);
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");

        Intent intent = new Intent(mContext, LoginAct.class);
        // CLEAR_TOP plus finish() returns the user to LoginAct without this screen on the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * 修改配置
     *
     * @param type 0：修改厂商编号
     *             1：修改ProjectType
     *             2：WiFi前缀
     */
    private void modifyConfig(int type, String value) {
        // Types 0 and 1 change values that the splash passes when it builds MasterRequest and
        // MasterCaller, so they log out through restartApp; type 2 only saves. Any other type just
        // refreshes the labels.
        switch (type) {
            case 0:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "factoryIdSF", value);
                // The restart reuses the current server URL, so only the configuration value
                // changes.
                restartApp(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
                break;
            case 1:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "projectTypeSF", value);
                restartApp(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
                break;
            case 2:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiPrefixSF", value);
                break;
        }
        refreshConfigData();

    }

    private void refreshConfigData() {
        // The factory id and project type defaults match those used by the splash; the "TOPPERS"
        // WiFi prefix default appears only here.
        strings[0] = "厂商编号：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1057");
        strings[1] = "Project Type：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot");
        strings[2] = "WiFi前缀：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TOPPERS");

    }

    @Override
    protected void showLogText() {

        super.showLogText();

        // The label is reset through runOnUiThread, so showLogText may be called from a thread
        // other than the main one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLogCacheSize.setText("0B");
            }
        });

    }

}
