package com.quadanex.cleanrobot.bean;

import java.util.List;

/**
 * Reply of the share list (315): every share the user made or was offered.
 */
public class ShareDevListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One share: the robot, who shared it, and its state (0 pending, 1 accepted, 2 declined).
     * other is the other side's account: the invitee for the owner, the owner for the invitee.
     */
    public static class ResultBean {
        private int robotId;
        private int inviterId;
        private int status;
        private int modeType;
        private String other;
        private String robotNickName;

        public int getRobotId() {
            return robotId;
        }

        public int getInviterId() {
            return inviterId;
        }

        public int getStatus() {
            return status;
        }

        public int getModeType() {
            return modeType;
        }

        public String getOther() {
            return other;
        }

        public String getRobotNickName() {
            return robotNickName;
        }
    }
}
