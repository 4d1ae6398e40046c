package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the robots of the default home screen (every model that is neither driven over MQTT
 * nor one of the types 15/21/24/30/40, e.g. CRL200S, CRL200D, CRL300, CRL300S, and the types 3,
 * 10, 11, 12). They clean with RobotHome's simulation and keep their maps in RobotMaps; what they
 * do their own way is here:
 * a robot without a saved map told to clean maps the floor first (RobotHome's exploring run), then
 * offers the new map (noticeSaveMap) and keeps it if the app says so (setSaveMap); after switching
 * or deleting a saved map (selectMapPlan) it reports its current map and status; its suction has
 * four levels, 1 (off) to 4 (turbo); a fault stops it and stays in its status until it is told to
 * clean or dock again.
 */
public class RobotHomeDefault {

    private static final Set<Integer> OTHER_HOMES = Set.of(15, 21, 24, 30, 40);
    /** The faults the robots stand with: robot id -> {level ("type"), faultCode}. */
    private static final Map<Integer, int[]> FAULTS = new ConcurrentHashMap<>();

    static boolean serves(Robot robot) {
        return !robot.isMqtt() && !OTHER_HOMES.contains(robot.deviceType);
    }

    /** The robot stops where it is with a fault of the given level (0 or 1 an error, 2 a warning). */
    public static void fault(Robot robot, int level, int faultCode) throws Cloud.Reply {
        robot.handle("set_mode", Cloud.json("mode", 0, "value", 0));
        FAULTS.put(robot.id, new int[]{level, faultCode});
        report(robot);
    }

    private static void report(Robot robot) {
        int[] fault = FAULTS.get(robot.id);
        robot.set("type", fault[0]);
        robot.set("faultCode", fault[1]);
        robot.pushStatus();
    }

    static void install(Cloud cloud) {
        Map<String, Robot.Command> c = Robot.COMMANDS;
        Robot.Command mode = c.get("set_mode");
        Robot.Command status = c.get("get_status");
        Robot.Command select = c.get("selectMapPlan");
        Robot.Command preference = c.get("set_preference");
        c.put("set_mode", (r, p) -> {
            boolean start = p.has("value") && p.get("value").getAsInt() == 1;
            if (serves(r) && start) {
                FAULTS.remove(r.id);
                if (p.get("mode").getAsInt() == 0 && r.maps.saved.isEmpty()) {
                    p = Cloud.json("mode", 7, "value", 1);
                }
            }
            mode.run(r, p);
        });
        c.put("get_status", (r, p) -> {
            if (serves(r) && FAULTS.containsKey(r.id)) {
                report(r);
            } else {
                status.run(r, p);
            }
        });
        c.put("set_preference", (r, p) -> {
            if (!serves(r) || p.get("type").getAsInt() != 1) {
                preference.run(r, p);
                return;
            }
            int level = p.get("value").getAsInt();
            boolean valid = level >= 1 && level <= 4;
            if (valid) {
                r.set("cleanPerference", level);
            }
            r.push("set_preference", Cloud.json("type", 1, "result", valid ? 0 : 1));
            r.pushStatus();
        });
        c.put("selectMapPlan", (r, p) -> {
            select.run(r, p);
            if (serves(r) && r.maps.current() != null) {
                r.pushStatus();
                r.maps.pushMap();
            }
        });
    }
}
