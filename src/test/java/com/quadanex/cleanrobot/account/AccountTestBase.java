package com.quadanex.cleanrobot.account;

import android.app.Activity;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.Constants;

import org.robolectric.shadows.ShadowToast;

/**
 * The account screens' tests: the SDK set up and connected as the splash leaves it, and short
 * ways to type, tap and read toasts.
 */
abstract class AccountTestBase extends AppTestBase {

    /** Creates the SDK objects as the splash does and waits for the service URLs. */
    void connect() {
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterRequest.initWebSocket(app, cloud.url());
        waitFor("service URLs", () -> !Constants.HTTP_SERVER_URL.isEmpty());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the latest toast shows the string. */
    void waitToast(Activity activity, int stringId) {
        waitToast(activity.getString(stringId));
    }

    void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
