package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;

import standin.Accounts;
import standin.Robot;

/**
 * The state a robot's settings page leaves for the history and map screens: a logged-in user, the
 * SDK set up and its socket open, and a CRL300V made the current robot.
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
        return robot;
    }

    /** The row the list shows at position, as laid out. */
    protected static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
