/*
 * Covers MainActivity's feed and provides helpers that other tests reuse to start the app with a
 * saved search and wait for polls. A start clears the first-run dialogs, saves a search in the
 * new-search dialog, and waits until broadcasts report two SearchEnd messages and the search holds
 * both Buy It Now and auction items. The test then turns the feed on by speed dial, refreshes it,
 * opens and long-presses an item, and takes a search out of the feed in the right drawer. Finally
 * it leaves the feed with Back and checks the results screen it returns to.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.widget.DecorToolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Adapters.FeedAdapter;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragmentR;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Fragments.RightNavListFragment;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The feed over the searches shown in it. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the condition holds; polls answer on Volley's threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait fails after 30 seconds instead of hanging the run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each turn runs posted main-looper work, then sleeps 50 ms so background threads can
            // answer.
            idle();
            Thread.sleep(50);
        }
    }

    /** First run: both dialogs, then the new-search dialog saves a search for the keywords. */
    static ActivityController<MainActivity> startWithSearch(String keywords) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The dialog with the close button is dismissed first, then Get Started is pressed,
        // leaving the new-search dialog showing.
        AppStartTest.dialogWith(R.id.close).findViewById(R.id.close).performClick();
        AppStartTest.dialogWith(R.id.getstarted_button).findViewById(R.id.getstarted_button).performClick();
        idle();
        saveNewSearch(controller.get(), keywords);
        return controller;
    }

    static MainActivity launchWithSearch(String keywords) throws InterruptedException {
        return startWithSearch(keywords).get();
    }

    static NewSearchFragment shownNewSearch(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first NewSearchFragment whose dialog is showing, or null if none is.
            if (f instanceof NewSearchFragment && ((NewSearchFragment) f).getDialog().isShowing()) return (NewSearchFragment) f;
        }
        return null;
    }

    /** Fills the shown new-search dialog and saves; waits for the poll's items. */
    static EbaySearch saveNewSearch(MainActivity activity, String keywords) throws InterruptedException {
        View dialog = shownNewSearch(activity).getDialog().getWindow().getDecorView();
        // The poll is over when both passes (Buy It Now, auctions) have sent SearchEnd.
        final int[] ends = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only messages whose extra is "SearchEnd" count; other processed-request messages
                // are ignored.
                if ("SearchEnd".equals(intent.getStringExtra("com.controlj.copame.backend.COPAService.COPA_MSG"))) ends[0]++;
            }
        }, new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText(keywords);
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        EbayStore store = EbayStore.get(activity);
        // The saved search is taken as the last one in the store's list.
        final EbaySearch search = store.getEbaySearches().get(store.getEbaySearches().size() - 1);
        // Two ends alone are not enough; both display lists must also be non-empty before the
        // search is returned.
        waitFor(() -> ends[0] >= 2 && !search.getBINItemsDisplay().isEmpty() && !search.getAUCItemsDisplay().isEmpty());
        return search;
    }

    static int count(MainActivity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.getAdapter().getItemCount();
    }

    static int feedCount(MainActivity activity) {
        // Totals the rows of the four feed sections.
        return count(activity, R.id.newitems_recycleview) + count(activity, R.id.endingitems_recycleview)
                + count(activity, R.id.zerobids_recycleview) + count(activity, R.id.nowatchers_recycleview);
    }

    static Set<Long> ids(MainActivity activity, int recyclerId) {
        FeedAdapter adapter = (FeedAdapter) ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        Set<Long> ids = new HashSet<>();
        // Collects the item IDs the adapter maps to each position, so tests can compare feed
        // contents regardless of order.
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.GetIDFromPosition(i));
        return ids;
    }

    static RightNavListFragment rightList(MainActivity activity) {
        NavigationDrawerFragmentR right = (NavigationDrawerFragmentR) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer_right);
        // The right drawer fragment holds its list fragment as its first child.
        return (RightNavListFragment) right.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void feedShowsSectionsRefreshesOpensItemsAndBackLeaves() throws Exception {
        ActivityController<MainActivity> controller = startWithSearch("camera");
        MainActivity activity = controller.get();
        EbayStore store = EbayStore.get(activity);
        EbaySearch search = store.getEbaySearches().get(1);

        // Speed dial "Feed": Buy-It-Now items under new items, auctions in their sections.
        CategoryPickerTest.speedDial(activity, 3);
        assertTrue(store.getFeed());
        Set<Long> before = ids(activity, R.id.newitems_recycleview);
        assertFalse(before.isEmpty());
        assertTrue(count(activity, R.id.endingitems_recycleview) + count(activity, R.id.zerobids_recycleview)
                + count(activity, R.id.nowatchers_recycleview) > 0);

        // Pull to refresh polls all feed searches: items listed since then come in.
        EbayStub.advanceClock(6 * 3600 * 1000L);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.feed_swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Done once new items holds an ID that was not in the set taken before the refresh.
        waitFor(() -> !before.containsAll(ids(activity, R.id.newitems_recycleview)));

        // A tap opens the item in the detail pager.
        RecyclerView newItems = activity.findViewById(R.id.newitems_recycleview);
        // Measuring and laying out by hand makes the RecyclerView create child rows, so
        // getChildAt(0) is not null.
        newItems.measure(0, 0);
        newItems.layout(0, 0, 1000, 400);
        newItems.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivityPager.class.getName(), opened.getComponent().getClassName());
        // The opened intent must carry the ID of the row at position 0; the cast boxes the long so
        // both sides compare as Long.
        assertEquals(((FeedAdapter) newItems.getAdapter()).GetIDFromPosition(0),
                (Long) opened.getLongExtra(DetailFragment.EXTRA_EBAY_ID, 0));
        // A long press offers Delete and does not open the item as well.
        View row = newItems.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Real down and up events one second apart make a long press whose up is delivered, so a
        // click that opened the item would show up.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("Delete", LeftDrawerTest.popupText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The right drawer lists the feed's searches; switched off, the search leaves the feed.
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        drawers.openDrawer(Gravity.RIGHT, false);
        idle();
        RecyclerView feedList = rightList(activity).getView().findViewById(R.id.listView2);
        assertEquals(View.VISIBLE, feedList.getVisibility());
        // The drawer list is laid out by hand for the same reason as the new-items list.
        feedList.measure(0, 0);
        feedList.layout(0, 0, 600, 1000);
        Switch show = feedList.getChildAt(0).findViewById(R.id.switch_switch);
        assertTrue(show.isChecked());
        // Switching the first row off clears the feed flag of the search saved in setup.
        show.performClick();
        assertFalse(search.getShowInFeed());
        drawers.closeDrawer(Gravity.RIGHT, false);
        // After pause and resume, the feed holds no rows in any section.
        controller.pause().resume();
        idle();
        assertEquals(0, feedCount(activity));

        // Back leaves the feed: results, the search menu in the right drawer, the results' toolbar.
        activity.onBackPressed();
        idle();
        assertFalse(store.getFeed());
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FeedFragment"));
        assertEquals(View.GONE, feedList.getVisibility());
        assertEquals(View.VISIBLE, rightList(activity).getView().findViewById(R.id.listView).getVisibility());
        // The action bar's toolbar is read from its mDecorToolbar field; it must be the results
        // screen's app_bar_toolbar again.
        DecorToolbar bar = (DecorToolbar) ReflectionHelpers.getField(activity.getSupportActionBar(), "mDecorToolbar");
        assertEquals(R.id.app_bar_toolbar, bar.getViewGroup().getId());
        // The drawer's name box shows the current search again, to rename it.
        EditText name = activity.findViewById(R.id.search_name_edittext);
        assertEquals(store.getCurrentSearchObject().getSearchName(), name.getText().toString());
        assertTrue(name.isEnabled());
    }
}
