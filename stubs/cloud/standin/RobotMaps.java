package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN for a robot's map memory (part of the simulated robot): the floor plan it has
 * explored, the maps it has saved (each with its rooms, areas, walls and carpets), which map is
 * current, and where the robot and its dock are. It answers the map commands with MapPackets'
 * packets: getGlobalMapData (the current map and the position), getAllMemoryMap and
 * getAllMemoryMapByID (saved maps), selectMapPlan (set current / delete), setMapName.
 */
public class RobotMaps {

    /** One saved map. */
    public static class SavedMap {
        public final int id;
        public String name;
        public final List<MapPackets.Room> rooms = new ArrayList<>();
        public final List<MapPackets.Shape> shapes = new ArrayList<>();
        public final List<MapPackets.Plan> plans = new ArrayList<>();
        /** Objects the robot's camera found on this map. */
        public final List<MapPackets.AiObject> objects = new ArrayList<>();

        SavedMap(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Cell size (m) and size (cells) of the floor plan: 6 m x 4 m. */
    public static final float RESOLUTION = 0.05f;
    public static final int WIDTH = 120;
    public static final int HEIGHT = 80;

    private final Robot robot;
    public final List<SavedMap> saved = new ArrayList<>();
    /** The current map's id, 0 while the robot has none. */
    public int currentId;
    public float x = 0.5f;
    public float y = 0.5f;
    public float heading;
    public final float[] dock = {0.5f, 0.3f};
    /** The path of the current task, as x, y pairs. */
    public final List<Float> path = new ArrayList<>();
    private int nextMapId = 1;

    RobotMaps(Robot robot) {
        this.robot = robot;
    }

    /**
     * The explored floor plan: walls around, three rooms side by side (ids 10, 11, 12).
     */
    public static MapPackets.Grid floorPlan() {
        MapPackets.Grid grid = new MapPackets.Grid(WIDTH, HEIGHT, RESOLUTION, 0, 0);
        grid.fill(0, 0, WIDTH - 1, HEIGHT - 1, MapPackets.WALL);
        grid.fill(1, 1, 49, HEIGHT - 2, 10);
        grid.fill(51, 1, 89, HEIGHT - 2, 11);
        grid.fill(91, 1, WIDTH - 2, HEIGHT - 2, 12);
        grid.fill(50, 30, 50, 45, MapPackets.FLOOR);
        grid.fill(90, 30, 90, 45, MapPackets.FLOOR);
        return grid;
    }

    /** Saves the explored floor plan as a new map with its three rooms, and makes it current. */
    public SavedMap saveNewMap() {
        SavedMap map = new SavedMap(nextMapId++, "Map " + (saved.size() + 1));
        map.rooms.add(new MapPackets.Room(10, "Living room", 1.25f, 2.0f));
        map.rooms.add(new MapPackets.Room(11, "Bedroom", 3.5f, 2.0f));
        map.rooms.add(new MapPackets.Room(12, "Kitchen", 5.25f, 2.0f));
        saved.add(map);
        currentId = map.id;
        robot.set("map_head_id", map.id);
        return map;
    }

    public SavedMap current() {
        return byId(currentId);
    }

    public SavedMap byId(int id) {
        for (SavedMap map : saved) {
            if (map.id == id) {
                return map;
            }
        }
        return null;
    }

    /** The map packet of a saved map, or of "no map" for null. */
    public byte[] packet(SavedMap map) {
        MapPackets.MapSpec spec = new MapPackets.MapSpec(map == null ? 0 : map.id, map == null ? null : floorPlan());
        spec.hasSavedMap = !saved.isEmpty();
        for (SavedMap s : saved) {
            spec.savedMap(s.id, s.name);
        }
        if (map != null) {
            spec.rooms.addAll(map.rooms);
            spec.shapes.addAll(map.shapes);
            spec.plans.addAll(map.plans);
            spec.objects.addAll(map.objects);
        }
        return MapPackets.map(spec);
    }

    /** Sends the current map, then the position. */
    public void pushMap() {
        robot.pushBinary(1, packet(current()));
        pushPosition();
    }

    public void pushPosition() {
        float[] points = new float[path.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = path.get(i);
        }
        robot.pushBinary(0, MapPackets.position(currentId, x, y, heading, dock, points));
    }

    /** Sends the saved maps, the current one first, or the one with the given id (0: all). */
    public void pushSaved(int id) {
        List<byte[]> packets = new ArrayList<>();
        List<SavedMap> maps = new ArrayList<>(saved);
        maps.sort(Comparator.comparing(map -> map.id != currentId));
        for (SavedMap map : maps) {
            if (id == 0 || map.id == id) {
                packets.add(packet(map));
            }
        }
        robot.pushBinary(2, MapPackets.savedMaps(packets));
    }

    static void install(Cloud cloud) {
        Robot.COMMANDS.put("getGlobalMapData", (r, p) -> r.maps.pushMap());
        Robot.COMMANDS.put("getAllMemoryMap", (r, p) -> r.maps.pushSaved(0));
        Robot.COMMANDS.put("getAllMemoryMapByID", (r, p) -> r.maps.pushSaved(p.get("mapHeadId").getAsInt()));
        Robot.COMMANDS.put("selectMapPlan", (r, p) -> {
            SavedMap map = r.maps.byId(p.get("mapId").getAsInt());
            int result = map == null ? 1 : 0;
            if (map != null && p.get("action").getAsInt() == 2) {
                r.maps.saved.remove(map);
                if (r.maps.currentId == map.id) {
                    r.maps.currentId = r.maps.saved.isEmpty() ? 0 : r.maps.saved.get(0).id;
                }
            } else if (map != null) {
                r.maps.currentId = map.id;
            }
            r.set("map_head_id", r.maps.currentId);
            r.push("selectMapPlan", Cloud.json("result", result));
        });
        Robot.COMMANDS.put("setMapName", (r, p) -> {
            SavedMap map = r.maps.byId(p.get("mapId").getAsInt());
            if (map != null) {
                map.name = p.get("name").getAsString();
            }
            r.push("setMapName", Cloud.json("result", map == null ? 1 : 0));
        });
    }
}
