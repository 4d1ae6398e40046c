package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the cloud's sharing service: a robot's owner invites another account (share), the
 * invitee accepts or declines (share_reply; accepting adds the invitee to Robot.sharedWith), and
 * share_list gives each user the shares made and offered, status 0 pending, 1 accepted, 2 declined.
 */
public class Shares {

    /** One invitation. */
    static class Share {
        final Robot robot;
        final int inviterId;
        final int inviteeId;
        int status;

        Share(Robot robot, int inviterId, int inviteeId) {
            this.robot = robot;
            this.inviterId = inviterId;
            this.inviteeId = inviteeId;
        }
    }

    static void install(Cloud cloud) {
        List<Share> shares = new ArrayList<>();
        String app = "sweeper-robot-center/app/";
        cloud.route(app + "share", call -> {
            Accounts.User user = call.user();
            Robot robot = cloud.devices.access(user, call.getInt("robotId"));
            Accounts.User invitee = cloud.accounts.byAccount(call.getString("account"));
            if (robot.ownerId != user.id) {
                throw new Cloud.Reply(12, "only the owner can share the robot");
            }
            if (invitee == null) {
                throw new Cloud.Reply(23, "user does not exist");
            }
            Share share = shares.stream().filter(s -> s.robot == robot && s.inviteeId == invitee.id).findFirst().orElse(null);
            if (share == null) {
                shares.add(new Share(robot, user.id, invitee.id));
            } else if (share.status != 1) {
                share.status = 0;
            }
            return null;
        });
        cloud.route(app + "share_reply", call -> {
            int id = call.user().id;
            int op = call.getInt("op");
            Share share = shares.stream().filter(s -> s.inviteeId == id && s.status == 0 && s.robot.id == call.getInt("robotId")
                    && s.inviterId == call.getInt("inviterId")).findFirst().orElse(null);
            if (share == null || (op != 1 && op != 2)) {
                throw new Cloud.Reply(12, "no such invitation");
            }
            share.status = op;
            if (op == 1) {
                share.robot.sharedWith.add(id);
            }
            return new JsonPrimitive(op);
        });
        cloud.route(app + "share_list", call -> {
            int id = call.user().id;
            JsonArray list = new JsonArray();
            for (Share s : shares) {
                if (s.inviterId == id || s.inviteeId == id) {
                    Accounts.User other = cloud.accounts.byId(s.inviterId == id ? s.inviteeId : s.inviterId);
                    list.add(Cloud.json("robotId", s.robot.id, "inviterId", s.inviterId, "status", s.status,
                            "modeType", s.robot.deviceType, "other", other.account, "robotNickName", s.robot.nickname));
                }
            }
            return list;
        });
    }
}
