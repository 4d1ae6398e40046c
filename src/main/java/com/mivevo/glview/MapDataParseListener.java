package com.mivevo.glview;

/**
 * Told by RobotMapApi what the packets it parses call for.
 */
public interface MapDataParseListener {

    /** A robot position arrived while no map is loaded: the map should be requested. */
    void callGetLidarMap();

    /** A robot position names another map than the one shown: the map should be requested again. */
    void callRefreshMap();

    /** A map packet was parsed; false when it could not be read. */
    void isGetGlobalData(boolean isGet);
}
