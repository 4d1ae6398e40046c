package com.quadanex.cleanrobot.account;

import android.app.Activity;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;

import org.robolectric.shadows.ShadowToast;

/**
 * The account screens' tests: short ways to type, tap and read toasts.
 */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the latest toast shows the string. */
    void waitToast(Activity activity, int stringId) {
        waitToast(activity.getString(stringId));
    }

    void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
