/*
 * Sets up process-wide services when the app starts and exposes them through static accessors.
 * onCreate installs the crash handler and HTTP client, builds the network checker, and hands the
 * robot network layer a callback object. That object reads login data and connectivity from this
 * instance, and it keeps the server URLs in step with preferences. onCreate also counts started
 * activities to log foreground and background changes, and seeds default server and factory
 * preferences on first run. The static instance is published only at the end of onCreate.
 */
package com.quadanex.cleanrobot.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.crash.CrashHandler;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.callback.ContextBridgeCallBack;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.NetworkUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

public class RobotApplication extends Application {

    private static final String TAG = "RobotApplication";
    public static int sFlag = -1;
    public static MasterCaller masterCaller;
    private Context mContext;
    private static RobotApplication mAPP;
    public static synchronized MasterRequest getMasterRequest() {
        return masterRequest;
    }
    public static MasterRequest masterRequest;




    public static synchronized MasterCaller getMasterCaller() {
        return masterCaller;
    }
    /**
     * Number of activities started but not yet stopped; rising from 0 to 1 marks foreground, and
     * falling to 0 marks background.
     */
    private int mActivityCount = 0;

    private NetworkUtil mNetworkUtil;

    /**
     * Returns null until onCreate has finished, because mAPP is assigned as its last step.
     */
    public static RobotApplication getInstance() {
        return mAPP;
    }

    public Context getContext() {
        return mContext;
    }

    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        CrashHandler.getInstance().initCrashHandler(mContext);
        EasyHttp.init(this);
        // Must be built before the callback is registered, because getNetWorkAvailable
        // dereferences mNetworkUtil.
        mNetworkUtil = new NetworkUtil(mContext);
        RobotNetWork.getInstance().setContextBridgeCallBack(contextBridgeCallBack);
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);


        // The first host is the default until a server is chosen.
        if (SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava").isEmpty()) {
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", UrlInfo.HOSTS_JAVA[0]);
        }

        // On first run the factory id, project type and wifi prefix are seeded together. If a
        // factory id already exists, none of the three is touched.
        String factoryId = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF");
        if (factoryId.isEmpty()) {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "factoryIdSF", "1057");
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot");
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiPrefixSF", "TOPPERS");
        }
        // Assigned last, so code running during the steps above cannot obtain this instance
        // through getInstance.
        mAPP = this;
    }

    /**
     * The most recent message passed to InsertLog, kept so that back-to-back duplicates are
     * written only once.
     */
    private String lastLogMsg;
    /* 插入日志 */
    public void InsertLog(String info, int status) {
        if (TextUtils.isEmpty(info))
            return;
        // Writes when there is no previous message or it differs from this one.
        if (!info.equals(lastLogMsg)) {
            if (status == 1) { // 地图日志 通过错误的状态插入
                MessageLogManager.getInstance(this).writeErrorMapFile(info);
            }
            else
                MessageLogManager.getInstance(this).writeRunLogFile(info);
        }
        lastLogMsg = info;
    }

    /**
     * Supplies the robot network layer with the stored token, the user id (-1 when none is
     * stored), the network state, and base-URL bookkeeping.
     */
    ContextBridgeCallBack contextBridgeCallBack = new ContextBridgeCallBack(){

        @Override
        public String getLoginToken() {
            return SharedPrefUtil.getFromCache(mContext, "user_info", "token");
        }

        @Override
        public int getLoginUID() {
            return SharedPrefUtil.getFromCache(mContext, "user_info", "userId", -1);
        }

        @Override
        public void onBaseUrlResponse(String wsBaseUrl, String httpBaseUrl) {
            // When the WebSocket URL constant is empty, both URL constants are restored from
            // preferences; if it is still empty, an error is logged, a toast is shown and the
            // method returns. When it is set, both URLs are saved so a later empty state can
            // restore them.
            if(TextUtils.isEmpty(Constants.WS_SERVER_URL)){
                Constants.WS_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeWS");
                Constants.HTTP_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP");
                if(TextUtils.isEmpty(Constants.WS_SERVER_URL)){
                    Log.e(TAG, "initNet onSuccess: " + "Constants.ws_server_url:" + Constants.WS_SERVER_URL + " ,Constants.http_server_url: " + Constants.HTTP_SERVER_URL);
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

            }else{
                SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeWS", Constants.WS_SERVER_URL);
                SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP", Constants.HTTP_SERVER_URL);
            }
        }

        @Override
        public boolean getNetWorkAvailable() {
            return mNetworkUtil.isNetConnect();
        }
    };


    ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the first started activity passes this check, so switching between activities
            // does not log foreground again.
            mActivityCount++;//当用户打开一个页面，计数加1
            if (mActivityCount > 1) return;
            //在这里处理app从后台回到前台的事件：
            LogUtils.w(TAG, "App is foreground !");
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;//当用户离开一个页面，计数减1
            // Uses <= 0 rather than == 0, so a count that drops below zero is also reported as
            // background.
            if (mActivityCount <= 0) {
                //在这里处理app进入后台的事件：
                LogUtils.w(TAG, "App is background !");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate runs, so that classes in secondary dex files
        // can be loaded by the time onCreate executes.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
