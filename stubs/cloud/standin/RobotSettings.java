package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * STAND-IN for the settings a robot keeps (part of the simulated robot): voice and volume, the
 * do-not-disturb window, its clock and time zone, cleaning preferences, the auto-upgrade switch,
 * the hours its consumables were used, its firmware and the objects its camera found. It answers
 * the settings commands with the pushes the app parses; a factory reset restores the defaults.
 * firmware is the version the cloud offers the robot (null: none); ctrlUpgrade installs it.
 */
public class RobotSettings {

    private static final Map<Robot, RobotSettings> ALL = new WeakHashMap<>();
    /** Preferences that the status report carries, by type. */
    private static final Map<Integer, String> IN_STATUS = Map.of(1, "cleanPerference", 2, "waterlevel",
            3, "repeatClean", 7, "sweep_or_mopping", 8, "clean_action");
    /** The values the robot takes for the preferences kept in its status: suction 0-3, water 11-13 ... */
    private static final Map<Integer, int[]> RANGES = Map.of(1, new int[]{0, 3}, 2, new int[]{11, 13},
            3, new int[]{0, 1}, 7, new int[]{0, 2});

    private final Robot robot;
    public int voiceMode;
    public int volume;
    public int quietOpen;
    public int quietBegin;
    public int quietEnd;
    /** The robot's clock runs clockOffset seconds ahead of the real one; timezone is its offset (s). */
    public long clockOffset;
    public int timezone;
    /** Preferences not in the status, by type: 5 carpet turbo (5 on), 6 memory map, 15 vibrating mop. */
    public final Map<Integer, Integer> preferences = new HashMap<>();
    public int autoUpgrade;
    /** Hours used, by consumable type: 1 main brush, 2 side brush, 3 filter, 4 mop. */
    public final int[] consumables = new int[5];
    public String firmware;
    /** How often it played its find-me sound, and was zero-calibrated. */
    public int finds;
    public int calibrations;

    private RobotSettings(Robot robot) {
        this.robot = robot;
        defaults();
    }

    public static synchronized RobotSettings of(Robot robot) {
        return ALL.computeIfAbsent(robot, RobotSettings::new);
    }

    /** The factory state: the clock keeps running; maps, objects and used hours are gone. */
    private void factoryReset() {
        defaults();
        robot.set("cleanPerference", 1);
        robot.set("waterlevel", 11);
        robot.set("repeatClean", 0);
        robot.set("clean_action", 0);
        resetMap();
    }

    private void defaults() {
        voiceMode = 1;
        volume = 5;
        quietOpen = 0;
        quietBegin = 22 * 60;
        quietEnd = 7 * 60;
        preferences.clear();
        preferences.put(5, 0);
        preferences.put(6, 1);
        preferences.put(15, 0);
        autoUpgrade = 0;
        Arrays.fill(consumables, 0);
    }

    private void resetMap() {
        robot.maps.saved.clear();
        robot.maps.currentId = 0;
        robot.set("map_head_id", 0);
    }

    /** The objects the camera found on the current map. */
    public List<MapPackets.AiObject> objects() {
        RobotMaps.SavedMap map = robot.maps.current();
        return map == null ? new ArrayList<>() : map.objects;
    }

    /** The robot's camera finds an object on the current map; its picture is served by the cloud. */
    public MapPackets.AiObject findObject(int typeId, float x, float y, byte[] picture) {
        List<MapPackets.AiObject> objects = objects();
        int id = objects.size() + 1;
        String url = robot.cloud.putFile("object_" + robot.id + "_" + id + ".png", picture);
        MapPackets.AiObject object = new MapPackets.AiObject(id, typeId, 0, x, y, url, "");
        objects.add(object);
        return object;
    }

    JsonObject preferenceReport() {
        return Cloud.json("ecoMode", robot.getInt("cleanPerference"), "water_mode", robot.getInt("waterlevel"),
                "repeatClean", robot.getInt("repeatClean"), "sweep_mode", robot.getInt("sweep_or_mopping"), "carpet_turbo", preferences.get(5),
                "memory_map", preferences.get(6), "vibrating_mop", preferences.get(15));
    }

    JsonObject packetInfo() {
        boolean newer = firmware != null && !firmware.equals(robot.systemVersion);
        return Cloud.json("newVersion", newer ? 1 : 0, "forceUpgrade", 0, "systemVersion", robot.systemVersion,
                "systemMcuVersion", robot.systemVersion, "otaMcuVersion", newer ? firmware : "", "otaPackageVersion", newer ? firmware : "", "ctrlVersion", robot.ctrlVersion);
    }

    private static int get(JsonObject params, String key) {
        return params.get(key).getAsInt();
    }

    static void install(Cloud cloud) {
        Map<String, Robot.Command> c = Robot.COMMANDS;
        c.put("get_voice", (r, p) -> r.push("get_voice", Cloud.json("voiceMode", of(r).voiceMode, "volume", of(r).volume)));
        c.put("set_voice", (r, p) -> {
            boolean ok = get(p, "volume") >= 1 && get(p, "volume") <= 10;
            if (ok) {
                of(r).voiceMode = get(p, "voiceMode");
                of(r).volume = get(p, "volume");
            }
            r.push("set_voice", Cloud.json("result", ok ? 0 : 1));
        });
        c.put("get_quiet_time", (r, p) -> r.push("get_quiet_time", Cloud.json("is_open", of(r).quietOpen,
                "begin_time", of(r).quietBegin, "end_time", of(r).quietEnd)));
        c.put("set_quiet_time", (r, p) -> {
            boolean ok = get(p, "begin_time") != get(p, "end_time");
            if (ok) {
                of(r).quietOpen = get(p, "is_open");
                of(r).quietBegin = get(p, "begin_time");
                of(r).quietEnd = get(p, "end_time");
            }
            r.push("set_quiet_time", Cloud.json("result", ok ? 0 : 1));
        });
        c.put("get_time", (r, p) -> r.push("get_time", Cloud.json("deviceTime",
                System.currentTimeMillis() / 1000 + of(r).clockOffset, "deviceTimezone", of(r).timezone)));
        c.put("set_time", (r, p) -> {
            of(r).clockOffset = p.get("deviceTime").getAsLong() - System.currentTimeMillis() / 1000;
            of(r).timezone = get(p, "deviceTimezone");
            r.push("set_time", Cloud.json("result", 0));
        });
        c.put("get_preference", (r, p) -> r.push("get_preference", of(r).preferenceReport()));
        c.put("set_preference", (r, p) -> {
            String key = IN_STATUS.get(get(p, "type"));
            int[] range = RANGES.get(get(p, "type"));
            if (range != null && (get(p, "value") < range[0] || get(p, "value") > range[1])) {
                r.push("set_preference", Cloud.json("type", get(p, "type"), "result", 1));
                return;
            }
            if (key != null) {
                r.set(key, get(p, "value"));
            } else {
                of(r).preferences.put(get(p, "type"), get(p, "value"));
            }
            r.push("set_preference", Cloud.json("type", get(p, "type"), "result", 0));
            if (key != null) {
                r.pushStatus();
            }
        });
        c.put("device_ctrl", (r, p) -> {
            int type = get(p, "ctrltype");
            if (type == 1) {
                of(r).calibrations++;
            } else if (type == 2) {
                of(r).resetMap();
            } else if (type == 3) {
                of(r).finds++;
                r.maps.pushPosition();
            } else if (type == 4) {
                of(r).factoryReset();
            }
            r.push("device_ctrl", Cloud.json("ctrltype", type, "result", type >= 1 && type <= 4 ? 0 : 1));
            if (type == 2 || type == 4) {
                r.pushStatus();
            }
        });
        c.put("upgrade_packet_info", (r, p) -> r.push("upgrade_packet_info", of(r).packetInfo()));
        // A robot with newer firmware restarts into it and, back online, reports its versions and
        // info; the others have nothing to install.
        c.put("ctrlUpgrade", (r, p) -> {
            if (of(r).packetInfo().get("newVersion").getAsInt() == 1) {
                r.push("ctrlUpgrade", Cloud.json("result", 0));
                r.setOnline(false);
                cloud.later(500, () -> {
                    r.systemVersion = of(r).firmware;
                    r.setOnline(true);
                    r.push("upgrade_packet_info", of(r).packetInfo());
                    r.push("get_device_info", Cloud.json("auto_upgrade", of(r).autoUpgrade));
                });
            }
        });
        c.put("set_upgrade_config", (r, p) -> {
            of(r).autoUpgrade = get(p, "check_upgrade");
            r.push("set_upgrade_config", Cloud.json("result", 0));
        });
        c.put("get_device_info", (r, p) -> r.push("get_device_info", Cloud.json("auto_upgrade", of(r).autoUpgrade)));
        c.put("get_consumables", (r, p) -> {
            int[] used = of(r).consumables;
            r.push("get_consumables", Cloud.json("main_brush", used[1], "side_brush", used[2], "filter", used[3], "dishcloth", used[4]));
        });
        c.put("set_consumables", (r, p) -> {
            int type = get(p, "type");
            boolean ok = type >= 1 && type <= 4;
            if (ok) {
                of(r).consumables[type] = 0;
            }
            r.push("set_consumables", Cloud.json("type", type, "result", ok ? 0 : 1));
        });
        c.put("setConfirmObject", (r, p) -> {
            List<MapPackets.AiObject> objects = of(r).objects();
            int result = 1;
            for (int i = 0; i < objects.size(); i++) {
                MapPackets.AiObject o = objects.get(i);
                if (o.id == get(p, "object_id")) {
                    objects.set(i, new MapPackets.AiObject(o.id, get(p, "object_type_id"), 1, o.x, o.y, o.imageUrl,
                            p.has("custom_name") ? p.get("custom_name").getAsString() : ""));
                    result = 0;
                }
            }
            r.push("setConfirmObject", Cloud.json("result", result));
        });
    }
}
