/*
 * Drives the app's first start end to end under Robolectric and records each screen it reaches.
 * The test launches the splash with a launcher intent, takes the agreement dialog, accepts it, and
 * follows the app to the login screen. For each screen, show lays the activity's decor view out on
 * a white 1080×1920 bitmap through draw. It then lays any showing dialog over a dimmed copy,
 * prints the visible texts depth-first through printTexts, and writes the bitmap as a PNG under
 * target/.
 */
package com.quadanex.cleanrobot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the launcher opens ActivitySplash against the cloud stand-in; the
 * texts on each screen are printed and a PNG of it is written to target/. A first start shows the
 * user agreement; accepting it leads to the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("cloud stand-in at " + cloud.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // No loggedIn call comes first, so the agreement dialog is what ShadowDialog reports as
        // the latest dialog.
        ActivitySplash splash = start(ActivitySplash.class, launcher);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("start-splash", splash, agreement);
        // Accepting the agreement lets the splash go on; next waits for the login start and opens
        // it as the system would.
        agreement.findViewById(R.id.dialog_positive_button).performClick();
        // Passing null skips the dialog overlay for the login screen.
        show("start-login", next(LoginAct.class), null);
    }

    private void show(String name, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Measured at exactly the bitmap height, so the activity fills the whole PNG.
        draw(root, canvas, width, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // 0x66 is the alpha byte of an ARGB colour (102 of 255, about 40%), so the screen
            // drawn beneath is dimmed before the dialog goes on top.
            canvas.drawColor(0x66000000);
            canvas.save();
            // The dialog is inset 60 px on each side (1080 − 120 = 960 wide) and starts a third of
            // the way down (1920 / 3 = 640). With AT_MOST it is as tall as its content, up to 960
            // px.
            canvas.translate(60, height / 3f);
            draw(dialogRoot, canvas, width - 120, View.MeasureSpec.makeMeasureSpec(height / 2, View.MeasureSpec.AT_MOST));
            // Undoes the translate, so later drawing is not offset.
            canvas.restore();
            System.out.println("== dialog");
            printTexts(dialogRoot);
        }
        // FileOutputStream does not create folders, so target/ must already exist under the
        // working directory.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int width, int heightSpec) {
        // Width is always exact, and the height spec is the caller's. That lets the activity fill
        // the frame while the dialog wraps its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with all its children, so only texts on visible
        // branches are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
