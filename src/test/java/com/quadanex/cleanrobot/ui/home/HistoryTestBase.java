package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import standin.Accounts;
import standin.Cloud;
import standin.Robot;
import standin.RobotHistory;

/**
 * The state a robot's settings page leaves for the history and map screens: a logged-in user, the
 * SDK set up and its socket open, and a CRL300V made the current robot and locked.
 */
public abstract class HistoryTestBase extends AppTestBase {

    protected Robot robot() {
        Accounts.User user = newUser();
        loggedIn(user);
        Robot robot = cloud.devices.addRobot(user, "CRL300V", "SN" + user.id, "Robo");
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.getMasterRequest().initWebSocket(app, cloud.url());
        waitFor("socket", () -> cloud.isConnected(user.id));
        AppCache.did = robot.id;
        AppCache.deviceType = robot.deviceType;
        AppCache.ctrlVersion = robot.ctrlVersion;
        AppCache.isProtoBuf = Utils.isProtobuf(robot.ctrlVersion, robot.deviceType);
        RobotApplication.getMasterRequest().lockDevice(robot.id, true);
        return robot;
    }

    /** The user starts a clean on the robot's home and sends it back to its dock: the robot files its record. */
    protected void cleanFromHome(Robot robot) {
        new BaseActivity().setCurrentDeviceJava(new Gson().fromJson(Cloud.json("robotId", robot.id, "sn", robot.sn,
                "modeType", robot.modeType, "ctrlVersion", robot.ctrlVersion).toString(), DeviceInfo.class));
        ActivityHomeThreeHVNew home = start(ActivityHomeThreeHVNew.class,
                new Intent(app, ActivityHomeThreeHVNew.class).putExtra("FirstStartDevice", true));
        waitFor("the robot's status", () -> text(home.findViewById(android.R.id.content), R.id.home_battery_text).equals(" 100"));
        home.findViewById(R.id.home_clean_layout).performClick();
        waitFor("cleaning", () -> robot.getInt("cleanTime") >= 2);
        home.findViewById(R.id.home_charge_layout).performClick();
        waitFor("record", () -> !RobotHistory.records(robot).isEmpty());
    }

    /** The row the list shows at position, as laid out. */
    protected static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
