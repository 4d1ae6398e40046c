package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.Robot;
import standin.RobotSettings;

/**
 * Starts the settings screens as a robot's home screen leaves the app: a logged-in user whose
 * CRL300V robot is the current one, and the SDK connected to the cloud.
 */
public abstract class SettingsTestBase extends AppTestBase {

    protected Accounts.User user;
    protected Robot robot;

    @Before
    public void setUpRobot() {
        user = newUser();
        robot = cloud.devices.addRobot(user, "CRL300V", "SN" + user.id, "Robo");
        loggedIn(user);
        AppCache.did = robot.id;
        AppCache.devsn = robot.sn;
        AppCache.alia = robot.nickname;
        AppCache.deviceType = 21;
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterRequest.initWebSocket(app, cloud.url());
        waitFor("socket", () -> cloud.isConnected(user.id));
    }

    protected RobotSettings settings() {
        return RobotSettings.of(robot);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the RobotDialogThree showing, "" while another dialog shows. */
    protected static String dialogMessage() {
        TextView message = dialog().findViewById(R.id.dialog_text_message);
        return message == null ? "" : message.getText().toString();
    }

    /** Presses the confirm button of the RobotDialogThree showing. */
    protected static void confirm() {
        dialog().findViewById(R.id.dialog_positive_button).performClick();
    }

    /** Picks a row of the list dialog showing and confirms it. */
    protected static void pick(int position) {
        ((ListView) dialog().findViewById(R.id.dialog_set_voice_listView)).performItemClick(null, position, position);
        dialog().findViewById(R.id.dialog_positive_button_plan).performClick();
    }

    /** Waits until the app starts an activity of the type, without opening it. */
    protected void started(Class<? extends Activity> type) {
        waitFor("start of " + type.getSimpleName(), () -> startedAfterwards(type));
    }
}
