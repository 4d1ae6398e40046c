package com.mivevo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.main.GridMap;
import com.mivevo.utils.LogUtils;
import com.quadanex.robot.proto.MapData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The map engine a screen draws the robot's map through: it puts a {@link GlobalView} into the
 * screen's layout, reads the map packets the robot sends, reports what they hold through the
 * listeners, and carries the room, area, wall and spot editing the screens offer.
 * <p>
 * Packets (cmd 4016 map, 4017 robot position, 4022 saved maps). All numbers are big-endian;
 * f32 is an IEEE float; str is a u16 byte count and that many UTF-8 bytes.
 * <pre>
 * header   u8 'M', u8 'V', u8 version (1), u8 kind (16 map, 17 position, 22 saved maps)
 * kind 16  i32 mapHeadId, i32 currentCleanPlanId, u8 hasHistoryMap (1 = the robot keeps a finished map)
 *          u16 sizeX, u16 sizeY, f32 resolution (metres per cell), f32 minX, f32 minY (corner of cell 0)
 *          sizeX*sizeY grid bytes, row-major, row 0 at minY, in GridMap's coding (-1 wall, 0 unknown,
 *            1/2 floor, 10..59 room id, room id + 50 cleaned, -60..-108 cleaned twice)
 *          u16 n, n rooms:   u8 roomId, str name, u8 material, u8 roomTypeId, f32 labelX, f32 labelY
 *          u16 n, n maps:    i32 mapHeadId, str name              (every map the robot has saved)
 *          u16 n, n plans:   i32 planId, str name, u16 k, k x (u8 roomId, u8 cleanType 1 = cleaned)
 *          u16 n, n shapes:  i32 id, u8 type (0 clean area, 1 virtual wall, 2 no-go zone, 3 carpet),
 *                            u8 k, k x (f32 x, f32 y)            (rectangles corner by corner, walls 2 points)
 *          u16 n, n objects: i32 id, u16 typeId, u8 confirm, f32 x, f32 y, str imageUrl, str name
 * kind 17  i32 mapHeadId, f32 x, f32 y, f32 heading (radians), u8 hasDock, f32 dockX, f32 dockY,
 *          u16 n, n x (f32 x, f32 y) path of the current task
 * kind 22  u16 n, n x (i32 length, a complete kind-16 packet of that length, header included)
 * </pre>
 * Coordinates are metres. Plan 1 is the whole-house plan; another plan in force names its rooms.
 * parseMapData(4016) of a kind-22 packet shows its first map (a saved map asked for by id), and
 * parseMapData(4022) of a kind-16 packet lists that one map.
 */
public class RobotMapApi {

    private static final String TAG = "RobotMapApi";

    /** Request flag of getAllMemoryMap/getGlobalMapData for the whole map. */
    public static int MAP_DATA_ALL = 1;
    /** Request flag for the whole map of the current map version. */
    public static int MAP_DATA_ALL_NEW = 2048;

    public static final int CMD_MAP = 4016;
    public static final int CMD_POSITION = 4017;
    public static final int CMD_MEMORY_MAPS = 4022;
    public static final int KIND_MAP = 16;
    public static final int KIND_POSITION = 17;
    public static final int KIND_MEMORY_MAPS = 22;

    /** Map state the packets report. */
    public interface StatusListener {
        void onStatusListener(StatusInfo statusInfo);

        /** The map packet holds no map yet: the robot has not cleaned. */
        void onFirstCleanListener();
    }

    /** The lists a map packet carries, the saved maps, and the rooms of the plan in force. */
    public interface MapListener {
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList);

        void onUpdateCleanPlanList(int currentCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> planList);

        void onMemoryMapList(ArrayList<MemoryMap> memoryMapList);

        /** The rooms the plan in force cleans (empty for the whole-house plan). */
        void onRoomEnableInfo(int currentCleanPlanId, int roomSize, HashSet<Byte> roomIds);

        /** The map has no rooms. */
        void onRoomEnableNotInfo();
    }

    /** The saved maps of the robot, as each map packet lists them. */
    public interface MapInfoListener {
        void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapInfoList);
    }

    /** Cleared by the screens before each packet; while set, a map keeps the user's room picks. */
    public boolean add_new_plan;

    private GlobalView mGlobalView;
    private int mDeviceType;
    private boolean mIsProtobuf;
    private int mMapHeadId;
    private MapHeadInfo mMapHeadInfo;
    private CleanPlanInfo mCleanPlanInfo;
    private AIRelationInfo mAIRelationInfo;
    private byte[] mCacheGlobal;
    private List<CustomCleanBean.RoomPerBean> mRoomPreferences = new ArrayList<>();

    private StatusListener mStatusListener;
    private MapListener mMapListener;
    private MapInfoListener mMapInfoListener;
    private GlobalView.RoomListener mRoomListener;
    private GlobalView.OnAiObjectListener mAiObjectListener;
    private MapDataParseListener mParseListener;

    // ---------------------------------------------------------------- view

    /** Creates the map view without showing it; the packets are still read and reported. */
    public void initMapView(Context context) {
        mGlobalView = new GlobalView(context);
        mGlobalView.getGridMap().setDeviceType(mDeviceType, mIsProtobuf);
        mGlobalView.setRoomListener(mRoomListener);
        mGlobalView.setOnAiObjectListener(mAiObjectListener);
    }

    /** Creates the map view and puts it into the layout, filling it. */
    public void initMapView(Context context, FrameLayout layout) {
        initMapView(context);
        layout.addView(mGlobalView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GlobalView getGlobalView() {
        return mGlobalView;
    }

    public void setDeviceType(int deviceType, boolean isProtobuf) {
        mDeviceType = deviceType;
        mIsProtobuf = isProtobuf;
        if (mGlobalView != null) {
            mGlobalView.getGridMap().setDeviceType(deviceType, isProtobuf);
        }
    }

    /** The view shows a plain background until the screen clears it with null. */
    public void setBackground(Drawable background) {
        if (mGlobalView != null) {
            mGlobalView.setBackground(background);
        }
    }

    public void onResume() {
        if (mGlobalView != null) {
            mGlobalView.onResume();
        }
    }

    public void onPause() {
        if (mGlobalView != null) {
            mGlobalView.onPause();
        }
    }

    /** Takes the view out of its layout and drops the listeners. */
    public void onDestroy() {
        if (mGlobalView != null && mGlobalView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGlobalView.getParent()).removeView(mGlobalView);
        }
        mStatusListener = null;
        mMapListener = null;
        mMapInfoListener = null;
        mParseListener = null;
        setRoomListener(null);
        setOnAiObjectListener(null);
    }

    public void reLocation() {
        if (mGlobalView != null) {
            mGlobalView.reLocation();
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setStatusListener(StatusListener l) {
        mStatusListener = l;
    }

    public void setMapListener(MapListener l) {
        mMapListener = l;
    }

    public void setMapInfoListener(MapInfoListener l) {
        mMapInfoListener = l;
    }

    public void setRoomListener(GlobalView.RoomListener l) {
        mRoomListener = l;
        if (mGlobalView != null) {
            mGlobalView.setRoomListener(l);
        }
    }

    public void setOnAiObjectListener(GlobalView.OnAiObjectListener l) {
        mAiObjectListener = l;
        if (mGlobalView != null) {
            mGlobalView.setOnAiObjectListener(l);
        }
    }

    public void setMapDataParseListener(MapDataParseListener l) {
        mParseListener = l;
    }

    public void setSpotDetectListener(GlobalView.SpotDetectListener l) {
        if (mGlobalView != null) {
            mGlobalView.setSpotDetectListener(l);
        }
    }

    public void setRectAreaPosListener(GlobalView.RectAreaPosListener l) {
        if (mGlobalView != null) {
            mGlobalView.setRectAreaPosListener(l);
        }
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener l) {
        if (mGlobalView != null) {
            mGlobalView.setRobotPoseDetectListener(l);
        }
    }

    public void setDeleteVWallRectListener(GlobalView.DeleteVWallRectListener l) {
        if (mGlobalView != null) {
            mGlobalView.setDeleteVWallRectListener(l);
        }
    }

    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener l) {
        if (mGlobalView != null) {
            mGlobalView.setChargeBaseDetectListener(l);
        }
    }

    // ---------------------------------------------------------------- packets

    /**
     * Reads a packet the robot sent (layout in the class comment) and reports it.
     *
     * @param cmd  4016 map, 4017 robot position, 4022 saved maps; other commands are ignored
     * @param flag the sender's format hint; the packet's header names its own version, so it is
     *             only logged
     */
    public void parseMapData(int cmd, byte[] data, int flag) {
        LogUtils.i(TAG, "parseMapData cmd " + cmd + ", flag " + flag + ", " + (data == null ? "null" : data.length + " bytes"));
        int kind = kind(data);
        try {
            if (cmd == CMD_MAP && kind == KIND_MAP) {
                showMap(data);
            } else if (cmd == CMD_MAP && kind == KIND_MEMORY_MAPS) {
                List<byte[]> maps = splitMemoryMaps(data);
                if (maps.isEmpty()) {
                    parseFailed();
                } else {
                    showMap(maps.get(0));
                }
            } else if (cmd == CMD_POSITION && kind == KIND_POSITION) {
                showPosition(data);
            } else if (cmd == CMD_MEMORY_MAPS && (kind == KIND_MEMORY_MAPS || kind == KIND_MAP)) {
                listMemoryMaps(kind == KIND_MAP ? Collections.singletonList(data) : splitMemoryMaps(data));
            } else if (cmd == CMD_MAP) {
                parseFailed();
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "parseMapData cmd " + cmd + " failed", e);
            if (cmd == CMD_MAP) {
                parseFailed();
            }
        }
    }

    /** Parses a packet kept from earlier (a saved map's data) the way parseMapData does; json is unused. */
    public void parseCMDMsg(int cmd, byte[] data, String json, int flag) {
        parseMapData(cmd, data, flag);
    }

    private static int kind(byte[] data) {
        if (data == null || data.length < 4 || data[0] != 'M' || data[1] != 'V' || data[2] != 1) {
            return -1;
        }
        return data[3];
    }

    private void parseFailed() {
        if (mParseListener != null) {
            mParseListener.isGetGlobalData(false);
        }
    }

    private static String str(ByteBuffer b) {
        byte[] s = new byte[b.getShort() & 0xffff];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    private static List<byte[]> splitMemoryMaps(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data, 4, data.length - 4);
        int n = b.getShort() & 0xffff;
        List<byte[]> maps = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            byte[] map = new byte[b.getInt()];
            b.get(map);
            maps.add(map);
        }
        return maps;
    }

    /** One kind-16 packet read into its parts. */
    private static final class MapRecord {
        int planId;
        int hasHistoryMap;
        MapHeadInfo head;
        final CleanPlanInfo info = new CleanPlanInfo();
        final AIRelationInfo relation = new AIRelationInfo();
        final List<float[]> areas = new ArrayList<>();
        final List<float[]> walls = new ArrayList<>();
        final List<AIObjectBean> objects = new ArrayList<>();
    }

    private static MapRecord readMap(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data, 4, data.length - 4);
        MapRecord r = new MapRecord();
        int mapHeadId = b.getInt();
        r.planId = b.getInt();
        r.info.setCurrentCleanPlanId(r.planId);
        r.hasHistoryMap = b.get();
        int sx = b.getShort() & 0xffff;
        int sy = b.getShort() & 0xffff;
        float resolution = b.getFloat();
        float minX = b.getFloat();
        float minY = b.getFloat();
        byte[] grid = new byte[sx * sy];
        b.get(grid);
        r.head = new MapHeadInfo(mapHeadId, sx, sy, resolution, minX, minY, grid);
        for (int i = b.getShort() & 0xffff; i > 0; i--) {
            byte id = b.get();
            String name = str(b);
            int material = b.get() & 0xff;
            int roomType = b.get() & 0xff;
            r.info.getCleanRoomList().add(new CleanPlanInfo.CleanRoom(id, name, material, b.getFloat(), b.getFloat()));
            r.relation.getmRoomTypeRefList().add(new AIRelationInfo.RoomTypeRef(id, roomType));
        }
        for (int i = b.getShort() & 0xffff; i > 0; i--) {
            r.info.getMapList().add(new CleanPlanInfo.MapInfo(b.getInt(), str(b)));
        }
        for (int i = b.getShort() & 0xffff; i > 0; i--) {
            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(b.getInt(), str(b));
            for (int k = b.getShort() & 0xffff; k > 0; k--) {
                plan.getCleanRoomList().add(new CleanPlanInfo.RoomCleanPlan.CleanRoomInfo(b.get(), b.get()));
            }
            r.info.getRoomCleanPlanList().add(plan);
        }
        for (int i = b.getShort() & 0xffff; i > 0; i--) {
            int id = b.getInt();
            int type = b.get();
            int k = b.get() & 0xff;
            float[] shape = new float[3 + 2 * k];
            shape[0] = id;
            shape[1] = type;
            shape[2] = k;
            for (int j = 0; j < 2 * k; j++) {
                shape[3 + j] = b.getFloat();
            }
            (type == GlobalView.TYPE_AREA ? r.areas : r.walls).add(shape);
        }
        for (int i = b.getShort() & 0xffff; i > 0; i--) {
            r.objects.add(new AIObjectBean(b.getInt(), b.getShort() & 0xffff, b.get() & 0xff, b.getFloat(), b.getFloat(), str(b), str(b)));
        }
        return r;
    }

    private void showMap(byte[] packet) {
        MapRecord r = readMap(packet);
        MapHeadInfo head = r.head;
        mCacheGlobal = packet;
        mMapHeadId = head.getMapHeadId();
        mMapHeadInfo = head;
        mCleanPlanInfo = r.info;
        mAIRelationInfo = r.relation;

        HashSet<Byte> enabled = new HashSet<>();
        if (r.planId != 1) {
            for (CleanPlanInfo.RoomCleanPlan plan : r.info.getRoomCleanPlanList()) {
                if (plan.getRoomCleanPlanId() == r.planId) {
                    for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo room : plan.getCleanRoomList()) {
                        if (room.getCleanType() == 1) {
                            enabled.add(room.getRoomId());
                        }
                    }
                }
            }
        }
        if (mGlobalView != null) {
            List<MapData.RoomDataInfo> rooms = new ArrayList<>();
            for (CleanPlanInfo.CleanRoom room : r.info.getCleanRoomList()) {
                rooms.add(new MapData.RoomDataInfo(room.getRoomId()));
            }
            mGlobalView.getGridMap().setMapRoomList(rooms);
            mGlobalView.updateGlobalMap(head.getSizeX(), head.getSizeY(), head.getResolution(), head.getMinX(), head.getMinY(), head.getMap());
            mGlobalView.setShapes(r.areas, r.walls);
            mGlobalView.setAiObjects(r.objects);
        }
        if (!add_new_plan) {
            updateRoomSelect(enabled);
        }

        if (mStatusListener != null) {
            mStatusListener.onStatusListener(new StatusInfo(r.hasHistoryMap));
            if (head.getSizeX() == 0 || head.getSizeY() == 0) {
                mStatusListener.onFirstCleanListener();
            }
        }
        if (mMapListener != null) {
            mMapListener.onUpdateMapList(r.info.getMapList());
            mMapListener.onUpdateCleanPlanList(r.planId, r.info.getRoomCleanPlanList());
            if (r.info.getCleanRoomList().isEmpty()) {
                mMapListener.onRoomEnableNotInfo();
            } else if (!add_new_plan) {
                mMapListener.onRoomEnableInfo(r.planId, enabled.size(), enabled);
            }
        }
        if (mMapInfoListener != null) {
            mMapInfoListener.onMapInfoListenerList(r.info.getMapList());
        }
        if (mAiObjectListener != null) {
            mAiObjectListener.onObjectList(r.objects, mMapHeadId);
        }
        if (mParseListener != null) {
            mParseListener.isGetGlobalData(true);
        }
    }

    private void showPosition(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data, 4, data.length - 4);
        int mapHeadId = b.getInt();
        float[] robot = {b.getFloat(), b.getFloat(), b.getFloat()};
        boolean hasDock = b.get() != 0;
        float[] dock = {b.getFloat(), b.getFloat()};
        float[] path = new float[2 * (b.getShort() & 0xffff)];
        for (int i = 0; i < path.length; i++) {
            path[i] = b.getFloat();
        }
        if (mGlobalView != null) {
            mGlobalView.updateRobot(robot, hasDock ? dock : null, path);
        }
        if (mParseListener != null) {
            if (mMapHeadInfo == null) {
                mParseListener.callGetLidarMap();
            } else if (mapHeadId != mMapHeadId) {
                mParseListener.callRefreshMap();
            }
        }
    }

    private void listMemoryMaps(List<byte[]> packets) {
        ArrayList<MemoryMap> list = new ArrayList<>();
        for (byte[] packet : packets) {
            MapRecord r = readMap(packet);
            MemoryMap map = new MemoryMap(r.head.getMapHeadId(), packet, r.head, r.info);
            for (CleanPlanInfo.MapInfo info : r.info.getMapList()) {
                if (info.getMapHeadId() == map.getmMapId()) {
                    map.setMapName(info.getMapName());
                }
            }
            list.add(map);
        }
        if (mMapListener != null) {
            mMapListener.onMemoryMapList(list);
        }
    }

    // ---------------------------------------------------------------- map state

    public int getMapHeadId() {
        return mMapHeadId;
    }

    /** Rooms, saved maps and plans of the map shown; null before the first map. */
    public CleanPlanInfo getCleanPlanInfo() {
        return mCleanPlanInfo;
    }

    /** Size, corner and grid of the map shown; null before the first map. */
    public MapHeadInfo getMapHeadInfo() {
        return mMapHeadInfo;
    }

    public AIRelationInfo getAIRelationInfo() {
        return mAIRelationInfo;
    }

    /** The last map packet shown, as it came (parseable again as cmd 4016). */
    public byte[] getCacheGlobal() {
        return mCacheGlobal;
    }

    public boolean isMapInitialized() {
        return mGlobalView != null ? mGlobalView.isMapInitialized() : mMapHeadInfo != null && mMapHeadInfo.getSizeX() > 0;
    }

    /** The engine keeps no saved maps between packets: each saved-maps packet is reported whole. */
    public void clearMemoryMapList() {
    }

    /** Forgets the map shown (another robot was picked). */
    public void resetMap() {
        mMapHeadId = 0;
        mMapHeadInfo = null;
        mCleanPlanInfo = null;
        mAIRelationInfo = null;
        mCacheGlobal = null;
        if (mGlobalView != null) {
            mGlobalView.resetMap();
        }
    }

    public void resetPath() {
        if (mGlobalView != null) {
            mGlobalView.resetPath();
        }
    }

    /**
     * The part of a saved map's grid that holds anything: {centreX, centreY, width, height} in
     * cells, row 0 first. The centre is moved where needed so that a square of the larger side
     * around it stays inside the grid. Null for an empty grid.
     */
    public int[] getValidArea(MapHeadInfo head) {
        int[] b = head.getUsedBounds();
        if (b == null) {
            return null;
        }
        int sx = head.getSizeX();
        int sy = head.getSizeY();
        int w = Math.min(b[2] - b[0] + 1, Math.min(sx, sy));
        int h = Math.min(b[3] - b[1] + 1, Math.min(sx, sy));
        int side = Math.max(w, h);
        int half = side / 2;
        int cx = Math.max(half, Math.min((b[0] + b[2]) / 2, sx - side + half));
        int cy = Math.max(half, Math.min((b[1] + b[3]) / 2, sy - side + half));
        return new int[]{cx, cy, w, h};
    }

    // ---------------------------------------------------------------- modes and rooms

    /**
     * Sets the screen's mode (3 spot, 4 area edit, 10 room pick, 13 wall edit, 26/28 plan rooms,
     * 31 per-room settings ...); editable lets the user move and delete areas or walls. Mode 31
     * picks the rooms whose preferences are chosen.
     */
    public void setCurrentCleanMode(int mode, boolean editable) {
        if (mGlobalView == null) {
            return;
        }
        mGlobalView.setMode(mode, editable);
        if (mode == 31) {
            Set<Byte> rooms = new HashSet<>();
            for (CustomCleanBean.RoomPerBean bean : mRoomPreferences) {
                if (bean.getChoose() == 1) {
                    rooms.add((byte) bean.getRoom_id());
                }
            }
            updateRoomSelect(rooms);
        }
    }

    public int getCleanMode() {
        return mGlobalView == null ? 0 : mGlobalView.getMode();
    }

    /** 1 while the user drags an area or wall on the map. */
    public int getEventMode() {
        return mGlobalView == null ? GlobalView.EVENT_NONE : mGlobalView.getEventMode();
    }

    /**
     * The per-room settings the map shows in mode 31. mopType tells whether a mop is fitted; the
     * map draws no water settings, so it changes nothing here.
     */
    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> preferences, int mopType) {
        mRoomPreferences = preferences == null ? new ArrayList<>() : new ArrayList<>(preferences);
        if (getCleanMode() == 31) {
            setCurrentCleanMode(31, false);
        }
    }

    /** Lets taps on rooms pick them. */
    public void setRoomEnableEdit(boolean enable) {
        if (mGlobalView != null) {
            mGlobalView.setRoomEnableEdit(enable);
        }
    }

    /** Lets taps on rooms pick them, in room-cleaning mode. */
    public void setIsSelectRoom(boolean select) {
        if (mGlobalView != null) {
            mGlobalView.setIsSelectRoom(select);
        }
    }

    /** Drops every room pick without telling anyone. */
    public void resetEnableRoom() {
        updateRoomSelect(new HashSet<>());
    }

    /** Drops every room pick; with notify the room listener hears of each dropped room. */
    public void resetSelectRoom(boolean notify) {
        Set<Byte> dropped = mGlobalView == null ? new HashSet<>() : new HashSet<>(mGlobalView.getSelectedRooms());
        updateRoomSelect(new HashSet<>());
        if (notify && mRoomListener != null) {
            for (Byte id : dropped) {
                mRoomListener.setSelect(id, false);
            }
        }
    }

    /** Picks exactly these rooms. */
    public void updateRoomSelect2(List<Integer> roomIds) {
        Set<Byte> rooms = new HashSet<>();
        for (Integer id : roomIds) {
            rooms.add(id.byteValue());
        }
        updateRoomSelect(rooms);
    }

    private void updateRoomSelect(Set<Byte> rooms) {
        if (mGlobalView != null) {
            mGlobalView.selectRooms(rooms);
        }
    }

    /** Highlights the given rooms and shows every other room in the floor colour. */
    public void updateGridMap(List<Byte> roomIds) {
        if (mGlobalView == null) {
            return;
        }
        GridMap gridMap = mGlobalView.getGridMap();
        synchronized (gridMap) {
            gridMap.updateGridMap(roomIds);
        }
        mGlobalView.requestRender();
    }

    // ---------------------------------------------------------------- areas and walls

    /**
     * Adds a rectangle at the centre of the map: a clean area, or with forbidden a no-go zone.
     *
     * @return the number of shapes of its kind afterwards (at most GlobalView.MAX_SHAPES)
     */
    public int addCleanArea(boolean forbidden) {
        return mGlobalView == null ? 0 : mGlobalView.addShape(forbidden ? GlobalView.TYPE_FORBID : GlobalView.TYPE_AREA, false);
    }

    /**
     * Adds a wall shape of the given type (1 virtual wall, 2 no-go zone, 3 carpet) at the centre of
     * the map, a line when line is true, else a rectangle.
     *
     * @return the number of walls, no-go zones and carpets afterwards
     */
    public int addWallArea(boolean line, int type) {
        return mGlobalView == null ? 0 : mGlobalView.addShape(type, line);
    }

    /** The number of shapes being edited (areas, or walls in mode 13); with onlyNew those not saved yet. */
    public int getAreaNumber(boolean onlyNew) {
        return mGlobalView == null ? 0 : mGlobalView.countShapes(onlyNew);
    }

    /**
     * The shapes being edited, each {id, type, pointCount, x0, y0, x1, y1 ...} in metres; null
     * without a view.
     */
    public Vector<float[]> getAreaData() {
        if (mGlobalView == null) {
            return null;
        }
        Vector<float[]> out = new Vector<>();
        for (float[] s : mGlobalView.getEditShapes()) {
            out.add(s.clone());
        }
        return out;
    }

    /**
     * Sets the clean areas from a reply: with fullUpdate they replace the ones shown, otherwise
     * they replace those with the same id or are added. Count 0 or null lists give no areas.
     */
    public void updateAreaData(boolean fullUpdate, int count, Vector<Integer> ids, Vector<Integer> types, Vector<float[]> data) {
        if (mGlobalView == null) {
            return;
        }
        List<float[]> areas = new ArrayList<>();
        if (count > 0 && ids != null && types != null && data != null) {
            for (int i = 0; i < ids.size(); i++) {
                float[] points = data.get(i);
                float[] shape = new float[3 + points.length];
                shape[0] = ids.get(i);
                shape[1] = types.get(i);
                shape[2] = points.length / 2f;
                System.arraycopy(points, 0, shape, 3, points.length);
                areas.add(shape);
            }
        }
        mGlobalView.setAreas(areas, fullUpdate);
    }

    /** True when the areas or walls differ from those of the map packet. */
    public boolean isChangeArea() {
        return mGlobalView != null && mGlobalView.isChanged();
    }

    /** Drops the edits: areas and walls go back to those of the map packet. */
    public void restoreWall() {
        if (mGlobalView != null) {
            mGlobalView.restoreShapes();
        }
    }

    public void clearAreaMap() {
        if (mGlobalView != null) {
            mGlobalView.clearAreas();
        }
    }

    // ---------------------------------------------------------------- navigation points

    /** The spot set on the map as {x, y} in metres, or null when none is set. */
    public float[] userGetSettingNavigationPose() {
        if (mGlobalView == null || mGlobalView.getPoints().isEmpty()) {
            return null;
        }
        PointBean p = mGlobalView.getPoints().get(0);
        return new float[]{p.getX(), p.getY()};
    }

    /** Every point set on the map, in metres. */
    public List<PointBean> userGetSettingNavigationPoseMult() {
        return mGlobalView == null ? new ArrayList<>() : new ArrayList<>(mGlobalView.getPoints());
    }

    public void clearNavigationPose() {
        if (mGlobalView != null) {
            mGlobalView.clearPoints();
        }
    }

    /** The next point set starts a new list instead of adding to the points shown. */
    public void resetDrawPointFlag() {
        if (mGlobalView != null) {
            mGlobalView.resetDrawPointFlag();
        }
    }
}
