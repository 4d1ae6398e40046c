package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** J9 about: version, hidden debug switch, log upload. */
public class ActivityAboutTest extends AccountTestBase {

    /** Catches the log upload request. */
    public static class Uploads {
        String tag;

        @Subscribe
        public void on(LogMessage message) {
            tag = message.getTag();
        }
    }

    @Test
    public void showsVersionTogglesDebugAndAsksForUpload() {
        ActivityAbout about = start(ActivityAbout.class);
        assertEquals("1.0.12", about.<TextView>findViewById(R.id.about_version_text).getText().toString());
        for (int i = 0; i < 5; i++) {
            click(about, R.id.about_logo_image);
        }
        waitToast(about, R.string.open_debug_mode);
        assertEquals(true, SharedPreferenceUtil.getFromCache(app, "robot_communication_log", "robot_communication_log", false));

        Uploads uploads = new Uploads();
        EventBus.getDefault().register(uploads);
        click(about, R.id.upload_log_layout);
        EventBus.getDefault().unregister(uploads);
        assertEquals("manual_upload_message", uploads.tag);
    }
}
