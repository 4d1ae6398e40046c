package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the robot's map editing (part of the simulated robot): the commands that change a
 * saved map's clean areas (set_area), its virtual walls, no-go zones and carpets (set_virwall) and
 * its rooms' names (setRoomName). Each answers with a push of its own name {"result": 0 done, 1
 * refused}; a changed current map is sent again, as the robot does after each change.
 */
public final class RobotEditing {

    private RobotEditing() {
    }

    static void install(Cloud cloud) {
        Robot.COMMANDS.put("set_area", (r, p) -> setShapes(r, p, "set_area", true));
        Robot.COMMANDS.put("set_virwall", (r, p) -> setShapes(r, p, "set_virwall", false));
        Robot.COMMANDS.put("setRoomName", (r, p) -> {
            RobotMaps.SavedMap map = r.maps.byId(p.get("map_head_id").getAsInt());
            String name = p.get("name").getAsString().trim();
            MapPackets.Room room = null;
            for (MapPackets.Room each : map == null ? new ArrayList<MapPackets.Room>() : map.rooms) {
                if (each.id == p.get("room_id").getAsInt()) {
                    room = each;
                }
            }
            boolean done = room != null && !name.isEmpty() && name.getBytes(StandardCharsets.UTF_8).length <= 32;
            if (done) {
                room.name = name;
            }
            answer(r, "setRoomName", done ? map : null);
        });
    }

    /**
     * The shapes of the list replace the map's clean areas (areas) or its walls, no-go zones and
     * carpets; a list holding a shape of the other kind, or a rectangle without 4 corners, is refused.
     */
    private static void setShapes(Robot r, JsonObject p, String tag, boolean areas) {
        RobotMaps.SavedMap map = r.maps.byId(p.get("map_head_id").getAsInt());
        List<MapPackets.Shape> shapes = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            int type = o.get("type").getAsInt();
            float[] xy = new float[2 * o.getAsJsonArray("pointList").size()];
            for (int i = 0; i < xy.length; i += 2) {
                JsonObject point = o.getAsJsonArray("pointList").get(i / 2).getAsJsonObject();
                xy[i] = Float.parseFloat(point.get("pointX").getAsString());
                xy[i + 1] = Float.parseFloat(point.get("pointY").getAsString());
            }
            boolean line = type == MapPackets.VIRTUAL_WALL;
            if ((type == MapPackets.AREA) != areas || type > MapPackets.CARPET || xy.length != (line ? 4 : 8)) {
                map = null;
                break;
            }
            shapes.add(new MapPackets.Shape(o.get("ID").getAsInt(), type, xy));
        }
        if (map != null) {
            map.shapes.removeIf(s -> (s.type == MapPackets.AREA) == areas);
            map.shapes.addAll(shapes);
        }
        answer(r, tag, map);
    }

    /** Pushes the result (0 when map, the changed map, is given) and the current map if it changed. */
    private static void answer(Robot r, String tag, RobotMaps.SavedMap map) {
        r.push(tag, Cloud.json("result", map == null ? 1 : 0));
        if (map != null && map.id == r.maps.currentId) {
            r.maps.pushMap();
        }
    }
}
