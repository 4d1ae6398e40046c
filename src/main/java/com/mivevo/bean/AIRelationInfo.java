package com.mivevo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Which kind of room (kitchen, bedroom ...) the robot takes each room of the map for.
 */
public class AIRelationInfo {

    private List<RoomTypeRef> mRoomTypeRefList = new ArrayList<>();

    public List<RoomTypeRef> getmRoomTypeRefList() {
        return mRoomTypeRefList;
    }

    /**
     * One room id and its room type id.
     */
    public static class RoomTypeRef {
        private int room_id;
        private int room_type_id;

        public RoomTypeRef(int room_id, int room_type_id) {
            this.room_id = room_id;
            this.room_type_id = room_type_id;
        }

        public int getRoom_id() {
            return room_id;
        }

        public int getRoom_type_id() {
            return room_type_id;
        }
    }
}
