package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the robot's map firmware (test code): builds the binary map packets a robot sends,
 * byte for byte in the layout com.mivevo.common.RobotMapApi reads (written down in its class
 * comment). The robot simulator keeps a floor plan and calls these:
 * <ul>
 * <li>{@link #map(MapSpec)} - the 4016 map packet (grid, rooms, saved maps, plans, areas/walls),
 * sent as PACK_TYPE_MAP_DATA for getGlobalMapData;</li>
 * <li>{@link #position} - the 4017 packet (robot pose, dock, path), PACK_TYPE_ROBOT_LOCATION_DATA;</li>
 * <li>{@link #savedMaps(List)} - the 4022 packet (one map packet per saved map),
 * PACK_TYPE_MAP_DATA_PLAN_ALL, for getAllMemoryMap (all maps) and getAllMemoryMapByID (one).</li>
 * </ul>
 * Coordinates are metres; the grid's cell (0, 0) has its lower-left corner at the origin.
 */
public final class MapPackets {

    /** Grid cell values (GridMap's coding): wall, unknown, floor; a room's cells hold its id (10..59). */
    public static final byte WALL = -1;
    public static final byte UNKNOWN = 0;
    public static final byte FLOOR = 1;
    /** Shape types. */
    public static final int AREA = 0;
    public static final int VIRTUAL_WALL = 1;
    public static final int NO_GO = 2;
    public static final int CARPET = 3;

    private MapPackets() {
    }

    /** An occupancy grid: width x height cells, row-major, row 0 at originY. */
    public static final class Grid {
        public final int width;
        public final int height;
        public final float resolution;
        public final float originX;
        public final float originY;
        public final byte[] cells;

        /** An all-unknown grid of the given size, cell size (m) and lower-left corner (m). */
        public Grid(int width, int height, float resolution, float originX, float originY) {
            this.width = width;
            this.height = height;
            this.resolution = resolution;
            this.originX = originX;
            this.originY = originY;
            this.cells = new byte[width * height];
        }

        /** Sets every cell from (x0, y0) to (x1, y1), both included, to value; returns this. */
        public Grid fill(int x0, int y0, int x1, int y1, int value) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    cells[y * width + x] = (byte) value;
                }
            }
            return this;
        }
    }

    /** A room: its id (10..59, the value of its cells), name, label position (m), material, type. */
    public static final class Room {
        public final int id;
        public String name;
        public final float labelX;
        public final float labelY;
        public int material;
        public int roomTypeId;

        public Room(int id, String name, float labelX, float labelY) {
            this.id = id;
            this.name = name;
            this.labelX = labelX;
            this.labelY = labelY;
        }
    }

    /** A cleaning plan cleaning the given rooms; plan 1 is the whole house. */
    public static final class Plan {
        public final int id;
        public final String name;
        public final int[] roomIds;

        public Plan(int id, String name, int... roomIds) {
            this.id = id;
            this.name = name;
            this.roomIds = roomIds;
        }
    }

    /** An area, virtual wall, no-go zone or carpet: rectangles give 4 corners (x, y pairs), walls 2 ends. */
    public static final class Shape {
        public final int id;
        public final int type;
        public final float[] points;

        public Shape(int id, int type, float... points) {
            this.id = id;
            this.type = type;
            this.points = points;
        }
    }

    /** An object the robot recognised, at (x, y) metres; confirm 0 pending, 1 confirmed. */
    public static final class AiObject {
        public final int id;
        public final int typeId;
        public final int confirm;
        public final float x;
        public final float y;
        public final String imageUrl;
        public final String name;

        public AiObject(int id, int typeId, int confirm, float x, float y, String imageUrl, String name) {
            this.id = id;
            this.typeId = typeId;
            this.confirm = confirm;
            this.x = x;
            this.y = y;
            this.imageUrl = imageUrl;
            this.name = name;
        }
    }

    /** A map the robot has saved: its id and name. */
    public static final class SavedMap {
        public final int id;
        public final String name;

        public SavedMap(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Everything a map packet says; savedMaps lists every map the robot has saved. */
    public static final class MapSpec {
        public int mapHeadId;
        public int currentPlanId = 1;
        public boolean hasSavedMap = true;
        public Grid grid;
        public final List<Room> rooms = new ArrayList<>();
        public final List<SavedMap> savedMaps = new ArrayList<>();
        public final List<Plan> plans = new ArrayList<>();
        public final List<Shape> shapes = new ArrayList<>();
        public final List<AiObject> objects = new ArrayList<>();

        public MapSpec(int mapHeadId, Grid grid) {
            this.mapHeadId = mapHeadId;
            this.grid = grid;
        }

        /** Lists a saved map of the robot; returns this. */
        public MapSpec savedMap(int id, String name) {
            savedMaps.add(new SavedMap(id, name));
            return this;
        }
    }

    private static DataOutputStream header(ByteArrayOutputStream bytes, int kind) throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{'M', 'V', 1, (byte) kind});
        return out;
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    /** The 4016 map packet. A null grid gives a map of 0 x 0 cells (no map yet). */
    public static byte[] map(MapSpec m) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = header(bytes, 16);
            out.writeInt(m.mapHeadId);
            out.writeInt(m.currentPlanId);
            out.writeByte(m.hasSavedMap ? 1 : 0);
            Grid g = m.grid != null ? m.grid : new Grid(0, 0, 0.05f, 0, 0);
            out.writeShort(g.width);
            out.writeShort(g.height);
            out.writeFloat(g.resolution);
            out.writeFloat(g.originX);
            out.writeFloat(g.originY);
            out.write(g.cells);
            out.writeShort(m.rooms.size());
            for (Room r : m.rooms) {
                out.writeByte(r.id);
                str(out, r.name);
                out.writeByte(r.material);
                out.writeByte(r.roomTypeId);
                out.writeFloat(r.labelX);
                out.writeFloat(r.labelY);
            }
            out.writeShort(m.savedMaps.size());
            for (SavedMap s : m.savedMaps) {
                out.writeInt(s.id);
                str(out, s.name);
            }
            out.writeShort(m.plans.size());
            for (Plan p : m.plans) {
                out.writeInt(p.id);
                str(out, p.name);
                out.writeShort(p.roomIds.length);
                for (int id : p.roomIds) {
                    out.writeByte(id);
                    out.writeByte(1);
                }
            }
            out.writeShort(m.shapes.size());
            for (Shape s : m.shapes) {
                out.writeInt(s.id);
                out.writeByte(s.type);
                out.writeByte(s.points.length / 2);
                for (float f : s.points) {
                    out.writeFloat(f);
                }
            }
            out.writeShort(m.objects.size());
            for (AiObject o : m.objects) {
                out.writeInt(o.id);
                out.writeShort(o.typeId);
                out.writeByte(o.confirm);
                out.writeFloat(o.x);
                out.writeFloat(o.y);
                str(out, o.imageUrl);
                str(out, o.name);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The 4017 position packet: robot pose (m, heading in radians), dock position {x, y} or null,
     * and the path of the current task as x, y pairs (may be empty).
     */
    public static byte[] position(int mapHeadId, float x, float y, float heading, float[] dock, float[] path) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = header(bytes, 17);
            out.writeInt(mapHeadId);
            out.writeFloat(x);
            out.writeFloat(y);
            out.writeFloat(heading);
            out.writeByte(dock != null ? 1 : 0);
            out.writeFloat(dock != null ? dock[0] : 0);
            out.writeFloat(dock != null ? dock[1] : 0);
            out.writeShort(path.length / 2);
            for (int i = 0; i + 1 < path.length; i += 2) {
                out.writeFloat(path[i]);
                out.writeFloat(path[i + 1]);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 4022 saved-maps packet: the map packets ({@link #map}) of the saved maps, in order. */
    public static byte[] savedMaps(List<byte[]> mapPackets) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = header(bytes, 22);
            out.writeShort(mapPackets.size());
            for (byte[] p : mapPackets) {
                out.writeInt(p.length);
                out.write(p);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
