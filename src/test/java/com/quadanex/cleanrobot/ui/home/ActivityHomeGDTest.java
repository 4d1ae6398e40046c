/*
 * Drives the MQTT robot's home screen end to end and checks the robot's state and the screen
 * against each other. Setup registers a user and robot and resets the static package counters.
 * open() then rebuilds the SDK singletons, connects the websocket and MQTT, makes the robot the
 * current device and starts the activity. Each test taps controls and polls either the robot's
 * fields or the screen until they agree. Map tests compare the cells the screen holds with the
 * cells set in the robot's grid. Anything set on the robot, or any clean run by cleanedBefore,
 * must happen before open() so that the screen's first status already carries it.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivevo.crl200gd.map.PositionInfo;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.TestCycleDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.utils.Constants;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.Cloud;
import standin.Robot;
import standin.RobotGD;
import standin.RobotHistory;

/** J15: the home of the MQTT robots, from the device list on, against the robot stand-in. */
public class ActivityHomeGDTest extends AppTestBase {

    private Accounts.User user;
    private Robot robot;
    private RobotGD gd;
    private ActivityHomeGD home;

    @Before
    public void robot() {
        user = newUser();
        loggedIn(user);
        // The serial embeds the user id, so each test's robot differs from robots registered by
        // earlier tests.
        robot = cloud.devices.addRobot(user, "CRL200GD", "GD" + user.id, "Hall");
        gd = RobotGD.of(robot);
        // Both are static fields, so every test resets them here instead of inheriting whatever a
        // previous test's map traffic left in them.
        Constants.PACKAGE_ID = 0;
        Constants.LAST_UPLOAD_PACKAGE_ID = -1;
    }

    /** Opens the home as the device list leaves things: SDK up, MQTT connected, robot chosen. */
    private void open() {
        // The request and caller live in static fields of the application, and open() replaces
        // both for each screen it opens.
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android", "sweeper", "android");
        RobotApplication.getMasterRequest().initWebSocket(app, cloud.url());
        // The MQTT connect below only starts once the websocket has delivered the service URLs.
        waitFor("service URLs", () -> !Constants.MQTT_SERVER_URL.isEmpty());
        // The token is read from the preference cache under "user_info", where the logged-in
        // user's data is kept.
        RobotApplication.getMasterCaller().mqttConnet(user.account, user.id, SharedPreferenceUtil.getFromCache(app, "user_info", "token"));
        waitFor("MQTT", () -> MqttManager.getInstance().isAlreadyConnected());
        // Builds the device entry through Gson from the same fields the device list supplies, then
        // parses its status before handing it over.
        DeviceInfo info = new Gson().fromJson(Cloud.json("robotId", robot.id, "sn", robot.sn, "nickname", robot.nickname,
                "modeType", robot.modeType), DeviceInfo.class);
        info.parseDeviceStatus();
        // A bare BaseActivity is created only to call setCurrentDeviceJava, which records this
        // device as the current one.
        new BaseActivity().setCurrentDeviceJava(info);
        home = start(ActivityHomeGD.class, new Intent(app, ActivityHomeGD.class).putExtra("FirstStartDevice", true));
        // Battery text appears only after the first status report has reached the screen, so later
        // assertions see live values rather than layout defaults.
        waitFor("status", () -> !text(R.id.home_battery_text).isEmpty());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Polls the robot's own workMode, not the screen, so it confirms that the command actually
     * arrived.
     */
    private void waitMode(int workMode) {
        waitFor("work mode " + workMode, () -> robot.getInt("workMode") == workMode);
    }

    /**
     * Sends set_mode straight to the robot, bypassing the app, under the cloud's monitor like the
     * grid reads below; handle may throw Cloud.Reply.
     */
    private void robotDoes(int mode, int value) throws Cloud.Reply {
        synchronized (cloud) {
            robot.handle("set_mode", Cloud.json("mode", mode, "value", value));
        }
    }

    /**
     * Keys each cell as "x,y,type" in a set, so list order and duplicates play no part when two
     * maps are compared.
     */
    private static Set<String> cells(Iterable<PositionInfo> list) {
        Set<String> cells = new HashSet<>();
        list.forEach(p -> cells.add(p.getX() + "," + p.getY() + "," + p.getType()));
        return cells;
    }

    /**
     * Flat index i becomes x = i % side and y = i / side. With side 120, i = 2435 gives cell
     * 35,20. Only non-zero cells count, matching what the screen lists.
     */
    private Set<String> robotCells() {
        Set<String> cells = new HashSet<>();
        synchronized (cloud) {
            for (int i = 0; i < gd.grid.length; i++) {
                if (gd.grid[i] != 0) {
                    cells.add(i % gd.side + "," + i / gd.side + "," + gd.grid[i]);
                }
            }
        }
        return cells;
    }

    /** A clean the robot ran before the screen opened, stopped in the middle of the room. */
    private Set<String> cleanedBefore() throws Cloud.Reply {
        // Value 1 starts the clean and value 0 stops it. The wait between them lets more than 80
        // cells fill, so the map has content to compare.
        robotDoes(0, 1);
        waitFor("cleaning", () -> robotCells().size() > 80);
        robotDoes(0, 0);
        return robotCells();
    }

    /**
     * setProgress alone never calls onStopTrackingTouch, so the listener is invoked by hand. The
     * bar is looked up in the newest dialog, which must already be open.
     */
    private void seek(int id, int progress) {
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Opens the power dialog afresh on each call, so it reads the bar as the screen sets it from
     * the robot's latest values.
     */
    private int progress(int id) {
        click(R.id.home_power_mode_layout);
        return ((SeekBar) ShadowDialog.getLatestDialog().findViewById(id)).getProgress();
    }

    @Test
    public void connectsAndShowsStateBatteryFanAndWater() {
        // The test expects 180 to show as "80", cleanPerference 2 as power bar 1, and waterlevel
        // 13 as water bar 2. Together with the pairs in changesSuctionAndWater these fit
        // cleanPerference = progress + 1 and waterlevel = progress + 11.
        robot.set("battary", 180);
        robot.set("cleanPerference", 2);
        robot.set("waterlevel", 13);
        open();
        assertEquals("80", text(R.id.home_battery_text));
        assertEquals(home.getString(R.string.home_mode_auto), text(R.id.home_title_text));
        assertEquals(home.getString(R.string.home_status_start), text(R.id.home_clean_text));
        assertEquals(1, progress(R.id.plan_setting_power_seek_bar));
        assertEquals(2, progress(R.id.plan_setting_water_seek_bar));
    }

    @Test
    public void startPauseAndResume() {
        open();
        // The same control toggles. The first tap should bring mode 1, the second mode 4 with the
        // start label, and the third mode 1 again.
        click(R.id.home_clean_layout);
        waitMode(1);
        waitFor("pause button", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));
        click(R.id.home_clean_layout);
        waitMode(4);
        waitFor("start button", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_start)));
        click(R.id.home_clean_layout);
        waitMode(1);
    }

    @Test
    public void returnsToTheDock() {
        open();
        click(R.id.home_clean_layout);
        waitMode(1);
        click(R.id.home_charge_layout);
        // The recall asks for confirmation first; the robot then reports mode 10 while it heads
        // home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitMode(10);
        waitFor("going-home tip", () -> text(R.id.home_tv_warn_tip).equals(home.getString(R.string.home_status_recharge)));
        waitFor("cancel button", () -> text(R.id.home_charge_text).equals(home.getString(R.string.home_status_cancel_charge)));
        // Once docked, the charge control must offer recall again, and history must hold exactly
        // one record for this clean.
        waitFor("docked", () -> robot.getInt("chargeStatus") > 0);
        waitFor("dock button", () -> text(R.id.home_charge_text).equals(home.getString(R.string.home_status_recharge)));
        ListView records = start(ActivityHistoryThree.class).findViewById(R.id.history_three_list_view);
        waitFor("the clean's record", () -> records.getChildCount() == 1);
    }

    @Test
    public void changesSuctionAndWater() {
        // Set before open(), so the screen's first status already carries it.
        robot.set("mop_type", 1);
        open();
        click(R.id.home_power_mode_layout);
        seek(R.id.plan_setting_power_seek_bar, 0);
        waitFor("suction", () -> robot.getInt("cleanPerference") == 1);
        click(R.id.home_power_mode_layout);
        seek(R.id.plan_setting_water_seek_bar, 1);
        waitFor("water", () -> robot.getInt("waterlevel") == 12);
        // Lets replies settle before the dialog is reopened, so the bars read what the robot
        // confirmed.
        idle(300);
        assertEquals(0, progress(R.id.plan_setting_power_seek_bar));
        assertEquals(1, progress(R.id.plan_setting_water_seek_bar));
    }

    @Test
    public void cleansEdgesThenASpot() {
        open();
        click(R.id.home_more_layout);
        GridView modes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_mode_grid_view);
        // Grid entry 1 brings mode 25 with the edge title. Backing out asks for confirmation and
        // the robot returns to mode 0.
        modes.performItemClick(null, 1, 1);
        waitMode(25);
        waitFor("edge title", () -> text(R.id.home_title_text).equals(home.getString(R.string.home_mode_edge)));
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitMode(0);
        // Records are read newest first. The finished edge clean has cleanType 3, and the spot
        // clean started from entry 2 adds a second record with cleanType 4.
        assertEquals(3, RobotHistory.records(robot).get(0).cleanType);
        click(R.id.home_more_layout);
        // Uses the grid view found in the first dialog; the click just above reopens the more
        // menu.
        modes.performItemClick(null, 2, 2);
        waitFor("spot done", () -> RobotHistory.records(robot).size() == 2);
        assertEquals(4, RobotHistory.records(robot).get(0).cleanType);
    }

    @Test
    public void liveMapFillsAndAGapIsRefilled() {
        open();
        click(R.id.home_clean_layout);
        // Waits for more than 10 cells from the running clean before disturbing the feed.
        waitFor("live map", () -> home.mMapApi.getAllMapList().size() > 10);
        synchronized (cloud) {
            // After loseNext is set, the test expects exactly one buffer-map request from the
            // screen.
            gd.loseNext = 1;
        }
        waitFor("buffer map", () -> gd.bufferRequests == 1);
        // The snapshot is taken after that request. containsAll is used because the robot keeps
        // cleaning, so the screen may hold cells added since.
        Set<String> sent = robotCells();
        waitFor("gap refilled", () -> cells(home.mMapApi.getAllMapList()).containsAll(sent));
    }

    @Test
    public void idleShowsTheLastCleaningMap() throws Cloud.Reply {
        // The robot stopped before the screen opened, so its grid no longer changes and the screen
        // must show exactly those cells.
        Set<String> cleaned = cleanedBefore();
        open();
        waitFor("last map", () -> cells(home.mMapApi.getAllMapList()).equals(cleaned));
    }

    /**
     * Native graphics mode makes the draw produce real pixels that getPixel can read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheDockWhereTheRobotReportsIt() throws Cloud.Reply {
        synchronized (cloud) {
            // With the dock at cell 30,20 the check reads pixel x = 2*30+1 = 61, y = 239-40 = 199.
            // Measuring, layout and drawing are redone on every poll until the map data has
            // arrived.
            gd.dockX = 30;
            gd.dockY = 20;
        }
        cleanedBefore();
        open();
        View map = ((android.view.ViewGroup) home.findViewById(R.id.home_map)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        waitFor("dock drawn", () -> {
            map.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
            map.layout(0, 0, 240, 240);
            map.draw(new Canvas(bitmap));
            // Two pixels a cell on the 120-cell grid, row 0 at the bottom.
            return bitmap.getPixel(2 * 30 + 1, 239 - 2 * 20) == 0xFFFF9800;
        });
    }

    @Test
    public void cycleTestRunsItsSchedule() {
        // With this cached flag set, the debug log panel and the cycle-test controls are expected
        // to be visible.
        SharedPreferenceUtil.saveToCache(app, "robot_communication_log", "robot_communication_log", true);
        open();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_debug_log_view).getVisibility());
        click(R.id.open_cycle_test_tv);
        waitMode(1);
        // After one round the counter reads "1次", and the robot then starts again with taskId 2.
        waitFor("one round", () -> text(R.id.tv_cycle_num_small).equals("1次"));
        waitFor("next round", () -> robot.getInt("workMode") == 1 && robot.getInt("taskId") == 2);
        click(R.id.tv_check_detail);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TestCycleDialog);
    }
}
