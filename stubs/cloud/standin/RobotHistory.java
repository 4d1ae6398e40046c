package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for a robot's cleaning records (part of the simulated robot) and the cloud service
 * that serves them, one store for every robot family. Each clean that ends (docked or stopped)
 * leaves a record (start, minutes, area, clean type, suction, water, map, task id) with the map
 * of the cells it cleaned as a file in the layout ActivityHistoryDetailGD and MapProcessUtil read,
 * and a picture of it; both are served over HTTP. Routes: sweep_records and, for the robots
 * driven over MQTT, sweeping_info_map (both reply 214), sweep_record_delete (215); robot command
 * useHistoryMap (a record's map becomes the robot's current saved map; push useHistoryMap).
 * <p>
 * Map file: u16 fields are little-endian. Bytes 0-1 unused, u16 xlen at 2 (the header after byte
 * 4), u16 + version digits, u16 + package id digits, u16 + "width,height,minX,minY,radio,compress"
 * ("30,30,minX,minY,0.1,2": 300 x 300 cells of 0.1 m), then from xlen + 4 the cells, 4 bits each,
 * high nibble first, row by row (1 floor, 2 wall, 0 unknown), as one stored QuickLZ level-1 block.
 */
public class RobotHistory {

    /** One cleaning record. */
    public static class Record {
        public int id;
        public int taskId;
        public int beginTime;
        public int cleanTime;
        public int totalArea;
        public int cleanType;
        public int cleanPerfer;
        public int waterCtrl;
        public int mapId;
        public String mapName;
        public String mapUrl;
        public String imageUrl;
        RobotMaps.SavedMap map;
    }

    /** Cells of the map file: 300 x 300 of 0.1 m; the floor plan's corner sits at cell (120, 130). */
    static final int SIDE = 300;
    static final int LEFT = 120;
    static final int BOTTOM = 130;

    private static final Map<Robot, List<Record>> RECORDS = new IdentityHashMap<>();
    private static int nextId = 1;

    /** The robot's records, newest first. */
    public static synchronized List<Record> records(Robot robot) {
        return RECORDS.computeIfAbsent(robot, r -> new ArrayList<>());
    }

    /**
     * Files the record of a clean that began at beginTime (s) and ends now, of the given clean
     * type (1 auto, 3 edge, 4 spot), on the robot's current map: its minutes, area (hundredths of a
     * square metre), suction and water as the robot's status has them, the map file of what it
     * cleaned and a picture of that (none for null). The task id is the start time (the next free
     * second).
     */
    static synchronized void addRecord(Robot robot, int beginTime, int cleanType, byte[] mapFile, byte[] picture) {
        Record record = new Record();
        record.id = nextId++;
        record.taskId = beginTime;
        for (Record r : records(robot)) {
            record.taskId = Math.max(record.taskId, r.taskId + 1);
        }
        record.beginTime = beginTime;
        record.cleanTime = robot.getInt("cleanTime");
        record.totalArea = robot.getInt("cleanSize");
        record.cleanType = cleanType;
        record.cleanPerfer = robot.getInt("cleanPerference");
        record.waterCtrl = robot.getInt("waterlevel");
        record.map = robot.maps.current();
        record.mapId = record.map == null ? 0 : record.map.id;
        record.mapName = record.map == null ? "" : record.map.name;
        String name = "history/" + robot.id + "_" + record.taskId;
        record.mapUrl = robot.cloud.url() + robot.cloud.putFile(name + ".map", mapFile);
        record.imageUrl = picture == null ? "" : robot.cloud.putFile(name + ".png", picture);
        records(robot).add(0, record);
    }

    static synchronized Record byTask(Robot robot, int taskId) {
        for (Record r : records(robot)) {
            if (r.taskId == taskId) {
                return r;
            }
        }
        return null;
    }

    static void install(Cloud cloud) {
        String app = "sweeper-robot-center/app/";
        Cloud.Route list = call -> {
            Robot robot = cloud.devices.access(call.user(), call.getInt("robotId"));
            JsonArray data = new JsonArray();
            for (Record r : records(robot)) {
                data.add(Cloud.json("id", r.id, "robotId", robot.id, "taskId", r.taskId, "beginTime", r.beginTime,
                        "endTime", r.beginTime + 60 * r.cleanTime, "cleanTime", r.cleanTime, "totalArea", r.totalArea,
                        "mapId", r.mapId, "mapName", r.mapName, "cleanType", r.cleanType,
                        "cleanPerfer", r.cleanPerfer, "waterCtrl", r.waterCtrl,
                        "sweepMapUrl", r.mapUrl, "sweepImgUrl", r.imageUrl));
            }
            return Cloud.json("data", data);
        };
        cloud.route(app + "sweep_records", list);
        cloud.route(app + "sweeping_info_map", list);
        cloud.route(app + "sweep_record_delete", call -> {
            Robot robot = cloud.devices.access(call.user(), call.getInt("robotId"));
            Record record = byTask(robot, call.getInt("taskId"));
            if (record == null) {
                throw new Cloud.Reply(12, "no such record");
            }
            synchronized (RobotHistory.class) {
                records(robot).remove(record);
            }
            return null;
        });
        Robot.COMMANDS.put("useHistoryMap", (robot, p) -> {
            Record record = byTask(robot, p.get("taskId").getAsInt());
            boolean ok = record != null && record.map != null && record.mapId == p.get("mapId").getAsInt();
            if (ok) {
                if (robot.maps.byId(record.mapId) == null) {
                    robot.maps.saved.add(record.map);
                }
                robot.maps.currentId = record.mapId;
                robot.set("map_head_id", record.mapId);
            }
            robot.push("useHistoryMap", Cloud.json("result", ok ? 0 : 1));
        });
    }

    // ---- the map file ----

    /**
     * The floor plan (GridMap coding, RobotMaps' cell size) at 0.1 m, one byte per cell of the
     * 300 x 300 file grid: a cell is wall if any of its 2 x 2 plan cells is, else floor if any of
     * them was swept (swept: one flag per plan cell).
     */
    static byte[] cells(MapPackets.Grid plan, boolean[] swept) {
        byte[] cells = new byte[SIDE * SIDE];
        for (int y = 0; y < plan.height; y++) {
            for (int x = 0; x < plan.width; x++) {
                byte v = plan.cells[y * plan.width + x];
                int i = (BOTTOM + y / 2) * SIDE + LEFT + x / 2;
                if (v == MapPackets.WALL) {
                    cells[i] = 2;
                } else if (v != MapPackets.UNKNOWN && swept[y * plan.width + x] && cells[i] == 0) {
                    cells[i] = 1;
                }
            }
        }
        return cells;
    }

    /** The map file of the cells (see the class comment). */
    static byte[] mapFile(byte[] cells, String packageId) {
        byte[] packed = new byte[cells.length / 2];
        for (int i = 0; i < cells.length; i++) {
            packed[i / 2] |= (byte) (i % 2 == 0 ? cells[i] << 4 : cells[i]);
        }
        byte[] version = "1".getBytes(StandardCharsets.UTF_8);
        byte[] pkg = packageId.getBytes(StandardCharsets.UTF_8);
        byte[] info = ("30,30," + (-LEFT / 10) + "," + (-BOTTOM / 10) + ",0.1,2").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        u16(out, 6 + version.length + pkg.length + info.length);
        for (byte[] part : new byte[][]{version, pkg, info}) {
            u16(out, part.length);
            out.write(part, 0, part.length);
        }
        byte[] block = quickLz(packed);
        out.write(block, 0, block.length);
        return out.toByteArray();
    }

    private static void u16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** A picture of the cells (the cleaned map's image): floor light, walls dark, north up. */
    static byte[] png(byte[] cells) {
        BufferedImage image = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < cells.length; i++) {
            image.setRGB(i % SIDE, SIDE - 1 - i / SIDE, cells[i] == 2 ? 0x25C7AE : cells[i] == 1 ? 0xD5F0E8 : 0xF9F9F9);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bytes as one QuickLZ level-1 block that is stored, not compressed (9-byte header). */
    static byte[] quickLz(byte[] src) {
        byte[] block = new byte[9 + src.length];
        block[0] = 0x46;
        writeInt(block, 1, block.length);
        writeInt(block, 5, src.length);
        System.arraycopy(src, 0, block, 9, src.length);
        return block;
    }

    private static void writeInt(byte[] a, int i, int v) {
        for (int k = 0; k < 4; k++) {
            a[i + k] = (byte) (v >>> (8 * k));
        }
    }
}
