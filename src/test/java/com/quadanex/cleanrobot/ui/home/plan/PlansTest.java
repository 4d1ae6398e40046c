/*
 * Tests the cleaning-plan screens against the robot's plan store, RobotPlans. setUpRobot leaves
 * the app logged in with the robot current and locked and its map's id set on BaseActivity. Plans
 * are either seeded straight into the robot or built through the plan list, the plan screen, its
 * time and day dialogs, and the room map screen. Robolectric records activity starts without
 * running them, so opened() finds each started intent and builds it by hand. done() hands the map
 * screen's result back to the plan screen, and save() reopens the list, so each step runs in the
 * same order the app would. Every test ends by comparing what the list shows with the JSON the
 * robot stored.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Accounts;
import standin.Cloud;
import standin.Robot;
import standin.RobotPlans;

/** J28: the plan list, adding and editing a plan (time, days, rooms on the map), switching it, deleting it. */
public class PlansTest extends AppTestBase {

    /**
     * The robot whose plans are checked. It is set fresh for each test.
     */
    private Robot robot;
    /**
     * The id of the one map saved for the robot, written into seeded plans and expected in saved
     * ones.
     */
    private int mapId;
    /**
     * The plan list's controller. It is kept so that backToList and row can reach the same screen
     * after other screens have been opened.
     */
    private ActivityController<ActivityPlanListThree> list;

    /** The state the robot's settings page leaves: logged in, the robot current and locked, its map known. */
    @Before
    public void setUpRobot() {
        Accounts.User user = newUser();
        loggedIn(user);
        robot = cloud.devices.addRobot(user, "CRL300V", "SN" + user.id, "Robby");
        // saveNewMap returns the saved map, and its id is what plans must refer to.
        mapId = robot.maps.saveNewMap().id;
        AppCache.did = robot.id;
        AppCache.deviceType = 21;
        AppCache.isProtoBuf = true;
        // The plan screens read the current map from this static order object, so it must be set
        // before any of them starts.
        BaseActivity.mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();
        BaseActivity.mOrderExtInfo.setMapid(mapId);
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterRequest.initWebSocket(app, cloud.url());
        // The socket setup sets the SDK's server URL, so a non-empty URL is taken as the signal
        // that the connection is ready.
        waitFor("socket", () -> !com.quadanex.robotsdk.utils.Constants.WS_SERVER_URL.isEmpty());
        // Locks the robot for this app before any plan request is sent.
        RobotApplication.masterRequest.lockDevice(robot.id, true);
    }

    /** A plan the robot already holds: room 11 with water 12 (normal) or rooms 10 and 11 (custom). */
    private JsonObject seed(int orderId, int cleanType) {
        // Room 11 is always added, and room 10 only for clean_type 1. So a normal plan has one
        // room and a custom plan has two.
        JsonArray rooms = new JsonArray();
        rooms.add(Cloud.json("room_id", 11, "room_name", "Bedroom", "windpower", 2, "waterlevel", 12, "sweep_mode", 1));
        if (cleanType == 1) {
            rooms.add(Cloud.json("room_id", 10, "room_name", "Living room", "windpower", 3, "waterlevel", 13, "sweep_mode", 1));
        }
        // day_time 480 is 8 * 60, that is 8:00. The plan is enabled, repeats, and points at the
        // saved map.
        JsonObject plan = Cloud.json("orderid", orderId, "day_time", 480, "weekday", 2, "repeat", 1, "enable", 1,
                "clean_type", cleanType, "mapid", mapId);
        plan.add("roomPer", rooms);
        RobotPlans.of(robot).add(plan);
        return plan;
    }

    /**
     * Builds the list and waits until its loading dialog is gone, so that the plans have arrived
     * before rows are read.
     */
    private ActivityPlanListThree openList() {
        list = Robolectric.buildActivity(ActivityPlanListThree.class).setup();
        waitFor("plans", () -> !list.get().isLoadingDialogShowing());
        return list.get();
    }

    /**
     * Pausing and resuming the same list makes it reload, which is how it picks up a plan saved on
     * another screen.
     */
    private void backToList() {
        list.pause().resume();
        waitFor("plans", () -> !list.get().isLoadingDialogShowing());
    }

    /**
     * Builds a fresh row view from the adapter each call. Callers ask again after a reload instead
     * of keeping an old row.
     */
    private View row(int i) {
        ListView view = list.get().findViewById(R.id.plan_list_view);
        return view.getAdapter().getView(i, null, view);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start an activity of that type and runs it. */
    private <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Keeps the last started intent whose component matches the type. Intents for
                // other activities are drained without replacing a match already found.
                found[0] = type.getName().equals(intent.getComponent().getClassName()) ? intent : found[0];
            }
            return found[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, found[0]).setup();
        // The plan screen fills its time after loading the plan, so the test waits until that text
        // is non-empty before using it.
        if (type == ActivityPlanSettingThree.class) {
            waitFor("plan", () -> !text(controller.get().getWindow().getDecorView(), R.id.plan_tv_time).isEmpty());
        }
        return controller;
    }

    private ActivityController<ActivityPlanSettingThree> openPlan(int position) {
        ((ListView) list.get().findViewById(R.id.plan_list_view)).performItemClick(null, position, 0);
        return opened(ActivityPlanSettingThree.class);
    }

    /**
     * The button is either the picker's submit or its cancel, so one helper covers both a pick and
     * a cancelled one.
     */
    private void pickTime(Activity plan, int hour, int minute, int button) {
        plan.findViewById(R.id.plan_map_clean_time_three).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.pickerview_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(button).performClick();
    }

    /** Opens the rooms screen and waits until the robot's map is shown and the plan applied. */
    private ActivityPlanMapSelectThree openMap(Activity plan) {
        plan.findViewById(R.id.plan_home_status_plan).performClick();
        ActivityPlanMapSelectThree map = opened(ActivityPlanMapSelectThree.class).get();
        // The test waits for the GlobalView to finish initialising its map and for the loading
        // dialog to close, so that room taps land on a drawn map.
        waitFor("map", () -> mapView(map).isMapInitialized() && !map.isLoadingDialogShowing());
        return map;
    }

    private static GlobalView mapView(Activity map) {
        // The map view is taken as the first child of the plan_select_room_map frame.
        return (GlobalView) ((FrameLayout) map.findViewById(R.id.plan_select_room_map)).getChildAt(0);
    }

    private void done(ActivityController<ActivityPlanSettingThree> plan, Activity map) {
        map.findViewById(R.id.plan_map_save_iv).performClick();
        // Saving the rooms must close the map screen at once, before its result is read.
        assertTrue(map.isFinishing());
        // Robolectric does not pass results between separately built activities, so the map
        // screen's result code and intent are delivered to the plan screen by hand.
        shadowOf(plan.get()).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Pausing and resuming the plan screen lets it refresh after the result, as it would on
        // returning from the map screen.
        plan.pause().resume();
    }

    private void save(ActivityController<ActivityPlanSettingThree> plan) {
        plan.get().findViewById(R.id.plan_setting_save_text).performClick();
        // The plan screen finishes only after the robot accepts the plan, and the list is then
        // reloaded.
        waitFor("saved", () -> plan.get().isFinishing());
        backToList();
    }

    /** In the per-room sheet of the map screen: settings for one room, then save. */
    private void roomSettings(Activity map, int room, int speed, int water) {
        // The room id is given to the map view as a byte, which selects that room before its sheet
        // is opened.
        mapView(map).toggleRoom((byte) room);
        map.findViewById(R.id.iv_mop_sweep_customize).performClick();
        map.findViewById(speed).performClick();
        map.findViewById(water).performClick();
        map.findViewById(R.id.iv_save_customize).performClick();
    }

    @Test
    public void addPlan() {
        openList();
        list.get().findViewById(R.id.plan_list_add_text).performClick();
        ActivityController<ActivityPlanSettingThree> plan = opened(ActivityPlanSettingThree.class);
        pickTime(plan.get(), 8, 30, R.id.pickerview_submit);
        plan.get().findViewById(R.id.plan_setting_clean_map_layout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView week = days.findViewById(R.id.dialog_set_voice_listView);
        // Days at positions 1 and 3 are picked and shown as "Mon Wed". They are stored as weekday
        // 10, which is 2 + 8, bits 1 and 3.
        week.performItemClick(null, 1, 1);
        week.performItemClick(null, 3, 3);
        days.findViewById(R.id.dialog_positive_button_plan).performClick();

        ActivityPlanMapSelectThree map = openMap(plan.get());
        ((TabLayout) map.findViewById(R.id.tab_control_plan)).getTabAt(1).select();
        roomSettings(map, 10, R.id.iv_speed_high_customize, R.id.iv_water_c_customize);
        roomSettings(map, 11, R.id.iv_speed_quiet_customize, R.id.iv_water_a_customize);
        done(plan, map);
        save(plan);

        View row = row(0);
        assertEquals("8:30", text(row, R.id.item_plan_time_text));
        assertEquals("Mon Wed", text(row, R.id.item_plan_repeat_text));
        // The rooms appear in the order they were set, Living room (10) before Bedroom (11), both
        // here and in roomPer.
        assertEquals(app.getString(R.string.control_tab_customize_clean) + ", Living room, Bedroom", text(row, R.id.item_plan_content_text));
        List<JsonObject> held = RobotPlans.of(robot);
        assertEquals(1, held.size());
        JsonObject stored = held.get(0);
        // 8:30 is stored as 8 * 60 + 30 = 510. Together with days 10, repeat and enable 1,
        // clean_type 1 and the saved map's id, this forms one string, so a mismatch shows every
        // field at once.
        assertEquals("510 10 1 1 1 " + mapId, stored.get("day_time") + " " + stored.get("weekday") + " " + stored.get("repeat")
                + " " + stored.get("enable") + " " + stored.get("clean_type") + " " + stored.get("mapid"));
        JsonArray rooms = stored.getAsJsonArray("roomPer");
        // The expected values for high speed and water c are 3 and 13.
        assertEquals("10 3 13", rooms.get(0).getAsJsonObject().get("room_id") + " "
                + rooms.get(0).getAsJsonObject().get("windpower") + " " + rooms.get(0).getAsJsonObject().get("waterlevel"));
        // The expected values for quiet speed and water a are 0 and 11.
        assertEquals("11 0 11", rooms.get(1).getAsJsonObject().get("room_id") + " "
                + rooms.get(1).getAsJsonObject().get("windpower") + " " + rooms.get(1).getAsJsonObject().get("waterlevel"));
    }

    @Test
    public void editPlanTime() {
        // robot.id * 100 gives the seeded plan an order id of its own for this robot.
        seed(robot.id * 100, 1);
        openList();
        ActivityController<ActivityPlanSettingThree> plan = openPlan(0);
        pickTime(plan.get(), 9, 15, R.id.pickerview_submit);
        save(plan);

        assertEquals("9:15", text(row(0), R.id.item_plan_time_text));
        JsonObject stored = RobotPlans.of(robot).get(0);
        // 9:15 becomes 555 (9 * 60 + 15). The seeded days, the custom type and both rooms are
        // kept.
        assertEquals("555 2 1 2", stored.get("day_time") + " " + stored.get("weekday") + " " + stored.get("clean_type")
                + " " + stored.getAsJsonArray("roomPer").size());
    }

    /** Rooms screen and days left unchanged and a cancelled time pick: the plan is saved as it was. */
    @Test
    public void unchangedPlanKeepsRoomsWaterDaysAndTime() {
        JsonObject before = seed(robot.id * 100, 0);
        openList();
        ActivityController<ActivityPlanSettingThree> plan = openPlan(0);
        // The map screen is opened and saved without any change before the time pick is cancelled.
        done(plan, openMap(plan.get()));
        pickTime(plan.get(), 10, 0, R.id.pickerview_cancel);
        plan.get().findViewById(R.id.plan_setting_clean_map_layout).performClick();
        // The days dialog is confirmed as shown, without picking anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan).performClick();
        save(plan);

        JsonObject stored = RobotPlans.of(robot).get(0);
        assertEquals("480 2 1", stored.get("day_time") + " " + stored.get("weekday") + " " + stored.get("repeat"));
        JsonObject room = stored.getAsJsonArray("roomPer").get(0).getAsJsonObject();
        // Water level 12 from the seed must still be there, so an untouched rooms screen does not
        // reset the room's water.
        assertEquals(before.getAsJsonArray("roomPer").get(0).getAsJsonObject().get("waterlevel"), room.get("waterlevel"));
        assertEquals(11, room.get("room_id").getAsInt());
    }

    @Test
    public void switchOffAndOnThenDelete() {
        seed(robot.id * 100, 0);
        openList();
        // The switch is clicked on a row built from the adapter. The robot's plan going to enable
        // 0 shows that the click was sent.
        row(0).findViewById(R.id.item_plan_enable_switch).performClick();
        waitFor("switched off", () -> RobotPlans.of(robot).get(0).get("enable").getAsInt() == 0);
        // The list reloads after each switch, so the test waits for that reload before building
        // the row again.
        waitFor("list", () -> !list.get().isLoadingDialogShowing());
        View row = row(0);
        assertFalse(((Switch) row.findViewById(R.id.item_plan_enable_switch)).isChecked());
        row.findViewById(R.id.item_plan_enable_switch).performClick();
        waitFor("switched on", () -> RobotPlans.of(robot).get(0).get("enable").getAsInt() == 1);
        waitFor("list", () -> !list.get().isLoadingDialogShowing());

        row(0).findViewById(R.id.item_plan_delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Deleting from the list's row empties the robot's store, after which the list shows its
        // empty text and a "Deleted" toast.
        waitFor("deleted", () -> RobotPlans.of(robot).isEmpty());
        waitFor("list", () -> list.get().findViewById(R.id.plan_list_empty_text).getVisibility() == View.VISIBLE);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    /** A plan gone from the robot meanwhile: the delete is refused and the plan screen stays. */
    @Test
    public void refusedDeleteIsReported() {
        seed(robot.id * 100, 0);
        openList();
        ActivityController<ActivityPlanSettingThree> plan = openPlan(0);
        // The plan is removed from the robot after its screen opened, so the robot has nothing to
        // delete when asked.
        RobotPlans.of(robot).clear();
        plan.get().findViewById(R.id.setting_delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitFor("answer", () -> "Delete failed".equals(ShadowToast.getTextOfLatestToast()));
        // The plan screen stays open after the refused delete.
        assertFalse(plan.get().isFinishing());
    }

    @Test
    public void eleventhPlanIsRefused() {
        // Seeds RobotPlans.MAX plans, each with its own order id, which fills the list to the
        // limit of 10 shown next.
        for (int i = 0; i < RobotPlans.MAX; i++) {
            seed(robot.id * 100 + i, 0);
        }
        openList();
        assertEquals(10, ((ListView) list.get().findViewById(R.id.plan_list_view)).getAdapter().getCount());
        list.get().findViewById(R.id.plan_list_add_text).performClick();
        assertEquals("Up to 10 plans are supported", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any screen starts, so no activity start was recorded.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An edit adds no plan, so one of the ten is still saved.
        ActivityController<ActivityPlanSettingThree> plan = openPlan(0);
        pickTime(plan.get(), 9, 15, R.id.pickerview_submit);
        save(plan);
        // The first plan's time is now 555, that is 9:15, so the edit was accepted even with the
        // list full.
        assertEquals(555, RobotPlans.of(robot).get(0).get("day_time").getAsInt());
    }
}
