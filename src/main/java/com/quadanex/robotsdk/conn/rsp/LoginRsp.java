/*
 * Mirrors the nested login reply: the token is getResult().getData().getAUTH() and the user id is
 * getResult().getId(). result or data stays null if never filled, so check both before chaining.
 */
package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply of a login: {"code": 0, "result": {"id": userId, "data": {"AUTH": token, "USERNAME": account}}}.
 */
public class LoginRsp {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private DataBean data;

        public int getId() {
            return id;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        /**
         * The upper-case names match the keys exactly.
         */
        private String AUTH;
        private String USERNAME;

        public String getAUTH() {
            return AUTH;
        }

        public String getUSERNAME() {
            return USERNAME;
        }
    }
}
