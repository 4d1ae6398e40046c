package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/**
 * Clean areas and virtual walls as the app sends them with set_area / set_virwall (Gson: the
 * field names are the JSON keys).
 */
public class WallAndAreaRsp {

    public static class DataBean {

        /**
         * One shape: its id, type (0 clean area, 1 virtual wall, 2 no-go zone), point count and
         * points in metres.
         */
        public static class WallAndAreaListBean {
            private int ID;
            private int type;
            private int count;
            private List<PointListBean> pointList;

            public void setID(int ID) {
                this.ID = ID;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setPointList(List<PointListBean> pointList) {
                this.pointList = pointList;
            }

            /**
             * One corner or wall end; the coordinates travel as decimal strings.
             */
            public static class PointListBean {
                private String pointX;
                private String pointY;

                public void setPointX(String pointX) {
                    this.pointX = pointX;
                }

                public void setPointY(String pointY) {
                    this.pointY = pointY;
                }
            }
        }
    }
}
