/*
 * Holds the robot's per-room cleaning settings as Gson fills them from the reply.
 * RobotMapApi.setRoomCleanPerference copies the room list, and in mode 31 it picks every room
 * whose choose is 1. Gson writes the fields directly, so renaming a field stops its key from being
 * read.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The robot's per-room cleaning settings ("get_custom_clean" reply, read with Gson: the field
 * names are the JSON keys).
 */
public class CustomCleanBean implements Serializable {

    /**
     * Null when the reply has no roomPer key; the getter returns the list it holds rather than a
     * copy.
     */
    private List<RoomPerBean> roomPer;

    public List<RoomPerBean> getRoomPer() {
        return roomPer;
    }

    /**
     * Settings of one room: suction 0-3, water 11-13, twice 0/1, sweep mode 0 sweep / 1 sweep and
     * mop / 2 mop, choose 1 when the room takes part.
     */
    public static class RoomPerBean implements Serializable {
        /**
         * RobotMapApi narrows this to a byte when it matches it against the map's room ids, so
         * only values from -128 to 127 keep their meaning there.
         */
        private int room_id;
        private String room_name;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        private int sweep_mode;
        /**
         * Only the value 1 counts as picked in mode 31; any other value leaves the room unpicked
         * on the map.
         */
        private int choose;
        private int select;
        private int material_type;

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public int getWindpower() {
            return windpower;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public int getSweep_mode() {
            return sweep_mode;
        }

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
        }

        public int getChoose() {
            return choose;
        }

        public void setChoose(int choose) {
            this.choose = choose;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }
    }
}
