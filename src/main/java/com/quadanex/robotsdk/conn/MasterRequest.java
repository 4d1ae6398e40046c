package com.quadanex.robotsdk.conn;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.bean.BaseUrlReq;
import com.quadanex.cleanrobot.bean.BaseUrlRsp;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests to the cloud, and through it to a robot.
 * <p>
 * Account, device and sharing requests are HTTP calls whose reply reaches
 * BaseActivity.onResponse with the type number given beside each method. A robot command is
 * posted to TRANSMIT as {"dids": [did], "method": name, "params": {...}}; the cloud hands it to
 * the robot, whose answer comes back over the socket as a push tagged with the method name (see
 * RobotNetWork). Map bytes come back as binary frames to the OnBinaryDataListener.
 */
public class MasterRequest {

    private static final String TAG = "MasterRequest";
    public static final String USER = "sweeper-app-user/app/user/";
    public static final String ROBOT = "sweeper-robot-center/app/";
    public static final String TRANSMIT = "sweeper-transmit/transmit/to_bind";

    private final Context mContext;
    private final String mRobotType;
    private final RobotNetWork mNetWork = RobotNetWork.getInstance();

    public MasterRequest(Context context, String factoryId, int versionCode, String versionName,
                         String projectType, String robotType, String packageType) {
        mContext = context.getApplicationContext();
        mRobotType = robotType;
    }

    /**
     * Asks serverUrl + UrlInfo.SERVICE_UPGRADE for the service URLs, keeps them in Constants
     * (ws(s) -> WS_SERVER_URL, http(s) -> HTTP_SERVER_URL and MQTT_HTTP_SERVER_URL, tcp/ssl ->
     * MQTT_SERVER_URL), reports them to the bridge and opens the socket. A second call closes the
     * socket opened before.
     */
    public void initWebSocket(Application application, String serverUrl) {
        mNetWork.closeWebSocket();
        mNetWork.setDiscovering(true);
        BaseUrlReq req = new BaseUrlReq(mContext);
        req.setRobotType(mRobotType);
        Request request = new Request.Builder().url(serverUrl + UrlInfo.SERVICE_UPGRADE)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req.toString())).build();
        mNetWork.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "initWebSocket " + serverUrl, e);
                onBaseUrls();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    BaseUrlRsp rsp = new Gson().fromJson(response.body().string(), BaseUrlRsp.class);
                    for (String url : rsp.getResult().getTargetUrls()) {
                        String lower = url.toLowerCase();
                        if (lower.startsWith("ws")) {
                            Constants.WS_SERVER_URL = url;
                        } else if (lower.startsWith("http")) {
                            Constants.HTTP_SERVER_URL = url;
                            Constants.MQTT_HTTP_SERVER_URL = url;
                        } else if (lower.startsWith("tcp") || lower.startsWith("ssl")) {
                            Constants.MQTT_SERVER_URL = url;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "initWebSocket reply", e);
                }
                onBaseUrls();
            }
        });
    }

    private void onBaseUrls() {
        if (mNetWork.getContextBridgeCallBack() != null) {
            mNetWork.getContextBridgeCallBack().onBaseUrlResponse(Constants.WS_SERVER_URL, Constants.HTTP_SERVER_URL);
        }
        if (!TextUtils.isEmpty(Constants.WS_SERVER_URL)) {
            mNetWork.connectWebSocket(Constants.WS_SERVER_URL);
        }
        mNetWork.setDiscovering(false);
    }

    public void setSocketAutoReConnect(boolean autoReConnect) {
        mNetWork.setSocketAutoReConnect(autoReConnect);
    }

    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        mNetWork.setOnBinaryDataListener(listener);
    }

    private void post(String path, JsonObject body, int type) {
        mNetWork.sendRequestPacketByPost(path, body.toString(), type);
    }

    /** JSON object from key/value pairs; MasterCaller builds its messages with it too. */
    public static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    /**
     * Sends method to the robot did; the answer is the push tagged method.
     */
    private void command(int did, String method, JsonObject params, int type) {
        JsonArray dids = new JsonArray();
        dids.add(did);
        JsonObject body = new JsonObject();
        body.add("dids", dids);
        body.addProperty("method", method);
        body.add("params", params);
        post(TRANSMIT, body, type);
    }

    // ---- account ----

    /** Reply 101: LoginRsp. */
    public void loginByPassword(String account, String password) {
        post(USER + "login", json("account", account, "password", password), 101);
    }

    /** Reply 101: LoginRsp. */
    public void loginByCode(String account, String code) {
        post(USER + "login_by_code", json("account", account, "code", code), 101);
    }

    /** Reply 103. The code goes to the account's mailbox or phone. */
    public void getAuthCode(String account, String lang) {
        post(USER + "auth_code", json("account", account, "lang", lang), 103);
    }

    /** Reply 100. */
    public void register(String account, String password, String authCode) {
        post(USER + "register", json("account", account, "password", password, "code", authCode), 100);
    }

    /** Reply 102. */
    public void logout(int userId) {
        post(USER + "logout", json("userId", userId), 102);
    }

    /**
     * Uploads the picture; reply 318 whose body is the picture's path on the server (relative to
     * HTTP_SERVER_URL).
     */
    public void setUserIcon(File file, String traceId, int userId, String token) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();
        Request request = new Request.Builder().url(Constants.HTTP_SERVER_URL + "/" + USER + "upload_avatar")
                .header("authorization", String.valueOf(token)).header("traceId", traceId)
                .header("id", String.valueOf(userId)).post(body).build();
        mNetWork.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "setUserIcon", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (reply.get("code").getAsInt() == 0) {
                    mNetWork.deliver(318, 0, reply.get("result").getAsString());
                }
            }
        });
    }

    // ---- account screens ----

    /** Reply 104. Sets a new password for the account, proven by the code getAuthCode sent it. */
    public void resetPassword(String account, String code, String password) {
        post(USER + "reset_password", json("account", account, "code", code, "password", password), 104);
    }

    /** Reply 105 (code 20 when the old password is wrong). */
    public void changePassword(String oldPassword, String newPassword) {
        post(USER + "change_password", json("oldPassword", oldPassword, "newPassword", newPassword), 105);
    }

    // ---- devices and sharing ----

    /** Reply 207, "result" true when set. */
    public void setDeviceDefault(int did) {
        post(ROBOT + "set_default", json("robotId", did), 207);
    }

    /** Reply 230; the robot's owner also gets the push sweeper-robot-center/app/unbind. */
    public void deleteDevice(int robotId) {
        post(ROBOT + "unbind", json("robotId", robotId), 230);
    }

    /** Reply 234. */
    public void setDeviceName(int did, String name) {
        post(ROBOT + "set_nickname", json("robotId", did, "nickname", name), 234);
    }

    /** Reply 315: ShareDevListBean, the shares the user made or was offered. */
    public void getShareDevice() {
        post(ROBOT + "share_list", new JsonObject(), 315);
    }

    /** Reply 314: the robot's owner invites the account; code 23 when no such account exists. */
    public void setShareDevice(int uid, int robotId, String account) {
        post(ROBOT + "share", json("uid", uid, "robotId", robotId, "account", account), 314);
    }

    /** Reply 316, "result" the share's new status; op 1 accepts, 2 declines. */
    public void setReplyShareDevices(int op, int inviterId, int robotId) {
        post(ROBOT + "share_reply", json("op", op, "inviterId", inviterId, "robotId", robotId), 316);
    }

    /** Reply 201 {"result": 0, "did"} when the robot is reachable (17 when offline); push lock_device. */
    public void lockDevice(int did, boolean lock) {
        post(ROBOT + "lock", json("robotId", did, "lock", lock), 201);
    }

    // ---- devices: adding a robot ----

    /**
     * Reply 204: ConfigRobotInfo, the robot of this MAC and serial once it has joined the cloud
     * for the user (result null before).
     */
    public void getDevideId(String mac, String sn) {
        post(ROBOT + "device_id", json("mac", mac, "sn", sn), 204);
    }

    /** Takes control of a robot being set up; the answer is the push lock_device {"did", "result"}. */
    public void lockDeviceByServer(int uid, int did, String sn, String mac) {
        post(ROBOT + "lock_by_server", json("uid", uid, "robotId", did, "sn", sn, "mac", mac), 0);
    }

    /** Reply 206: the locked robot is bound to the user. */
    public void bindDevice(int uid, String sn, String mac, String bindKey) {
        post(ROBOT + "bind", json("uid", uid, "sn", sn, "mac", mac, "bindKey", bindKey), 206);
    }

    /** Makes the user the robot's only owner; no reply is handled. */
    public void setBindOverride(int uid, String sn, String mac, String bindKey) {
        post(ROBOT + "bind_override", json("uid", uid, "sn", sn, "mac", mac, "bindKey", bindKey), 0);
    }

    // ---- history ----

    /** Reply 214: SweepInfoRsp, the robot's cleaning records. */
    public void getSweepingInfo(int did) {
        post(ROBOT + "sweep_records", json("robotId", did), 214);
    }

    /** Push useHistoryMap {"result"}: the map of the record taskId becomes the robot's current map. */
    public void useHistoryMap(int did, int mapId, int taskId) {
        command(did, "useHistoryMap", json("mapId", mapId, "taskId", taskId), 0);
    }

    // ---- maps ----

    /** Binary PACK_TYPE_MAP_DATA (the current map) then PACK_TYPE_ROBOT_LOCATION_DATA. */
    public void getGlobalMapData(int mapDataType, int did) {
        command(did, "getGlobalMapData", json("type", mapDataType), 0);
    }

    /** Binary PACK_TYPE_MAP_DATA_PLAN_ALL: every saved map. */
    public void getAllMemoryMap(int type, int did) {
        command(did, "getAllMemoryMap", json("type", type), 0);
    }

    /** Binary PACK_TYPE_MAP_DATA_PLAN_ALL: the saved map mapHeadId. */
    public void getAllMemoryMapByID(int mapHeadId, int did) {
        command(did, "getAllMemoryMapByID", json("mapHeadId", mapHeadId), 0);
    }

    /** Push selectMapPlan {"result"}; action 1 makes the map current, 2 deletes it. */
    public void userSelectMapPlan(int did, int mapId, int planId, int action) {
        command(did, "selectMapPlan", json("mapId", mapId, "planId", planId, "action", action), 0);
    }

    /** Push setMapName {"result"}. */
    public void saveMemoryMapName(int mapId, String name, int did) {
        command(did, "setMapName", json("mapId", mapId, "name", name), 0);
    }

    /** Push get_status: DeviceCurrentStatus. */
    public void getDeviceStatus(int did) {
        command(did, "get_status", new JsonObject(), 0);
    }

    /** Reply 208 (the cloud's acknowledgement), then pushes set_mode and status. */
    public void setCleanMode(int did, int mode, int value) {
        command(did, "set_mode", json("mode", mode, "value", value), 208);
    }

    // ---- editors ----

    /** Push set_virwall (vwall true) or set_area {"result"}: the map's walls or clean areas become list. */
    public void setAreaAndVwallCleanInfo(int did, boolean vwall, int mapHeadId, int type,
                                         List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list) {
        command(did, vwall ? "set_virwall" : "set_area", json("map_head_id", mapHeadId, "type", type, "list", list), 0);
    }

    /** Push setRoomName {"result"}: the room roomId of the saved map mapHeadId is called name. */
    public void setRoomName(int did, int mapHeadId, int roomId, String name) {
        command(did, "setRoomName", json("map_head_id", mapHeadId, "room_id", roomId, "name", name), 0);
    }

    // ---- plans ----

    /**
     * Push set_plan_order {"result"}: the robot adds the plan, or replaces its plan of the same
     * orderid. The third argument is true at the only caller and changes nothing that is sent.
     */
    public void setOrder6090(int did, SubscribeTask6090.DataBean.CleanOrder order, boolean notify) {
        command(did, "set_plan_order", new Gson().toJsonTree(order).getAsJsonObject(), 0);
    }

    /** Push method (delete_plan_order) {"result"}, from whichever of the user's robots holds the plan. */
    public void deleteOrder(int orderId, String method) {
        post(TRANSMIT, json("method", method, "params", json("orderid", orderId)), 0);
    }

    // ---- settings ----

    /** Push get_quiet_time: DeviceCtrl.DataBean {is_open, begin_time, end_time}, minutes from midnight. */
    public void getQuietMode(int did) {
        command(did, "get_quiet_time", new JsonObject(), 0);
    }

    /** Push set_quiet_time {"result"}; the robot refuses a window that ends where it starts. */
    public void setQuietMode(int did, boolean open, int beginMinute, int endMinute) {
        command(did, "set_quiet_time", json("is_open", open ? 1 : 0, "begin_time", beginMinute, "end_time", endMinute), 0);
    }

    /** Push get_time {"deviceTime" (s), "deviceTimezone" (offset from UTC, s)}. */
    public void getDeviceTime(int did) {
        command(did, "get_time", new JsonObject(), 0);
    }

    /** Sets the robot's clock and time zone to the phone's; push set_time {"result"}. */
    public void setDeviceTime(int did) {
        command(did, "set_time", phoneTime(), 0);
    }

    /** The phone's time (s) and its zone's offset from UTC (s), as set_time takes them. */
    public static JsonObject phoneTime() {
        long now = System.currentTimeMillis();
        return json("deviceTime", now / 1000, "deviceTimezone", TimeZone.getDefault().getOffset(now) / 1000);
    }

    /** Push get_preference: PreferenceRsp. */
    public void getDevicePreference(int did) {
        command(did, "get_preference", new JsonObject(), 0);
    }

    /**
     * Push set_preference {"result"}. Types: 1 suction, 2 water level, 3 twice clean, 5 carpet
     * turbo, 6 memory map, 8 mop pattern, 15 vibrating mop.
     */
    public void setDevicePreference(int did, int type, int value) {
        command(did, "set_preference", json("type", type, "value", value), 0);
    }

    /** Push device_ctrl {"ctrltype", "result"}: 1 zero calibration, 2 map reset, 3 find me, 4 factory reset. */
    public void setDeviceCtrl(int did, int ctrltype) {
        command(did, "device_ctrl", json("ctrltype", ctrltype), 0);
    }

    /** Push get_voice {"voiceMode" 0/1, "volume" 1-10}. */
    public void getDeviceVoice(int did) {
        command(did, "get_voice", new JsonObject(), 0);
    }

    /** Push set_voice {"result"}. */
    public void setDevieVoice(int did, boolean on, int volume) {
        command(did, "set_voice", json("voiceMode", on ? 1 : 0, "volume", volume), 0);
    }

    /** Push upgrade_packet_info: DeviceUpgradeInfo. */
    public void getUpgradePacketInfo(int did) {
        command(did, "upgrade_packet_info", new JsonObject(), 0);
    }

    /**
     * Sent with no "dids": every robot of the user that has newer firmware installs it and answers
     * with the push ctrlUpgrade {"result"}.
     */
    public void upgradeDevice() {
        post(TRANSMIT, json("method", "ctrlUpgrade", "params", new JsonObject()), 0);
    }

    /** Push get_device_info {"auto_upgrade" 0/1, "ipaddr"}. */
    public void getDeviceInfo(int did) {
        command(did, "get_device_info", new JsonObject(), 0);
    }

    /** Push get_consumables {"main_brush", "side_brush", "filter", "dishcloth"}: hours used. */
    public void getConsumablesInfo(int did) {
        command(did, "get_consumables", new JsonObject(), 0);
    }

    /** Starts the consumable of type 1 main brush, 2 side brush, 3 filter or 4 mop anew; push set_consumables {"result"}. */
    public void resetConsumables(int did, int type) {
        command(did, "set_consumables", json("type", type), 0);
    }

    /** Push setConfirmObject {"result"}. */
    public void setAIConfirmObject(int did, FoundObject object) {
        command(did, "setConfirmObject", JsonParser.parseString(object.toString()).getAsJsonObject(), 0);
    }

    // ---- homehv ----

    /** Push set_mode {"result"}; direction 1 forward, 2 left, 3 right, 4 back, 10 enters manual mode. */
    public void setCleanManualMode(int did, int direction) {
        command(did, "set_mode", json("manual", direction), 0);
    }

    /** Push set_navigation {"result"}: action 1 goes to (x, y) m and cleans there, 2 pauses, 0 stops. */
    public void setCleanNavigationMode(int did, int mapHeadId, int action, float x, float y) {
        command(did, "set_navigation", json("map_head_id", mapHeadId, "action", action, "x", x, "y", y), 0);
    }

    /** Push setRoomClean {"result"}: type 0 sweep, 1 mop, 2 edge; action as setCleanMode. */
    public void setRoomClean(int did, int type, int action, byte[] rooms) {
        JsonArray ids = new JsonArray();
        for (byte room : rooms) {
            ids.add(room & 0xff);
        }
        JsonObject params = json("type", type, "action", action);
        params.add("rooms", ids);
        command(did, "setRoomClean", params, 0);
    }

    /** Push set_custom_clean {"result"}: with save 1 the rooms' settings and order are kept; action as setCleanMode. */
    public void setCustomizeClean(int did, List<RoomCleanCustomRsp.OrderCleanPlan> plans, int mapHeadId, int save, int action) {
        command(did, "set_custom_clean", json("map_head_id", mapHeadId, "roomPer", plans, "save", save, "action", action), 0);
    }

    /** Push set_custom_clean: starts (1), pauses (2) or stops (0) cleaning the listed rooms with their kept settings. */
    public void setCustomizeStartClean(int did, List<RoomCleanCustomRsp.OrderCleanPlan> plans, int action) {
        command(did, "set_custom_clean", json("roomPer", plans, "save", 0, "action", action), 0);
    }

    /** Push set_custom_clean, as setCustomizeClean with the arguments in this order. */
    public void setCustomClean(int did, int save, int mapHeadId, List<RoomCleanCustomRsp.OrderCleanPlan> plans, int action) {
        setCustomizeClean(did, plans, mapHeadId, save, action);
    }

    /** Push status: action 1 empties the dust box into the dock, 0 stops. */
    public void setDust(int did, int action) {
        command(did, "set_dust", json("action", action), 0);
    }

    /** Push getAIState {"result", "ai_enable"}. */
    public void getAiState(int did) {
        command(did, "getAIState", new JsonObject(), 0);
    }

    /** Push setSaveMap {"result"}; save true keeps the map the robot has just made. */
    public void saveMemoryMap(int did, boolean save) {
        command(did, "setSaveMap", json("save", save), 0);
    }

    /** Push get_preference: PreferenceRsp. */
    public void getDevicePreference(int did, int type) {
        command(did, "get_preference", json("type", type), 0);
    }

    /** Push set_language {"result"} from each robot: the voice prompts' language; play says a prompt in it. */
    public void setDeviceVoice(List<Integer> dids, int language, boolean play) {
        JsonObject body = json("dids", dids, "method", "set_language", "params", json("language", language, "play", play));
        post(TRANSMIT, body, 0);
    }

    // ---- default home ----

    /** Tells listener when the push socket opens (onConnected) and when it breaks (onDisconnected). */
    public void setOnConnListener(OnConnectedListener listener) {
        mNetWork.setOnConnListener(listener);
    }

    /** Push setAIState {"result"}: enable 1 lets the robot's camera look for objects, 0 stops it. */
    public void setAiState(int enable, int did) {
        command(did, "setAIState", json("enable", enable), 0);
    }
}
