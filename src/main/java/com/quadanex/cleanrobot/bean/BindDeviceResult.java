package com.quadanex.cleanrobot.bean;

/**
 * Reply of bind_confirm: {"code", "msg", "result": {"robotId", "sn"}}, the result null until a
 * robot has bound itself with the key.
 */
public class BindDeviceResult {

    private int code;
    private String msg;
    private ResultData result;

    public ResultData getResult() {
        return result;
    }

    /** The robot bound with the key. */
    public static class ResultData {
        private int robotId;
        private String sn;

        public int getRobotId() {
            return robotId;
        }
    }
}
