package com.quadanex.cleanrobot.bean;

/**
 * One page of the saved-maps screen's tips: a picture and its text.
 */
public class MapListBean {

    private int imageRes;
    private String mapText;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getMapText() {
        return mapText;
    }

    public void setMapText(String mapText) {
        this.mapText = mapText;
    }
}
