package com.quadanex.cleanrobot.bean;

import com.google.gson.JsonObject;

/**
 * A reply of the legacy channel: {"result": int, "info": {...}}.
 */
public class Response {

    private int result;
    private JsonObject info;

    public int getResult() {
        return result;
    }

    public JsonObject getInfo() {
        return info;
    }
}
