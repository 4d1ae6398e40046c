/*
 * Tests the registration screen. fillIn connects, starts RegisterAct, types an account, asks for a
 * code and waits for the server to record it. It then fills matching passwords and ticks
 * cb_register, leaving only the code for each test. Success shows as the server's account record
 * and a finishing screen, and a wrong code must leave no account. The region test checks the
 * stored server URL and label, and that no token is stored.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.RegisterAct;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J3 register with a code; J2 region picker of the register screen. */
public class RegisterActTest extends AccountTestBase {

    private RegisterAct fillIn(String account) {
        connect();
        RegisterAct act = start(RegisterAct.class);
        type(act, R.id.et_account_register, account);
        click(act, R.id.tv_code_register);
        // The code is read from the server's record, so the test must wait until the request has
        // reached it.
        waitFor("code", () -> cloud.accounts.lastCode(account) != null);
        type(act, R.id.et_pwd_register, "secret12");
        type(act, R.id.et_pwd_again_register, "secret12");
        act.<android.widget.CheckBox>findViewById(R.id.cb_register).setChecked(true);
        return act;
    }

    @Test
    public void registersWithCode() {
        RegisterAct act = fillIn("reg1@test.com");
        type(act, R.id.et_code_register, cloud.accounts.lastCode("reg1@test.com"));
        // With the code typed the form is complete, and the button must be enabled.
        assertTrue(act.findViewById(R.id.btn_enter_register).isEnabled());
        click(act, R.id.btn_enter_register);
        waitToast(act, R.string.login_register_success);
        assertTrue(act.isFinishing());
        assertEquals("secret12", cloud.accounts.byAccount("reg1@test.com").password);
    }

    @Test
    public void emptyAccountAndWrongCodeShowTheirMessages() {
        connect();
        RegisterAct empty = start(RegisterAct.class);
        click(empty, R.id.tv_code_register);
        // With no account typed, asking for a code must give the account-not-null toast.
        waitToast(empty, R.string.login_account_not_null);

        RegisterAct act = fillIn("reg2@test.com");
        String code = cloud.accounts.lastCode("reg2@test.com");
        // Same first-character swap as in PasswordTest: a code of the right length that is always
        // wrong.
        type(act, R.id.et_code_register, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        click(act, R.id.btn_enter_register);
        // Matched as literal English text, not a string resource, so the toast must carry exactly
        // these words.
        waitToast("verification code is wrong, please enter it again");
        // A wrong code must not create the account on the server.
        assertEquals(null, cloud.accounts.byAccount("reg2@test.com"));
    }

    @Test
    public void regionPickerStoresTheServer() {
        connect();
        RegisterAct act = start(RegisterAct.class);
        click(act, R.id.cl_region_register);
        ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id 1 pick the second row, which must map to HOSTS_JAVA[1] and the label
        // Europe.
        regions.performItemClick(null, 1, 1);
        assertEquals(UrlInfo.HOSTS_JAVA[1], SharedPreferenceUtil.getFromCache(app, "appConfigue", "serverUrlJava"));
        assertEquals("Europe", act.<android.widget.TextView>findViewById(R.id.tv_region_register).getText().toString());
        // Picking a region stores no token.
        assertEquals("", SharedPreferenceUtil.getFromCache(app, "user_info", "token"));
    }
}
