package com.quadanex.networkmqtt.caller;

import static com.quadanex.robotsdk.conn.MasterRequest.json;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests of the MQTT generation of the SDK. The login by token and the device list are HTTP
 * calls to the cloud (replies 101 and 200 reach BaseActivity.onResponse); the commands of the
 * robots driven over MQTT are published to "sweeper/app/{did}" as {"did", "control", ...}, and
 * the robot answers on "sweeper/robot/{did}" with the same control name.
 */
public class MasterCaller {

    private final RobotNetWork mNetWork = RobotNetWork.getInstance();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** The requests both SDKs make, such as setting the default robot. */
    private final MasterRequest mRequest;

    public MasterCaller(Application application, String factoryId, int versionCode, String versionName,
                        String projectType, String robotType, String packageType) {
        mRequest = new MasterRequest(application, factoryId, versionCode, versionName, projectType, robotType, packageType);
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
        mNetWork.sendRequestPacketByPost(MasterRequest.USER + "login_by_token", json("token", token, "userId", userId).toString(), 101);
    }

    // ---- history ----

    /**
     * Reply 215: deletes the cleaning record taskId of robot did. beginTime and endTime (the caller
     * passes 0) and the token are not sent; the request carries the login as every request does.
     */
    public void DeleteSweepingInfo(int did, int taskId, long beginTime, long endTime, String token) {
        mNetWork.sendRequestPacketByPost(MasterRequest.ROBOT + "sweep_record_delete", json("robotId", did, "taskId", taskId).toString(), 215);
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
        publishControl(did, "set_consumables", json("type", type));
    }

    // ---- homegd ----

    /**
     * The topics of the home screen: the robot's answers, the user's own topic, and the live map
     * packets of the robots (index 2, ending in the wildcard "#").
     */
    public String[] getMqttTopics(int did, ProductType productType, int userId) {
        return new String[]{"sweeper/robot/" + did, "sweeper/user/" + userId, "sweeper/server/map_syn/#"};
    }

    public void subscribe(String[] topics, int[] qos) {
        mExecutor.execute(() -> MqttManager.getInstance().subscribe(topics, qos));
    }

    public void unsubscribe(String[] topics) {
        mExecutor.execute(() -> MqttManager.getInstance().unsubscribe(topics));
    }

    /** MQTT control get_status: DeviceCurrentStatus. */
    public void GetDeviceStatus(String product, int did) {
        publishControl(did, "get_status", new JsonObject());
    }

    /** MQTT control set_mode {"result"}, then status; action 1 start, 2 pause, 3 fake pause, 0 stop. */
    public void SetCleanMode(String product, int did, int mode, int action, int param) {
        publishControl(did, "set_mode", json("mode", mode, "value", action, "param", param));
    }

    /** MQTT control set_navigation {"result"}: clean at the point (x, y). */
    public void SetCleanNavigationMode(String product, int did, int mode, int action, float x, float y) {
        publishControl(did, "set_navigation", json("mode", mode, "value", action, "x", x, "y", y));
    }

    /** MQTT control set_manual: direction 10 enters manual mode (status workMode 2), 1-4 drive. */
    public void SetManualControl(String product, int did, int direction, float speed) {
        publishControl(did, "set_manual", json("direction", direction, "speed", speed));
    }

    /** MQTT control device_ctrl {"result"}; 3 makes the robot find its place again. */
    public void SetDeviceCtrl(String product, int did, int ctrl) {
        publishControl(did, "device_ctrl", json("value", ctrl));
    }

    /** MQTT control set_preference {"result"}: type 1 suction, 2 water, 3 twice clean. */
    public void SetDevicePreference(String product, int did, int type, int value) {
        publishControl(did, "set_preference", json("type", type, "value", value));
    }

    /** MQTT control get_preference: PreferenceRsp {"ecoMode", "water_mode"}. */
    public void GetDevicePreference(String product, int did, int type) {
        publishControl(did, "get_preference", json("type", type));
    }

    /** MQTT control set_time {"result"}: the phone's time (s) and zone offset (s). */
    public void SetDeviceTime(String product, int did) {
        publishControl(did, "set_time", MasterRequest.phoneTime());
    }

    /** MQTT control upgrade_packet_info: DeviceUpgradeInfo. */
    public void GetUpgradePacketInfo(String product, int did) {
        publishControl(did, "upgrade_packet_info", new JsonObject());
    }

    /** MQTT control getChargingPos {"x", "y"}: the dock's cell. */
    public void GetChargingPosition(String product, int did) {
        publishControl(did, "getChargingPos", new JsonObject());
    }

    /** MQTT control getCurrenPos {"x", "y"}: the robot's cell. */
    public void GetRobotPosition(String product, int did) {
        publishControl(did, "getCurrenPos", new JsonObject());
    }

    /**
     * MQTT control getMapAll {"result"}: the robot uploads its whole map to the cloud (0 done,
     * 1 failed, 2 uploaded a moment ago), which GetGlobalMapData then fetches.
     */
    public void getMapAll(String product, int uid, int did, boolean firstLoad, long packageId) {
        publishControl(did, "getMapAll", json("uid", uid, "firstLoad", firstLoad, "packageId", packageId));
    }

    /**
     * MQTT control get_buffer_map {"result", "mapdata"}: the live packets from packageId on, as
     * the text of an array of [packageId, x, y, type, x, y, type ...].
     */
    public void getBufferMap(String product, int uid, int did, long packageId) {
        publishControl(did, "get_buffer_map", json("uid", uid, "packageId", packageId));
    }

    /** Reply 214: SweepInfoRsp, the robot's cleaning records, newest first. */
    public void GetSweepingInfoMap(int did, String token) {
        mNetWork.sendRequestPacketByPost(MasterRequest.ROBOT + "sweeping_info_map", json("robotId", did).toString(), 214);
    }

    /**
     * The whole map the robot last uploaded for the task, fetched from the cloud; its bytes (none
     * when there is no map) arrive on EventBus as an MQTTMessage of topic "get_map_bytes".
     */
    public void GetGlobalMapData(int taskId, String product, int did, String token) {
        JsonObject body = json("robotId", did, "taskId", taskId);
        Request request = new Request.Builder().url(Constants.HTTP_SERVER_URL + "/" + MasterRequest.ROBOT + "global_map")
                .header("authorization", String.valueOf(token))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        mNetWork.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] map = new byte[0];
                try {
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (reply.get("code").getAsInt() == 0) {
                        map = Base64.decode(reply.get("result").getAsString(), Base64.DEFAULT);
                    }
                } catch (RuntimeException e) {
                    map = new byte[0];
                }
                EventBus.getDefault().post(new MQTTMessage("get_map_bytes", null, map));
            }
        });
    }

    /** Publishes {"did", "control", ...params} to the robot's topic, off the calling thread. */
    private void publishControl(int did, String control, JsonObject params) {
        params.addProperty("did", did);
        params.addProperty("control", control);
        mExecutor.execute(() -> MqttManager.getInstance().publish("sweeper/app/" + did, params.toString()));
    }

    // ---- devices ----

    /** Reply 207, "result" true when set: MasterRequest.setDeviceDefault. */
    public void SetDeviceDefault(int did, String token) {
        mRequest.setDeviceDefault(did);
    }
}
