/*
 * Tests the menu screen for a fresh, logged-in, connected user set up by open. Log-out must clear
 * both the app's stored token and the server account's token. The avatar test writes a
 * solid-colour 32×32 PNG and passes it to the picture selector's static result listener as if
 * picked. It then waits until the server holds the same bytes, the stored userImage equals the
 * account's avatar URL, and the image view shows the colour. A reopened menu must show it again.
 * The language test answers the menu's ActivityLanguage request with RESULT_OK and expects the
 * menu to start anew.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.user.ActivityLanguage;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import standin.Accounts;

/** J7 log out, J8 change the avatar, J9 the menu's language page. */
public class ActivityMenuTest extends AccountTestBase {

    /** The colour of the picture the user picks as avatar. */
    private static final int PICKED = Color.rgb(30, 90, 200);
    /**
     * Set by open and read by the tests to check the server's side of the account.
     */
    private Accounts.User user;

    private ActivityMenu open() {
        user = newUser();
        loggedIn(user);
        // connect comes before the menu starts, so the service URLs are already set when the
        // screen opens.
        connect();
        // loggedIn stores no AppCache.uid, so open sets it here.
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
        // The server-side account must lose its token as well as the app losing its stored copy.
        assertNull(user.token);
    }

    /** True once the menu's avatar image shows the picked picture's colour. */
    private static boolean showsPicked(ActivityMenu menu) {
        Drawable shown = menu.<ImageView>findViewById(R.id.menu_user_avatar_image).getDrawable();
        // Copying to ARGB_8888 gives getPixel a known format whatever config the image was decoded
        // in. Pixel (8, 8) lies inside the picked 32×32 one-colour picture.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap()
                .copy(Bitmap.Config.ARGB_8888, false).getPixel(8, 8) == PICKED;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesTheAvatar() throws Exception {
        ActivityMenu menu = open();
        click(menu, R.id.menu_user_avatar_image);
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picked.eraseColor(PICKED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        // Only the compress path is filled in, so that is the file the app gets from this result.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        waitFor("new avatar shown", () -> !user.avatarUrl.isEmpty()
                && user.avatarUrl.equals(SharedPreferenceUtil.getFromCache(app, "appConfigue", "userImage"))
                && showsPicked(menu));
        // The avatar URL begins with the server's base URL; cutting that prefix off leaves the
        // path under which the server keeps the uploaded file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), cloud.getFile(user.avatarUrl.substring(cloud.url().length())));
        // A new menu must load the avatar by itself, not rely on the first menu's view.
        ActivityMenu reopened = start(ActivityMenu.class);
        waitFor("the avatar shown again", () -> showsPicked(reopened));
    }

    @Test
    public void languageChangeReloadsTheMenu() {
        ActivityMenu menu = open();
        click(menu, R.id.menu_change_language_layout);
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLanguage.class.getName(), request.getComponent().getClassName());
        // RESULT_OK stands for a chosen language; the menu must then start a new ActivityMenu.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
        next(ActivityMenu.class);
    }
}
