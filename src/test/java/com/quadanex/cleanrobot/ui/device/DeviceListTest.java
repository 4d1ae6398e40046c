/*
 * Checks the home device list against robots placed in the cloud's registry. It covers which
 * models become cards, how their online state is shown and refreshed, making a robot the default,
 * deleting one, a pending share invitation, and the app update prompt. Each test starts
 * ActHomeDevices after online() and polls with waitFor, because the list loads asynchronously.
 * cards reads the ViewPager's child views, not the adapter.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.Accounts;
import standin.Cloud;
import standin.Robot;

/** J10 device list and J11 update check. */
public class DeviceListTest extends DevicesTestBase {

    /** Name and state of each card, sorted. */
    private static List<String> cards(ActHomeDevices list) {
        // Only the pager children that currently exist are read, so a card not yet laid out is not
        // counted.
        ViewGroup pager = list.findViewById(R.id.vp_home_devices);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.tv_item_devices_home)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_status_item_devices_home)).getText());
        }
        // A null comparator sorts in natural string order, so the assertions do not depend on
        // pager order.
        cards.sort(null);
        return cards;
    }

    @Test
    public void listShowsSupportedRobotsAndRefreshesTheirState() {
        Accounts.User user = online();
        Robot kitchen = cloud.devices.addRobot(user, "CRL300V", "SN-A", "Kitchen");
        // Four robots are added but only two cards are expected. The offline Hall still shows,
        // while the CRL300 with ctrlVersion 4.9 and the CRL100 are left out.
        cloud.devices.addRobot(user, "CRL200S", "SN-B", "Hall").online = false;
        cloud.devices.addRobot(user, "CRL300", "SN-C", "Old").ctrlVersion = "4.9";
        cloud.devices.addRobot(user, "CRL100", "SN-D", "Unsupported");
        ActHomeDevices list = start(ActHomeDevices.class);
        waitFor("the cards", () -> cards(list).size() == 2);
        assertEquals(List.of("Robot: Hall Offline", "Robot: Kitchen Online"), cards(list));

        kitchen.setOnline(false);
        // Ten seconds of looper time let the periodic status refresh run after Kitchen goes
        // offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the refresh", () -> cards(list).contains("Robot: Kitchen Offline"));
    }

    @Test
    public void openingARobotMakesItDefaultAndStartsItsHome() {
        Accounts.User user = online();
        cloud.devices.addRobot(user, "CRL300V", "SN-A", "Kitchen");
        cloud.devices.addRobot(user, "CRL200A", "SN-B", "Hall");
        ActHomeDevices list = start(ActHomeDevices.class);
        waitFor("the list", () -> BaseActivity.mDeviceList.size() == 2);
        ((ViewPager) list.findViewById(R.id.vp_home_devices)).setCurrentItem(1);
        list.findViewById(R.id.btn_home_devices).performClick();
        nextIntent(ActivityHome.class);
        // Only the opened robot may end up with the default flag.
        waitFor("the new default", () -> BaseActivity.mDeviceList.get(1).isDefault());
        assertTrue(!BaseActivity.mDeviceList.get(0).isDefault());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRobot() {
        Accounts.User user = online();
        cloud.devices.addRobot(user, "CRL300V", "SN-A", "Kitchen");
        ActHomeDevices list = start(ActHomeDevices.class);
        waitFor("the list", () -> BaseActivity.mDeviceList.size() == 1);
        list.findViewById(R.id.iv_del_item_devices_home).performClick();
        // The robot is removed only after the delete confirmation is accepted.
        clickPositive(R.string.device_delete_tip);
        waitFor("the empty list", () -> list.findViewById(R.id.cl_home_devices_none).getVisibility() == View.VISIBLE);
        assertTrue(cloud.devices.of(user).isEmpty());
    }

    @Test
    public void pendingInvitationOffersTheShareScreen() throws Exception {
        Accounts.User owner = newUser();
        Robot robot = cloud.devices.addRobot(owner, "CRL300V", "SN-S", "Shared");
        Accounts.User user = online();
        // The invitation is made through a direct HTTP call to the share endpoint, authorised as
        // the owner. The invited user's list then finds it pending on start.
        Request share = new Request.Builder().url(cloud.url() + "/sweeper-robot-center/app/share")
                .header("authorization", cloud.accounts.login(owner))
                .post(RequestBody.create(MediaType.parse("application/json"),
                        Cloud.json("uid", owner.id, "robotId", robot.id, "account", user.account).toString())).build();
        // The response is closed without reading its body, which the test does not need.
        new OkHttpClient().newCall(share).execute().close();
        start(ActHomeDevices.class);
        clickPositive(R.string.setting_share_devices_msg_todo);
        // The prompt opens the share screen on tab 1, the invitations tab.
        assertEquals(1, nextIntent(ActShareDevices.class).getIntExtra("DefaultFrag", 0));
    }

    @Test
    public void updateDialogOnlyForANewerAppVersion() {
        online();
        try {
            // With 10012 served, no dialog appears after 1.5 s, but with 10013 it does, so the
            // test expects only versions above 10012 to count as newer.
            cloud.appVersion = 10012;
            start(ActHomeDevices.class);
            idle(1500);
            assertNull(dialog(R.string.setting_has_new_version));
            cloud.appVersion = 10013;
            start(ActHomeDevices.class);
            waitFor("the update dialog", () -> dialog(R.string.setting_has_new_version) != null);
        } finally {
            // Reset in finally so that a failed assertion does not leave the served version
            // changed.
            cloud.appVersion = 0;
        }
    }
}
