/*
 * Checks two developer screens under Robolectric. A search-log entry written through
 * JobScheduleManager must show on TestingActivity, and the reset must empty the log so that it
 * stays empty after a restart. DetailActivity2 must host a DetailFragmentNew beside a six-page
 * ViewPager.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.DetailActivity2;
import com.evravio.lr.TroveProject.Activities.TestingActivity;
import com.evravio.lr.TroveProject.Fragments.DetailFragmentNew;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {
    Context mContext;

    @Before
    public void setUp() throws Exception {
        // TestSupport.start gives the context that every EbayStore lookup in the test uses.
        mContext = TestSupport.start();
    }

    @Test
    public void searchLogShowsAndResetsAndDetail2ShowsItsFragment() throws Exception {
        // An entry tagged "Auto" is written and the store saved, so the log read next is the saved
        // text and should contain "Auto Started after".
        new JobScheduleManager().UpdateLogCall("Auto");
        EbayStore.get(mContext).SaveProject();
        String log = EbayStore.get(mContext).getSearchLog();
        assertTrue(log, log.contains("Auto Started after"));

        TestingActivity testing = Robolectric.buildActivity(TestingActivity.class).setup().get();
        // The screen must show the saved log exactly; the log is also the failure message of the
        // earlier check, so a failure prints it.
        assertEquals(log, ((TextView) testing.findViewById(R.id.testlog_textView)).getText().toString());
        testing.findViewById(R.id.reset_Button).performClick();
        // Up saves the emptied log.
        shadowOf(testing).clickMenuItem(android.R.id.home);
        // The empty log after the restart only passes if the emptied log was saved on Up, not just
        // cleared on screen.
        TestSupport.restart();
        assertEquals("", EbayStore.get(mContext).getSearchLog());

        DetailActivity2 detail = Robolectric.buildActivity(DetailActivity2.class).setup().get();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DetailFragmentNew);
        // The pager beside the fragment is expected to hold six pages.
        assertEquals(6, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
