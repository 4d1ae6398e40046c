package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A robot command for sweeper-transmit/transmit/to_bind: toString() gives the body
 * {"dids": [..], "method": .., "params": {"map_head_id": .., "plan_id": ..}} (-1 where the command
 * takes no map or plan).
 */
public class DeviceCtrl {

    private final List<Integer> dids;
    private final String method;
    private final Map<String, Integer> params = new HashMap<>();

    public DeviceCtrl(List<Integer> dids, String method, int mapHeadId, int planId) {
        this.dids = dids;
        this.method = method;
        params.put("map_head_id", mapHeadId);
        params.put("plan_id", planId);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
