/*
 * Tests the about page against a log line written before it opens. That line makes the cache-size
 * field non-zero and gives the upload known content to look for among the server's received logs.
 * After uploading, the page must show 0B and hide its loading dialog.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.junit.Test;

/** J9 about: version, hidden debug switch, log upload. */
public class ActivityAboutTest extends AccountTestBase {

    @Test
    public void showsVersionTogglesDebugAndUploadsTheLog() {
        MessageLogManager.getInstance(app).writeRunLogFile("opened the about page");
        ActivityAbout about = start(ActivityAbout.class);
        assertEquals("1.0.12", about.<TextView>findViewById(R.id.about_version_text).getText().toString());
        // Five taps on the logo turn debug mode on. That shows up as a toast and as the
        // robot_communication_log flag stored true.
        for (int i = 0; i < 5; i++) {
            click(about, R.id.about_logo_image);
        }
        waitToast(about, R.string.open_debug_mode);
        assertEquals(true, SharedPreferenceUtil.getFromCache(app, "robot_communication_log", "robot_communication_log", false));

        TextView size = about.findViewById(R.id.log_cache_size_tv);
        assertNotEquals("0B", size.getText().toString());
        click(about, R.id.upload_log_layout);
        // The upload is confirmed on the receiving side by the line written at the start, not by
        // the page's own state.
        waitFor("the log at the report address", () -> cloud.logs.stream().anyMatch(log -> log.contains("opened the about page")));
        waitFor("the cleared log store", () -> "0B".equals(size.getText().toString()) && !about.isLoadingDialogShowing());
    }
}
