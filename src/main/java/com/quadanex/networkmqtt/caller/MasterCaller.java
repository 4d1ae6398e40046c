package com.quadanex.networkmqtt.caller;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests of the MQTT generation of the SDK. The login by token and the device list are HTTP
 * calls to the cloud (replies 101 and 200 reach BaseActivity.onResponse); the commands of the
 * robots driven over MQTT are published to "sweeper/app/{did}" as {"did", "control", ...}, and
 * the robot answers on "sweeper/robot/{did}" with the same control name.
 */
public class MasterCaller {

    private final RobotNetWork mNetWork = RobotNetWork.getInstance();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public MasterCaller(Application application, String factoryId, int versionCode, String versionName,
                        String projectType, String robotType, String packageType) {
    }

    /**
     * The broker's address comes with the service URLs that MasterRequest.initWebSocket asks for.
     */
    public void initMqttNetwork(Application application, String serverUrl) {
    }

    /**
     * Connects to the broker as the user, off the calling thread, unless the URL is still
     * unknown.
     */
    public void mqttConnet(String account, int userId, String token) {
        if (TextUtils.isEmpty(Constants.MQTT_SERVER_URL) || TextUtils.isEmpty(token)) {
            return;
        }
        String url = Constants.MQTT_SERVER_URL;
        mExecutor.execute(() -> MqttManager.getInstance().connect(url,
                "app_" + userId + "_" + System.currentTimeMillis(), account, token));
    }

    /** Reply 101: LoginRsp. */
    public void LoginByToken(String token, int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("userId", userId);
        mNetWork.sendRequestPacketByPost(MasterRequest.USER + "login_by_token", body.toString(), 101);
    }

    // ---- history ----

    /**
     * Reply 215: deletes the cleaning record taskId of robot did. beginTime and endTime (the caller
     * passes 0) and the token are not sent; the request carries the login as every request does.
     */
    public void DeleteSweepingInfo(int did, int taskId, long beginTime, long endTime, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("robotId", did);
        body.addProperty("taskId", taskId);
        mNetWork.sendRequestPacketByPost(MasterRequest.ROBOT + "sweep_record_delete", body.toString(), 215);
    }

    /** Reply 200: DeviceInfoList. */
    public void GetDeviceList(String token) {
        mNetWork.sendRequestPacketByPost(MasterRequest.ROBOT + "list", "{}", 200);
    }

    // ---- settings ----

    /** MQTT control get_consumables {"main_brush", "side_brush", "filter", "dishcloth"}: hours used. */
    public void GetConsumablesInfo(String product, int did) {
        publishControl(did, "get_consumables", new JsonObject());
    }

    /** MQTT control set_consumables {"result"}: the consumable of the type starts anew. */
    public void ResetConsumables(String product, int did, int type) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        publishControl(did, "set_consumables", params);
    }

    /** Publishes {"did", "control", ...params} to the robot's topic, off the calling thread. */
    private void publishControl(int did, String control, JsonObject params) {
        params.addProperty("did", did);
        params.addProperty("control", control);
        mExecutor.execute(() -> MqttManager.getInstance().publish("sweeper/app/" + did, params.toString()));
    }

    // ---- devices ----

    /** Reply 207, "result" true when set. */
    public void SetDeviceDefault(int did, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("robotId", did);
        mNetWork.sendRequestPacketByPost(MasterRequest.ROBOT + "set_default", body.toString(), 207);
    }
}
