package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.user.ActivityLanguage;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.Accounts;

/** J7 log out, J8 change the avatar, J9 the menu's language page. */
public class ActivityMenuTest extends AccountTestBase {

    private Accounts.User user;

    private ActivityMenu open() {
        user = newUser();
        loggedIn(user);
        connect();
        AppCache.uid = user.id;
        return start(ActivityMenu.class);
    }

    @Test
    public void logsOut() {
        ActivityMenu menu = open();
        click(menu, R.id.menu_logout_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        next(LoginAct.class);
        assertEquals("", SharedPreferenceUtil.getFromCache(app, "user_info", "token"));
        assertNull(user.token);
    }

    @Test
    public void changesTheAvatar() throws Exception {
        ActivityMenu menu = open();
        click(menu, R.id.menu_user_avatar_image);
        File picture = new File(app.getCacheDir(), "picked.png");
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/user_avatar.png").toPath());
        Files.write(picture.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        waitFor("new avatar shown", () -> !user.avatarUrl.isEmpty()
                && user.avatarUrl.equals(SharedPreferenceUtil.getFromCache(app, "appConfigue", "userImage")));
        assertArrayEquals(bytes, cloud.getFile(user.avatarUrl.substring(cloud.url().length())));
    }

    @Test
    public void languageChangeReloadsTheMenu() {
        ActivityMenu menu = open();
        click(menu, R.id.menu_change_language_layout);
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLanguage.class.getName(), request.getComponent().getClassName());
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
        next(ActivityMenu.class);
    }
}
