/*
 * Polls the server over HTTP to learn whether a robot has been bound with this client's bind key,
 * and reports the progress and the result to the rest of the app. getBindKey creates the key on
 * first use. bindConfirm posts the key to the bind_confirm endpoint. After any failure or
 * unfinished answer, retryBindConfirm schedules another bindConfirm one second later on the
 * Handler built in the constructor. The retryCount, mHandler and stopConnectServer fields are
 * shared across those repeated calls. Success, the give-up point and one mid-way failure are
 * announced on EventBus, while each attempt's raw outcome goes to the optional WeakHandler.
 */
package com.quadanex.cleanrobot.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BaseLinkMgr {

    public static final String TAG = "BaseLinkMgr";
    protected Context context;
    /**
     * Attempt number within the current polling run: 0 for the first request, then raised by one
     * on each retry; retryBindConfirm gives up once it exceeds 60.
     */
    private int retryCount;
    protected Handler handler;
    protected int uid;
    protected String bindKey;
    /**
     * Receives per-attempt debug messages. It is replaced on every bindConfirm call and handed on
     * to each retry, and it may be null.
     */
    private WeakHandler mHandler;
    /**
     * Set by setStopLoop and checked before every scheduled retry and in the give-up branch.
     * Nothing in this class clears it.
     */
    protected boolean stopConnectServer;

    public BaseLinkMgr(Context context, int uid) {
        this.context = context;
        this.uid = uid;
        // This Handler is bound to the Looper of the constructing thread, so retries scheduled
        // from OkHttp's background callbacks run on that thread. The constructor must therefore
        // run on a thread that has a Looper.
        handler = new Handler();
    }

    public String getBindKey() {
        // The key is created once and cached. bindConfirm reads the field directly, so this method
        // must have run, or a subclass must have set the key, before polling starts.
        if (bindKey == null) {
            PwdProcessMgr processMgr = new PwdProcessMgr();
            bindKey = processMgr.createBindKey();
        }
        return bindKey;
    }

    /**
     * 轮询bindKey 结果
     */
    public void bindConfirm(final String uid, boolean first, WeakHandler mWeakHandle) {
        mHandler = mWeakHandle;
        // A first call starts a new run. Follow-up calls from retryBindConfirm count up 0, 1, 2
        // and so on until the limit.
        if (first) {
            retryCount = 0;
        } else {
            retryCount++;
        }
        // Each attempt builds a new client with 20-second connect, write and read timeouts.
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        // The endpoint takes the key as a query parameter, so the POST carries an empty body.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, "");
        String data = Constants.MQTT_HTTP_SERVER_URL +
                "/sweeper-robot-center/app/bind_confirm?bindKey=" + bindKey;

        LogUtils.i(TAG, "10、receive ApConfigMessage -> rs_cmd : " + uid + "  data : " + data + " ,retryCount: " + retryCount + " ,stopConnectServer:" + stopConnectServer);
        String token = SharedPrefUtil.getFromCache(context, "user_info", "token");

        // Debug details are sent only once per run, as message 9 on the first attempt. They hold
        // the uid, the factory id (falling back to 1057), the URL and the token.
        if (mHandler != null && retryCount == 0) {
            String deBugStr = "uid:" + uid + " ,factoryId:" + SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1057")
                    + " ,url:" + data + " ,token:" + token;
            Message message = new Message();
            message.what = 9;
            message.obj = deBugStr;
            mHandler.sendMessage(message);
        }

        Request request = new Request.Builder().url(data)
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1057"))
                .addHeader("id", uid).addHeader("authorization", token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("info", "bind key 轮询失败1110==" + e.getMessage());
                // Only a network failure on exactly the 46th attempt (retryCount 45) posts
                // EventMsg 7. Responses, and failures at other counts, do not post it.
                if (retryCount == 45) {
                    EventMsg m = new EventMsg(7);
                    EventBus.getDefault().post(m);
                }
                if (mHandler != null) {
                    Message message = new Message();
                    // Message 4 carries each attempt's outcome: here the error text plus the
                    // device IP, and in onResponse the raw body.
                    message.what = 4;
                    message.obj = e.getMessage() + ",ip:" + CheckNetWork.getIPAddress(context);
                    mHandler.sendMessage(message);
                }
                retryBindConfirm(uid);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = res;
                    mHandler.sendMessage(message);
                }
                LogUtils.i(TAG, "bind key 轮询 res=" + res);
                // A parse problem, a missing field or a non-object body throws into the catch
                // below, which treats it like a not-yet-bound answer and retries.
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(res);
                    JsonObject body = el.getAsJsonObject();
                    if (body == null) {
                        retryBindConfirm(uid);
                        return;
                    }
                    int code = body.get("code").getAsInt();
                    int robotId;
                    String sn;
                    // Code 0 with a result means the bind finished. robotId and sn are posted as
                    // EventMsg 3 and no retry is scheduled, which ends the loop.
                    if (code == 0) {
                        JsonElement e = body.get("result");
                        if (e == null) {
                            retryBindConfirm(uid);
                            return;
                        }
                        JsonObject result = e.getAsJsonObject();
                        robotId = result.get("robotId").getAsInt();
                        sn = result.get("sn").getAsString();
                        //绑定设备回调界面
                        EventMsg msg = new EventMsg(3, robotId, sn);
                        EventBus.getDefault().post(msg);
                    } else {
                        retryBindConfirm(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retryBindConfirm(uid);
                }
            }
        });
    }


    private void retryBindConfirm(final String uid) {
        // This is the give-up check. Since the first attempt is 0, the answer to the 62nd request
        // (retryCount 61) is the first to land here. Both a bare Integer 2 and EventMsg 2 are
        // posted, for subscribers of either type.
        if (retryCount > 60 && !stopConnectServer) {
            LogUtils.i("info", "bind key 轮询失败0==2");
            EventBus.getDefault().post(2);
            EventMsg m = new EventMsg(2, "", "");
            EventBus.getDefault().post(m);
        } else {
            // Otherwise the next attempt waits one second. The stop flag is read again when the
            // delay ends, so setStopLoop also cancels a retry that is already queued.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopConnectServer) {
                        bindConfirm(uid, false, mHandler);
                    }
                }
            }, 1000);
        }
    }

    public void setStopLoop() {
        stopConnectServer = true;
    }
}
