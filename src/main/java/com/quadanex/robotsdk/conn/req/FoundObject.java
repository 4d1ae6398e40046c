package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * An object the robot found, as the app confirms or renames it (setAIConfirmObject); toString
 * gives its JSON. object_type_id 999 means a name the user gave, held in custom_name.
 */
public class FoundObject {

    private int object_id;
    private int object_type_id;
    private int point_x;
    private int point_y;
    private String url;
    private int confirm;
    private String custom_name;

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getObject_type_id() {
        return object_type_id;
    }

    public void setObject_type_id(int object_type_id) {
        this.object_type_id = object_type_id;
    }

    public void setPoint_x(int point_x) {
        this.point_x = point_x;
    }

    public void setPoint_y(int point_y) {
        this.point_y = point_y;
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
        return new Gson().toJson(this);
    }
}
