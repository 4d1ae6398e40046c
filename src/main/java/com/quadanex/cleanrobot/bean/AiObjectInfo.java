package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * An object the robot's camera found, as the home screens hand it to ActivityAiObjectConfirm:
 * its id and type, where it lies on the map (x, y and point_x, point_y), its picture's URL
 * (relative to the server or absolute), whether the user confirmed it (1) and its custom name.
 */
public class AiObjectInfo implements Serializable {

    private int object_id;
    private int object_type_id;
    private int point_x;
    private int point_y;
    private int x;
    private int y;
    private String url;
    private int confirm;
    private String custom_name;

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getObject_type_id() {
        return object_type_id;
    }

    public void setObject_type_id(int object_type_id) {
        this.object_type_id = object_type_id;
    }

    public int getPoint_x() {
        return point_x;
    }

    public void setPoint_x(int point_x) {
        this.point_x = point_x;
    }

    public int getPoint_y() {
        return point_y;
    }

    public void setPoint_y(int point_y) {
        this.point_y = point_y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    @Override
    public String toString() {
        return "AiObjectInfo{object_id=" + object_id + ", object_type_id=" + object_type_id + ", url=" + url
                + ", confirm=" + confirm + ", custom_name=" + custom_name + "}";
    }
}
