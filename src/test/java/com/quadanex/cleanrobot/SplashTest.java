/*
 * Checks the splash screen's two decisions: whether to ask for the agreement, and which screen
 * comes next. The first test declines, then accepts, then restarts to see that acceptance is
 * remembered. The other two store a finished login with loggedIn. With a token the server still
 * takes, the device list opens. With a refused one, the app goes back to login and empties the
 * stored token.
 */
package com.quadanex.cleanrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

/** J1: the first start and the token login. */
public class SplashTest extends AppTestBase {

    @Test
    public void agreementIsAskedUntilAcceptedThenLoginOpens() {
        ActivitySplash splash = start(ActivitySplash.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.dialog_negative_button).performClick();
        // Declining ends the splash instead of moving on.
        assertTrue(splash.isFinishing());

        start(ActivitySplash.class);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog on the next start shows that declining stored no acceptance.
        assertTrue(again != agreement && again.isShowing());
        again.findViewById(R.id.dialog_positive_button).performClick();
        next(LoginAct.class);

        // Clearing ShadowDialog's record makes the null check mean something: any dialog the third
        // splash showed would be reported as latest.
        ShadowDialog.reset();
        start(ActivitySplash.class);
        assertNull(ShadowDialog.getLatestDialog());
        next(LoginAct.class);
    }

    @Test
    public void storedTokenLogsInAndOpensTheDeviceList() {
        loggedIn(newUser());
        start(ActivitySplash.class);
        next(ActHomeDevices.class);
    }

    @Test
    public void refusedTokenOpensLoginAndDropsIt() {
        Accounts.User user = newUser();
        loggedIn(user);
        // Logging in again on the server side leaves the app holding the earlier token, which this
        // test expects to be refused.
        cloud.accounts.login(user);
        ActivitySplash splash = start(ActivitySplash.class);
        next(LoginAct.class);
        assertEquals("", SharedPreferenceUtil.getFromCache(app, "user_info", "token"));
        // The 1.5 s idle lets any delayed step run, so finishing and the absence of a device-list
        // start are checked after the splash has settled.
        idle(1500);
        assertTrue(splash.isFinishing());
        assertFalse(startedAfterwards(ActHomeDevices.class));
    }
}
