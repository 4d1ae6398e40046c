package com.quadanex.robot.proto;

/**
 * Map message types shared with the robot. RoomDataInfo is one room of a map, known by the id its
 * cells carry in the grid.
 */
public final class MapData {

    private MapData() {
    }

    /**
     * One room of a map.
     */
    public static final class RoomDataInfo {
        private final int roomId;

        public RoomDataInfo(int roomId) {
            this.roomId = roomId;
        }

        public int getRoomId() {
            return roomId;
        }
    }
}
