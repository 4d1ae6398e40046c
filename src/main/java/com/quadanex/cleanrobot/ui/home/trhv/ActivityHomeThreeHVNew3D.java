package com.quadanex.cleanrobot.ui.home.trhv;

import android.widget.FrameLayout;

import com.mivevo.bean.MapHeadInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.map.VisualizationView;
import com.quadanex.map.bean.AreaInfo;
import com.quadanex.map.bean.MapInfo;
import com.quadanex.map.bean.Point;
import com.quadanex.robotsdk.conn.network.BinaryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The HV home with the 3D map in place of the 2D one. The map engine still reads the robot's map
 * packets, with its 2D view kept off screen, and every packet it has read is handed on to the 3D
 * view: grid, areas and walls when a new map came, then robot, dock and path. The controls are
 * the HV home's.
 */
public class ActivityHomeThreeHVNew3D extends ActivityHomeThreeHVNew {

    private RobotMapApi mMapApi;
    private VisualizationView mMapView;
    /** The map packet the 3D view shows. */
    private byte[] mShownMap;
    /** The map centre in metres, the origin of the 3D view. */
    private float mCenterX;
    private float mCenterY;

    @Override
    protected void initMapView(RobotMapApi mapApi, FrameLayout layout) {
        mMapApi = mapApi;
        mapApi.initMapView(mContext);
        mMapView = new VisualizationView(mContext);
        layout.addView(mMapView);
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        super.onBinaryData(binaryBean);
        MapHeadInfo head = mMapApi.getMapHeadInfo();
        if (binaryBean.getDeviceID() != AppCache.did || head == null || head.getSizeX() == 0 || head.getSizeY() == 0) {
            return;
        }
        GlobalView map = mMapApi.getGlobalView();
        if (mShownMap != mMapApi.getCacheGlobal()) {
            mShownMap = mMapApi.getCacheGlobal();
            mCenterX = head.getMinX() + head.getSizeX() * head.getResolution() / 2;
            mCenterY = head.getMinY() + head.getSizeY() * head.getResolution() / 2;
            mMapView.setMap(new MapInfo(head.getSizeX(), head.getSizeY(), head.getResolution()), head.getMap());
            List<AreaInfo> areas = new ArrayList<>();
            for (float[] shape : map.getShapes()) {
                areas.add(new AreaInfo((int) shape[0], (int) shape[1], (int) shape[2], points(shape, 3)));
            }
            mMapView.setAreas(areas);
        }
        if (map.getRobot() != null) {
            mMapView.setRobot(map.getRobot()[0] - mCenterX, map.getRobot()[1] - mCenterY);
        }
        if (map.getDock() != null) {
            mMapView.setChargeBase(map.getDock()[0] - mCenterX, map.getDock()[1] - mCenterY);
        }
        mMapView.setPath(points(map.getPath(), 0));
    }

    /** The x, y pairs of xy from index start, from the map centre. */
    private List<Point> points(float[] xy, int start) {
        List<Point> points = new ArrayList<>();
        for (int i = start; i + 1 < xy.length; i += 2) {
            points.add(new Point(xy[i] - mCenterX, xy[i + 1] - mCenterY));
        }
        return points;
    }
}
