package com.quadanex.robotsdk.conn.network;

/**
 * The two bytes after the device id in a binary socket frame: what the data is, then how far its
 * transfer has got.
 */
public enum BinaryDataType {
    /** packType 0: robot position. */
    PACK_TYPE_ROBOT_LOCATION_DATA,
    /** packType 1: map data. */
    PACK_TYPE_MAP_DATA,
    /** packType 2: the saved maps with their plans. */
    PACK_TYPE_MAP_DATA_PLAN_ALL,
    /** state 0: more frames of this data follow. */
    PACK_DATA_TRANSMITTING,
    /** state 1: the data is complete. */
    PACK_DATA_TRANSMISSION_COMPLETED;

    public static BinaryDataType packType(int value) {
        return values()[value];
    }

    public static BinaryDataType state(int value) {
        return value == 1 ? PACK_DATA_TRANSMISSION_COMPLETED : PACK_DATA_TRANSMITTING;
    }
}
