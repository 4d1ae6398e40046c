package com.mivevo.bean;

/**
 * A navigation point set on the map, in world coordinates (metres).
 */
public class PointBean {

    private float x;
    private float y;

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
