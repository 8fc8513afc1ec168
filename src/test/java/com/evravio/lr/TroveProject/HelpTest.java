/*
 * Checks that HelpActivity opens from the drawer's Help row and from the Help item in the options
 * menu of the current search's list, and that its text contains "ALERTS". The same MainActivity is
 * used for both routes, with Back in between to leave the feed.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evravio.lr.TroveProject.Activities.HelpActivity;
import com.evravio.lr.TroveProject.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void helpOpensFromDrawerRowAndListMenu() {
        MainActivity main = AppStartTest.launch();
        // Intents started during launch are cleared, so the next started intent is the one from
        // the Help row.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.HelpTableRow).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.help_textview)).getText().toString().contains("ALERTS"));

        // Back leaves the feed for the current search's list, whose menu has Help.
        main.onBackPressed();
        // Running the looper lets Back's work finish before the options menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_help));
        shadowOf(main).clickMenuItem(R.id.action_help);
        // The menu item must start HelpActivity too.
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
