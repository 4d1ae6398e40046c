package com.mivevo.crl200gd.map;

import com.mivevo.bean.MapInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid map of the MQTT robots and its drawing on a MapView. The live map grows from the
 * map-sync packets, each a run of cells: three unsigned bytes (x, y, type) per cell on the
 * 120x120 grid (mapPackData), five bytes (x and y as 16-bit numbers, high byte first or, when
 * reversed, low byte first, then the type) on the 300x300 grid (mapPackDataVD300X300). The last
 * cell of a packet is where the robot is. A full map or a saved cleaning map replaces the cells
 * (updateMapData); a full map that is older than the live cells keeps them (updateMapDataCache).
 * While updates are stopped (a gap is being refilled from the buffer) packets wait and are drawn
 * after the buffer's cells.
 */
public class MapApi {

    /** Tells the highest package id seen in the live packets. */
    public interface AllMapListener {
        void onGetMaxPointPKID(long pkid);
    }

    /** False while a full map has been asked for and has not arrived. */
    public boolean mReviceAllMap = true;

    private final MapView mMapView;
    private AllMapListener mAllMapListener;
    private int mColumns;
    private int mRows;
    private int[] mCells = new int[0];
    private final List<PositionInfo> mLivePoints = new ArrayList<>();
    private final List<List<PositionInfo>> mWaiting = new ArrayList<>();
    private boolean mStopUpdate;
    private long mMaxPackId;
    private boolean mIsReset;
    private boolean mCharging;
    private PositionInfo mRobotPos;
    private PositionInfo mChargePos;

    public MapApi(MapView mapView, boolean beauty) {
        mMapView = mapView;
        mMapView.setBeauty(beauty);
    }

    public void setAllMapListener(AllMapListener listener) {
        mAllMapListener = listener;
    }

    public void setBackgroundNull() {
        mMapView.setBackground(null);
    }

    /** A grid of another size starts empty. */
    public synchronized void setMapWidthAndHeight(MapInfo mapInfo) {
        if (mapInfo == null || (mapInfo.getPixelWidth() == mColumns && mapInfo.getPixelHeight() == mRows)) {
            return;
        }
        mColumns = mapInfo.getPixelWidth();
        mRows = mapInfo.getPixelHeight();
        mCells = new int[mColumns * mRows];
        mLivePoints.clear();
        redraw();
    }

    /** A live packet on the 120x120 grid: (x, y, type) per cell; clear empties the map first. */
    public void mapPackData(int[] map, boolean clear, long packId, int chargeStatus) {
        List<PositionInfo> points = new ArrayList<>();
        for (int i = 0; i + 2 < map.length; i += 3) {
            points.add(point(map[i], map[i + 1], map[i + 2], packId));
        }
        livePacket(points, clear, packId);
    }

    /** A live packet on the 300x300 grid: 16-bit x and y, then the type, per cell. */
    public void mapPackDataVD300X300(byte[] data, boolean clear, long packId, int chargeStatus, boolean reversed) {
        List<PositionInfo> points = new ArrayList<>();
        for (int i = 0; i + 4 < data.length; i += 5) {
            int x = reversed ? (data[i] & 0xff) | (data[i + 1] & 0xff) << 8 : (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
            int y = reversed ? (data[i + 2] & 0xff) | (data[i + 3] & 0xff) << 8 : (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
            points.add(point(x, y, data[i + 4] & 0xff, packId));
        }
        livePacket(points, clear, packId);
    }

    private synchronized void livePacket(List<PositionInfo> points, boolean clear, long packId) {
        if (clear) {
            clearCells();
            mWaiting.clear();
        }
        mMaxPackId = Math.max(mMaxPackId, packId);
        if (mAllMapListener != null) {
            mMapView.post(() -> mAllMapListener.onGetMaxPointPKID(mMaxPackId));
        }
        if (mStopUpdate) {
            mWaiting.add(points);
            return;
        }
        drawLive(points);
        redraw();
    }

    private void drawLive(List<PositionInfo> points) {
        for (PositionInfo p : points) {
            if (set(p)) {
                mLivePoints.add(p);
                mRobotPos = new PositionInfo(p.getX(), p.getY());
            }
        }
        mIsReset = false;
    }

    /** The cells of a gap, sent again from the robot's buffer. */
    public synchronized void setBufferList(List<PositionInfo> list) {
        for (PositionInfo p : list) {
            if (p.getType() != 3 && set(p)) {
                mLivePoints.add(p);
            }
        }
        redraw();
    }

    /** True holds live packets back; false draws the held ones. */
    public synchronized void setStopUpDateMap(boolean stop) {
        mStopUpdate = stop;
        if (!stop) {
            for (List<PositionInfo> points : mWaiting) {
                drawLive(points);
            }
            mWaiting.clear();
            redraw();
        }
    }

    /** The lowest package id among the live cells, 0 when there are none. */
    public synchronized long getPointMinPackageId() {
        long min = 0;
        for (PositionInfo p : mLivePoints) {
            if (min == 0 || p.packId < min) {
                min = p.packId;
            }
        }
        return min;
    }

    /** A whole map (a full map, the last cleaning's map, or a saved one) replaces the cells. */
    public synchronized void updateMapData(List<PositionInfo> list) {
        clearCells();
        if (list != null) {
            for (PositionInfo p : list) {
                set(p);
            }
        }
        mIsReset = false;
        redraw();
    }

    /** As updateMapData, with the robot where it was. */
    public synchronized void updateMapData(List<PositionInfo> list, PositionInfo robotPos) {
        updateMapData(list);
        mRobotPos = robotPos;
        redraw();
    }

    /** A full map older than the live cells: it is the ground, the live cells stay on top. */
    public synchronized void updateMapDataCache(List<PositionInfo> list) {
        List<PositionInfo> live = new ArrayList<>(mLivePoints);
        long packId = list.isEmpty() ? 0 : list.get(0).packId;
        updateMapData(list);
        for (PositionInfo p : live) {
            if (p.packId > packId && set(p)) {
                mLivePoints.add(p);
            }
        }
        redraw();
    }

    /** Every known cell. */
    public synchronized List<PositionInfo> getAllMapList() {
        List<PositionInfo> list = new ArrayList<>();
        for (int i = 0; i < mCells.length; i++) {
            if (mCells[i] != 0) {
                PositionInfo p = new PositionInfo(i % mColumns, i / mColumns);
                p.setType(mCells[i]);
                list.add(p);
            }
        }
        return list;
    }

    public synchronized PositionInfo getmRobotPos() {
        return mRobotPos;
    }

    /** True from a reset of the map data until new cells come. */
    public synchronized boolean getIsReset() {
        return mIsReset;
    }

    /** A new clean: no cells, no live packets, no robot. */
    public synchronized void resetMapData() {
        clearCells();
        mMaxPackId = 0;
        mWaiting.clear();
        mRobotPos = null;
        mIsReset = true;
        redraw();
    }

    /** Back to an empty view: no cells, no robot, no dock. */
    public synchronized void resetMap() {
        resetMapData();
        clearRobotAndChargePos();
    }

    public synchronized void clearMap() {
        clearCells();
        redraw();
    }

    public synchronized void clearRobotAndChargePos() {
        mRobotPos = null;
        mChargePos = null;
        redraw();
    }

    /** The known cells are centred and fill the view. */
    public void setFirstShowMapCenter() {
        mMapView.setFitContent(true);
    }

    /** The robot finds itself again: on the dock while charging, else where it next reports. */
    public synchronized void resetLocation(int chargeStatus) {
        mRobotPos = chargeStatus != 0 && mChargePos != null ? new PositionInfo(mChargePos.getX(), mChargePos.getY()) : null;
        redraw();
    }

    public synchronized void updateChargePos(int x, int y) {
        mChargePos = new PositionInfo(x, y);
        redraw();
    }

    /** A charging robot stands on the dock. */
    public synchronized void checkPoseToChargeBase() {
        if (mCharging && mChargePos != null) {
            mRobotPos = new PositionInfo(mChargePos.getX(), mChargePos.getY());
            redraw();
        }
    }

    public synchronized void robotIsCharging(boolean charging) {
        mCharging = charging;
        redraw();
    }

    public synchronized void updateRobotPos(int x, int y) {
        mRobotPos = new PositionInfo(x, y);
        redraw();
    }

    public void updateBeautyMap(boolean beauty) {
        mMapView.setBeauty(beauty);
    }

    private static PositionInfo point(int x, int y, int type, long packId) {
        PositionInfo p = new PositionInfo(x, y);
        p.setType(type);
        p.packId = packId;
        return p;
    }

    /** Writes a cell that lies on the grid; false for one outside it. */
    private boolean set(PositionInfo p) {
        if (p.getX() < 0 || p.getY() < 0 || p.getX() >= mColumns || p.getY() >= mRows) {
            return false;
        }
        mCells[p.getX() + p.getY() * mColumns] = p.getType();
        return true;
    }

    private void clearCells() {
        Arrays.fill(mCells, 0);
        mLivePoints.clear();
    }

    private void redraw() {
        PositionInfo robot = mCharging && mChargePos != null ? mChargePos : mRobotPos;
        mMapView.show(mCells.clone(), mColumns, mRows, robot, mChargePos);
    }
}
