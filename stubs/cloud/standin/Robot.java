package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for one robot (a device, simulated): its identity, its owner and the users it is
 * shared with, and its own state, which the commands of COMMANDS read and change. A command's
 * answer, and each report the robot makes on its own, is a push tagged with the command name whose
 * JSON carries the robot's "did"; it reaches the app over the cloud's socket, or over MQTT for the
 * models driven that way (device types 13, 16, 17, 19). Like a real robot it reports its status
 * when an app locks it and then, busy or idle, every STATUS_MS while the app holds it (Devices.held).
 */
public class Robot {

    /** A command the robot understands. */
    public interface Command {
        void run(Robot robot, JsonObject params) throws Cloud.Reply;
    }

    /** How often a robot an app holds reports its status. */
    public static final long STATUS_MS = 1000;

    /** Every command, by method name; the area classes add theirs in install(). */
    public static final Map<String, Command> COMMANDS = new HashMap<>();

    public final Cloud cloud;
    public final int id;
    public final String sn;
    public final String mac;
    public final String modeType;
    public final int deviceType;
    public String nickname;
    public int ownerId;
    public final Set<Integer> sharedWith = new LinkedHashSet<>();
    public boolean online = true;
    /** True from an app's lock until the app gives the robot back. */
    public boolean held;
    public String ctrlVersion = "6.0.1";
    public String systemVersion = "1.0.0";
    /** The status report (DeviceCurrentStatus' fields), sent as the push "status". */
    public final JsonObject status = new JsonObject();
    /** The robot's maps (for the models that send their maps over the cloud socket). */
    public final RobotMaps maps = new RobotMaps(this);

    Robot(Cloud cloud, int id, String sn, String mac, String modeType, int deviceType, String nickname) {
        this.cloud = cloud;
        this.id = id;
        this.sn = sn;
        this.mac = mac;
        this.modeType = modeType;
        this.deviceType = deviceType;
        this.nickname = nickname;
        status.addProperty("did", id);
        status.addProperty("map_head_id", 0);
        status.addProperty("areaCleanFlag", 0);
        status.addProperty("workMode", 0);
        status.addProperty("battary", 100);
        status.addProperty("chargeStatus", 1);
        status.addProperty("type", 0);
        status.addProperty("faultCode", 0);
        status.addProperty("cleanPerference", 1);
        status.addProperty("repeatClean", 0);
        status.addProperty("cleanTime", 0);
        status.addProperty("cleanSize", 0);
        status.addProperty("waterlevel", 11);
        status.addProperty("dustBox_type", 1);
        status.addProperty("mop_type", 0);
        status.addProperty("taskId", 0);
        status.addProperty("dust_action", 0);
        status.addProperty("sweep_or_mopping", 0);
        status.addProperty("clean_action", 0);
    }

    /** True for the models the app drives over MQTT. */
    public boolean isMqtt() {
        return deviceType == 13 || deviceType == 16 || deviceType == 17 || deviceType == 19;
    }

    /** The users who see this robot: its owner, then those it is shared with. */
    public Set<Integer> users() {
        Set<Integer> users = new LinkedHashSet<>();
        users.add(ownerId);
        users.addAll(sharedWith);
        return users;
    }

    /** Runs a command, as the cloud hands it over. */
    public void handle(String method, JsonObject params) throws Cloud.Reply {
        Command command = COMMANDS.get(method);
        if (command == null) {
            throw new Cloud.Reply(12, "robot does not know " + method);
        }
        command.run(this, params == null ? new JsonObject() : params);
    }

    /** Sends a push to every user of the robot; the JSON gets the robot's did. */
    public void push(String tag, JsonObject data) {
        data.addProperty("did", id);
        if (isMqtt()) {
            JsonObject message = data.deepCopy();
            message.addProperty("control", tag);
            cloud.broker().publish(Broker.robotTopic(id), message.toString());
            return;
        }
        for (int user : users()) {
            cloud.push(user, tag, data);
        }
    }

    /** Sends map bytes of the given packType to every user of the robot. */
    public void pushBinary(int packType, byte[] data) {
        for (int user : users()) {
            cloud.pushBinary(user, id, packType, data);
        }
    }

    /** Reports the current status, as the robot does after each change. */
    public void pushStatus() {
        push("status", status.deepCopy());
    }

    public int getInt(String key) {
        return status.get(key).getAsInt();
    }

    public void set(String key, int value) {
        status.addProperty(key, value);
    }

    /** Goes offline or back online; the cloud tells the robot's users. */
    public void setOnline(boolean online) {
        this.online = online;
        for (int user : users()) {
            cloud.push(user, online ? "sweeper-robot-center/on_line" : "sweeper-robot-center/off_line",
                    Cloud.json("value", id));
        }
    }

    static void install(Cloud cloud) {
        COMMANDS.put("lock_device", (r, p) -> {
            r.held = true;
            r.push("lock_device", Cloud.json("result", 0));
            r.pushStatus();
        });
        COMMANDS.put("get_status", (r, p) -> r.push("get_status", r.status.deepCopy()));
        report(cloud);
    }

    /** Every STATUS_MS each robot an app holds reports its status. */
    private static void report(Cloud cloud) {
        cloud.later(STATUS_MS, () -> {
            cloud.devices.held().forEach(Robot::pushStatus);
            report(cloud);
        });
    }
}
