/*
 * Robolectric run with native graphics that walks the first-run flow and saves each screen as a
 * PNG. shot drains the main looper, then draws a view at its laid-out size into a bitmap. The
 * Activity overload also saves each dialog that is still showing. The steps are the first two
 * dialogs, the new-search dialog, saving a "camera" search, then each drawer opened in turn.
 */
package com.evravio.lr.TroveProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evravio.lr.TroveProject.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches MainActivity as a new user meets it, against the eBay
 * stand-in, and writes a PNG of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The output folder can be set with the "screens" system property.
     */
    static final File SCREENS = new File(System.getProperty("screens", "target/screens"));

    static void idle() {
        // Runs pending main-thread work, so layouts, dialogs and posted tasks finish before
        // anything is checked or drawn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void shot(View root, String name) throws Exception {
        idle();
        // createBitmap rejects a zero size, which a view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
        int i = 0;
        // The shown-dialogs list still holds dismissed dialogs, so only those still showing are
        // saved, numbered in order, e.g. "2-welcome-dialog1".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) shot(dialog.getWindow().getDecorView(), name + "-dialog" + (++i));
        }
    }

    @Test
    public void start() throws Exception {
        // Created first, because FileOutputStream fails when the folder is missing.
        SCREENS.mkdirs();
        TestSupport.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(activity, "1-first-run");
        AppStartTest.dialogWith(R.id.close).findViewById(R.id.close).performClick();
        shot(activity, "2-welcome");
        AppStartTest.dialogWith(R.id.getstarted_button).findViewById(R.id.getstarted_button).performClick();
        idle();
        shot(FeedTest.shownNewSearch(activity).getDialog().getWindow().getDecorView(), "3-new-search");
        // Saving polls the stand-in; the shots wait for the poll's end.
        FeedTest.saveNewSearch(activity, "camera");
        shot(activity, "4-results");
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // false skips the animation, so the drawer is fully open when the shot is taken.
        drawers.openDrawer(Gravity.LEFT, false);
        shot(activity, "5-left-drawer");
        drawers.closeDrawer(Gravity.LEFT, false);
        drawers.openDrawer(Gravity.RIGHT, false);
        shot(activity, "6-right-drawer");
        drawers.closeDrawer(Gravity.RIGHT, false);
        System.out.println("Screenshots in " + SCREENS.getAbsolutePath());
    }
}
