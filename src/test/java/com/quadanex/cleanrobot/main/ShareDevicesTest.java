/*
 * Drives the device-sharing screen from both sides against the cloud's account and device
 * registry. An owner invites another account from the list tab, and the invitee then accepts or
 * declines from the invitations tab. open sets the static session state (logged-in user, AppCache
 * uid and did, an empty cached share list), connects the SDK when no earlier test has, and starts
 * the activity on a chosen tab. share and answer build on open, and row and text read the first
 * RecyclerView row. Each test checks what the screen shows and the guest's device membership in
 * cloud.devices.
 */
package com.quadanex.cleanrobot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Robot;

/** J29: sharing a robot with another account, and the invitee's accept or decline. */
public class ShareDevicesTest extends AppTestBase {

    /** Opens the sharing screen as the user, with the robot as the current device. */
    private ActShareDevices open(Accounts.User user, int did, int tab) {
        loggedIn(user);
        AppCache.uid = user.id;
        AppCache.did = did;
        // The share list is held statically on BaseActivity, so it is cleared here to keep rows
        // from an earlier screen or user out of this one.
        BaseActivity.setShareDevicesList(null);
        // connect runs only while masterRequest is null, which is when nothing earlier in the run
        // has set it.
        if (RobotApplication.masterRequest == null) {
            connect();
        }
        // DefaultFrag selects the opening tab: share uses 0 (accounts the robot is shared with)
        // and answer uses 1 (invitations received).
        return start(ActShareDevices.class, new Intent(app, ActShareDevices.class).putExtra("DefaultFrag", tab));
    }

    /** The owner shares the robot with the account through the list tab's dialog. */
    private ActShareDevices share(Accounts.User owner, Robot robot, String account) {
        ActShareDevices screen = open(owner, robot.id, 0);
        // The share button opens an input dialog, and the latest dialog is taken to be it, so no
        // other dialog may appear in between.
        screen.findViewById(R.id.btn_share_dev_list_frag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(account);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The share reply arrives asynchronously, so callers wait on the row or the toast instead
        // of assuming it is done on return.
        return screen;
    }

    private View row(ActShareDevices screen, int list) {
        // Only adapter position 0 is read; null means no row is bound yet, which is the condition
        // the waitFor loops poll on.
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The guest opens the invitations tab and answers the robot's invitation. */
    private View answer(Accounts.User guest, boolean accept) {
        // The guest has no current robot (did -1) and opens straight on the invitations tab.
        ActShareDevices screen = open(guest, -1, 1);
        waitFor("the invitation", () -> row(screen, R.id.rv_share_msg_frag) != null);
        // Tapping the row's status cell opens the accept or decline dialog.
        row(screen, R.id.rv_share_msg_frag).findViewById(R.id.tv_status_share_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(accept ? R.id.tv_positive_share_dev : R.id.tv_negative_share_dev).performClick();
        String status = screen.getString(accept ? R.string.setting_share_devices_msg_y : R.string.setting_share_devices_msg_n);
        // Both the toast and the row's done-status must show the reply text, so the cloud has
        // answered and the row has been rebound.
        waitFor("the reply", () -> status.equals(ShadowToast.getTextOfLatestToast())
                && status.equals(text(row(screen, R.id.rv_share_msg_frag), R.id.tv_status_done_share_msg)));
        // The row is fetched again because its holder may have been rebound after the reply.
        return row(screen, R.id.rv_share_msg_frag);
    }

    @Test
    public void sharedRobotReachesGuestOnceAccepted() {
        Accounts.User owner = newUser(), guest = newUser();
        Robot robot = cloud.devices.addRobot(owner, "CRL200A", "SN29A", "Kitchen");
        ActShareDevices screen = share(owner, robot, guest.account);
        waitFor("the share row", () -> row(screen, R.id.recycler_share_dev_list) != null);
        assertEquals(guest.account, text(row(screen, R.id.recycler_share_dev_list), R.id.tv_name_share_dev));
        assertEquals(screen.getString(R.string.setting_share_devices_done), ShadowToast.getTextOfLatestToast());
        // Sending the invitation alone does not give the guest the robot; it must be accepted
        // first.
        assertFalse(cloud.devices.of(guest).contains(robot));

        View row = answer(guest, true);
        // The invitation row carries the robot's nickname, which was given when the robot was
        // added.
        assertEquals("Kitchen", text(row, R.id.tv_name_share_msg));
        assertTrue(cloud.devices.of(guest).contains(robot));
    }

    @Test
    public void declinedInvitationLeavesGuestListAsItWas() {
        Accounts.User owner = newUser(), guest = newUser();
        Robot robot = cloud.devices.addRobot(owner, "CRL200A", "SN29B", "Hall");
        share(owner, robot, guest.account);
        // Any toast means the share request has come back, so the invitation exists before the
        // guest opens the screen.
        waitFor("the share", () -> ShadowToast.getTextOfLatestToast() != null);

        View row = answer(guest, false);
        // After a decline, the status cell that opens the answer dialog is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_status_share_msg).getVisibility());
        assertTrue(cloud.devices.of(guest).isEmpty());
    }

    @Test
    public void sharingWithUnknownAccountShowsTheError() {
        Accounts.User owner = newUser();
        Robot robot = cloud.devices.addRobot(owner, "CRL200A", "SN29C", "Den");
        ActShareDevices screen = share(owner, robot, "nobody@test.com");
        String error = screen.getString(R.string.setting_share_devices_undone);
        waitFor("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed share leaves the list empty, so the list's none-placeholder is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_share_dev_list_none).getVisibility());
    }

    @Test
    public void screenSurvivesRecreation() {
        open(newUser(), -1, 1);
        // A fresh activity with no extras is destroyed and rebuilt by recreate, and the fragment
        // tagged msg must be attached again afterwards.
        ActShareDevices screen = Robolectric.buildActivity(ActShareDevices.class).setup().recreate().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("msg").isAdded());
    }
}
