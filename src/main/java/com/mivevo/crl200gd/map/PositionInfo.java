package com.mivevo.crl200gd.map;

import java.io.Serializable;

/**
 * One cell of a grid map: its column x, row y and type (0 unknown, 1 floor, 2 wall, 3 a package
 * without cells, 4/5 other floor, 9 marked), the package id it came with, and, for a map that
 * could not be read, the error text.
 */
public class PositionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int type;
    private String errorText;
    public long packId;

    public PositionInfo() {
    }

    public PositionInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
