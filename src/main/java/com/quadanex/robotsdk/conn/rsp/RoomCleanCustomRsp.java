package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * Per-room cleaning settings as the app sends them with set_custom_clean (Gson: the field names
 * are the JSON keys).
 */
public class RoomCleanCustomRsp {

    /**
     * One room's settings: suction 0-3, water 11-13, twice 0/1, sweep mode 0 sweep / 1 sweep and
     * mop / 2 mop, choose 1 when the room takes part.
     */
    public static class OrderCleanPlan implements Serializable {
        private int room_id;
        private String room_name;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        private int sweep_mode;
        private int choose;
        private int cleanmode;
        private int material_type;
        private int carpet;
        private int room_type;

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
        }

        public void setChoose(int choose) {
            this.choose = choose;
        }

        public void setCleanmode(int cleanmode) {
            this.cleanmode = cleanmode;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }

        public void setCarpet(int carpet) {
            this.carpet = carpet;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }
    }
}
