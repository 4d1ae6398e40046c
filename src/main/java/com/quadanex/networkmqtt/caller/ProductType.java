package com.quadanex.networkmqtt.caller;

/**
 * The robots driven over MQTT, by device type.
 */
public enum ProductType {
    CRL_200GD(13, "200GD"),
    CRL_200VD(16, "200VD"),
    CRL_200GD2(17, "200GD2"),
    CRL_200VD2(19, "200VD2");

    private final int deviceType;
    private final String name;

    ProductType(int deviceType, String name) {
        this.deviceType = deviceType;
        this.name = name;
    }

    /**
     * Returns null for a device type that is not driven over MQTT.
     */
    public static ProductType fromDeviceType(int deviceType) {
        for (ProductType type : values()) {
            if (type.deviceType == deviceType) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
