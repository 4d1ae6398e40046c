package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * STAND-IN for the robot's map editing (part of the simulated robot): the command that changes a
 * saved map's rooms' names (setRoomName). It answers with a push of its own name {"result": 0
 * done, 1 refused}; a changed current map is sent again, as the robot does after each change.
 * The clean areas, walls, no-go zones and carpets (set_area, set_virwall) are RobotHome's.
 */
public final class RobotEditing {

    private RobotEditing() {
    }

    static void install(Cloud cloud) {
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
            r.push("setRoomName", Cloud.json("result", done ? 0 : 1));
            if (done && map.id == r.maps.currentId) {
                r.maps.pushMap();
            }
        });
    }
}
