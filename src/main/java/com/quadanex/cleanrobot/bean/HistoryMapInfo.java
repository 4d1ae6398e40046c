/*
 * Holds one history map's id, name, name length and linked task id. It is Serializable, so
 * instances can be written with Java serialization. The name length is stored separately rather
 * than derived from the name, and none of the setters keeps the two consistent.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class HistoryMapInfo implements Serializable {
        //历史地图id
        private int mMapHeadId;
        //历史地图名称
        private String mMapName;
        //历史地图名称长度
        private int mMapNameLength;
        //历史地图对应的任务id
        private int mTaskId;

        public int getmMapHeadId() {
                return mMapHeadId;
        }

        public void setmMapHeadId(int mMapHeadId) {
                this.mMapHeadId = mMapHeadId;
        }

        /**
         * Returns whatever was last passed to setmMapNameLength; setmMapName does not update it.
         */
        public int getmMapNameLength() {
                return mMapNameLength;
        }

        public void setmMapNameLength(int mMapNameLength) {
                this.mMapNameLength = mMapNameLength;
        }

        public int getmTaskId() {
                return mTaskId;
        }

        public void setmTaskId(int mTaskId) {
                this.mTaskId = mTaskId;
        }

        public String getmMapName() {
                return mMapName;
        }

        public void setmMapName(String mMapName) {
                this.mMapName = mMapName;
        }
}
