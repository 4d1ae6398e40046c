package com.quadanex.robotsdk.conn.req;

import com.google.gson.JsonObject;

/**
 * The auto-upgrade setting for the cloud's to_bind relay. toString gives {"method": code,
 * "params": {"check_upgrade": n}} with no "dids": the cloud hands it to every robot of the user.
 */
public class UpgradeConfigReq {

    private final UpgradeConfig config;

    public UpgradeConfigReq(UpgradeConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        JsonObject params = new JsonObject();
        params.addProperty("check_upgrade", config.checkUpgrade);
        JsonObject body = new JsonObject();
        body.addProperty("method", config.code);
        body.add("params", params);
        return body.toString();
    }

    /**
     * The command (code) and its value: checkUpgrade 1 turns auto upgrade on, 0 off.
     */
    public static class UpgradeConfig {
        private final String code;
        private final int checkUpgrade;

        public UpgradeConfig(String code, int checkUpgrade) {
            this.code = code;
            this.checkUpgrade = checkUpgrade;
        }
    }
}
