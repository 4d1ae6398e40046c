package com.mivevo.bean;

/**
 * Floor materials of the rooms (1 smooth floor, 2 tiles, 3 wood, 10 carpet).
 */
public class MatericalInfo {

    /**
     * The material of one room.
     */
    public static class Materical {
        private int roomId;
        private int matericalId;

        public Materical(int roomId, int matericalId) {
            this.roomId = roomId;
            this.matericalId = matericalId;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getMatericalId() {
            return matericalId;
        }
    }
}
