/*
 * Robolectric check of the first launch. Each test first resets through TestSupport.start().
 * launch runs MainActivity up to visible and drains the main looper, and dialogWith finds a
 * showing dialog by a view id. The test closes the second dialog, checks that the welcome button
 * leads to the new-search dialog, that the feed fragment is visible and that both drawers open,
 * then checks that a second launch shows no new dialog.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    static MainActivity launch() {
        // setup() runs the activity from creation through resume to visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static AlertDialog dialogWith(int buttonId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // When the welcome button is searched for, a dialog that also has a close button is
            // skipped; the first match is returned.
            if (dialog.isShowing() && dialog.findViewById(buttonId) != null && (buttonId != R.id.getstarted_button
                    || (dialog.findViewById(R.id.close) == null))) {
                return (AlertDialog) dialog;
            }
        }
        // Null when nothing matches; callers dereference the result directly, so the test then
        // fails with a NullPointerException.
        return null;
    }

    @Test
    public void firstRunShowsWelcomeThenNewSearchFeedAndDrawers() {
        MainActivity activity = launch();

        // The second dialog stays until a button is pressed, and does not come back.
        AlertDialog trove2 = dialogWith(R.id.close);
        trove2.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trove2.isShowing());
        // The store keeps the flag that prevents this dialog on later launches.
        assertTrue(EbayStore.get(activity).isTrove2Shown());

        // The welcome dialog's button opens the new-search dialog.
        AlertDialog welcome = dialogWith(R.id.getstarted_button);
        welcome.findViewById(R.id.getstarted_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome.isShowing());
        boolean newSearchShown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // |= makes any one NewSearchFragment with a showing dialog enough.
            newSearchShown |= f instanceof NewSearchFragment && ((NewSearchFragment) f).getDialog().isShowing();
        }
        assertTrue(newSearchShown);

        Fragment feed = activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        assertTrue(feed.isAdded() && feed.isVisible());
        // The store's feed flag is true after the first run.
        assertTrue(EbayStore.get(activity).getFeed());

        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        drawers.openDrawer(Gravity.LEFT, false);
        drawers.openDrawer(Gravity.RIGHT, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));

        // A second launch shows neither dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
