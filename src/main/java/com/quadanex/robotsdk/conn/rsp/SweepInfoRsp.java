package com.quadanex.robotsdk.conn.rsp;

import java.util.ArrayList;

/**
 * Reply 214 (getSweepingInfo): {"code", "msg", "result": {"data": [SweepRecord, ...]}}.
 */
public class SweepInfoRsp {

    private SweepingInfoResult result;

    public SweepingInfoResult getResult() {
        return result;
    }

    /** The records of one robot. */
    public static class SweepingInfoResult {

        private ArrayList<SweepRecord> data;

        public ArrayList<SweepRecord> getData() {
            return data;
        }
    }
}
