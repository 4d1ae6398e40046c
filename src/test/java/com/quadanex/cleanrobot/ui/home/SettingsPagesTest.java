/*
 * Tests the pages reached from the robot settings: the quiet-hours window, consumables, firmware
 * upgrade, a found object's page and the carpet page. Each test starts a page, taps its views as a
 * user would, and waits until the app and the robot settings from settings() agree. Dialogs are
 * driven through the latest dialog shown, using helpers from the base class. The firmware and
 * found-object tests build their screens with ActivityController, so they can pause, stop and
 * resume them by hand around the page they open. Robolectric does not do that itself when one
 * activity starts another.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumablesDetail;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * The pages the robot settings open: do not disturb, consumables, firmware, a found object and
 * the carpet page.
 */
public class SettingsPagesTest extends SettingsTestBase {

    /**
     * Fills the time picker of the dialog now showing and submits it. dialog() is looked up again
     * for the submit so that it always uses the latest dialog.
     */
    private static void setPicker(int hour, int minute) {
        TimePicker picker = dialog().findViewById(R.id.pickerview_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog().findViewById(R.id.pickerview_submit).performClick();
    }

    /** J20 */
    @Test
    public void setAndTurnOffQuietWindow() {
        ActivityNotDisturb page = start(ActivityNotDisturb.class);
        // The tap goes to the switch's surrounding layout, and the switch itself changes only
        // after the robot answers.
        page.findViewById(R.id.setting_quiet_switch_layout).performClick();
        waitFor("quiet on", () -> checked(page, R.id.setting_quiet_switch));
        page.findViewById(R.id.setting_quiet_time_start_layout).performClick();
        setPicker(21, 30);
        // The robot keeps times as minutes since midnight, so 21:30 is 21 * 60 + 30 = 1290.
        // quietOpen 1 means the window is on.
        waitFor("new start", () -> settings().quietBegin == 21 * 60 + 30 && settings().quietOpen == 1);
        assertEquals("21:30", text(page, R.id.setting_quiet_time_start_text).trim());
        // A second tap on the layout turns the window off again, and both the robot's flag and the
        // switch must follow.
        page.findViewById(R.id.setting_quiet_switch_layout).performClick();
        waitFor("quiet off", () -> settings().quietOpen == 0 && !checked(page, R.id.setting_quiet_switch));
    }

    /** J20: the refused pick leaves the window as it was. */
    @Test
    public void startEqualToEndIsRefused() {
        ActivityNotDisturb page = start(ActivityNotDisturb.class);
        page.findViewById(R.id.setting_quiet_switch_layout).performClick();
        waitFor("quiet on", () -> checked(page, R.id.setting_quiet_switch));
        page.findViewById(R.id.setting_quiet_time_end_layout).performClick();
        // Picking 22:00 for the end is refused as equal to the start, with the toast checked on
        // the next line.
        setPicker(22, 0);
        assertEquals(page.getString(R.string.Start_end_time_same), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.setting_quiet_switch_layout).performClick();
        waitFor("quiet off", () -> settings().quietOpen == 0);
        // The end the robot holds is still 7 * 60 = 420, that is 7:00. This shows the refused pick
        // was never sent.
        assertEquals(7 * 60, settings().quietEnd);
    }

    /** J21 */
    @Test
    public void consumablesShownAndReset() {
        // The robot reports this figure for the main brush, and the page is expected to show it as
        // 50% left.
        settings().consumables[1] = 150;
        ActivityConsumables page = start(ActivityConsumables.class);
        ListView list = page.findViewById(R.id.consumables_list_view);
        // A row view is built straight from the adapter, so the text can be read even before the
        // list has laid its children out.
        waitFor("life left", () -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1))
                .getText().toString().equals("Main brush: 50% left"));
        // The row is clicked with a null view. Only the position matters for opening the detail
        // page.
        list.performItemClick(null, 0, 0);
        ActivityConsumablesDetail detail = next(ActivityConsumablesDetail.class);
        detail.findViewById(R.id.consumables_reset).performClick();
        confirm();
        // After the confirm dialog, the detail page shows full life, and the robot's counter for
        // that consumable is back to 0.
        waitFor("reset", () -> text(detail, R.id.consumables_remaining_text).equals("Main brush: 100% left"));
        assertEquals(0, settings().consumables[1]);
    }

    /** The settings screen of a robot offered firmware 1.1.0. */
    private ActivityController<ActivityDeviceThreeSetting> settingsWithNewerFirmware() {
        // The robot offers 1.1.0, which the settings screen should flag as newer than what it
        // runs.
        settings().firmware = "1.1.0";
        // The settings screen is given the robot's status as its onPushContent extra, and setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class).putExtra("onPushContent", robot.status.toString())).setup();
    }

    /** From the settings screen's firmware row to the firmware page, where the upgrade is started. */
    private ActivityCheckFirmwareUpdates startUpgrade(ActivityController<ActivityDeviceThreeSetting> screen) {
        // The new-version badge shows only once the screen has compared versions, so it is waited
        // for before the row is tapped.
        waitFor("badge", () -> screen.get().findViewById(R.id.setting_new_version_image).getVisibility() == View.VISIBLE);
        screen.get().findViewById(R.id.setting_upgrade_layout).performClick();
        ActivityCheckFirmwareUpdates page = next(ActivityCheckFirmwareUpdates.class);
        // The firmware page now covers the settings screen, so the settings screen is paused and
        // stopped by hand, as the system would do.
        screen.pause().stop();
        page.findViewById(R.id.btn_upgrade_immediately).performClick();
        // Confirms the dialog that the upgrade button opens.
        confirm();
        return page;
    }

    /** J22: opened from the settings screen's firmware row, before and after the upgrade. */
    @Test
    public void upgradeEndsWithNewVersion() {
        ActivityController<ActivityDeviceThreeSetting> screen = settingsWithNewerFirmware();
        ActivityCheckFirmwareUpdates page = startUpgrade(screen);
        // The robot goes offline during the upgrade. The test waits until it is back online and
        // reports 1.1.0.
        waitFor("robot back", () -> "1.1.0".equals(robot.systemVersion) && robot.online);
        // Moves the main looper's clock 31 seconds ahead, so that delayed work posted on it for
        // that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("new version", () -> text(page, R.id.tv_firmware_version).equals("Current version: 1.1.0"));
        page.findViewById(R.id.title_back).performClick();
        // The firmware page has been left, so the settings screen is restarted and resumed and
        // must now show the new version.
        screen.restart().resume();
        assertEquals("1.1.0", text(screen.get(), R.id.setting_version_name));
        screen.get().findViewById(R.id.setting_upgrade_layout).performClick();
        ActivityCheckFirmwareUpdates again = next(ActivityCheckFirmwareUpdates.class);
        assertEquals("Current version: 1.1.0", text(again, R.id.tv_firmware_version));
        // With the robot already on 1.1.0, the page hides the upgrade button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_upgrade_immediately).getVisibility());
    }

    /** J22: a robot that restarts without the new firmware ends the wait as failed. */
    @Test
    public void upgradeThatInstallsNothingFails() {
        startUpgrade(settingsWithNewerFirmware());
        // The robot first goes offline. Only then is its offered firmware set back to 1.0.0, so
        // the robot returns without the new version.
        waitFor("robot restarting", () -> !robot.online);
        settings().firmware = "1.0.0";
        waitFor("robot back", () -> robot.online);
        // Two minutes on the main looper's clock lets the page's wait run out, and it then ends
        // with the upgrade-failed toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(app.getString(R.string.setting_upgrade_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the found object's marker on the home map until the app opens its page for an object
     * the condition accepts, and opens that page as the system would.
     */
    private ActivityAiObjectConfirm openObject(ActivityHomeThreeHVNew home, Predicate<AiObjectInfo> wanted) {
        // Read from the code: the markers are taken as children of this FrameLayout, and the
        // object's marker as its last child.
        FrameLayout map = home.findViewById(R.id.home_map);
        Intent[] opened = new Intent[1];
        waitFor("the object's marker", () -> {
            // Below three children the marker is taken as not yet drawn, so nothing is tapped in
            // that poll.
            if (map.getChildCount() >= 3) {
                map.getChildAt(map.getChildCount() - 1).performClick();
            }
            // Drains every activity started since the last poll and keeps the last one whose
            // AiObjectInfo passes the test. Once a match is kept, a later non-matching start does
            // not clear it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test((AiObjectInfo) intent.getSerializableExtra("AiObjectInfo"))) {
                    opened[0] = intent;
                }
            }
            return opened[0] != null;
        });
        // The captured intent is started here, because Robolectric only records the start.
        return start(ActivityAiObjectConfirm.class, opened[0]);
    }

    /** J23: an object the robot finds while cleaning, opened from the HV home's map, keeps the name given. */
    @Test
    public void foundObjectShowsItsNameAndKeepsACustomName() {
        robot.maps.saveNewMap();
        ActivityController<ActivityHomeThreeHVNew> home = Robolectric.buildActivity(ActivityHomeThreeHVNew.class,
                new Intent(app, ActivityHomeThreeHVNew.class).putExtra("FirstStartDevice", true)).setup();
        // Starts a clean, which causes the robot to report the object.
        home.get().findViewById(R.id.home_clean_layout).performClick();
        ActivityAiObjectConfirm page = openObject(home.get(), info -> true);
        // The object page now covers home, so home is paused by hand.
        home.pause();
        // The picture loads in the background, so the test waits until a bitmap is set.
        waitFor("picture", () -> ((ImageView) page.findViewById(R.id.object_image_view)).getDrawable() instanceof BitmapDrawable);
        assertEquals(page.getString(R.string.object_find_tip, page.getString(R.string.object_sock)), text(page, R.id.object_find_tip_text));
        assertEquals(page.getString(R.string.object_sock), text(page, R.id.object_tv_name));
        page.findViewById(R.id.object_false_layout).performClick();
        ListView types = page.findViewById(R.id.object_type_list);
        // The last entry of the type list opens the dialog for typing a custom name.
        types.performItemClick(null, types.getCount() - 1, 0);
        ((EditText) dialog().findViewById(R.id.dialog_edit_text)).setText("Toy box");
        confirm();
        waitFor("renamed", () -> text(page, R.id.object_tv_name).equals("Toy box"));
        page.findViewById(R.id.title_back).performClick();
        home.resume();
        // After returning home, the marker is tapped again. This time only a page whose object has
        // type id 999 is accepted, which is how the test recognises the renamed object.
        ActivityAiObjectConfirm again = openObject(home.get(), info -> info.getObject_type_id() == 999);
        assertEquals("Toy box", text(again, R.id.object_tv_name));
    }

    /** J24's carpet page */
    @Test
    public void carpetPageSwitchesCarpetTurbo() {
        // The extras tell ActSettingsDevices to show its carpet section, with the robot's status
        // as content.
        ActSettingsDevices page = start(ActSettingsDevices.class, new Intent(app, ActSettingsDevices.class)
                .putExtra("HandsIntent", "ShowCarpet").putExtra("HandsContent", robot.status.toString()));
        page.findViewById(R.id.setting_carpet_turbo_switch_layout).performClick();
        waitFor("carpet turbo on", () -> checked(page, R.id.setting_carpet_turbo_switch));
        // The robot's preference at key 5 is expected to hold 5 once carpet turbo is on.
        assertEquals(5, (int) settings().preferences.get(5));
    }
}
