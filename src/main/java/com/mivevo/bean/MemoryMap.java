package com.mivevo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One saved map of the robot as it came in the saved-maps packet: the map packet itself
 * (mMapData, parseable again as a 4016 map), its grid and its plan info. The thumbnail is
 * drawn later and is not serialized with the rest.
 */
public class MemoryMap implements Serializable {

    private int mMapId;
    private String mapName;
    private byte[] mMapData;
    private MapHeadInfo mapHeadInfo;
    private CleanPlanInfo cleanPlanInfo;
    private transient Bitmap bitmap;

    public MemoryMap(int mMapId, byte[] mMapData, MapHeadInfo mapHeadInfo, CleanPlanInfo cleanPlanInfo) {
        this.mMapId = mMapId;
        this.mMapData = mMapData;
        this.mapHeadInfo = mapHeadInfo;
        this.cleanPlanInfo = cleanPlanInfo;
    }

    public int getmMapId() {
        return mMapId;
    }

    public byte[] getmMapData() {
        return mMapData;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "MemoryMap{" + mMapId + ", " + mapName + "}";
    }
}
