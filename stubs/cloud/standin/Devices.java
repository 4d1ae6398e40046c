package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the cloud's robot service: which robots each account has bound or been given, each
 * user's default robot, the relay of app commands to the robots (to_bind), and the apps' locks on
 * them (lock; a robot an app holds reports its status on its own).
 */
public class Devices {

    private final Cloud cloud;
    private final Map<Integer, Robot> robots = new LinkedHashMap<>();
    private final Map<Integer, Integer> defaults = new HashMap<>();
    private int nextId = 5001;

    Devices(Cloud cloud) {
        this.cloud = cloud;
    }

    /** Creates a robot bound to the owner, as a finished setup leaves it. */
    public synchronized Robot addRobot(Accounts.User owner, String modeType, String sn, String nickname) {
        int type = com.quadanex.robotsdk.utils.DeviceType.modeTypeToDeviceType(modeType);
        Robot robot = new Robot(cloud, nextId++, sn, String.format("AA:BB:CC:%02X:%02X:%02X", nextId & 0xff, 0x10, 0x20),
                modeType, type, nickname);
        robot.ownerId = owner.id;
        robots.put(robot.id, robot);
        return robot;
    }

    /** Switches every robot off, so none keeps working once the app that drove it is gone. */
    public synchronized void switchAllOff() {
        for (Robot robot : robots.values()) {
            robot.online = false;
        }
    }

    /** The robots an app holds: online, locked and not given back, with a socket of one of their users open. */
    public synchronized List<Robot> held() {
        List<Robot> list = new ArrayList<>();
        for (Robot robot : robots.values()) {
            if (robot.online && robot.held && robot.users().stream().anyMatch(cloud::isConnected)) {
                list.add(robot);
            }
        }
        return list;
    }

    public synchronized Robot robot(int id) {
        return robots.get(id);
    }

    public synchronized void remove(Robot robot) {
        robots.remove(robot.id);
    }

    /** The robots the user owns or was given. */
    public synchronized List<Robot> of(Accounts.User user) {
        List<Robot> list = new ArrayList<>();
        for (Robot robot : robots.values()) {
            if (robot.users().contains(user.id)) {
                list.add(robot);
            }
        }
        return list;
    }

    /** The robot the user may command, or the refusal. */
    public Robot access(Accounts.User user, int id) throws Cloud.Reply {
        Robot robot = robot(id);
        if (robot == null || !robot.users().contains(user.id)) {
            throw new Cloud.Reply(12, "no such robot");
        }
        return robot;
    }

    JsonObject info(Robot robot, Accounts.User user) {
        JsonObject info = Cloud.json("robotId", robot.id, "sn", robot.sn, "mac", robot.mac,
                "nickname", robot.nickname, "modeType", robot.modeType, "online", robot.online,
                "isDefault", defaults.getOrDefault(user.id, -1) == robot.id);
        JsonArray versions = new JsonArray();
        versions.add(Cloud.json("ctrlVersion", robot.ctrlVersion, "systemVersion", robot.systemVersion));
        info.add("versionsInfo", versions);
        return info;
    }

    /** Hands a command to each robot named; with no robot named, to every robot of the user. */
    void transmit(Accounts.User user, JsonObject body) throws Cloud.Reply {
        List<Robot> targets = new ArrayList<>();
        if (body.has("dids")) {
            for (JsonElement did : body.getAsJsonArray("dids")) {
                targets.add(access(user, did.getAsInt()));
            }
        } else {
            targets.addAll(of(user));
        }
        String method = body.get("method").getAsString();
        JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
        for (Robot robot : targets) {
            if (!robot.online) {
                throw new Cloud.Reply(17, "device offline");
            }
            robot.handle(method, params);
        }
    }

    static void install(Cloud cloud) {
        Devices d = cloud.devices;
        String app = "sweeper-robot-center/app/";
        cloud.route(app + "list", call -> {
            Accounts.User user = call.user();
            JsonArray list = new JsonArray();
            for (Robot robot : d.of(user)) {
                list.add(d.info(robot, user));
            }
            return list;
        });
        cloud.route(app + "set_default", call -> {
            Robot robot = d.access(call.user(), call.getInt("robotId"));
            d.defaults.put(call.user().id, robot.id);
            return new JsonPrimitive(true);
        });
        cloud.route(app + "unbind", call -> {
            Accounts.User user = call.user();
            Robot robot = d.access(user, call.getInt("robotId"));
            if (robot.ownerId == user.id) {
                d.remove(robot);
            } else {
                robot.sharedWith.remove(user.id);
            }
            cloud.push(user.id, app + "unbind", Cloud.json("did", robot.id, "result", 0));
            return null;
        });
        cloud.route(app + "set_nickname", call -> {
            d.access(call.user(), call.getInt("robotId")).nickname = call.getString("nickname");
            return null;
        });
        cloud.route(app + "lock", call -> {
            Robot robot = d.access(call.user(), call.getInt("robotId"));
            call.extra.addProperty("did", robot.id);
            if (!robot.online) {
                throw new Cloud.Reply(17, "device offline");
            }
            if (call.body.get("lock").getAsBoolean()) {
                robot.handle("lock_device", new JsonObject());
            } else {
                robot.held = false;
            }
            return new JsonPrimitive(0);
        });
        cloud.route("sweeper-transmit/transmit/to_bind", call -> {
            d.transmit(call.user(), call.body);
            return null;
        });
    }
}
