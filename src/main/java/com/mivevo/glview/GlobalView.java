package com.mivevo.glview;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.PointBean;
import com.mivevo.main.GridMap;
import com.mivevo.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live robot map: a GL view that draws the grid (a GridMap layer), the clean areas, virtual
 * walls, no-go zones and carpets, the cleaning path, the dock, the robot and the navigation points,
 * and that lets the user pan, zoom, pick rooms, set a spot and move or delete areas and walls.
 * <p>
 * Three coordinate systems meet here. World coordinates are metres, as the robot sends them. GL
 * units are cells times mScreenResolution (so world / resolution * mScreenResolution); GridMap and
 * the hit tests use them. Screen coordinates are pixels of this view; the camera (a centre in GL
 * units and a scale in pixels per GL unit) maps GL units onto them.
 * <p>
 * The state is kept and every check runs on the CPU, so all of it works where GL draws nothing;
 * the renderer only reads it.
 */
public class GlobalView extends GLSurfaceView {

    private static final String TAG = "GlobalView";

    /** GL units per map cell. */
    public static float mScreenResolution = 0.02f;

    public static final int EVENT_NONE = 0;
    /** A finger moves an area or wall. */
    public static final int EVENT_DRAG = 1;
    public static final int EVENT_MOVE = 2;
    public static final int EVENT_ZOOM = 3;

    /** Shape types: a rectangle to clean, a virtual wall line, a no-go rectangle, a carpet rectangle. */
    public static final int TYPE_AREA = 0;
    public static final int TYPE_WALL = 1;
    public static final int TYPE_FORBID = 2;
    public static final int TYPE_CARPET = 3;
    /** At most this many areas, and this many walls, no-go zones and carpets. */
    public static final int MAX_SHAPES = 10;

    /** Tells which rooms the user picks on the map and which drawn shape he taps. */
    public interface RoomListener {
        void setSelect(byte roomId, boolean selected);

        /** A shape was tapped: its corners on screen (x, y pairs), 1 if not yet saved, its id. */
        void clickRoomRect(int[] corners, byte createStatus, int wallId);

        void setModeStatus(int mode);
    }

    /** Objects the robot recognised: the list per map, a tap on one, new screen positions. */
    public interface OnAiObjectListener {
        void onObjectList(List<AIObjectBean> list, int objectTag);

        void onObjectClick(AIObjectBean bean);

        void onMoveUpdate(List<AIObjectBean> list);
    }

    /** The spot the user set lies under a wall or no-go zone, or off the map. */
    public interface SpotDetectListener {
        void spotDetect();

        void spotOutOfMap();
    }

    /** An area was placed or moved; true when it lies wholly off the map. */
    public interface RectAreaPosListener {
        void onRectAreaPos(boolean isOutOfMap);
    }

    /** A wall or no-go zone covers the robot. */
    public interface RobotPoseDetectListener {
        void onRobotPoseDetect();
    }

    /** The user deleted a wall or no-go zone. */
    public interface DeleteVWallRectListener {
        void onDeleteVWallRect();
    }

    /** A wall or no-go zone covers the dock. */
    public interface ChargeBaseDetectListener {
        void onChargeBaseDetect();
    }

    private final GridMap mGridMap;
    private float mResolution = 0.05f;
    private float[] mBounds;
    private boolean mEditable;
    private float[] mRobot;
    private float[] mDock;
    private float[] mPath = new float[0];
    /** Shapes as {id, type, pointCount, x0, y0, x1, y1, ...} in world coordinates. */
    private List<float[]> mAreas = new CopyOnWriteArrayList<>();
    private List<float[]> mWalls = new CopyOnWriteArrayList<>();
    private List<float[]> mSavedAreas = new ArrayList<>();
    private List<float[]> mSavedWalls = new ArrayList<>();
    private final List<PointBean> mPoints = new CopyOnWriteArrayList<>();
    private boolean mNewPoint = true;
    private final Set<Byte> mSelectedRooms = new HashSet<>();
    private List<AIObjectBean> mAiObjects = new ArrayList<>();
    private int mMode;
    private boolean mRoomEnableEdit;
    private boolean mIsSelectRoom;
    private int mEventMode = EVENT_NONE;
    private int mNextShapeId = 1;

    private float mCenterX;
    private float mCenterY;
    private float mPxPerUnit = 100;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mPinch;
    private float[] mDragShape;
    private boolean mMoved;

    private RoomListener mRoomListener;
    private OnAiObjectListener mAiObjectListener;
    private SpotDetectListener mSpotDetectListener;
    private RectAreaPosListener mRectAreaPosListener;
    private RobotPoseDetectListener mRobotPoseDetectListener;
    private DeleteVWallRectListener mDeleteVWallRectListener;
    private ChargeBaseDetectListener mChargeBaseDetectListener;

    public GlobalView(Context context) {
        super(context);
        mGridMap = new GridMap(context);
        setEGLContextClientVersion(2);
        setRenderer(new MapRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setBackgroundColor(GridMap.COLOR_BG);
    }

    public GridMap getGridMap() {
        return mGridMap;
    }

    // ---------------------------------------------------------------- data from the packets

    /**
     * Loads a map grid (row-major, row 0 at minY) and keeps the room picks on it.
     */
    public void updateGlobalMap(int sx, int sy, float resolution, float minX, float minY, byte[] grid) {
        boolean first = !mGridMap.isMapInitialized();
        synchronized (mGridMap) {
            mResolution = resolution;
            mBounds = new float[]{minX, minY, minX + sx * resolution, minY + sy * resolution};
            mGridMap.updateGlobalMap(sx, sy, minX + sx * resolution, minY + sy * resolution, minX, minY, resolution, grid);
            for (Byte id : mSelectedRooms) {
                mGridMap.updateGridMap(id, true);
            }
        }
        if (first) {
            reLocation();
        }
        requestRender();
    }

    public boolean isMapInitialized() {
        return mGridMap.isMapInitialized();
    }

    /** Robot pose (x, y, heading), dock position (null if unknown) and the path so far. */
    public void updateRobot(float[] robot, float[] dock, float[] path) {
        mRobot = robot;
        mDock = dock;
        mPath = path;
        requestRender();
    }

    /** Robot pose (x, y, heading), or null before the first position. */
    public float[] getRobot() {
        return mRobot;
    }

    /** Dock position, or null when unknown. */
    public float[] getDock() {
        return mDock;
    }

    /** The path so far, as x, y pairs. */
    public float[] getPath() {
        return mPath;
    }

    /** The areas, then the walls, no-go zones and carpets shown, each {id, type, pointCount, x0, y0 ...}. */
    public List<float[]> getShapes() {
        List<float[]> shapes = new ArrayList<>(mAreas);
        shapes.addAll(mWalls);
        return shapes;
    }

    /** Sets the areas and walls the map carries; they are also the state restoreWall returns to. */
    public void setShapes(List<float[]> areas, List<float[]> walls) {
        mSavedAreas = copy(areas);
        mSavedWalls = copy(walls);
        mAreas = new CopyOnWriteArrayList<>(copy(areas));
        mWalls = new CopyOnWriteArrayList<>(copy(walls));
        for (float[] s : mAreas) {
            mNextShapeId = Math.max(mNextShapeId, (int) s[0] + 1);
        }
        for (float[] s : mWalls) {
            mNextShapeId = Math.max(mNextShapeId, (int) s[0] + 1);
        }
        requestRender();
    }

    /** Replaces (full) or adds to the areas. */
    public void setAreas(List<float[]> areas, boolean full) {
        if (full) {
            mAreas.clear();
        }
        for (float[] a : areas) {
            removeShape(mAreas, (int) a[0]);
            mAreas.add(a);
            mNextShapeId = Math.max(mNextShapeId, (int) a[0] + 1);
        }
        requestRender();
    }

    public void setAiObjects(List<AIObjectBean> list) {
        mAiObjects = list;
        updateObjectPositions();
    }

    // ---------------------------------------------------------------- modes and rooms

    /** Sets the screen's mode; in modes 4 (areas) and 13 (walls) editable shapes can be moved and deleted. */
    public void setMode(int mode, boolean editable) {
        if (mode != mMode && mRoomListener != null) {
            mRoomListener.setModeStatus(mode);
        }
        mMode = mode;
        mEditable = editable;
        requestRender();
    }

    public int getMode() {
        return mMode;
    }

    public void setRoomEnableEdit(boolean enable) {
        mRoomEnableEdit = enable;
    }

    public void setIsSelectRoom(boolean select) {
        mIsSelectRoom = select;
    }

    private boolean roomsSelectable() {
        return mRoomEnableEdit || mIsSelectRoom || mMode == 26 || mMode == 28 || mMode == 31;
    }

    public Set<Byte> getSelectedRooms() {
        return mSelectedRooms;
    }

    /** Picks exactly the given rooms; the others go back to their own colour. */
    public void selectRooms(Set<Byte> rooms) {
        synchronized (mGridMap) {
            for (Byte id : new ArrayList<>(mSelectedRooms)) {
                if (!rooms.contains(id)) {
                    mSelectedRooms.remove(id);
                    mGridMap.updateGridMap(id, false);
                }
            }
            for (Byte id : rooms) {
                if (mSelectedRooms.add(id)) {
                    mGridMap.updateGridMap(id, true);
                }
            }
        }
        requestRender();
    }

    /** Picks or drops one room, as a tap on it does. */
    public void toggleRoom(byte roomId) {
        boolean select = !mSelectedRooms.contains(roomId);
        Set<Byte> rooms = new HashSet<>(mSelectedRooms);
        if (select) {
            rooms.add(roomId);
        } else {
            rooms.remove(roomId);
        }
        selectRooms(rooms);
        if (mRoomListener != null) {
            mRoomListener.setSelect(roomId, select);
        }
    }

    public int getEventMode() {
        return mEventMode;
    }

    // ---------------------------------------------------------------- areas and walls

    /** The shapes being edited in this mode: walls, no-go zones and carpets in mode 13, areas otherwise. */
    public List<float[]> getEditShapes() {
        return mMode == 13 ? mWalls : mAreas;
    }

    /** The number of shapes being edited; with onlyNew only those the map packet does not carry. */
    public int countShapes(boolean onlyNew) {
        int n = 0;
        for (float[] s : getEditShapes()) {
            if (!onlyNew || !isSaved(s)) {
                n++;
            }
        }
        return n;
    }

    private boolean isSaved(float[] s) {
        for (float[] o : s[1] == TYPE_AREA ? mSavedAreas : mSavedWalls) {
            if (Arrays.equals(o, s)) {
                return true;
            }
        }
        return false;
    }

    /** True when the edited shapes differ from the ones the map carries. */
    public boolean isChanged() {
        return !same(mAreas, mSavedAreas) || !same(mWalls, mSavedWalls);
    }

    public void restoreShapes() {
        mAreas = new CopyOnWriteArrayList<>(copy(mSavedAreas));
        mWalls = new CopyOnWriteArrayList<>(copy(mSavedWalls));
        requestRender();
    }

    public void clearAreas() {
        mAreas.clear();
        requestRender();
    }

    /**
     * Adds a shape of the given type at the centre of the view, a 1.5 m line or a 1.5 m square,
     * unless MAX_SHAPES of its kind are there.
     *
     * @return the number of shapes of its kind afterwards
     */
    public int addShape(int type, boolean line) {
        List<float[]> list = type == TYPE_AREA ? mAreas : mWalls;
        if (list.size() >= MAX_SHAPES) {
            return list.size();
        }
        float cx = toWorld(mCenterX);
        float cy = toWorld(mCenterY);
        float h = 0.75f;
        float[] shape = line
                ? new float[]{mNextShapeId++, type, 2, cx - h, cy, cx + h, cy}
                : new float[]{mNextShapeId++, type, 4, cx - h, cy + h, cx - h, cy - h, cx + h, cy - h, cx + h, cy + h};
        list.add(shape);
        checkShape(shape);
        requestRender();
        return list.size();
    }

    private void checkShape(float[] shape) {
        if (shape[1] == TYPE_CARPET) {
            return;
        }
        if (shape[1] == TYPE_AREA) {
            if (mRectAreaPosListener != null) {
                float[] cam = new float[8];
                for (int i = 0; i < 8; i++) {
                    cam[i] = toGl(shape[3 + i]);
                }
                mRectAreaPosListener.onRectAreaPos(!mGridMap.isSpotIntersectMap(cam));
            }
            return;
        }
        if (mRobot != null && covers(shape, mRobot[0], mRobot[1]) && mRobotPoseDetectListener != null) {
            mRobotPoseDetectListener.onRobotPoseDetect();
        }
        if (mDock != null && covers(shape, mDock[0], mDock[1]) && mChargeBaseDetectListener != null) {
            mChargeBaseDetectListener.onChargeBaseDetect();
        }
        for (PointBean p : mPoints) {
            if (covers(shape, p.getX(), p.getY()) && mSpotDetectListener != null) {
                mSpotDetectListener.spotDetect();
            }
        }
    }

    /** A rectangle covers the points inside it, a wall line those within 0.25 m of it. */
    private static boolean covers(float[] s, float x, float y) {
        if ((int) s[2] == 2) {
            float ax = s[3], ay = s[4], bx = s[5], by = s[6];
            float len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * (bx - ax) + (y - ay) * (by - ay)) / len2));
            float dx = ax + t * (bx - ax) - x, dy = ay + t * (by - ay) - y;
            return dx * dx + dy * dy < 0.25f * 0.25f;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 3; i + 1 < s.length; i += 2) {
            minX = Math.min(minX, s[i]);
            maxX = Math.max(maxX, s[i]);
            minY = Math.min(minY, s[i + 1]);
            maxY = Math.max(maxY, s[i + 1]);
        }
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    private static void removeShape(List<float[]> list, int id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if ((int) list.get(i)[0] == id) {
                list.remove(i);
            }
        }
    }

    private static List<float[]> copy(List<float[]> list) {
        List<float[]> out = new ArrayList<>();
        for (float[] s : list) {
            out.add(s.clone());
        }
        return out;
    }

    private static boolean same(List<float[]> a, List<float[]> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Arrays.equals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- navigation points

    /**
     * Sets the spot at a world point, unless it lies off the map or under a wall or no-go zone
     * (then the spot listener is told and nothing is set). After resetDrawPointFlag the new spot
     * replaces the earlier ones; otherwise it replaces the single spot of spot mode.
     */
    public void setSpot(float x, float y) {
        boolean outside = mBounds != null && (x < mBounds[0] || y < mBounds[1] || x >= mBounds[2] || y >= mBounds[3]);
        if (outside || mGridMap.isMapInitialized() && mGridMap.isSpotOutOfMap(toGl(x), toGl(y))) {
            if (mSpotDetectListener != null) {
                mSpotDetectListener.spotOutOfMap();
            }
            return;
        }
        for (float[] w : mWalls) {
            if (w[1] != TYPE_CARPET && covers(w, x, y)) {
                if (mSpotDetectListener != null) {
                    mSpotDetectListener.spotDetect();
                }
                return;
            }
        }
        if (mNewPoint || mMode == 3) {
            mPoints.clear();
            mNewPoint = false;
        }
        mPoints.add(new PointBean(x, y));
        requestRender();
    }

    public List<PointBean> getPoints() {
        return mPoints;
    }

    public void clearPoints() {
        mPoints.clear();
        requestRender();
    }

    public void resetDrawPointFlag() {
        mNewPoint = true;
    }

    // ---------------------------------------------------------------- camera

    public float toGl(float world) {
        return world / mResolution * mScreenResolution;
    }

    public float toWorld(float gl) {
        return gl * mResolution / mScreenResolution;
    }

    private float screenX(float gl) {
        return getWidth() / 2f + (gl - mCenterX) * mPxPerUnit;
    }

    private float screenY(float gl) {
        return getHeight() / 2f - (gl - mCenterY) * mPxPerUnit;
    }

    private float glX(float sx) {
        return mCenterX + (sx - getWidth() / 2f) / mPxPerUnit;
    }

    private float glY(float sy) {
        return mCenterY - (sy - getHeight() / 2f) / mPxPerUnit;
    }

    /** Centres the map's drawn part in the view and fits it in. */
    public void reLocation() {
        float[] area;
        synchronized (mGridMap) {
            area = mGridMap.getValidArea();
        }
        if (area != null) {
            mCenterX = area[0];
            mCenterY = area[1];
            if (getWidth() > 0 && getHeight() > 0) {
                mPxPerUnit = 0.9f * Math.min(getWidth() / Math.max(area[2], 1e-3f), getHeight() / Math.max(area[3], 1e-3f));
            }
        }
        updateObjectPositions();
        requestRender();
    }

    private void updateObjectPositions() {
        for (AIObjectBean o : mAiObjects) {
            o.setX(Math.round(screenX(toGl(o.getWorldX()))));
            o.setY(Math.round(screenY(toGl(o.getWorldY()))));
        }
        if (mAiObjectListener != null && !mAiObjects.isEmpty()) {
            mAiObjectListener.onMoveUpdate(mAiObjects);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reLocation();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float slop = 10 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mMoved = false;
                mDragShape = mEditable && (mMode == 4 || mMode == 13) ? shapeAt(e.getX(), e.getY()) : null;
                mEventMode = mDragShape != null ? EVENT_DRAG : EVENT_MOVE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinch = spacing(e);
                mEventMode = EVENT_ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > slop) {
                    mMoved = true;
                }
                if (mEventMode == EVENT_ZOOM && e.getPointerCount() > 1) {
                    float d = spacing(e);
                    if (mPinch > 0 && d > 0) {
                        mPxPerUnit *= d / mPinch;
                    }
                    mPinch = d;
                } else if (mEventMode == EVENT_DRAG) {
                    float dx = toWorld((e.getX() - mLastX) / mPxPerUnit);
                    float dy = toWorld(-(e.getY() - mLastY) / mPxPerUnit);
                    for (int i = 3; i + 1 < mDragShape.length; i += 2) {
                        mDragShape[i] += dx;
                        mDragShape[i + 1] += dy;
                    }
                } else if (mEventMode == EVENT_MOVE) {
                    mCenterX -= (e.getX() - mLastX) / mPxPerUnit;
                    mCenterY += (e.getY() - mLastY) / mPxPerUnit;
                }
                mLastX = e.getX();
                mLastY = e.getY();
                requestRender();
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    tap(e.getX(), e.getY());
                } else if (mEventMode == EVENT_DRAG) {
                    checkShape(mDragShape);
                }
                updateObjectPositions();
                mEventMode = EVENT_NONE;
                mDragShape = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mEventMode = EVENT_NONE;
                mDragShape = null;
                break;
            default:
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent e) {
        return e.getPointerCount() < 2 ? 0 : (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private float[] shapeAt(float sx, float sy) {
        float x = toWorld(glX(sx));
        float y = toWorld(glY(sy));
        List<float[]> list = getEditShapes();
        for (int i = list.size() - 1; i >= 0; i--) {
            float[] s = list.get(i);
            if (covers(s, x, y) || Math.hypot(screenX(toGl(s[3])) - sx, screenY(toGl(s[4])) - sy) < 30) {
                return s;
            }
        }
        return null;
    }

    /**
     * A tap at a screen point: on the first corner of an edited shape it deletes the shape, on a
     * shape it reports the shape, on an object it reports the object, in spot mode it sets the
     * spot, and where rooms can be picked it picks or drops the room under it.
     */
    public void tap(float sx, float sy) {
        float gx = glX(sx);
        float gy = glY(sy);
        if (mEditable && (mMode == 4 || mMode == 13)) {
            List<float[]> list = getEditShapes();
            for (int i = list.size() - 1; i >= 0; i--) {
                float[] s = list.get(i);
                if (Math.hypot(screenX(toGl(s[3])) - sx, screenY(toGl(s[4])) - sy) < 30) {
                    list.remove(i);
                    if (s[1] != TYPE_AREA && mDeleteVWallRectListener != null) {
                        mDeleteVWallRectListener.onDeleteVWallRect();
                    }
                    requestRender();
                    return;
                }
                if (covers(s, toWorld(gx), toWorld(gy))) {
                    if (mRoomListener != null) {
                        int[] corners = new int[s.length - 3];
                        for (int k = 0; k + 1 < corners.length; k += 2) {
                            corners[k] = Math.round(screenX(toGl(s[3 + k])));
                            corners[k + 1] = Math.round(screenY(toGl(s[4 + k])));
                        }
                        mRoomListener.clickRoomRect(corners, (byte) (isSaved(s) ? 0 : 1), (int) s[0]);
                    }
                    return;
                }
            }
        }
        for (AIObjectBean o : mAiObjects) {
            if (Math.hypot(o.getX() - sx, o.getY() - sy) < 30) {
                if (mAiObjectListener != null) {
                    mAiObjectListener.onObjectClick(o);
                }
                return;
            }
        }
        if (mMode == 3) {
            setSpot(toWorld(gx), toWorld(gy));
            return;
        }
        if (roomsSelectable()) {
            int v;
            synchronized (mGridMap) {
                v = mGridMap.selectRoomId(new float[]{gx, gy});
            }
            int id = v >= 60 ? v - 50 : v;
            if (id >= 10 && id < 60) {
                toggleRoom((byte) id);
            }
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setRoomListener(RoomListener l) {
        mRoomListener = l;
    }

    public void setOnAiObjectListener(OnAiObjectListener l) {
        mAiObjectListener = l;
    }

    public void setSpotDetectListener(SpotDetectListener l) {
        mSpotDetectListener = l;
    }

    public void setRectAreaPosListener(RectAreaPosListener l) {
        mRectAreaPosListener = l;
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener l) {
        mRobotPoseDetectListener = l;
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener l) {
        mDeleteVWallRectListener = l;
    }

    public void setChargeBaseDetectListener(ChargeBaseDetectListener l) {
        mChargeBaseDetectListener = l;
    }

    /** Forgets the map and everything drawn on it. */
    public void resetMap() {
        synchronized (mGridMap) {
            mGridMap.resetMap();
        }
        mBounds = null;
        mRobot = null;
        mDock = null;
        mPath = new float[0];
        setShapes(new ArrayList<>(), new ArrayList<>());
        mPoints.clear();
        mSelectedRooms.clear();
        mAiObjects = new ArrayList<>();
    }

    public void resetPath() {
        mPath = new float[0];
        requestRender();
    }

    // ---------------------------------------------------------------- GL

    /**
     * Draws the state above with two programs: a textured one for the grid layer and a flat
     * colour one for lines and points.
     */
    private class MapRenderer implements Renderer {
        private int mTexProgram;
        private int mColorProgram;
        private final float[] mMvp = new float[16];

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mTexProgram = program("attribute vec4 aPosition;attribute vec2 aTexCoord;uniform mat4 uMVP;varying vec2 vTex;"
                            + "void main(){gl_Position=uMVP*aPosition;vTex=aTexCoord;}",
                    "precision mediump float;varying vec2 vTex;uniform sampler2D uTex;void main(){gl_FragColor=texture2D(uTex,vTex);}");
            mColorProgram = program("attribute vec4 aPosition;uniform mat4 uMVP;uniform float uSize;"
                            + "void main(){gl_Position=uMVP*aPosition;gl_PointSize=uSize;}",
                    "precision mediump float;uniform vec4 uColor;void main(){gl_FragColor=uColor;}");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(Color.red(GridMap.COLOR_BG) / 255f, Color.green(GridMap.COLOR_BG) / 255f,
                    Color.blue(GridMap.COLOR_BG) / 255f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            float hw = getWidth() / 2f / mPxPerUnit;
            float hh = getHeight() / 2f / mPxPerUnit;
            Matrix.orthoM(mMvp, 0, mCenterX - hw, mCenterX + hw, mCenterY - hh, mCenterY + hh, -1, 1);

            GLES20.glUseProgram(mTexProgram);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mTexProgram, "uMVP"), 1, false, mMvp, 0);
            synchronized (mGridMap) {
                mGridMap.drawMap(GLES20.glGetAttribLocation(mTexProgram, "aPosition"),
                        GLES20.glGetAttribLocation(mTexProgram, "aTexCoord"));
            }

            GLES20.glUseProgram(mColorProgram);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mColorProgram, "uMVP"), 1, false, mMvp, 0);
            for (float[] s : mAreas) {
                draw(s, 3, GLES20.GL_LINE_LOOP, 0xFF2F80ED, 1);
            }
            for (float[] s : mWalls) {
                draw(s, 3, (int) s[2] == 2 ? GLES20.GL_LINES : GLES20.GL_LINE_LOOP, s[1] == TYPE_CARPET ? 0xFF8D6E63 : 0xFFE53935, 1);
            }
            draw(mPath, 0, GLES20.GL_LINE_STRIP, 0xFFFFFFFF, 1);
            List<PointBean> points = new ArrayList<>(mPoints);
            float[] pts = new float[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                pts[2 * i] = points.get(i).getX();
                pts[2 * i + 1] = points.get(i).getY();
            }
            draw(pts, 0, GLES20.GL_POINTS, 0xFFFF9800, 18);
            if (mDock != null) {
                draw(mDock, 0, GLES20.GL_POINTS, 0xFF43A047, 22);
            }
            if (mRobot != null) {
                draw(new float[]{mRobot[0], mRobot[1]}, 0, GLES20.GL_POINTS, 0xFF1E3A8A, 26);
            }
        }

        /** Draws world points from index start of xy (pairs) in one colour. */
        private void draw(float[] xy, int start, int mode, int color, float size) {
            int n = (xy.length - start) / 2;
            if (n == 0) {
                return;
            }
            FloatBuffer b = ByteBuffer.allocateDirect(n * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (int i = 0; i < n * 2; i++) {
                b.put(toGl(xy[start + i]));
            }
            b.position(0);
            int pos = GLES20.glGetAttribLocation(mColorProgram, "aPosition");
            GLES20.glUniform4f(GLES20.glGetUniformLocation(mColorProgram, "uColor"), Color.red(color) / 255f,
                    Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(mColorProgram, "uSize"), size);
            GLES20.glEnableVertexAttribArray(pos);
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, b);
            GLES20.glDrawArrays(mode, 0, n);
            GLES20.glDisableVertexAttribArray(pos);
        }

        private int program(String vertex, String fragment) {
            int p = GLES20.glCreateProgram();
            GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, vertex));
            GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
            GLES20.glLinkProgram(p);
            return p;
        }

        private int shader(int type, String source) {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            LogUtils.i(TAG, "shader " + type + ": " + GLES20.glGetShaderInfoLog(s));
            return s;
        }
    }
}
