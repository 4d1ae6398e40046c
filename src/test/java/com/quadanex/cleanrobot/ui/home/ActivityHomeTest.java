/*
 * Drives the default home screen of a CRL300 over the cloud websocket and checks the robot's
 * reported state against the screen. Setup connects the SDK and fills the static AppCache fields
 * from the robot. open() starts the activity and waits until the battery reads "100". openWithMap
 * saves a map on the robot first and waits until the screen names it. Dialogs are found as the
 * newest shown one that holds a given view, and confirmations press its positive button. Each test
 * taps controls and polls the robot's fields or the screen until the expected change arrives.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.MasterRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Accounts;
import standin.MapPackets;
import standin.Robot;
import standin.RobotHomeDefault;
import standin.RobotMaps;

/** J16: the default home screen of a CRL300 (device type 20) drives the robot over the cloud. */
public class ActivityHomeTest extends AppTestBase {

    private Accounts.User user;
    private Robot robot;
    private ActivityHome home;

    /** What the device list leaves when it opens the robot: the current device and the SDK connected. */
    @Before
    public void robotChosen() {
        user = newUser();
        loggedIn(user);
        robot = cloud.devices.addRobot(user, "CRL300", "SN16" + user.id, "Robo");
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterRequest.initWebSocket(app, cloud.url());
        // Waits until the cloud sees this user's socket, so commands sent from the screen can
        // reach the robot.
        waitFor("socket", () -> cloud.isConnected(user.id));
        // These are static, so startsTheGyroClean overwrites did, devsn and deviceType for its
        // second robot, and each test's setup refills them.
        AppCache.uid = user.id;
        AppCache.did = robot.id;
        AppCache.devsn = robot.sn;
        AppCache.mac = robot.mac;
        AppCache.alia = robot.nickname;
        AppCache.ctrlVersion = robot.ctrlVersion;
        AppCache.deviceType = robot.deviceType;
        // The product type is derived from the device type rather than set separately.
        AppCache.produceType = ProductType.fromDeviceType(robot.deviceType);
    }

    /** The robot may still be moving: its reports must not reach the next test. */
    private void open() {
        home = start(ActivityHome.class, new Intent(app, ActivityHome.class).putExtra("FirstStartDevice", true));
        waitFor("the robot's state", () -> text(R.id.home_battery_text).equals("100"));
    }

    private RobotMaps.SavedMap openWithMap() {
        // Saved before the screen opens so that its first map load includes it.
        RobotMaps.SavedMap map = robot.maps.saveNewMap();
        open();
        waitFor("the map", () -> text(R.id.home_map_text).equals(map.name));
        return map;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps a control, which must be enabled. */
    private void tap(int id) {
        View view = home.findViewById(id);
        // performClick still runs the listener on a view that is not clickable, so this assert
        // makes a control the screen has disabled fail the test.
        assertTrue(view.isClickable());
        view.performClick();
    }

    /** The dialog showing that holds the view id, the newest first; null if none does. */
    private static Dialog dialogWith(int id) {
        // Walks from the end of the list to prefer the newest dialog and skips dismissed ones. A
        // null result makes confirm and the other callers throw NullPointerException.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void confirm() {
        dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
    }

    private void waitForMode(int workMode) {
        waitFor("work mode " + workMode, () -> robot.getInt("workMode") == workMode);
    }

    /** Waits until the play button offers pause: the screen knows the robot cleans. */
    private void waitForCleaning() {
        waitFor("pause button", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));
    }

    /** Waits until robot and screen are idle: the room button shows again. */
    private void waitForIdle() {
        waitForMode(0);
        // Mode 0 alone is not enough, because the screen updates later; the room button showing
        // again marks the screen's idle state.
        waitFor("room button", () -> home.findViewById(R.id.home_area_layout).getVisibility() == View.VISIBLE);
    }

    private void waitForEditBar(int visibility) {
        waitFor("edit bar", () -> home.findViewById(R.id.home_edit_layout).getVisibility() == visibility);
    }

    /** Opens the "more" grid and picks the entry at position. */
    private void more(int position) {
        tap(R.id.home_more_layout);
        GridView grid = dialogWith(R.id.dialog_clean_mode_grid_view).findViewById(R.id.dialog_clean_mode_grid_view);
        // Passes the position as the item id too, and no row view.
        grid.performItemClick(null, position, position);
    }

    private GlobalView map() {
        // The map view is the first child of the home_map frame; the cast fails if another view
        // sits there.
        return (GlobalView) ((FrameLayout) home.findViewById(R.id.home_map)).getChildAt(0);
    }

    @Test
    public void connectsAndShowsTheRobotsState() {
        // The test expects a cleanTime of 7 to show as "07" and a cleanSize of 1234 as "12.3".
        robot.set("cleanTime", 7);
        robot.set("cleanSize", 1234);
        openWithMap();
        assertEquals("07", text(R.id.home_tv_time));
        assertEquals("12.3", text(R.id.home_area_num_text));
        assertEquals(home.getString(R.string.home_mode_auto), text(R.id.home_title_text));
        assertEquals(home.getString(R.string.home_status_start), text(R.id.home_clean_text));
    }

    @Test
    public void startsPausesAndStops() {
        openWithMap();
        tap(R.id.home_clean_layout);
        waitForMode(1);
        waitForCleaning();
        // A second tap pauses the clean (mode 4). Picking grid entry 2 while paused moves the
        // robot to mode 25, and backing out with confirmation ends at mode 0.
        tap(R.id.home_clean_layout);
        waitForMode(4);
        more(2);
        waitForMode(25);
        waitForCleaning();
        home.onBackPressed();
        confirm();
        waitForMode(0);
    }

    /** A CRL200G (device type 10) starts its gyro clean from the "more" grid. */
    @Test
    public void startsTheGyroClean() {
        // A second robot under the same user; only the cache fields the test needs are switched to
        // it.
        robot = cloud.devices.addRobot(user, "CRL200G", "SN10" + user.id, "Gyro");
        AppCache.did = robot.id;
        AppCache.devsn = robot.sn;
        AppCache.deviceType = robot.deviceType;
        openWithMap();
        // On this device type, grid entry 8 starts a clean in mode 1.
        more(8);
        waitForMode(1);
    }

    @Test
    public void returnsToItsDock() {
        openWithMap();
        tap(R.id.home_clean_layout);
        waitForMode(1);
        waitForCleaning();
        // Waits until some area is swept, so the clean leaves a record for the history check.
        waitFor("a swept stretch", () -> robot.getInt("cleanSize") > 0);
        tap(R.id.home_charge_layout);
        confirm();
        // Docking ends with chargeStatus 1, mode 0 and the charge control disabled, checked
        // together in one poll.
        waitFor("robot on its dock", () -> robot.getInt("chargeStatus") == 1 && robot.getInt("workMode") == 0
                && !home.findViewById(R.id.home_charge_layout).isClickable());
        ListView records = start(ActivityHistoryThree.class).findViewById(R.id.history_three_list_view);
        waitFor("the clean's record", () -> records.getChildCount() == 1);
    }

    @Test
    public void setsSuctionAndWater() {
        robot.set("mop_type", 1);
        openWithMap();
        // Each pass reopens the power dialog and looks up the newest dialog holding that bar:
        // power goes to 3 and water to 2.
        for (int[] bar : new int[][]{{R.id.plan_setting_power_seek_bar, 3}, {R.id.plan_setting_water_seek_bar, 2}}) {
            tap(R.id.home_power_mode_layout);
            SeekBar seekBar = dialogWith(bar[0]).findViewById(bar[0]);
            seekBar.setProgress(bar[1]);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        }
        // Expects power 3 to give cleanPerference 4 and water 2 to give waterlevel 13.
        waitFor("suction and water", () -> robot.getInt("cleanPerference") == 4 && robot.getInt("waterlevel") == 13);
    }

    @Test
    public void turnsOnTwiceClean() {
        openWithMap();
        more(5);
        // Entry 5 asks for confirmation. The grid is then reopened, and its entry 5 must report
        // enabled once the robot has repeatClean 1.
        confirm();
        tap(R.id.home_more_layout);
        GridView grid = dialogWith(R.id.dialog_clean_mode_grid_view).findViewById(R.id.dialog_clean_mode_grid_view);
        waitFor("twice clean", () -> robot.getInt("repeatClean") == 1 && ((ModeInfo) grid.getAdapter().getItem(5)).isEnable());
    }

    @Test
    public void cleansAreasRoomsSpotsAndWithinWalls() {
        RobotMaps.SavedMap map = openWithMap();
        // Entry 4 opens the edit bar. Adding and saving one shape files it on the robot's map as
        // an AREA.
        more(4);
        waitForEditBar(View.VISIBLE);
        tap(R.id.home_add_layout);
        tap(R.id.home_save_layout);
        waitForEditBar(View.GONE);
        assertEquals(MapPackets.AREA, map.shapes.get(0).type);
        // Starting with an area set gives mode 30, and pausing gives mode 31.
        tap(R.id.home_clean_layout);
        waitForMode(30);
        waitForCleaning();
        tap(R.id.home_clean_layout);
        waitForMode(31);
        waitFor("start button", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_start)));
        // The wall editor adds a second shape to the same saved map; after it, backing out with
        // confirmation returns the robot to idle.
        tap(R.id.home_wall_image);
        waitForEditBar(View.VISIBLE);
        tap(R.id.home_add_layout);
        tap(R.id.home_save_layout);
        waitFor("the wall", () -> map.shapes.size() == 2);
        waitForEditBar(View.GONE);
        home.onBackPressed();
        confirm();
        waitForIdle();
        tap(R.id.home_area_image);
        // Selects room 11 on the map, and starting then gives mode 1.
        map().toggleRoom((byte) 11);
        tap(R.id.home_clean_layout);
        waitForMode(1);
        home.onBackPressed();
        confirm();
        waitForIdle();
        // Entry 3 gives mode 14 and the spot title. A spot is then set at 1.2,1 on the map.
        more(3);
        waitForMode(14);
        waitFor("spot mode", () -> text(R.id.home_title_text).equals(home.getString(R.string.home_mode_spot)));
        map().setSpot(1.2f, 1f);
        tap(R.id.home_clean_layout);
        // Either mode 6 or docking is accepted, since a short spot clean may finish before a poll
        // sees mode 6.
        waitFor("spot clean", () -> robot.getInt("workMode") == 6 || robot.getInt("chargeStatus") == 1);
    }

    @Test
    public void mapListSwitchesTheCurrentMap() {
        // openWithMap saves a second map, so the list holds 2 entries and entry 0 is this first
        // map.
        RobotMaps.SavedMap first = robot.maps.saveNewMap();
        openWithMap();
        tap(R.id.home_map_text_layout);
        ListView list = dialogWith(R.id.dialog_clean_list).findViewById(R.id.dialog_clean_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        waitFor("the first map", () -> text(R.id.home_map_text).equals(first.name));
        assertEquals(first.id, robot.maps.currentId);
    }

    @Test
    public void mapManagerEnablesEditsAndDeletes() {
        RobotMaps.SavedMap first = robot.maps.saveNewMap();
        openWithMap();
        // Waits until the app has serialized something under "memoryMap" before the manager is
        // opened.
        waitFor("saved maps", () -> SerializUtil.derializObject(app, "memoryMap") != null);
        tap(R.id.home_plan_layout);
        waitFor("manager", () -> dialogWith(R.id.map_manage_view_pager) != null);
        // The decor view is kept and used again after the manager is reopened.
        View manager = dialogWith(R.id.map_manage_view_pager).getWindow().getDecorView();
        ((ViewPager) manager.findViewById(R.id.map_manage_view_pager)).setCurrentItem(1);
        manager.findViewById(R.id.map_manage_enable_button).performClick();
        waitFor("enabled", () -> robot.maps.currentId == first.id);

        manager.findViewById(R.id.map_manage_edit_button).performClick();
        waitFor("editor", () -> startedAfterwards(ActivityCleanPlan.class));

        tap(R.id.home_plan_layout);
        manager.findViewById(R.id.map_manage_delete_image).performClick();
        confirm();
        // Deleting the first map leaves only the map saved by openWithMap.
        waitFor("deleted", () -> robot.maps.saved.size() == 1 && robot.maps.byId(first.id) == null);
    }

    @Test
    public void savesTheMapTheRobotMade() {
        // No map is saved beforehand, so the clean builds one and the screen offers to save it
        // with a notice dialog.
        open();
        tap(R.id.home_clean_layout);
        String notice = home.getString(R.string.home_map_save_map_tip);
        waitFor("the save-map notice", () -> dialogWith(R.id.dialog_text_message) != null && notice.equals(
                ((TextView) dialogWith(R.id.dialog_text_message).findViewById(R.id.dialog_text_message)).getText().toString()));
        confirm();
        waitFor("the saved map", () -> robot.maps.saved.size() == 1);
        waitFor("editor", () -> startedAfterwards(ActivityCleanPlan.class));
    }

    @Test
    public void errorsPageShowsTheFault() throws Exception {
        openWithMap();
        // After the fault is raised, the screen should show the title string for 506, and the
        // error page the matching summary.
        RobotHomeDefault.fault(robot, 1, 506);
        waitFor("the fault", () -> home.findViewById(R.id.home_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.fault_title_506), text(R.id.home_error_title_text));
        tap(R.id.home_error_layout);
        ActivityError page = next(ActivityError.class);
        assertEquals(home.getString(R.string.fault_summery_506),
                ((TextView) page.findViewById(R.id.error_summery_text)).getText().toString());
    }
}
