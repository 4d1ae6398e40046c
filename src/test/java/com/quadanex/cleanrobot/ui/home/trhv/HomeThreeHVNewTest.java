/*
 * Drives the HV home screen against a robot held by the test cloud. Each test first calls
 * `openHome`, then taps views on the screen and waits until the robot's recorded state (work mode,
 * position, settings) and the screen's text agree. `mode` and `robotDoes` take the cloud's lock
 * around each direct read or change of the robot. The manual-drive tests first make the robot
 * report manual mode, then open the manual control screen and press its direction pad with
 * synthesized touches.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.views.DirectionPadView;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.Accounts;
import standin.Cloud;
import standin.MapPackets;
import standin.Robot;
import standin.RobotHome;

/** J14 (home of types 15/21/24/30/40) and J18 (manual drive) against the robot stand-in. */
public class HomeThreeHVNewTest extends AppTestBase {

    /**
     * The robot, controller and home fields are set by `openHome`, so each test must call it
     * before any other helper.
     */
    private Robot robot;
    private ActivityController<ActivityHomeThreeHVNew> controller;
    private ActivityHomeThreeHVNew home;

    /** The home as the device list opens it: logged in, a robot with a saved map, the SDK connected. */
    private void openHome(String model) {
        Accounts.User user = newUser();
        loggedIn(user);
        robot = cloud.devices.addRobot(user, model, "SN" + user.id, "Robo");
        robot.maps.saveNewMap();
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.getMasterRequest().initWebSocket(app, cloud.url());
        waitFor("socket", () -> cloud.isConnected(user.id));
        new BaseActivity().setCurrentDeviceJava(new Gson().fromJson(Cloud.json("robotId", robot.id, "sn", robot.sn,
                "mac", robot.mac, "nickname", robot.nickname, "modeType", robot.modeType, "deviceType", robot.deviceType,
                "ctrlVersion", robot.ctrlVersion).toString(), DeviceInfo.class));
        // The "FirstStartDevice" extra is set to true, and `setup()` brings the activity up to
        // resumed.
        controller = Robolectric.buildActivity(ActivityHomeThreeHVNew.class,
                new Intent(app, ActivityHomeThreeHVNew.class).putExtra("FirstStartDevice", true)).setup();
        home = controller.get();
        waitFor("the robot's status", () -> text(R.id.home_battery_text).equals(" 100"));
        // Gives the screen a further 700 ms after the first status before the test starts
        // clicking.
        idle(700);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private int mode() {
        // The robot's state is read under the cloud's lock, the same lock `robotDoes` and the
        // offline test take.
        synchronized (cloud) {
            return robot.getInt("workMode");
        }
    }

    private void waitMode(int workMode) {
        waitFor("work mode " + workMode, () -> mode() == workMode);
    }

    private GlobalView map() {
        return (GlobalView) ((FrameLayout) home.findViewById(R.id.home_map)).getChildAt(0);
    }

    /** The intent of the next screen the app starts of this type, without opening it. */
    private Intent started(Class<?> type) {
        // A one-element array lets the lambda hand its result back out.
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            // Drains every started activity, keeping the last match and discarding the others, so
            // a later check of the queue starts from empty; the manual-drive test relies on this.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void robotDoes(String method, Object... params) throws Cloud.Reply {
        synchronized (cloud) {
            // Passes the method and its parameters, built into JSON, straight to the robot's
            // handler; a `Cloud.Reply` thrown by the handler is passed on to the test.
            robot.handle(method, Cloud.json(params));
        }
    }

    @Test
    public void connectsAndShowsTheRobotsState() {
        openHome("CRL350");
        assertEquals(home.getString(R.string.Standby), text(R.id.home_title_text));
        // Time and area both read " 0" before any cleaning has run.
        assertEquals(" 0", text(R.id.home_tv_time));
        assertEquals(" 0", text(R.id.home_area_num_text));
        assertEquals("Robo", text(R.id.home_map_text_layout));
    }

    @Test
    public void startPauseAndContinue() {
        openHome("CRL350");
        click(R.id.home_clean_layout);
        // The test uses work mode 1 for cleaning and, below, 4 for paused; a third click while
        // paused returns to 1.
        waitMode(1);
        waitFor("time and area", () -> !text(R.id.home_tv_time).equals(" 0") && !text(R.id.home_area_num_text).equals(" 0")
                && !text(R.id.home_battery_text).equals(" 100"));
        assertEquals(home.getString(R.string.home_status_working), text(R.id.home_title_text));
        // While cleaning, the clean button offers "pause", and once paused it offers "continue".
        assertEquals(home.getString(R.string.home_status_pause), text(R.id.home_clean_text));
        click(R.id.home_clean_layout);
        waitMode(4);
        waitFor("continue", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_continue)));
        click(R.id.home_clean_layout);
        waitMode(1);
    }

    @Test
    public void returnsToTheDock() {
        openHome("CRL350");
        click(R.id.home_clean_layout);
        // At least 4 path floats means two recorded points, so the robot has started moving before
        // the dock button is pressed.
        waitFor("leaving the dock", () -> mode() == 1 && robot.maps.path.size() >= 4);
        click(R.id.home_charge_layout);
        // Docked is taken as work mode 0 together with charge status 1; the pose must then equal
        // the dock within 1e-4.
        waitFor("docked", () -> mode() == 0 && robot.getInt("chargeStatus") == 1);
        assertEquals(robot.maps.dock[0], robot.maps.x, 1e-4);
        assertEquals(robot.maps.dock[1], robot.maps.y, 1e-4);
        waitFor("charging shown", () -> text(R.id.home_title_text).equals(home.getString(R.string.home_status_charging)));
    }

    @Test
    public void suctionWaterAndMopMode() {
        openHome("CRL350");
        click(R.id.ll_mopping);
        waitFor("sweep and mop", () -> text(R.id.tv_mop_show_status).equals(home.getString(R.string.moping)));
        click(R.id.ll_suction_strong);
        waitFor("max suction", () -> text(R.id.tv_suction_mopping).equals(home.getString(R.string.suction_strong)));
        click(R.id.ll_third_gear);
        waitFor("third gear", () -> text(R.id.tv_water_status).equals(home.getString(R.string.third_gear)));
        // Sweep-and-mop is recorded as 1, strong suction as `cleanPerference` 3, and third gear as
        // `waterlevel` 13.
        assertEquals(1, robot.getInt("sweep_or_mopping"));
        assertEquals(3, robot.getInt("cleanPerference"));
        assertEquals(13, robot.getInt("waterlevel"));
    }

    @Test
    public void cleansTheChosenRoom() {
        openHome("CRL350");
        click(R.id.home_area_image);
        // Room 12 is picked directly on the map view; the wait below treats an x beyond 4.5 as the
        // robot being in that room.
        map().toggleRoom((byte) 12);
        click(R.id.home_clean_layout);
        waitFor("cleaning the kitchen", () -> mode() == 1 && robot.maps.x > 4.5f);
        assertEquals(home.getString(R.string.home_status_pause), text(R.id.home_clean_text));
    }

    @Test
    public void savesAnAreaAndCleansIt() {
        openHome("CRL350");
        click(R.id.home_area_edit_image);
        // The area edit button puts the robot in work mode 35; saving then leaves exactly one AREA
        // shape on the current map, and cleaning from it uses mode 30.
        waitMode(35);
        idle(2500);
        click(R.id.home_save_layout);
        waitFor("area kept", () -> robot.maps.current().shapes.size() == 1);
        assertEquals(MapPackets.AREA, robot.maps.current().shapes.get(0).type);
        click(R.id.home_clean_layout);
        waitMode(30);
    }

    @Test
    public void spotCleanAndStop() {
        openHome("CRL350");
        click(R.id.home_spot_image);
        // Spot mode is 14 while the spot is placed and 6 while cleaning it; the second click stops
        // the robot, which leaves it in mode 0 within 1 m of the spot's x.
        waitMode(14);
        idle(500);
        map().setSpot(3.5f, 2f);
        click(R.id.home_clean_layout);
        waitMode(6);
        idle(200);
        click(R.id.home_clean_layout);
        waitMode(0);
        idle(1000);
        assertEquals(0, mode());
        assertEquals(3.5f, robot.maps.x, 1f);
    }

    @Test
    public void liveMapShowsTheRobotMoving() throws Exception {
        openHome("CRL350");
        // The view's private pose array is read each time; a null array or a pose within 1 m of
        // the dock keeps the wait going.
        Field pose = GlobalView.class.getDeclaredField("mRobot");
        pose.setAccessible(true);
        click(R.id.home_clean_layout);
        waitFor("robot shown away from the dock", () -> {
            try {
                float[] robotPose = (float[]) pose.get(map());
                return robotPose != null && Math.hypot(robotPose[0] - robot.maps.dock[0], robotPose[1] - robot.maps.dock[1]) > 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void customSettingsAreKeptAndUsed() {
        openHome("CRL350");
        ((TabLayout) home.findViewById(R.id.tab_control)).getTabAt(1).select();
        waitFor("room list", () -> home.findViewById(R.id.cl_item_customize_adp) != null);
        RecyclerView list = home.findViewById(R.id.rv_clean_room);
        list.getChildAt(1).findViewById(R.id.cl_item_customize_adp).performClick();
        // The home is paused while the settings screen is in front, as it would be on a device,
        // and resumed after that screen finishes.
        controller.pause();
        CustomizeAct settings = next(CustomizeAct.class);
        settings.findViewById(R.id.rb_customize_suction_3).performClick();
        settings.findViewById(R.id.rb_customize_water_3).performClick();
        settings.findViewById(R.id.customize_save_button).performClick();
        waitFor("settings saved", settings::isFinishing);
        controller.resume();
        // Suction choice 3 is expected to be stored as "windpower" 3 for key 11 under the current
        // map id.
        assertEquals(3, RobotHome.of(robot).custom.get(robot.maps.currentId).get(11).get("windpower").getAsInt());
        list.getChildAt(1).findViewById(R.id.cl_item_check_customize_adp).performClick();
        waitFor("room chosen", () -> shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.iv_item_check_customize_adp))
                .getDrawable()).getCreatedFromResId() == R.drawable.customize_checked);
        click(R.id.home_clean_layout);
        // Cleaning the checked room must send its own settings, suction 3 and water 13, to the
        // robot.
        waitFor("room cleaned with its settings", () -> mode() == 1 && robot.getInt("cleanPerference") == 3
                && robot.getInt("waterlevel") == 13);
    }

    @Test
    public void offlineRobotAndNetworkWarn() {
        openHome("CRL350");
        synchronized (cloud) {
            // With the robot offline the clean click must leave it in mode 0; after the network is
            // also removed, the click shows the network toast instead.
            robot.setOnline(false);
        }
        click(R.id.home_clean_layout);
        idle(1000);
        assertEquals(0, mode());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.home_clean_layout);
        assertEquals(home.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
    }

    private static void press(DirectionPadView pad, float fx, float fy) {
        // Down and up share one timestamp, so each call is a tap.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // fx and fy are fractions of the pad's size; on a 300 × 300 pad, (0.18, 0.6) lands at
            // (54, 180).
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fx * pad.getWidth(), fy * pad.getHeight(), 0));
        }
    }

    @Test
    public void manualDriveOpensOnceAndClosesWhenTheRobotLeavesIt() throws Exception {
        openHome("CRL350");
        // The robot reports manual mode and the home starts the manual screen; the following
        // status report must not start it a second time.
        robotDoes("set_mode", "manual", 10);
        started(ActivityManualControl.class);
        robotDoes("get_status");
        idle(1000);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        controller.pause();
        // CONTROL_VIEW 3 selects the third pad layout, found by the id looked up next.
        ActivityManualControl manual = start(ActivityManualControl.class,
                new Intent(app, ActivityManualControl.class).putExtra(ActivityManualControl.CONTROL_VIEW, 3));
        DirectionPadView pad = manual.findViewById(R.id.control_view_three);
        // The left button turns the heading to π/2, the top button then moves 0.3 m in y, and the
        // right button turns the heading back to 0.
        press(pad, 0.18f, 0.6f);
        waitFor("left turn", () -> Math.abs(robot.maps.heading - Math.PI / 2) < 1e-3);
        press(pad, 0.5f, 0.3f);
        waitFor("forward", () -> Math.abs(robot.maps.y - robot.maps.dock[1] - 0.3f) < 1e-3);
        press(pad, 0.82f, 0.6f);
        waitFor("right turn", () -> Math.abs(robot.maps.heading) < 1e-3);
        // Once the robot reports mode 0, the manual screen finishes by itself.
        robotDoes("set_mode", "mode", 0, "value", 0);
        waitFor("manual screen closed", manual::isFinishing);
    }

    @Test
    public void fourWayPadReachesTheRobot() throws Exception {
        openHome("CRL350");
        robotDoes("set_mode", "manual", 10);
        controller.pause();
        ActivityManualControl manual = start(ActivityManualControl.class);
        DirectionPadView pad = manual.findViewById(R.id.control_view);
        // Top, right, bottom and left buttons as fractions of the pad; the wait below expects the
        // heading back at 0 and the robot 0.3 m from the dock in both x and y.
        float[][] buttons = {{0.5f, 0.18f}, {0.82f, 0.5f}, {0.5f, 0.82f}, {0.18f, 0.5f}};
        for (float[] b : buttons) {
            press(pad, b[0], b[1]);
            // A 350 ms pause separates the presses.
            idle(350);
        }
        waitFor("moved forward, turned right, backed, turned left", () -> Math.abs(robot.maps.heading) < 1e-3
                && Math.abs(robot.maps.x - robot.maps.dock[0] - 0.3f) < 1e-3 && Math.abs(robot.maps.y - robot.maps.dock[1] - 0.3f) < 1e-3);
    }
}
