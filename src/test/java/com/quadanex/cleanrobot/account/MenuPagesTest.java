/*
 * Starts three menu pages directly and checks what each one shows or stores. Picking a row on
 * ActivityLanguage stores the app language, sets RESULT_OK and finishes. ActivityHelp shows one
 * list entry per help_questions string, and its contact text includes the help phone number.
 * ActivityProtocol shows protocol_content unchanged.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.ui.user.ActivityLanguage;
import com.quadanex.cleanrobot.utils.LanguageUtil;

import org.junit.Test;

/** J9: the language, help and agreement pages. */
public class MenuPagesTest extends AccountTestBase {

    @Test
    public void languagePageStoresTheChoice() {
        ActivityLanguage act = start(ActivityLanguage.class);
        ListView list = act.findViewById(R.id.lv_language);
        // Position 2 is the third row, which the test expects to be "de".
        list.performItemClick(null, 2, 2);
        assertEquals("de", LanguageUtil.getAppLanguage(app));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void helpListsQuestionsAndAgreementShowsItsText() {
        ActivityHelp help = start(ActivityHelp.class);
        ListView list = help.findViewById(R.id.lv_help);
        // The adapter count must equal the resource array's length, so every entry in
        // help_questions gets a row.
        assertEquals(help.getResources().getStringArray(R.array.help_questions).length, list.getAdapter().getCount());
        assertTrue(help.<TextView>findViewById(R.id.tv_help_contact).getText().toString()
                .contains(help.getString(R.string.help_phone_number)));

        ActivityProtocol protocol = start(ActivityProtocol.class);
        assertEquals(protocol.getString(R.string.protocol_content),
                protocol.<TextView>findViewById(R.id.tv_protocol_content).getText().toString());
    }
}
