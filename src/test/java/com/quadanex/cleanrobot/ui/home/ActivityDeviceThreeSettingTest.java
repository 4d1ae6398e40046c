/*
 * Exercises the robot settings screen against a robot whose settings() record and maps the tests
 * preset and then read. launch starts the screen with the robot's current status as onPushContent,
 * the way the HV home opens it. open also waits until the volume and quiet-time texts are filled
 * from the robot, so each test starts from loaded values. Actions go through the screen's dialogs
 * using confirm, pick and dialog from SettingsTestBase. Results are checked both on the screen and
 * in the robot's state.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.Test;

import java.util.TimeZone;

/**
 * J19 and J22's badge: the robot settings screen, opened as the HV home opens it (extra
 * "onPushContent" = the last status).
 */
public class ActivityDeviceThreeSettingTest extends SettingsTestBase {

    private ActivityDeviceThreeSetting launch() {
        // The status is passed as its toString form, which the screen parses like a pushed status.
        return start(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class).putExtra("onPushContent", robot.status.toString()));
    }

    private ActivityDeviceThreeSetting open() {
        ActivityDeviceThreeSetting screen = launch();
        // Both texts come from the robot's reply; until it arrives, the volume text lacks its
        // Volume prefix or the quiet text is empty.
        waitFor("voice and quiet time", () -> text(screen, R.id.setting_Sound_switch_text).startsWith("Volume")
                && !text(screen, R.id.setting_quiet_text).isEmpty());
        return screen;
    }

    @Test
    public void rename() {
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_nick_name_layout).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_edit_text)).setText("Kitchen-Bot");
        confirm();
        waitFor("new name", () -> text(screen, R.id.setting_nick_name_text).equals("Kitchen-Bot"));
        assertEquals("Kitchen-Bot", robot.nickname);
        // The new name must reach both the robot and AppCache.alia.
        assertEquals("Kitchen-Bot", AppCache.alia);
    }

    @Test
    public void voiceAndVolume() {
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_voice_switch_layout).performClick();
        // Each toggle is awaited before the next tap, so the second tap acts on the updated state.
        waitFor("voice off", () -> settings().voiceMode == 0 && !checked(screen, R.id.setting_voice_switch));
        screen.findViewById(R.id.setting_voice_switch_layout).performClick();
        waitFor("voice on", () -> checked(screen, R.id.setting_voice_switch));
        screen.findViewById(R.id.setting_Sound_switch_layout).performClick();
        // Picking index 6 stores volume 7, shown as 70%: the text is ten times the level, as
        // factory volume 5 showing 50% also bears out.
        pick(6);
        waitFor("volume", () -> text(screen, R.id.setting_Sound_switch_text).equals("Volume 70%"));
        assertEquals(7, settings().volume);
    }

    /** Coming back while the robot is out of reach shows the values as they were left. */
    @Test
    public void switchesKeepTheirValuesWhenComingBack() {
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_carpet_turbo_switch_layout).performClick();
        waitFor("carpet turbo", () -> checked(screen, R.id.setting_carpet_turbo_switch));
        screen.findViewById(R.id.setting_clean_twice_switch_layout).performClick();
        waitFor("twice clean", () -> checked(screen, R.id.setting_clean_twice_switch));
        screen.findViewById(R.id.setting_memory_map_switch_layout).performClick();
        // One tap leaves the memory-map switch unchecked, so it must start out on.
        waitFor("memory map", () -> !checked(screen, R.id.setting_memory_map_switch));
        screen.findViewById(R.id.setting_mode_scrubbing_layout).performClick();
        // Option 1 of the mop-pattern picker is Y-shaped.
        pick(1);
        waitFor("mop pattern", () -> text(screen, R.id.setting_mode_scrubbing_text).equals("Y-shaped"));
        screen.finish();
        // With the robot offline, the relaunched screen cannot fetch values, so the asserted
        // states must come from what the screen kept. The idle gives it time to restore them.
        robot.setOnline(false);
        ActivityDeviceThreeSetting again = launch();
        idle(300);
        assertTrue(checked(again, R.id.setting_carpet_turbo_switch));
        assertTrue(checked(again, R.id.setting_clean_twice_switch));
        assertFalse(checked(again, R.id.setting_memory_map_switch));
        assertEquals("Y-shaped", text(again, R.id.setting_mode_scrubbing_text));
    }

    @Test
    public void findRobot() {
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_map_location_image).performClick();
        // finds counts the find-robot commands the robot has received.
        waitFor("sound", () -> settings().finds == 1);
        waitFor("find tip", () -> dialogMessage().equals(screen.getString(R.string.look_for_vacuum_mop)));
    }

    @Test
    public void calibrationMapResetAndFactoryResetAfterConfirm() {
        // A saved map, a non-default volume and quiet time switched on give the resets something
        // to undo.
        robot.maps.saveNewMap();
        settings().volume = 8;
        settings().quietOpen = 1;
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_zero_layout).performClick();
        confirm();
        waitFor("calibrated", () -> settings().calibrations == 1
                && dialogMessage().equals(screen.getString(R.string.setting_restart_device)));
        // The restart prompt that follows calibration is dismissed with its negative button.
        dialog().findViewById(R.id.dialog_negative_button).performClick();
        screen.findViewById(R.id.setting_reset_map_layout).performClick();
        confirm();
        waitFor("map reset", () -> robot.maps.saved.isEmpty());
        screen.findViewById(R.id.setting_reset_layout).performClick();
        confirm();
        // Factory reset brings the volume back to 5 and switches quiet time off, so the screen
        // shows Off and Volume 50%.
        waitFor("factory state", () -> settings().volume == 5 && text(screen, R.id.setting_quiet_text).equals("Off"));
        assertEquals(0, settings().quietOpen);
        assertEquals("Volume 50%", text(screen, R.id.setting_Sound_switch_text));
    }

    @Test
    public void timeSync() {
        // The robot's timezone is set to the phone's offset in seconds, so only its clock differs,
        // by 7200 s. After the sync the offset must be within 2 s.
        settings().timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        settings().clockOffset = -7200;
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_time_zone_layout).performClick();
        confirm();
        waitFor("clock set", () -> Math.abs(settings().clockOffset) <= 2);
    }

    @Test
    public void deleteRobot() {
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_delete_layout).performClick();
        confirm();
        // Deleting returns to the device list and finishes this screen.
        started(ActHomeDevices.class);
        assertTrue(screen.isFinishing());
        assertTrue(cloud.devices.of(user).isEmpty());
    }

    @Test
    public void shareOpensSharingPage() {
        open().findViewById(R.id.rl_share_setting).performClick();
        started(ActShareDevices.class);
    }

    @Test
    public void quickMappingStartsMapping() {
        // Quick mapping reads the charge status from the HV home's static field, so the field is
        // set before the screen opens.
        ActivityHomeThreeHVNew.mChargeStatus = 1;
        ActivityDeviceThreeSetting screen = open();
        screen.findViewById(R.id.setting_Cleaning_Mapping_mode_layout).performClick();
        confirm();
        assertTrue(screen.isFinishing());
        // workMode moving off 0 shows that the robot received the mapping command.
        waitFor("mapping", () -> robot.getInt("workMode") != 0);
    }

    /** J22: a newer firmware served shows the badge here and the button on the firmware page. */
    @Test
    public void newerFirmwareShowsBadgeAndButton() {
        // settings().firmware is the version on offer, and the page still reports the robot's
        // current version as 1.0.0.
        settings().firmware = "1.1.0";
        ActivityDeviceThreeSetting screen = open();
        waitFor("badge", () -> screen.findViewById(R.id.setting_new_version_image).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.setting_upgrade_layout).performClick();
        ActivityCheckFirmwareUpdates page = next(ActivityCheckFirmwareUpdates.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_upgrade_immediately).getVisibility());
        assertEquals("Current version: 1.0.0", text(page, R.id.tv_firmware_version));
    }
}
