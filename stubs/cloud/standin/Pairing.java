package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the cloud's side of adding a robot. A robot being set up joins the cloud for the
 * user the app named (robot/join, called by ApRobot and BleRobot over HTTP). After an access-point
 * setup the app then asks for its id (device_id, 204), takes control of it (lock_by_server, push
 * lock_device) and binds it (bind, 206), in that order; a robot set up over Bluetooth binds itself
 * with the key it was given, which the app confirms (bind_confirm).
 */
public class Pairing {

    /** A robot that joined the cloud for a user, with the key it binds itself with ("" for none). */
    private static class Joined {
        final Robot robot;
        final int uid;
        final String key;
        boolean locked;

        Joined(Robot robot, int uid, String key) {
            this.robot = robot;
            this.uid = uid;
            this.key = key;
        }
    }

    private final Map<String, Joined> bySn = new HashMap<>();

    /** The robot of this serial and MAC that joined for the user, or null. */
    private Joined find(Accounts.User user, String sn, String mac) {
        Joined joined = bySn.get(sn);
        return joined == null || joined.uid != user.id || !joined.robot.mac.equals(mac) ? null : joined;
    }

    /** The robot of this serial and MAC that joined for the user, or the refusal. */
    private Joined joined(Accounts.User user, String sn, String mac) throws Cloud.Reply {
        Joined joined = find(user, sn, mac);
        if (joined == null) {
            throw new Cloud.Reply(12, "no such robot");
        }
        return joined;
    }

    /**
     * What a robot does once on the home network: posts {"sn", "modeType", "uid", "key"} to the
     * cloud at host:port. Returns the result {"robotId", "mac"}, or null when the cloud cannot be
     * reached there or refused.
     */
    static JsonObject join(String host, int port, String sn, String modeType, int uid, String key) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + host + ":" + port
                    + "/sweeper-robot-center/robot/join").openConnection();
            http.setConnectTimeout(3000);
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(Cloud.json("sn", sn, "modeType", modeType, "uid", uid, "key", key).toString()
                        .getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                in.transferTo(body);
            }
            JsonObject reply = JsonParser.parseString(body.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
            return reply.get("code").getAsInt() == 0 ? reply.getAsJsonObject("result") : null;
        } catch (Exception e) {
            System.out.println("[robot " + sn + "] cannot join the cloud at " + host + ":" + port + ": " + e);
            return null;
        }
    }

    static void install(Cloud cloud) {
        Pairing p = new Pairing();
        String app = "sweeper-robot-center/app/";
        cloud.route("sweeper-robot-center/robot/join", call -> {
            Accounts.User user = cloud.accounts.byId(call.getInt("uid"));
            if (user == null) {
                throw new Cloud.Reply(23, "user does not exist");
            }
            String sn = call.getString("sn");
            String key = call.getString("key");
            Joined earlier = p.bySn.get(sn);
            Robot robot = earlier != null ? earlier.robot
                    : cloud.devices.addRobot(user, call.getString("modeType"), sn, call.getString("modeType"));
            robot.ownerId = key.isEmpty() ? 0 : user.id;
            robot.sharedWith.clear();
            p.bySn.put(sn, new Joined(robot, user.id, key));
            return Cloud.json("robotId", robot.id, "mac", robot.mac);
        });
        cloud.route(app + "device_id", call -> {
            Accounts.User user = call.user();
            Joined joined = p.find(user, call.getString("sn"), call.getString("mac"));
            return joined == null ? null : cloud.devices.info(joined.robot, user);
        });
        cloud.route(app + "lock_by_server", call -> {
            Accounts.User user = call.user();
            Joined joined = p.joined(user, call.getString("sn"), call.getString("mac"));
            if (joined.robot.id != call.getInt("robotId")) {
                throw new Cloud.Reply(12, "no such robot");
            }
            if (!joined.robot.online) {
                throw new Cloud.Reply(17, "device offline");
            }
            joined.locked = true;
            cloud.push(user.id, "lock_device", Cloud.json("did", joined.robot.id, "result", 0));
            return null;
        });
        cloud.route(app + "bind", call -> {
            Accounts.User user = call.user();
            Joined joined = p.joined(user, call.getString("sn"), call.getString("mac"));
            if (!joined.locked) {
                throw new Cloud.Reply(12, "the robot is not locked");
            }
            joined.robot.ownerId = user.id;
            return null;
        });
        cloud.route(app + "bind_override", call -> {
            Accounts.User user = call.user();
            Robot robot = p.joined(user, call.getString("sn"), call.getString("mac")).robot;
            robot.ownerId = user.id;
            robot.sharedWith.clear();
            return null;
        });
        cloud.route(app + "bind_confirm", call -> {
            Accounts.User user = call.user();
            String key = call.headers.getOrDefault("?bindKey", "");
            for (Joined joined : p.bySn.values()) {
                if (!key.isEmpty() && key.equals(joined.key) && joined.uid == user.id && joined.robot.ownerId == user.id) {
                    return Cloud.json("robotId", joined.robot.id, "sn", joined.robot.sn);
                }
            }
            return null;
        });
    }
}
