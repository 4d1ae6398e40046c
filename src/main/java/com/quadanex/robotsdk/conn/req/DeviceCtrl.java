package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A robot command for the cloud's to_bind relay. toString gives its body: {"dids": [..],
 * "method": method, "params": {"map_head_id": mapHeadId, "plan_id": planId}}, -1 for an id the
 * command does not need.
 */
public class DeviceCtrl {

    private final List<Integer> dids;
    private final String method;
    private final int mapHeadId;
    private final int planId;

    public DeviceCtrl(List<Integer> dids, String method, int mapHeadId, int planId) {
        this.dids = dids;
        this.method = method;
        this.mapHeadId = mapHeadId;
        this.planId = planId;
    }

    @Override
    public String toString() {
        JsonObject params = new JsonObject();
        params.addProperty("map_head_id", mapHeadId);
        params.addProperty("plan_id", planId);
        JsonObject body = new JsonObject();
        body.add("dids", new Gson().toJsonTree(dids));
        body.addProperty("method", method);
        body.add("params", params);
        return body.toString();
    }

    /**
     * A robot's answer to get_quiet_time (is_open, begin_time and end_time in minutes from
     * midnight) and to device_ctrl (ctrltype, result).
     */
    public static class DataBean {
        private int is_open;
        private int begin_time;
        private int end_time;
        private int ctrltype;
        private int result;

        public int getIs_open() {
            return is_open;
        }

        public int getBegin_time() {
            return begin_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public int getCtrltype() {
            return ctrltype;
        }

        public int getResult() {
            return result;
        }
    }
}
