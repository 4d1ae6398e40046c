/*
 * Covers the two ways to set a new password: the find-password screen with a code, and the menu's
 * change-password screen. Each test checks the server's account record through user.password. A
 * refused attempt must leave it at secret1, and only the accepted one changes it.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.user.ActivityChangePassword;

import org.junit.Test;
import standin.Accounts;

/**
 * J6: a wrong code keeps the forgotten password (the reset itself: LoginActTest); change the
 * password from the menu.
 */
public class PasswordTest extends AccountTestBase {

    @Test
    public void wrongCodeKeepsThePassword() {
        Accounts.User user = newUser();
        connect();
        ActivityFindPasswordCode act = start(ActivityFindPasswordCode.class,
                new Intent(app, ActivityFindPasswordCode.class).putExtra("account", user.account));
        // The account extra must appear in the account field, so no typing is needed there.
        assertEquals(user.account, act.<TextView>findViewById(R.id.et_account_find).getText().toString());
        click(act, R.id.tv_code_find);
        waitFor("code", () -> cloud.accounts.lastCode(user.account) != null);
        type(act, R.id.et_pwd_find, "newpass1");
        type(act, R.id.et_pwd_again_find, "newpass1");
        String code = cloud.accounts.lastCode(user.account);
        // The first character is swapped (1 becomes 2, anything else becomes 1), so the code keeps
        // its length but is always wrong. For example, 123456 gives 223456 and 456789 gives
        // 156789.
        type(act, R.id.et_code_find, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        click(act, R.id.btn_enter_find);
        waitToast(act, R.string.login_error_code_input_again);
        assertEquals("secret1", user.password);
    }

    @Test
    public void changesPasswordAfterAWrongOldOne() {
        Accounts.User user = newUser();
        loggedIn(user);
        connect();
        ActivityChangePassword act = start(ActivityChangePassword.class);
        type(act, R.id.et_old_pwd, "wrong12");
        type(act, R.id.et_new_pwd, "changed1");
        type(act, R.id.et_new_pwd_again, "changed1");
        click(act, R.id.btn_change_pwd);
        // The old password is refused with the same password-error text that the login screen
        // uses.
        waitToast(act, R.string.login_password_error);
        assertEquals("secret1", user.password);

        // Only the old password is typed again; the new-password fields still hold changed1.
        type(act, R.id.et_old_pwd, "secret1");
        click(act, R.id.btn_change_pwd);
        waitToast(act, R.string.change_password_success);
        assertEquals("changed1", user.password);
    }
}
