package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for a robot's cleaning plans (part of the simulated robot). Each robot keeps up to MAX
 * plans as the app sends them: order id, start minute (day_time), repeat days (weekday bitmask,
 * bit 0 Sunday, and repeat), rooms (roomPer) with their own suction, water and passes, areas and
 * walls, enable, map id and clean type. An order id names one plan in the whole cloud, so
 * delete_plan_order, which names no robot, is done by whichever of the user's robots holds it.
 * Answers: get_plan_order {"orders": [...]}; set_plan_order (add, or replace the plan of the same
 * order id) and delete_plan_order {"result"}, 0 done, 1 refused.
 */
public class RobotPlans {

    public static final int MAX = 10;
    private static final Map<Robot, List<JsonObject>> PLANS = new HashMap<>();

    /** The plans the robot holds, in the order they were added. */
    public static synchronized List<JsonObject> of(Robot robot) {
        return PLANS.computeIfAbsent(robot, r -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The robot holding the order, or null. */
    private static synchronized Robot holder(int orderId) {
        for (Map.Entry<Robot, List<JsonObject>> entry : PLANS.entrySet()) {
            if (indexOf(entry.getValue(), orderId) >= 0) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static int indexOf(List<JsonObject> plans, int orderId) {
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).get("orderid").getAsInt() == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** Adds or replaces the plan; refused when another robot holds its id or this one is full. */
    private static synchronized int set(Robot robot, JsonObject plan) {
        Robot holder = holder(plan.get("orderid").getAsInt());
        List<JsonObject> plans = of(robot);
        if (holder == robot) {
            plans.set(indexOf(plans, plan.get("orderid").getAsInt()), plan.deepCopy());
        } else if (holder == null && plans.size() < MAX) {
            plans.add(plan.deepCopy());
        } else {
            return 1;
        }
        return 0;
    }

    static void install(Cloud cloud) {
        Robot.COMMANDS.put("get_plan_order", (r, p) -> {
            JsonArray orders = new JsonArray();
            synchronized (RobotPlans.class) {
                of(r).forEach(plan -> orders.add(plan.deepCopy()));
            }
            JsonObject data = new JsonObject();
            data.add("orders", orders);
            r.push("get_plan_order", data);
        });
        Robot.COMMANDS.put("set_plan_order", (r, p) -> r.push("set_plan_order", Cloud.json("result", set(r, p))));
        Robot.COMMANDS.put("delete_plan_order", (r, p) -> {
            int orderId = p.get("orderid").getAsInt();
            Robot holder = holder(orderId);
            if (holder == r) {
                synchronized (RobotPlans.class) {
                    of(r).remove(indexOf(of(r), orderId));
                }
                r.push("delete_plan_order", Cloud.json("result", 0));
            } else if (holder == null || Collections.disjoint(holder.users(), r.users())) {
                // No robot of this user holds it: each robot the command reached says so.
                r.push("delete_plan_order", Cloud.json("result", 1));
            }
        });
    }
}
