/*
 * Walks a logged-in user through binding a robot, first over the robot's own access point and then
 * over Bluetooth. ApRobot and BleRobot play the device side, and the cloud's registry holds the
 * result. throughSetup drives the shared first pages (device list, model pick, tip, Wi-Fi
 * password) and returns the intent aimed at the model's connect screen. joinAccessPoint then
 * mimics leaving for system Wi-Fi settings and coming back, and the Bluetooth tests use pickRobot
 * to choose from the scan dialog. Time-outs are reached by advancing Robolectric's main looper, or
 * an RxJava TestScheduler swapped in for the computation scheduler, instead of by real waiting.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.Accounts;
import standin.ApRobot;
import standin.BleRobot;

/** J12 adding a robot over its access point, with the help pages, and J13 over Bluetooth. */
public class AddRobotTest extends DevicesTestBase {

    /** From the empty device list: add, pick the model, pass the tip, enter the Wi-Fi password. */
    private Intent throughSetup(int model, String password, Class<?> connectScreen) {
        // Starts from the empty-list add button, so the user must have no robots yet.
        start(ActHomeDevices.class).findViewById(R.id.btn_home_devices_none).performClick();
        next(ActivityConfigHelpList.class).findViewById(model).performClick();
        ActivityConfigTip tip = next(ActivityConfigTip.class);
        // The check row is tapped before next, as a user would confirm the tip before moving on.
        tip.findViewById(R.id.config_check_layout).performClick();
        tip.findViewById(R.id.config_next_button).performClick();
        ActivityWifiConfig wifi = next(ActivityWifiConfig.class);
        ((EditText) wifi.findViewById(R.id.wifi_config_password_edit)).setText(password);
        wifi.findViewById(R.id.wifi_config_button).performClick();
        // Returns the intent without starting it, so callers can run it as a plain activity or
        // through an ActivityController.
        return nextIntent(connectScreen);
    }

    /** The user joins the robot's access point in Wi-Fi settings and comes back. */
    private ActivityController<ActivityDeviceConnect> joinAccessPoint(Intent intent, ApRobot robot) {
        // Built as a controller so that pause and resume can stand for the trip to the system
        // settings.
        ActivityController<ActivityDeviceConnect> connect = Robolectric.buildActivity(ActivityDeviceConnect.class, intent).setup();
        connect.get().findViewById(R.id.device_connect_button).performClick();
        // The phone joins the robot's network, whose SSID is built from the robot's port. apPort
        // records the local port the robot listens on.
        onWifi("TOPPERS_" + robot.port, robot.port);
        // Pausing and then resuming mimics coming back from settings, with the phone now on the
        // robot's network.
        return connect.pause().resume();
    }

    @Test
    public void accessPointSetupBindsTheRobotAndListsIt() throws Exception {
        Accounts.User user = online();
        // The phone starts on Home, the same network the robot was created to join.
        onWifi("Home", 0);
        try (ApRobot robot = new ApRobot(cloud, "CRL300", "SN-AP1", "Home", "secret12")) {
            ActivityController<ActivityDeviceConnect> connect =
                    joinAccessPoint(throughSetup(R.id.help_300_layout, "secret12", ActivityDeviceConnect.class), robot);
            // A list request that fails, as the SDK hands it on, is asked again.
            connect.get().onResponse(200, -1, "{\"code\":-1,\"msg\":\"timeout\"}");
            Intent list = nextIntent(ActHomeDevices.class);
            // By the time the list is reopened, the robot is already bound to the user in the
            // cloud.
            assertEquals("SN-AP1", cloud.devices.of(user).get(0).sn);
            start(ActHomeDevices.class, list);
            // mDeviceList is a static list on BaseActivity that fills once the home list has
            // loaded from the cloud.
            waitFor("the new robot in the list", () -> BaseActivity.mDeviceList.size() == 1
                    && "SN-AP1".equals(BaseActivity.mDeviceList.get(0).getSn()));
        }
    }

    @Test
    public void wrongWifiPasswordEndsOnTheErrorScreenAndRetryStartsOver() throws Exception {
        Accounts.User user = online();
        try (ApRobot robot = new ApRobot(cloud, "CRL300", "SN-AP2", "Home", "secret12")) {
            // Opens the connect screen directly with a wrong password, skipping the setup pages.
            joinAccessPoint(new Intent(app, ActivityDeviceConnect.class).putExtra("ssid", "Home")
                    .putExtra("password", "wrong-pw").putExtra("connect_device_type", 6), robot);
            idle(3000);
            // After a short idle lets the exchange with the robot run, two minutes of main-looper
            // time pass so the screen's wait runs out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            ActivityConnectError error = next(ActivityConnectError.class);
            assertEquals(app.getString(R.string.please_check_device_connect_retry),
                    ((TextView) error.findViewById(R.id.device_connect_retry_text)).getText().toString());
            assertTrue(cloud.devices.of(user).isEmpty());
            // Retry goes back to the tip page and carries the same connect_device_type (6) that
            // the screen was opened with.
            error.findViewById(R.id.device_config_wifi_try_button).performClick();
            assertEquals(6, nextIntent(ActivityConfigTip.class).getIntExtra("connect_device_type", 0));
        }
    }

    @Test
    public void leavingThroughTheExitDialogEndsTheAttempt() throws Exception {
        online();
        try (ApRobot robot = new ApRobot(cloud, "CRL300", "SN-AP3", "Home", "secret12")) {
            ActivityController<ActivityDeviceConnect> connect = joinAccessPoint(new Intent(app, ActivityDeviceConnect.class)
                    .putExtra("ssid", "Home").putExtra("password", "wrong-pw").putExtra("connect_device_type", 6), robot);
            // Back asks for confirmation. After confirming and destroying the screen, two minutes
            // of looper time must not open the error screen, so the pending wait has to end with
            // the screen.
            connect.get().onBackPressed();
            clickPositive(R.string.device_config_exit_connecting);
            connect.destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertFalse(startedAfterwards(ActivityConnectError.class));
        }
    }

    @Test
    public void emptyWifiNameIsRefused() {
        online();
        // Opened with no ssid extra and without onWifi, so there is no network name to send.
        ActivityWifiConfig wifi = start(ActivityWifiConfig.class, new Intent(app, ActivityWifiConfig.class));
        ((EditText) wifi.findViewById(R.id.wifi_config_password_edit)).setText("secret12");
        wifi.findViewById(R.id.wifi_config_button).performClick();
        // The refusal shows up as no next activity being started.
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void helpPagesShowTheChosenModelsSteps() {
        // The help page's first image must be built from the drawable that belongs to the model
        // row tapped on the list.
        start(ActivityConfigHelpList.class, new Intent(app, ActivityConfigHelpList.class).putExtra("type_key", 2))
                .findViewById(R.id.help_200_gd_layout).performClick();
        ImageView first = next(ActivityConfigHelp.class).findViewById(R.id.image_first);
        assertEquals(R.drawable.help_1_200gd, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    /** Picks the robot from the scan's list once it shows, after scanning again if asked. */
    private void pickRobot(boolean rescan) {
        // Waits until the latest dialog is the scan-result list, not just any dialog.
        waitFor("the scan", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.wifi_list_view) != null);
        if (rescan) {
            // Rescanning checks that the list can be refilled, and the idle lets the new scan post
            // its results before a row is picked.
            ShadowDialog.getLatestDialog().findViewById(R.id.wifi_list_rescan).performClick();
            idle(100);
        }
        ListView robots = ShadowDialog.getLatestDialog().findViewById(R.id.wifi_list_view);
        // Taps row 0, so the test robot must be the first one found.
        robots.performItemClick(robots.getAdapter().getView(0, null, robots), 0, 0);
    }

    private ActivityDeviceConnect200GD2 bluetoothScreen(String password) {
        return start(ActivityDeviceConnect200GD2.class, new Intent(app, ActivityDeviceConnect200GD2.class)
                .putExtra("ssid", "Home").putExtra("password", password));
    }

    @Test
    public void bluetoothSetupBindsTheRobotAndListsIt() {
        Accounts.User user = online();
        onWifi("Home", 0);
        try (BleRobot robot = new BleRobot(cloud, "TOPPERS_B1", "CRL20GD2", "SN-BLE1", "Home", "secret12")) {
            start(ActivityDeviceConnect200GD2.class, throughSetup(R.id.help_200_gd_layout, "secret12", ActivityDeviceConnect200GD2.class));
            pickRobot(true);
            Intent list = nextIntent(ActHomeDevices.class);
            // The Bluetooth flow stores the newly bound robot's id as the current device.
            assertEquals(cloud.devices.of(user).get(0).id, AppCache.did);
            start(ActHomeDevices.class, list);
            waitFor("the new robot in the list", () -> BaseActivity.mDeviceList.size() == 1
                    && "SN-BLE1".equals(BaseActivity.mDeviceList.get(0).getSn()));
        }
    }

    @Test
    public void bluetoothScanThatFindsNoRobotOpensTheErrorScreen() {
        online();
        bluetoothScreen("secret12");
        // No BleRobot exists in this test, so the scan finds nothing, and two minutes of looper
        // time let the search end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, next(ActivityConnectError.class).getIntent().getIntExtra("config_error_type", 0));
    }

    @Test
    public void refusedBluetoothConnectionOpensTheErrorScreen() {
        online();
        try (BleRobot robot = new BleRobot(cloud, "TOPPERS_B2", "CRL20GD2", "SN-BLE2", "Home", "secret12")) {
            // The robot is still found by the scan but refuses the connection.
            robot.refuseConnection = true;
            bluetoothScreen("secret12");
            pickRobot(false);
            // Six seconds of looper time is enough for the connect attempt to be given up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            ActivityConnectError error = next(ActivityConnectError.class);
            assertTrue(((TextView) error.findViewById(R.id.device_connect_retry_text)).getText().toString()
                    .contains(app.getString(R.string.device_light_flash)));

            // The VD2 screen ends the same way.
            Dialog gd2List = ShadowDialog.getLatestDialog();
            start(ActivityDeviceConnect200VD2.class, new Intent(app, ActivityDeviceConnect200VD2.class)
                    .putExtra("ssid", "Home").putExtra("password", "secret12"));
            waitFor("the VD2 scan", () -> ShadowDialog.getLatestDialog() != gd2List);
            pickRobot(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(1, next(ActivityConnectError.class).getIntent().getIntExtra("config_error_type", 0));
        }
    }

    @Test
    public void bindThatNeverConfirmsTimesOut() {
        online();
        // The computation scheduler is replaced so that Rx timers move only when the test advances
        // the clock. The finally block resets it so other code gets the real schedulers back.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try (BleRobot robot = new BleRobot(cloud, "TOPPERS_B3", "CRL20GD2", "SN-BLE3", "Home", "secret12")) {
            // With a wrong password the robot never confirms the bind.
            ActivityDeviceConnect200GD2 screen = bluetoothScreen("wrong-pw");
            pickRobot(false);
            // Each clock step is followed by an idle so the main-thread work it queues can run.
            // The 100-second step takes the clock past the bind time-out.
            idle(200);
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            idle(200);
            clock.advanceTimeBy(100, TimeUnit.SECONDS);
            waitFor("the time-out", () -> "Bind device time out".equals(ShadowToast.getTextOfLatestToast()));
            // On time-out the screen shows the toast and finishes itself.
            assertTrue(screen.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
