package com.mivevo.bean;

import java.io.Serializable;

/**
 * The grid of one map: sizeX by sizeY cells, one byte each (row-major, row 0 at minY), with the
 * world position of the lower-left corner and the cell size. The public crop fields and the
 * width/height pair are written by whoever crops a thumbnail out of the grid.
 */
public class MapHeadInfo implements Serializable {

    private int mapHeadId;
    private int sizeX;
    private int sizeY;
    private float resolution;
    private float minX;
    private float minY;
    private byte[] map;

    public int finalX;
    public int finalY;
    public int center_x;
    public int center_y;
    private int width;
    private int height;

    public MapHeadInfo(int mapHeadId, int sizeX, int sizeY, float resolution, float minX, float minY, byte[] map) {
        this.mapHeadId = mapHeadId;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.resolution = resolution;
        this.minX = minX;
        this.minY = minY;
        this.map = map;
        this.width = sizeX;
        this.height = sizeY;
    }

    public int getMapHeadId() {
        return mapHeadId;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public float getResolution() {
        return resolution;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return minX + sizeX * resolution;
    }

    public float getMaxY() {
        return minY + sizeY * resolution;
    }

    public byte[] getMap() {
        return map;
    }

    /**
     * The cells that hold anything: {left, top, right, bottom} as column and row numbers; null for
     * an empty grid.
     */
    public int[] getUsedBounds() {
        int left = sizeX, right = -1, top = sizeY, bottom = -1;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (map[y * sizeX + x] != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? null : new int[]{left, top, right, bottom};
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeght(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "MapHeadInfo{" + mapHeadId + ", " + sizeX + "x" + sizeY + "}";
    }
}
