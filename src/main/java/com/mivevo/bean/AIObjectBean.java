/*
 * Carries one recognised object from a map packet to the screen: the packet reader builds it
 * through the constructor, and the map view later fills in the pixel position and the two icon
 * views through the setters. The world position has no setters, so it stays exactly as the packet
 * gave it.
 */
package com.mivevo.bean;

import android.widget.ImageView;

/**
 * An object the robot recognised on the map. worldX/worldY are where it lies (metres); x/y are
 * where that point shows in the map view (pixels), refreshed whenever the view moves. The two
 * image views are the icons a screen puts over the map for it.
 */
public class AIObjectBean {

    private int id;
    private int typeId;
    private int confirm;
    private float worldX;
    private float worldY;
    /**
     * Pixel position; it reads as 0,0 from construction until a setter runs, so code that draws
     * before the view places the object gets the corner point.
     */
    private int x;
    private int y;
    private String imageUrl;
    private String custom_name;
    /**
     * Both image views stay null until a screen sets them, so callers check before use.
     */
    private ImageView imageView;
    private ImageView imageViewPending;

    /**
     * Takes its arguments in the order a map packet lists an object's fields (id, type, confirm,
     * x, y, image, name), so readMap can pass its buffer reads straight in; Java evaluates those
     * reads left to right.
     */
    public AIObjectBean(int id, int typeId, int confirm, float worldX, float worldY, String imageUrl, String custom_name) {
        this.id = id;
        this.typeId = typeId;
        this.confirm = confirm;
        this.worldX = worldX;
        this.worldY = worldY;
        this.imageUrl = imageUrl;
        this.custom_name = custom_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageViewPending() {
        return imageViewPending;
    }

    public void setImageViewPending(ImageView imageViewPending) {
        this.imageViewPending = imageViewPending;
    }

    @Override
    public String toString() {
        // Prints the pixel position, not the world one, so an object the view has not placed yet
        // logs as 0,0.
        return "AIObjectBean{" + id + ", type " + typeId + ", confirm " + confirm + ", " + x + "," + y + "}";
    }
}
