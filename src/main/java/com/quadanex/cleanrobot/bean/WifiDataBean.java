package com.quadanex.cleanrobot.bean;

/**
 * What the app writes to a robot over Bluetooth, as Gson JSON whose keys are these field names:
 * the Wi-Fi network, the cloud's host and port, the user, and the key the bind is confirmed with.
 */
public class WifiDataBean {

    private String ssid;
    private String pwd;
    private String host;
    private long id;
    private int uid;
    private int port;
    private String key;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
