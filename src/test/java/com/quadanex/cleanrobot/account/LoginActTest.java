/*
 * Drives the login screen against the test server. open connects, starts LoginAct, types the
 * account and ticks cb_login, and each test then enters a password or a code. Success shows as a
 * started ActHomeDevices plus the stored token or user id. The region test checks the stored
 * server URL and the reopened screen's label. The last test goes through ActivityFindPasswordCode
 * and back to the same LoginAct, kept through its ActivityController so it can be paused and
 * resumed.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

/** J4 and J5 log in by password and by code; J2 region picker of the login screen; J6 hand-off. */
public class LoginActTest extends AccountTestBase {

    private LoginAct open(Accounts.User user) {
        // connect runs first, so the service URLs are set before the screen opens.
        connect();
        LoginAct act = start(LoginAct.class);
        type(act, R.id.et_account_login, user.account);
        act.<CheckBox>findViewById(R.id.cb_login).setChecked(true);
        return act;
    }

    @Test
    public void logsInWithPasswordAfterAWrongOne() {
        Accounts.User user = newUser();
        LoginAct act = open(user);
        type(act, R.id.et_pwd_login, "wrong12");
        click(act, R.id.btn_enter_login);
        // The wrong password is refused with a toast and the screen stays open for a second try.
        waitToast(act, R.string.login_password_error);

        type(act, R.id.et_pwd_login, "secret1");
        click(act, R.id.btn_enter_login);
        next(ActHomeDevices.class);
        // The stored token must be the very one the server issued for this user's login.
        assertEquals(user.token, SharedPreferenceUtil.getFromCache(app, "user_info", "token"));
    }

    @Test
    public void logsInWithCode() {
        Accounts.User user = newUser();
        LoginAct act = open(user);
        type(act, R.id.et_pwd_login, "secret1");
        click(act, R.id.tv_switch_login);
        // The typed password does not count for the empty code field.
        assertFalse(act.findViewById(R.id.btn_enter_login).isEnabled());
        // The test reads the sent code from the server's record of it.
        click(act, R.id.tv_code_login);
        waitFor("code", () -> cloud.accounts.lastCode(user.account) != null);
        type(act, R.id.et_code_login, cloud.accounts.lastCode(user.account));
        click(act, R.id.btn_enter_login);
        next(ActHomeDevices.class);
        // With -1 as the default, a missing userId fails the check unless the real id is itself
        // -1.
        assertEquals(user.id, SharedPreferenceUtil.getFromCache(app, "user_info", "userId", -1));
    }

    @Test
    public void regionPickerStoresTheServerAndReopens() {
        LoginAct act = open(newUser());
        click(act, R.id.cl_region_login);
        ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id 2 pick the third row, which must map to HOSTS_JAVA[2] and the label
        // America.
        regions.performItemClick(null, 2, 2);
        assertEquals(UrlInfo.HOSTS_JAVA[2], SharedPreferenceUtil.getFromCache(app, "appConfigue", "serverUrlJava"));
        // Picking a region starts LoginAct again, and the new instance must show the chosen label.
        LoginAct reopened = next(LoginAct.class);
        assertEquals("America", reopened.<TextView>findViewById(R.id.tv_region_login).getText().toString());
    }

    @Test
    public void forgottenPasswordResetThenLogsIn() {
        Accounts.User user = newUser();
        connect();
        // Built by hand to keep the controller, so this same login screen can be resumed after the
        // reset screen finishes.
        ActivityController<LoginAct> login = Robolectric.buildActivity(LoginAct.class).setup();
        LoginAct act = login.get();
        type(act, R.id.et_account_login, user.account);
        act.<CheckBox>findViewById(R.id.cb_login).setChecked(true);
        click(act, R.id.tv_forget_login);
        ActivityFindPasswordCode find = next(ActivityFindPasswordCode.class);
        click(find, R.id.tv_code_find);
        waitFor("code", () -> cloud.accounts.lastCode(user.account) != null);
        type(find, R.id.et_code_find, cloud.accounts.lastCode(user.account));
        type(find, R.id.et_pwd_find, "newpass1");
        type(find, R.id.et_pwd_again_find, "newpass1");
        click(find, R.id.btn_enter_find);
        waitToast(find, R.string.find_password_success);
        // The reset screen finishes on success, which leads back to the login screen below it.
        assertTrue(find.isFinishing());

        // Pausing and resuming stands for returning to login; the account typed earlier is not
        // typed again.
        login.pause().resume();
        type(act, R.id.et_pwd_login, "newpass1");
        click(act, R.id.btn_enter_login);
        next(ActHomeDevices.class);
    }
}
