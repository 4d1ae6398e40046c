/*
 * Models the robot's cleaning plans in both directions: Gson reads a get_plan_order push into
 * CleanOrder objects, the app edits them through the setters, and the same objects go back with
 * set_plan_order. Each CleanOrder owns three lists: rooms, areas and walls. These start empty, and
 * each setter keeps the caller's list itself, not a copy, so later changes to that list show up in
 * the order. Every nested class is Serializable, so a whole order can also be stored or passed
 * with Java serialization.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cleaning plans (orders) as the robot keeps them: read with Gson from the get_plan_order push
 * (see SubscribeTaskRsp6090) and sent back with set_plan_order. Field names are the JSON keys.
 */
public class SubscribeTask6090 {

    /**
     * Holds no fields; it only groups CleanOrder, which SubscribeTaskRsp6090 reaches through it.
     */
    public static class DataBean {

        /**
         * One plan: start time in minutes after midnight, repeat days as a bitmask (bit 0 Sunday ...
         * bit 6 Saturday; a one-off plan carries today's bit and repeat 0), the rooms with their own
         * settings, areas and virtual walls, the map it belongs to, clean type 0 normal / 1 custom.
         */
        public static class CleanOrder implements Serializable {
            private int orderid;
            /**
             * Example: a start at 08:30 is 8 * 60 + 30 = 510. Nothing in this class checks the
             * range.
             */
            private int day_time;
            /**
             * Example: Monday is bit 1 and Friday is bit 5, so a Monday-and-Friday plan is 2 + 32
             * = 34, and every day is 127.
             */
            private int weekday;
            private int repeat;
            private int enable;
            /**
             * is_global has a setter but no getter, so its value is seen only in the JSON.
             */
            private int is_global;
            private int clean_type;
            /**
             * Starts as an empty string, so a plan the user never named still serializes a string
             * rather than null.
             */
            private String order_name = "";
            private int mapid;
            /**
             * The three lists start empty, so an order built in the app, or read by Gson from JSON
             * without these keys, gives empty lists rather than null.
             */
            private List<RoomPer> roomPer = new ArrayList<>();
            private List<Area> arealist = new ArrayList<>();
            private List<Virwall> virwallList = new ArrayList<>();

            public int getOrderid() {
                return orderid;
            }

            public void setOrderid(int orderid) {
                this.orderid = orderid;
            }

            public int getDay_time() {
                return day_time;
            }

            public void setDay_time(int day_time) {
                this.day_time = day_time;
            }

            public int getWeekday() {
                return weekday;
            }

            /**
             * A one-off plan on a Wednesday takes weekday 8 (bit 3) with repeat 0; the same bit
             * with repeat 1 runs every Wednesday.
             */
            public void setWeekday(int weekday) {
                this.weekday = weekday;
            }

            /** 1 for a weekly plan, 0 for a one-off plan. */
            public int getRepeat() {
                return repeat;
            }

            public void setRepeat(int repeat) {
                this.repeat = repeat;
            }

            /** 1 while the plan is in force, 0 when switched off. */
            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public void setIs_global(int is_global) {
                this.is_global = is_global;
            }

            public int getClean_type() {
                return clean_type;
            }

            public void setClean_type(int clean_type) {
                this.clean_type = clean_type;
            }

            public void setOrder_name(String order_name) {
                this.order_name = order_name;
            }

            public int getMapid() {
                return mapid;
            }

            public void setMapid(int mapid) {
                this.mapid = mapid;
            }

            /**
             * Returns the live list, so adding a RoomPer to it changes this order without a setter
             * call.
             */
            public List<RoomPer> getRoomPer() {
                return roomPer;
            }

            /**
             * Keeps the given list itself. Passing null replaces the empty default, and getRoomPer
             * then returns null.
             */
            public void setRoomPer(List<RoomPer> roomPer) {
                this.roomPer = roomPer;
            }

            public List<Area> getArealist() {
                return arealist;
            }

            public void setArealist(List<Area> arealist) {
                this.arealist = arealist;
            }

            public List<Virwall> getVirwallList() {
                return virwallList;
            }

            public void setVirwallList(List<Virwall> virwallList) {
                this.virwallList = virwallList;
            }

            /**
             * One room of a plan and how it is cleaned: suction 0-3, water 11-13, twice 0/1,
             * sweep mode 0 sweep / 1 sweep and mop / 2 mop. Room id 0 stands for the whole map.
             */
            public static class RoomPer implements Serializable {
                private int room_id;
                private String room_name;
                private int cleanmode;
                private int windpower;
                private int waterlevel;
                private int twiceclean;
                private int carpet;
                private int sweep_mode;
                /**
                 * roomTypeId and meterialId are camel case while the other keys use underscores.
                 * Since the field name is the key, renaming either changes what set_plan_order
                 * sends.
                 */
                private int roomTypeId;
                /**
                 * meterialId has a setter but no getter, so a value read from a push can only go
                 * back out in the JSON.
                 */
                private int meterialId;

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

                public int getCleanmode() {
                    return cleanmode;
                }

                public void setCleanmode(int cleanmode) {
                    this.cleanmode = cleanmode;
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

                public int getCarpet() {
                    return carpet;
                }

                public void setCarpet(int carpet) {
                    this.carpet = carpet;
                }

                public int getSweep_mode() {
                    return sweep_mode;
                }

                public void setSweep_mode(int sweep_mode) {
                    this.sweep_mode = sweep_mode;
                }

                public int getRoomTypeId() {
                    return roomTypeId;
                }

                public void setRoomTypeId(int roomTypeId) {
                    this.roomTypeId = roomTypeId;
                }

                public void setMeterialId(int meterialId) {
                    this.meterialId = meterialId;
                }
            }

            /** A clean area of a plan: its corners (metres) and centre. */
            public static class Area implements Serializable {
                /**
                 * The capitalised ID is also the JSON key. Virwall inherits it along with every
                 * other field here.
                 */
                private int ID;
                private int type;
                private String name;
                /**
                 * Nothing here derives center from pointList, so after changing the points a
                 * caller must call setCenter to keep the two matched.
                 */
                private Point center;
                private List<Point> pointList = new ArrayList<>();

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setCenter(Point center) {
                    this.center = center;
                }

                public List<Point> getPointList() {
                    return pointList;
                }

                public void setPointList(List<Point> pointList) {
                    this.pointList = pointList;
                }

                /**
                 * Point has only a two-argument constructor and no setters, so to move a corner a
                 * caller puts a new Point in the list.
                 */
                public static class Point implements Serializable {
                    private float pointX;
                    private float pointY;

                    public Point(float pointX, float pointY) {
                        this.pointX = pointX;
                        this.pointY = pointY;
                    }

                    /**
                     * The getter names end in Float, but the JSON keys stay pointX and pointY from
                     * the fields.
                     */
                    public float getPointXFloat() {
                        return pointX;
                    }

                    public float getPointYFloat() {
                        return pointY;
                    }
                }
            }

            /** A virtual wall of a plan: its end points (metres) and centre, kept as an area's are. */
            public static class Virwall extends Area {
            }
        }
    }
}
