package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the cleaning itself of a robot served over the cloud socket (the home screen of
 * device types 15/21/24/30/40 drives it): the robot simulated on its floor plan (RobotMaps). It
 * cleans all rooms, chosen rooms (with per-room settings and order), clean areas, a spot or the
 * walls' edges, explores to make a map, returns to its dock and charges there, and obeys manual
 * moves. Each clock step (TICK_MS) it moves up to STEP metres along its route, counts one minute
 * of cleaning time and the area it swept, uses battery, and reports its status and position.
 * A clean that ends (docked, stopped or followed by another task) files its record in
 * RobotHistory, with the floor plan's cells it swept.
 * Work modes are the app's: a task has a running, a paused and a returning mode (e.g. 1, 4, 10).
 */
public class RobotHome {

    /** One step of the simulation, and how far the robot moves in it. */
    public static final long TICK_MS = 300;
    public static final float STEP = 1.0f;
    /** Width the robot sweeps (m) and distance between its lanes. */
    private static final float WIDTH = 0.3f;
    private static final float LANE = 0.5f;
    /** An object the camera finds is reported at this step of a clean (models with AI, type 21). */
    private static final int FIND_STEP = 3;

    private static final int[] AUTO = {1, 4, 10};
    private static final int[] EDGE = {25, 27, 26};
    private static final int[] MOP = {36, 37, 38};
    private static final int[] SPIRAL = {20, 20, 21};
    private static final int[] AREA = {30, 31, 32};
    private static final int[] SPOT = {7, 9, 13};
    private static final int[] EXPLORE = {45, 46, 47};
    private static final int[] DOCK = {5, 0, 5};
    private static final int MANUAL = 2;

    private static final Map<Integer, RobotHome> SIMS = new HashMap<>();

    private final Robot robot;
    private final RobotMaps maps;
    /** Battery in percent; the status carries 100 + percent. */
    public int battery = 100;
    /** The running task's work modes (running, paused, returning), null when idle. */
    private int[] modes;
    private boolean paused;
    private boolean returning;
    /** Route left: {x, y, room id or 0}; the room's per-room settings apply from its first point. */
    private final List<float[]> route = new ArrayList<>();
    private float[] spot;
    private int steps;
    private boolean ticking;
    private int dustSteps;
    /** A map made by exploring, waiting to be saved. */
    private boolean explored;
    public boolean aiEnable;
    private int language;
    /** Per-room settings by map id, in cleaning order: room_id, windpower, waterlevel ... choose. */
    public final Map<Integer, LinkedHashMap<Integer, JsonObject>> custom = new HashMap<>();
    /** The rooms of the running per-room clean. */
    private final List<Integer> customRooms = new ArrayList<>();
    /** Start (s) of the running task, 0 once its record is filed; the floor plan's cells it swept. */
    private int began;
    private final boolean[] swept = new boolean[RobotMaps.WIDTH * RobotMaps.HEIGHT];

    private RobotHome(Robot robot) {
        this.robot = robot;
        this.maps = robot.maps;
        aiEnable = robot.deviceType == 21;
        maps.x = maps.dock[0];
        maps.y = maps.dock[1];
        robot.set("chargeStatus", 1);
        report();
    }

    /** The simulation of the robot, begun on its first command. */
    public static RobotHome of(Robot robot) {
        return SIMS.computeIfAbsent(robot.id, id -> new RobotHome(robot));
    }

    // ---------------------------------------------------------------- state

    public int workMode() {
        return robot.getInt("workMode");
    }

    /** Writes battery, map, fault and dock state into the status JSON. */
    private void report() {
        robot.set("battary", 100 + battery);
        robot.set("map_head_id", maps.currentId);
        robot.set("areaCleanFlag", maps.current() != null ? 1 : 0);
        boolean charging = robot.getInt("chargeStatus") == 1 && battery < 100;
        robot.set("type", charging ? 3 : 0);
        robot.set("faultCode", charging ? 2103 : 0);
    }

    private void push() {
        report();
        robot.pushStatus();
    }

    private void setMode(int workMode) {
        robot.set("workMode", workMode);
    }

    /** Starts a task: its modes and route; the robot leaves the dock. */
    private void begin(int[] taskModes, List<float[]> taskRoute) {
        file();
        began = (int) (System.currentTimeMillis() / 1000);
        Arrays.fill(swept, false);
        modes = taskModes;
        paused = false;
        returning = false;
        route.clear();
        route.addAll(taskRoute);
        maps.path.clear();
        customRooms.clear();
        steps = 0;
        robot.set("cleanTime", 0);
        robot.set("cleanSize", 0);
        robot.set("chargeStatus", 0);
        setMode(modes[0]);
        tick();
    }

    /** Ends the task where the robot stands. */
    private void stop() {
        file();
        modes = null;
        route.clear();
        setMode(0);
    }

    /** Files the record of the task that ends now, if it cleaned. */
    private void file() {
        if (began > 0 && robot.getInt("cleanSize") > 0) {
            byte[] cells = RobotHistory.cells(RobotMaps.floorPlan(), swept);
            RobotHistory.addRecord(robot, began, 1, RobotHistory.mapFile(cells, String.valueOf(began)), RobotHistory.png(cells));
        }
        began = 0;
    }

    /** Heads for the dock: after a task in the task's returning mode, on request in mode 5. */
    private void goHome(int[] taskModes) {
        modes = taskModes;
        paused = false;
        returning = true;
        route.clear();
        route.add(new float[]{maps.dock[0], maps.dock[1], 0});
        robot.set("chargeStatus", 0);
        setMode(taskModes[2]);
        tick();
    }

    /** The task's action: 1 start or resume, 2 and 3 pause, 0 stop. */
    private void act(int action, int[] taskModes, List<float[]> taskRoute) {
        if (action == 1) {
            if (paused && modes == taskModes) {
                paused = false;
                setMode(returning ? modes[2] : modes[0]);
                tick();
            } else {
                begin(taskModes, taskRoute);
            }
        } else if (action == 0) {
            stop();
        } else if (modes != null && !paused) {
            paused = true;
            setMode(modes[1]);
        }
    }

    // ---------------------------------------------------------------- routes

    /** Room id -> {x0, y0, x1, y1} of its cells on the floor plan. */
    static Map<Integer, float[]> roomBounds() {
        MapPackets.Grid grid = RobotMaps.floorPlan();
        Map<Integer, float[]> bounds = new LinkedHashMap<>();
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                int id = grid.cells[y * grid.width + x];
                if (id >= 10) {
                    float[] b = bounds.computeIfAbsent(id, k -> new float[]{Float.MAX_VALUE, Float.MAX_VALUE, 0, 0});
                    b[0] = Math.min(b[0], x * grid.resolution);
                    b[1] = Math.min(b[1], y * grid.resolution);
                    b[2] = Math.max(b[2], (x + 1) * grid.resolution);
                    b[3] = Math.max(b[3], (y + 1) * grid.resolution);
                }
            }
        }
        return bounds;
    }

    /** Lanes up and down a rectangle, skipping points inside no-go zones. */
    private List<float[]> lanes(float[] b, int room, float lane) {
        List<float[]> points = new ArrayList<>();
        boolean up = true;
        for (float x = b[0] + lane / 2; x < b[2]; x += lane) {
            points.add(new float[]{x, up ? b[1] + 0.2f : b[3] - 0.2f, room});
            points.add(new float[]{x, up ? b[3] - 0.2f : b[1] + 0.2f, room});
            up = !up;
        }
        RobotMaps.SavedMap map = maps.current();
        if (map != null) {
            points.removeIf(p -> {
                for (MapPackets.Shape s : map.shapes) {
                    if (s.type == MapPackets.NO_GO && inside(s.points, p[0], p[1])) {
                        return true;
                    }
                }
                return false;
            });
        }
        return points;
    }

    /** Inside a rectangle given corner by corner (corners 0 and 2 are opposite). */
    private static boolean inside(float[] rect, float x, float y) {
        return rect.length >= 8 && x >= Math.min(rect[0], rect[4]) && x <= Math.max(rect[0], rect[4])
                && y >= Math.min(rect[1], rect[5]) && y <= Math.max(rect[1], rect[5]);
    }

    /** Lanes over the given rooms in the given order; every room for none. */
    private List<float[]> roomsRoute(List<Integer> rooms, float lane) {
        Map<Integer, float[]> bounds = roomBounds();
        List<float[]> points = new ArrayList<>();
        for (int room : rooms.isEmpty() ? new ArrayList<>(bounds.keySet()) : rooms) {
            if (bounds.containsKey(room)) {
                points.addAll(lanes(bounds.get(room), room, lane));
            }
        }
        return points;
    }

    /** Round the inside of each room, along its walls. */
    private List<float[]> edgesRoute() {
        List<float[]> points = new ArrayList<>();
        for (Map.Entry<Integer, float[]> e : roomBounds().entrySet()) {
            float[] b = e.getValue();
            float[][] corners = {{b[0], b[1]}, {b[0], b[3]}, {b[2], b[3]}, {b[2], b[1]}, {b[0], b[1]}};
            for (float[] c : corners) {
                points.add(new float[]{c[0] + (c[0] == b[0] ? 0.15f : -0.15f), c[1] + (c[1] == b[1] ? 0.15f : -0.15f), e.getKey()});
            }
        }
        return points;
    }

    /** Lanes over the current map's clean areas. */
    private List<float[]> areasRoute() {
        List<float[]> points = new ArrayList<>();
        RobotMaps.SavedMap map = maps.current();
        for (MapPackets.Shape s : map == null ? new ArrayList<MapPackets.Shape>() : map.shapes) {
            if (s.type == MapPackets.AREA && s.points.length >= 8) {
                points.addAll(lanes(new float[]{Math.min(s.points[0], s.points[4]), Math.min(s.points[1], s.points[5]),
                        Math.max(s.points[0], s.points[4]), Math.max(s.points[1], s.points[5])}, 0, LANE / 2));
            }
        }
        return points;
    }

    /** Close lanes over a square 1.5 m wide round a point. */
    private List<float[]> spotRoute(float x, float y) {
        return lanes(new float[]{x - 0.75f, y - 0.75f, x + 0.75f, y + 0.75f}, 0, LANE / 2);
    }

    /** Rooms of the current map's per-room list whose ids are in rooms, in the list's order, each twice if set so. */
    private List<float[]> customRoute(List<Integer> rooms) {
        List<float[]> points = new ArrayList<>();
        for (JsonObject room : customList().values()) {
            int id = room.get("room_id").getAsInt();
            if (rooms.contains(id)) {
                List<float[]> lanes = roomsRoute(List.of(id), LANE);
                points.addAll(lanes);
                if (room.get("twiceclean").getAsInt() == 1) {
                    points.addAll(lanes);
                }
            }
        }
        return points;
    }

    /** The current map's per-room settings, every room of the map listed (defaults for new ones). */
    private LinkedHashMap<Integer, JsonObject> customList() {
        LinkedHashMap<Integer, JsonObject> list = custom.computeIfAbsent(maps.currentId, k -> new LinkedHashMap<>());
        RobotMaps.SavedMap map = maps.current();
        for (MapPackets.Room room : map == null ? new ArrayList<MapPackets.Room>() : map.rooms) {
            list.computeIfAbsent(room.id, id -> Cloud.json("room_id", id, "room_name", room.name, "windpower", 1,
                    "waterlevel", 12, "twiceclean", 0, "sweep_mode", 0, "choose", 0, "material_type", room.material));
        }
        return list;
    }

    // ---------------------------------------------------------------- the clock

    private void tick() {
        if (!ticking) {
            ticking = true;
            robot.cloud.later(TICK_MS, this::step);
        }
    }

    private boolean busy() {
        boolean charging = robot.getInt("chargeStatus") == 1 && battery < 100;
        return modes != null && !paused || charging || dustSteps > 0;
    }

    /** One step: moves, cleans, charges, finds objects, and reports. */
    private void step() {
        ticking = false;
        if (!busy()) {
            return;
        }
        if (!robot.online) {
            tick();
            return;
        }
        if (dustSteps > 0 && --dustSteps == 0) {
            robot.set("dust_action", 0);
        }
        if (modes != null && !paused) {
            move();
        } else if (robot.getInt("chargeStatus") == 1) {
            battery = Math.min(100, battery + 5);
        }
        push();
        tick();
    }

    private void move() {
        float left = STEP;
        boolean cleaning = !returning && modes != DOCK && workMode() != 7;
        while (left > 0 && !route.isEmpty()) {
            float[] target = route.get(0);
            float dx = target[0] - maps.x, dy = target[1] - maps.y;
            float dist = (float) Math.hypot(dx, dy);
            float d = Math.min(dist, left);
            if (dist > 0) {
                maps.heading = (float) Math.atan2(dy, dx);
                maps.x += dx / dist * d;
                maps.y += dy / dist * d;
            }
            left -= d;
            if (cleaning) {
                robot.set("cleanSize", robot.getInt("cleanSize") + Math.round(d * WIDTH * 100));
                sweep(target[0] - dx, target[1] - dy);
            }
            if (d >= dist) {
                route.remove(0);
                applyRoom((int) target[2]);
            }
        }
        maps.path.add(maps.x);
        maps.path.add(maps.y);
        steps++;
        robot.set("cleanTime", robot.getInt("cleanTime") + (cleaning ? 1 : 0));
        battery = Math.max(5, battery - 1);
        if (cleaning && steps == FIND_STEP && aiEnable && maps.current() != null) {
            findObject();
        }
        maps.pushPosition();
        if (route.isEmpty()) {
            arrive();
        }
    }

    /** Marks the plan cells within half the sweep width of the way from (x0, y0) to the robot. */
    private void sweep(float x0, float y0) {
        int r = Math.round(WIDTH / 2 / RobotMaps.RESOLUTION);
        int n = (int) (Math.hypot(maps.x - x0, maps.y - y0) / RobotMaps.RESOLUTION) + 1;
        for (int i = 0; i <= n; i++) {
            int cx = (int) ((x0 + (maps.x - x0) * i / n) / RobotMaps.RESOLUTION);
            int cy = (int) ((y0 + (maps.y - y0) * i / n) / RobotMaps.RESOLUTION);
            for (int y = Math.max(0, cy - r); y <= Math.min(RobotMaps.HEIGHT - 1, cy + r); y++) {
                for (int x = Math.max(0, cx - r); x <= Math.min(RobotMaps.WIDTH - 1, cx + r); x++) {
                    swept[y * RobotMaps.WIDTH + x] = true;
                }
            }
        }
    }

    /** A room's per-room settings apply while the robot cleans it (per-room cleaning only). */
    private void applyRoom(int room) {
        JsonObject settings = customRooms.contains(room) ? customList().get(room) : null;
        if (settings != null) {
            robot.set("cleanPerference", settings.get("windpower").getAsInt());
            robot.set("waterlevel", settings.get("waterlevel").getAsInt());
            robot.set("sweep_or_mopping", settings.get("sweep_mode").getAsInt());
            robot.set("repeatClean", settings.get("twiceclean").getAsInt());
        }
    }

    /** The end of the route: docked, at the spot, or done cleaning. */
    private void arrive() {
        if (returning) {
            file();
            modes = null;
            returning = false;
            setMode(0);
            maps.path.clear();
            robot.set("chargeStatus", 1);
        } else if (modes == SPOT && workMode() == 7) {
            setMode(6);
            route.addAll(spotRoute(spot[0], spot[1]));
        } else {
            if (modes == EXPLORE) {
                explored = true;
                robot.push("noticeSaveMap", new JsonObject());
            }
            goHome(modes);
        }
    }

    /** The camera finds an object where the robot is: kept on the map with its picture, and reported. */
    private void findObject() {
        RobotSettings settings = RobotSettings.of(robot);
        int typeId = 1001 + settings.objects().size() % 5;
        MapPackets.AiObject found = settings.findObject(typeId, maps.x, maps.y, picture(typeId));
        robot.push("Find_object", Cloud.json("result", 0, "info",
                Cloud.json("object_id", found.id, "object_type_id", typeId, "url", found.imageUrl, "confirm", 0)));
        maps.pushMap();
    }

    /** A small JPEG of one colour per object type. */
    private static byte[] picture(int typeId) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(typeId % 5 / 5f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- commands

    private static int[] family(int mode) {
        switch (mode) {
            case 1:
                return EDGE;
            case 2:
                return MOP;
            case 5:
                return SPIRAL;
            case 6:
                return AREA;
            case 7:
                return EXPLORE;
            default:
                return AUTO;
        }
    }

    private static List<Integer> ids(JsonArray array, String key) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            ids.add(key == null ? e.getAsInt() : e.getAsJsonObject().get(key).getAsInt());
        }
        return ids;
    }

    /** set_mode: {"mode", "value"} for tasks and the dock, or {"manual": direction} for manual drive. */
    private void modeCommand(JsonObject p) {
        int result = 0;
        if (p.has("manual")) {
            result = manual(p.get("manual").getAsInt());
        } else {
            int mode = p.get("mode").getAsInt();
            int action = p.get("value").getAsInt();
            if (mode == 3) {
                if (action == 1) {
                    goHome(DOCK);
                } else {
                    stop();
                }
            } else if (mode == 6 && action == 1 && areasRoute().isEmpty()) {
                result = 1;
            } else if (mode == 5) {
                act(action, SPIRAL, spotRoute(maps.x, maps.y));
            } else {
                int[] f = family(mode);
                act(action, f, f == EDGE ? edgesRoute() : f == AREA ? areasRoute()
                        : roomsRoute(new ArrayList<>(), f == EXPLORE ? 3 * LANE : LANE));
            }
        }
        robot.push("set_mode", Cloud.json("result", result));
        push();
    }

    /** 10 enters manual mode; in it 1 forward and 4 back move 0.3 m, 2 and 3 turn left and right. */
    private int manual(int direction) {
        if (direction == 10) {
            stop();
            robot.set("chargeStatus", 0);
            setMode(MANUAL);
            return 0;
        }
        if (workMode() != MANUAL || direction < 1 || direction > 4) {
            return 1;
        }
        if (direction == 2 || direction == 3) {
            maps.heading += (float) (direction == 2 ? Math.PI / 2 : -Math.PI / 2);
        } else {
            float d = direction == 1 ? 0.3f : -0.3f;
            maps.x += (float) Math.cos(maps.heading) * d;
            maps.y += (float) Math.sin(maps.heading) * d;
        }
        maps.pushPosition();
        return 0;
    }

    /** set_navigation: goes to (x, y) and cleans round it (action 1), pauses (2, 3) or stops (0). */
    private void navigate(JsonObject p) {
        int action = p.get("action").getAsInt();
        if (action == 1 && !(paused && modes == SPOT)) {
            spot = new float[]{p.get("x").getAsFloat(), p.get("y").getAsFloat()};
            List<float[]> to = new ArrayList<>();
            to.add(new float[]{spot[0], spot[1], 0});
            begin(SPOT, to);
        } else {
            act(action, SPOT, null);
        }
        robot.push("set_navigation", Cloud.json("result", 0));
        push();
    }

    /**
     * set_custom_clean: with save 1 keeps the rooms' settings, in the order sent, before the
     * map's other rooms; action 1 cleans the rooms sent, in the kept order, with their settings;
     * without save, 2 or 3 pauses and 0 stops.
     */
    private void customClean(JsonObject p) {
        JsonArray rooms = p.getAsJsonArray("roomPer");
        boolean save = p.get("save").getAsInt() == 1;
        if (save) {
            LinkedHashMap<Integer, JsonObject> kept = new LinkedHashMap<>();
            for (JsonElement e : rooms) {
                kept.put(e.getAsJsonObject().get("room_id").getAsInt(), e.getAsJsonObject().deepCopy());
            }
            customList().forEach(kept::putIfAbsent);
            custom.put(maps.currentId, kept);
        }
        int action = p.get("action").getAsInt();
        if (action == 1 && !(paused && modes == AUTO)) {
            List<Integer> ids = ids(rooms, "room_id");
            begin(AUTO, customRoute(ids));
            customRooms.addAll(ids);
        } else if (!save || action == 1) {
            act(action, AUTO, null);
        }
        robot.push("set_custom_clean", Cloud.json("result", 0));
        push();
    }

    /**
     * Registers the cleaning commands; lock_device, get_status and getGlobalMapData keep their
     * handlers, run after the simulation has written its state.
     */
    static void install(Cloud cloud) {
        Map<String, Robot.Command> c = Robot.COMMANDS;
        Robot.Command lock = c.get("lock_device");
        Robot.Command status = c.get("get_status");
        Robot.Command map = c.get("getGlobalMapData");
        // The robots driven over MQTT keep the state their own simulation gives them.
        c.put("lock_device", (r, p) -> {
            if (!r.isMqtt()) {
                of(r).report();
            }
            lock.run(r, p);
        });
        c.put("get_status", (r, p) -> {
            if (!r.isMqtt()) {
                of(r).report();
            }
            status.run(r, p);
        });
        // Asking for the map for area (2) or spot (3) editing puts an idle robot in area-edit (35)
        // or spot-edit (14) mode; stopping the edit returns it to idle.
        c.put("getGlobalMapData", (r, p) -> {
            int type = p.has("type") ? p.get("type").getAsInt() : 1;
            if ((type == 2 || type == 3) && of(r).workMode() == 0) {
                of(r).setMode(type == 2 ? 35 : 14);
                of(r).push();
            }
            map.run(r, p);
        });
        c.put("set_mode", (r, p) -> of(r).modeCommand(p));
        c.put("set_navigation", (r, p) -> of(r).navigate(p));
        c.put("setRoomClean", (r, p) -> {
            int type = p.get("type").getAsInt();
            int[] f = type == 1 ? MOP : type == 2 ? EDGE : AUTO;
            RobotHome sim = of(r);
            sim.act(p.get("action").getAsInt(), f, sim.roomsRoute(ids(p.getAsJsonArray("rooms"), null), LANE));
            r.push("setRoomClean", Cloud.json("result", 0));
            sim.push();
        });
        c.put("set_custom_clean", (r, p) -> of(r).customClean(p));
        c.put("get_custom_clean", (r, p) -> {
            JsonArray rooms = new JsonArray();
            of(r).customList().values().forEach(rooms::add);
            JsonObject reply = new JsonObject();
            reply.add("roomPer", rooms);
            r.push("get_custom_clean", reply);
        });
        c.put("getAIState", (r, p) -> r.push("getAIState", Cloud.json("result", 0, "ai_enable", of(r).aiEnable ? 1 : 0)));
        c.put("setAIState", (r, p) -> {
            of(r).aiEnable = p.get("enable").getAsInt() == 1;
            r.push("setAIState", Cloud.json("result", 0));
        });
        c.put("set_dust", (r, p) -> {
            RobotHome sim = of(r);
            boolean start = p.get("action").getAsInt() == 1 && r.getInt("chargeStatus") == 1;
            r.set("dust_action", start ? 1 : 0);
            sim.dustSteps = start ? 2 : 0;
            sim.push();
            sim.tick();
        });
        c.put("setSaveMap", (r, p) -> {
            RobotHome sim = of(r);
            boolean save = p.get("save").getAsBoolean() && sim.explored;
            if (save) {
                sim.explored = false;
                r.maps.saveNewMap();
            }
            r.push("setSaveMap", Cloud.json("result", save ? 0 : 1));
            sim.push();
            if (save) {
                r.maps.pushMap();
            }
        });
        c.put("set_language", (r, p) -> {
            of(r).language = p.get("language").getAsInt();
            r.push("set_language", Cloud.json("result", 0));
        });
    }
}
