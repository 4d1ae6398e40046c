package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * STAND-IN for the robots driven over MQTT (CRL200GD, CRL20GD2, CRL200VD, CRL200VD2; device
 * types 13, 17, 16, 19), simulated: a room of 12 x 8 cells with the dock at the middle of its
 * bottom row, on a 120 x 120 grid (types 13, 17) or a 300 x 300 grid (16, 19). A clean walks
 * the room a few cells at a time and sends each step as a map-sync packet on
 * "sweeper/server/map_syn/{did}": the cells (x, y, type: three bytes each on the 120 grid; two
 * 16-bit numbers and a byte on the 300 grid, low byte first for the 200VD2), then the task id
 * and the package id in four bytes each (the package id low byte first for the 200VD2). The
 * robot keeps the packets of the task for get_buffer_map, uploads its map for getMapAll (fetched
 * through "global_map"), and at the end of a task files a cleaning record in RobotHistory's
 * store with the map in the map-file layout (served at the record's sweepMapUrl, listed by
 * "sweeping_info_map" and "sweep_records", reply 214).
 */
public class RobotGD {

    static final int IDLE = 0, AUTO = 1, MANUAL = 2, AUTO_PAUSE = 4, GO_HOME = 5, FIX_POINT = 6, FIX_POINT_PAUSE = 8,
            GLOBAL_GO_HOME = 10, SCREW_CLEAN = 20, CORNERS_CLEAN = 25, CORNERS_GO_HOME = 26, CORNERS_PAUSE = 27,
            AREA_CLEAN = 30, AREA_PAUSE = 31, MOPPING_CLEAN = 36, MOPPING_PAUSE = 37;
    /** set_mode's modes: device mode, its work mode while cleaning and while paused (-1 none). */
    private static final int[][] MODES = {{0, AUTO, AUTO_PAUSE}, {1, CORNERS_CLEAN, CORNERS_PAUSE},
            {11, FIX_POINT, FIX_POINT_PAUSE}, {6, AREA_CLEAN, AREA_PAUSE}, {2, MOPPING_CLEAN, MOPPING_PAUSE},
            {5, SCREW_CLEAN, -1}};
    private static final int CELLS_PER_STEP = 4;
    private static final long STEP_MS = 200;
    private static final long TRAVEL_MS = 1500;
    private static final Map<Robot, RobotGD> ROBOTS = new WeakHashMap<>();

    public final Robot robot;
    /** Grid side: 120 or 300 cells. */
    public final int side;
    /** The current task's map: 0 unknown, 1 floor, 2 wall. */
    public final int[] grid;
    public int dockX;
    public int dockY;
    public int x;
    public int y;
    /** The next this many map-sync packets are lost on the way (still kept for get_buffer_map). */
    public int loseNext;
    /** How many get_buffer_map requests were answered. */
    public int bufferRequests;
    private final List<int[]> targets = new ArrayList<>();
    private final List<List<int[]>> sent = new ArrayList<>();
    private int cleanMode;
    private int cells;
    private long packageId;
    private long firstBufferedId;
    private int nextTaskId = 1;
    private long taskBegin;
    private int run;
    private byte[] uploaded;
    private int uploadedTask = -1;

    private RobotGD(Robot robot) {
        this.robot = robot;
        side = robot.deviceType == 13 || robot.deviceType == 17 ? 120 : 300;
        grid = new int[side * side];
        dockX = side == 120 ? 60 : 147;
        dockY = side == 120 ? 60 : 149;
        x = dockX;
        y = dockY;
        robot.set("battary", 200);
        robot.set("chargeStatus", 2);
    }

    /** The simulation of an MQTT robot, started on first use. */
    public static synchronized RobotGD of(Robot robot) {
        return ROBOTS.computeIfAbsent(robot, RobotGD::new);
    }

    static void install(Cloud cloud) {
        // The robot's own answers, after its simulation has started.
        command("lock_device", Robot.COMMANDS.get("lock_device"));
        command("get_status", Robot.COMMANDS.get("get_status"));
        command("set_mode", (r, p) -> of(r).setMode(p.get("mode").getAsInt(), p.get("value").getAsInt()));
        command("set_manual", (r, p) -> of(r).manual(p.get("direction").getAsInt()));
        command("set_preference", (r, p) -> {
            int type = p.get("type").getAsInt();
            if (type < 1 || type > 3) {
                throw new Cloud.Reply(12, "no preference " + type);
            }
            r.set(new String[]{"cleanPerference", "waterlevel", "repeatClean"}[type - 1], p.get("value").getAsInt());
            r.push("set_preference", Cloud.json("result", 0));
            r.pushStatus();
        });
        command("device_ctrl", (r, p) -> r.push("device_ctrl", Cloud.json("result", 0)));
        command("upgrade_packet_info", (r, p) -> r.push("upgrade_packet_info", Cloud.json("newVersion", 0,
                "forceUpgrade", 0, "ctrlVersion", r.ctrlVersion, "systemVersion", r.systemVersion,
                "systemMcuVersion", r.systemVersion, "systemWifiVersion", r.systemVersion,
                "otaMcuVersion", "", "otaWifiVersion", "")));
        command("getChargingPos", (r, p) -> r.push("getChargingPos", Cloud.json("x", of(r).dockX, "y", of(r).dockY)));
        command("getCurrenPos", (r, p) -> r.push("getCurrenPos", Cloud.json("x", of(r).x, "y", of(r).y)));
        command("getMapAll", (r, p) -> of(r).uploadMap());
        command("get_buffer_map", (r, p) -> of(r).buffer(p.get("packageId").getAsLong()));
        String app = "sweeper-robot-center/app/";
        cloud.route(app + "global_map", call -> {
            RobotGD gd = of(cloud.devices.access(call.user(), call.getInt("robotId")));
            boolean has = gd.uploaded != null && gd.uploadedTask == call.getInt("taskId");
            return new JsonPrimitive(has ? Base64.getEncoder().encodeToString(gd.uploaded) : "");
        });
    }

    /** Registers a command of the MQTT robots; the other robots keep the command of that name. */
    private static void command(String name, Robot.Command gd) {
        Robot.Command other = Robot.COMMANDS.get(name);
        Robot.COMMANDS.put(name, (r, p) -> {
            if (r.isMqtt()) {
                of(r);
                gd.run(r, p);
            } else if (other != null) {
                other.run(r, p);
            } else {
                throw new Cloud.Reply(12, "robot does not know " + name);
            }
        });
    }

    // ---- work ----

    private void setMode(int mode, int value) throws Cloud.Reply {
        int work = robot.getInt("workMode");
        if (mode == 3) {
            if (value == 1) {
                int home = work == AUTO || work == AUTO_PAUSE ? GLOBAL_GO_HOME : work == CORNERS_CLEAN || work == CORNERS_PAUSE ? CORNERS_GO_HOME : GO_HOME;
                goHome(home);
            } else {
                setWork(IDLE);
            }
            robot.push("set_mode", Cloud.json("result", 0));
            robot.pushStatus();
            return;
        }
        int[] modes = null;
        for (int[] m : MODES) {
            if (m[0] == mode) {
                modes = m;
            }
        }
        if (modes == null) {
            throw new Cloud.Reply(12, "no clean mode " + mode);
        }
        if (value == 1 && work == modes[2]) {
            setWork(modes[1]);
            step(run);
        } else if (value == 1 && work != modes[1]) {
            endTask();
            beginTask(mode);
            setWork(modes[1]);
            step(run);
        } else if ((value == 2 || value == 3) && work == modes[1] && modes[2] >= 0) {
            setWork(modes[2]);
        } else if (value == 0) {
            endTask();
            setWork(IDLE);
        }
        robot.push("set_mode", Cloud.json("result", 0));
        robot.pushStatus();
    }

    private void manual(int direction) {
        if (direction == 10) {
            endTask();
            setWork(MANUAL);
        } else if (robot.getInt("workMode") == MANUAL && direction >= 1 && direction <= 4) {
            int[][] moves = {{0, 1}, {-1, 0}, {1, 0}, {0, -1}};
            x += moves[direction - 1][0];
            y += moves[direction - 1][1];
        }
        robot.pushStatus();
    }

    /** Sets the work mode; leaving the dock ends charging, and any change stops the steps. */
    private void setWork(int work) {
        run++;
        robot.set("workMode", work);
        if (work != IDLE) {
            robot.set("chargeStatus", 0);
        }
    }

    private void beginTask(int mode) {
        cleanMode = mode;
        robot.set("taskId", nextTaskId++);
        robot.set("cleanSize", 0);
        robot.set("cleanTime", 0);
        taskBegin = System.currentTimeMillis();
        cells = 0;
        Arrays.fill(grid, 0);
        sent.clear();
        firstBufferedId = packageId + 1;
        targets.clear();
        int left = dockX - 6, bottom = dockY;
        if (mode == 11) {
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    targets.add(new int[]{clamp(x + j, left, left + 11), clamp(y + i, bottom, bottom + 7)});
                }
            }
            return;
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 12; col++) {
                int cx = left + (row % 2 == 0 ? col : 11 - col);
                // Edge cleaning keeps to the cells along the walls.
                if (mode != 1 || row == 0 || row == 7 || cx == left || cx == left + 11) {
                    targets.add(new int[]{cx, bottom + row});
                }
            }
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Files the running task's record, with its map, and clears the task id. */
    private void endTask() {
        if (robot.getInt("taskId") == 0) {
            return;
        }
        int cleanType = cleanMode == 1 ? 3 : cleanMode == 11 ? 4 : 1;
        RobotHistory.addRecord(robot, (int) (taskBegin / 1000), cleanType, mapFile(), null);
        robot.set("taskId", 0);
    }

    /** Cleans the next cells and sends them; when all are done the robot returns (spot: stops). */
    private void step(int myRun) {
        robot.cloud.later(STEP_MS, () -> {
            if (run != myRun) {
                return;
            }
            if (targets.isEmpty()) {
                if (cleanMode == 11) {
                    endTask();
                    setWork(IDLE);
                } else {
                    goHome(cleanMode == 0 ? GLOBAL_GO_HOME : cleanMode == 1 ? CORNERS_GO_HOME : GO_HOME);
                }
                robot.pushStatus();
                return;
            }
            List<int[]> packet = new ArrayList<>();
            for (int i = 0; i < CELLS_PER_STEP && !targets.isEmpty(); i++) {
                int[] c = targets.remove(0);
                for (int[] d : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    if (!inRoom(c[0] + d[0], c[1] + d[1])) {
                        mark(packet, c[0] + d[0], c[1] + d[1], 2);
                    }
                }
                if (grid[c[0] + c[1] * side] != 1) {
                    cells++;
                }
                mark(packet, c[0], c[1], 1);
                x = c[0];
                y = c[1];
            }
            send(packet);
            double radio = side == 120 ? 0.25 : 0.1;
            robot.set("cleanSize", (int) Math.round(cells * radio * radio * 100));
            robot.set("cleanTime", (int) ((System.currentTimeMillis() - taskBegin) / 60000));
            robot.set("battary", Math.max(101, 200 - cells / 8));
            if (packageId % 5 == 0) {
                robot.pushStatus();
            }
            step(myRun);
        });
    }

    private void goHome(int work) {
        setWork(work);
        int myRun = run;
        robot.cloud.later(TRAVEL_MS, () -> {
            if (run != myRun) {
                return;
            }
            endTask();
            setWork(IDLE);
            x = dockX;
            y = dockY;
            robot.set("chargeStatus", 1);
            robot.pushStatus();
            robot.cloud.later(TRAVEL_MS, () -> {
                if (robot.getInt("workMode") == IDLE && robot.getInt("chargeStatus") == 1) {
                    robot.set("battary", 200);
                    robot.set("chargeStatus", 2);
                    robot.pushStatus();
                }
            });
        });
    }

    private boolean inRoom(int cx, int cy) {
        return cx >= dockX - 6 && cx <= dockX + 5 && cy >= dockY && cy <= dockY + 7;
    }

    private void mark(List<int[]> packet, int cx, int cy, int type) {
        if (grid[cx + cy * side] == 0 || type == 1) {
            grid[cx + cy * side] = type;
            packet.add(new int[]{cx, cy, type});
        }
    }

    // ---- map data ----

    private boolean lowByteFirst() {
        return robot.deviceType == 19;
    }

    /** Sends one map-sync packet and keeps it for get_buffer_map. */
    private void send(List<int[]> packet) {
        packageId++;
        sent.add(packet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] c : packet) {
            if (side == 120) {
                out.write(c[0]);
                out.write(c[1]);
            } else {
                write(out, c[0], 2, lowByteFirst());
                write(out, c[1], 2, lowByteFirst());
            }
            out.write(c[2]);
        }
        write(out, robot.getInt("taskId"), 4, false);
        write(out, packageId, 4, lowByteFirst());
        if (loseNext > 0) {
            loseNext--;
            return;
        }
        robot.cloud.broker().publish(Broker.mapTopic(robot.id), out.toByteArray());
    }

    private static void write(ByteArrayOutputStream out, long value, int size, boolean lowFirst) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >> 8 * (lowFirst ? i : size - 1 - i)));
        }
    }

    /** The packets from packageId on, as the text of [[id, x, y, type, ...], ...]. */
    private void buffer(long from) {
        bufferRequests++;
        if (sent.isEmpty() || from < firstBufferedId || from > packageId) {
            robot.push("get_buffer_map", Cloud.json("result", 1));
            return;
        }
        JsonArray groups = new JsonArray();
        for (long id = from; id <= packageId; id++) {
            JsonArray group = new JsonArray();
            group.add(id);
            for (int[] c : sent.get((int) (id - firstBufferedId))) {
                group.add(c[0]);
                group.add(c[1]);
                group.add(c[2]);
            }
            groups.add(group);
        }
        robot.push("get_buffer_map", Cloud.json("result", 0, "mapdata", groups.toString()));
    }

    private void uploadMap() {
        boolean empty = true;
        for (int cell : grid) {
            empty &= cell == 0;
        }
        if (!empty) {
            uploaded = mapFile();
            uploadedTask = robot.getInt("taskId");
        }
        robot.push("getMapAll", Cloud.json("result", empty ? 1 : 0));
    }

    /**
     * The map file: a 4-byte head (its last two bytes the header length), then three parts each
     * led by a 16-bit length (low byte first): a version, the package id and the map parameters
     * "width,height,minX,minY,metres per cell,compression"; then the cells. On the 120 grid they
     * are raw, 2 bits a cell (compression 3); on the 300 grid 4 bits a cell in stored QuickLZ
     * blocks (compression 2), the 200VD2 wrapping them in Base64 behind its own 4-byte head.
     */
    public byte[] mapFile() {
        String params = side == 120 ? "30,30,-15,-15,0.25,3" : lowByteFirst() ? "30,30,-15,-15,0.25,3" : "30,30,-15,-15,0.1,2";
        byte[][] parts = {"1".getBytes(StandardCharsets.UTF_8), String.valueOf(packageId).getBytes(StandardCharsets.UTF_8),
                params.getBytes(StandardCharsets.UTF_8)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0, 2, false);
        write(out, 6 + parts[0].length + parts[1].length + parts[2].length, 2, true);
        for (byte[] part : parts) {
            write(out, part.length, 2, true);
            out.writeBytes(part);
        }
        byte[] cellBytes;
        if (side == 120) {
            cellBytes = new byte[3600];
            for (int i = 0; i < grid.length; i++) {
                int cx = i % side, cy = i / side;
                int k = cy % 2 + cx % 2 * 2;
                cellBytes[cy / 2 * 60 + cx / 2] |= grid[i] << (6 - 2 * k);
            }
        } else {
            byte[] nibbles = new byte[45000];
            for (int i = 0; i < grid.length; i++) {
                nibbles[i / 2] |= grid[i] << (i % 2 == 0 ? 4 : 0);
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(0x46);
            write(block, 9 + nibbles.length, 4, true);
            write(block, nibbles.length, 4, true);
            block.writeBytes(nibbles);
            cellBytes = block.toByteArray();
            if (lowByteFirst()) {
                ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
                write(wrapped, 0, 4, true);
                wrapped.writeBytes(cellBytes);
                cellBytes = Base64.getEncoder().encode(wrapped.toByteArray());
            }
        }
        out.writeBytes(cellBytes);
        return out.toByteArray();
    }
}
