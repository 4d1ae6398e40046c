package com.mivevo.bean;

/**
 * Map parameters of an MQTT-family map file (width/height in metres, lower-left corner, metres per
 * cell as "radio", payload compression) and the grid size they give. The last one read is kept
 * process-wide (getMapInfo/setMapInfo) for the drawing code; null means none yet.
 */
public class MapInfo {

    private static MapInfo sMapInfo;

    private int width;
    private int height;
    private int minX;
    private int minY;
    private double radio;
    private int compressIndex;
    private int pixelWidth;
    private int pixelHeight;

    public static MapInfo getMapInfo() {
        return sMapInfo;
    }

    public static void setMapInfo(MapInfo mapInfo) {
        sMapInfo = mapInfo;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public double getRadio() {
        return radio;
    }

    public void setRadio(double radio) {
        this.radio = radio;
    }

    public void setCompressIndex(int compressIndex) {
        this.compressIndex = compressIndex;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }
}
