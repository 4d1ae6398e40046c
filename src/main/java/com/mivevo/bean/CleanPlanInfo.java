package com.mivevo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a map packet says about its map besides the grid: the rooms on it, the saved maps of the
 * robot, and the cleaning plans with the one in force. Screens keep it in bundles and caches, so
 * it and its parts are serializable.
 */
public class CleanPlanInfo implements Serializable {

    private int currentCleanPlanId;
    private List<MapInfo> mapList = new ArrayList<>();
    private List<RoomCleanPlan> roomCleanPlanList = new ArrayList<>();
    private List<CleanRoom> cleanRoomList = new ArrayList<>();

    public int getCurrentCleanPlanId() {
        return currentCleanPlanId;
    }

    public void setCurrentCleanPlanId(int currentCleanPlanId) {
        this.currentCleanPlanId = currentCleanPlanId;
    }

    public List<MapInfo> getMapList() {
        return mapList;
    }

    public List<RoomCleanPlan> getRoomCleanPlanList() {
        return roomCleanPlanList;
    }

    public List<CleanRoom> getCleanRoomList() {
        return cleanRoomList;
    }

    public int getCleanRoomNumber() {
        return cleanRoomList.size();
    }

    /**
     * One saved map of the robot: its head id and name.
     */
    public static class MapInfo implements Serializable {
        private int mapHeadId;
        private String mapName;
        private long taskId;

        public MapInfo(int mapHeadId, String mapName) {
            this.mapHeadId = mapHeadId;
            this.mapName = mapName;
        }

        public int getMapHeadId() {
            return mapHeadId;
        }

        public String getMapName() {
            return mapName;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public String toString() {
            return "MapInfo{" + mapHeadId + ", " + mapName + "}";
        }
    }

    /**
     * A cleaning plan: an id, a name and the rooms it cleans. Plan 1 is the whole-house plan.
     */
    public static class RoomCleanPlan implements Serializable {
        private int roomCleanPlanId;
        private String planName;
        private List<CleanRoomInfo> cleanRoomList = new ArrayList<>();

        public RoomCleanPlan(int roomCleanPlanId, String planName) {
            this.roomCleanPlanId = roomCleanPlanId;
            this.planName = planName;
        }

        public int getRoomCleanPlanId() {
            return roomCleanPlanId;
        }

        public String getPlanName() {
            return planName;
        }

        public List<CleanRoomInfo> getCleanRoomList() {
            return cleanRoomList;
        }

        /**
         * A room of a plan and how it is cleaned (1 = cleaned by the plan).
         */
        public static class CleanRoomInfo implements Serializable {
            private byte roomId;
            private int cleanType;

            public CleanRoomInfo(byte roomId, int cleanType) {
                this.roomId = roomId;
                this.cleanType = cleanType;
            }

            public byte getRoomId() {
                return roomId;
            }

            public int getCleanType() {
                return cleanType;
            }
        }
    }

    /**
     * A room of the map: the id its cells carry in the grid (10..59), its name, floor material,
     * the world position of its label, and whether it is picked (clean state 1).
     */
    public static class CleanRoom implements Serializable {
        private byte roomId;
        private String cleanName;
        private int materialId;
        private float x;
        private float y;
        private byte cleanState;

        public CleanRoom(byte roomId, String cleanName, int materialId, float x, float y) {
            this.roomId = roomId;
            this.cleanName = cleanName;
            this.materialId = materialId;
            this.x = x;
            this.y = y;
        }

        public byte getRoomId() {
            return roomId;
        }

        public String getCleanName() {
            return cleanName;
        }

        public int getMaterialId() {
            return materialId;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setCleanState(byte cleanState) {
            this.cleanState = cleanState;
        }

        @Override
        public String toString() {
            return "CleanRoom{" + roomId + ", " + cleanName + "}";
        }
    }
}
