/*
 * Checks watched items end to end under Robolectric against the EbayStub server: each test moves
 * the stub's clock to a chosen minute of a catalog entry's listing cycle, saves a search through
 * the first-run dialogs of MainActivity, then watches listings with the detail FAB or
 * WatchManager. It then checks the "Watched Items" search, the reminder jobs in JobScheduler, the
 * notifications and where their taps lead. Polls go straight to PollServiceClass.UpdateData and
 * are awaited by counting its "SearchEnd" local broadcasts. TestSupport.start resets the app
 * singletons before each test, and TestSupport.restart drops the store and database helper so they
 * are rebuilt from saved data.
 */
package com.evravio.lr.TroveProject;

import static com.evravio.lr.TroveProject.FeedTest.idle;
import static com.evravio.lr.TroveProject.FeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.NotifyManager;
import com.evravio.lr.TroveProject.Services.NotifyService;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.atomic.AtomicInteger;

/** Watched items, their reminders and the polls of the "Watched Items" search. */
@RunWith(RobolectricTestRunner.class)
public class WatchedItemsTest {
    // Catalog entries of the stand-in (stubs/ebay/ebaystub/catalog.tsv): offset, duration and cycle in minutes.
    static final int HOYA_KEY = 8, HOYA_OFFSET = 14, HOYA_DURATION = 55, HOYA_CYCLE = 60;          // Buy It Now
    static final int CANON_KEY = 1, CANON_OFFSET = 3, CANON_DURATION = 230, CANON_CYCLE = 240;     // Buy It Now
    /**
     * Nikkor gets no duration constant because its test only moves 20 minutes past the start of
     * the auction.
     */
    static final int NIKKOR_KEY = 6, NIKKOR_OFFSET = 52, NIKKOR_CYCLE = 90;                        // auction

    Context context;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with fresh singletons, a Wi-Fi network and
        // the stub clock at real time.
        context = TestSupport.start();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The minute of the listing cycle of a catalog entry that the stand-in's clock is in. */
    static long cycleMinute(int offset, int cycle) {
        // Whole minutes since the epoch, less the entry's offset, taken modulo the cycle; for
        // example minute 1000 with offset 14 and cycle 60 gives (1000 - 14) mod 60 = 26. floorMod
        // keeps the result in 0..cycle-1 even when the minute count is below the offset.
        return Math.floorMod(EbayStub.now() / 60000 - offset, (long) cycle);
    }

    /** Moves the stand-in's clock forward to minute `at` of the listing cycle of a catalog entry. */
    static void toCycleMinute(int offset, int cycle, int at) {
        while (cycleMinute(offset, cycle) != at) EbayStub.advanceClock(60000);
    }

    /** Runs the action and waits until the given number of search passes it starts have ended. */
    static void awaitPasses(int passes, Runnable action) throws InterruptedException {
        // The counter is a mutable holder because the anonymous receiver can only capture
        // effectively final locals.
        AtomicInteger ended = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                if ("SearchEnd".equals(i.getStringExtra(PollServiceClass.COPA_MESSAGE))) ended.incrementAndGet();
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receiver is registered before the action runs, so a pass that ends during the action
        // is still counted.
        broadcasts.registerReceiver(receiver, new IntentFilter(PollServiceClass.COPA_RESULT));
        action.run();
        // The test uses at least, not exactly, so extra passes cannot make the wait hang.
        waitFor(() -> ended.get() >= passes);
        // Without unregistering, each call would leave another receiver behind, and later counts
        // would include stale receivers.
        broadcasts.unregisterReceiver(receiver);
    }

    /** First run: both dialogs, then the new-search dialog saves a search for the keywords; waits for its poll. */
    static MainActivity launchWithSearch(String keywords) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The two first-run dialogs are dismissed in this order: close first, then get started,
        // which is what brings up the new-search dialog.
        AppStartTest.dialogWith(R.id.close).findViewById(R.id.close).performClick();
        AppStartTest.dialogWith(R.id.getstarted_button).findViewById(R.id.getstarted_button).performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a NewSearchFragment whose dialog is showing is filled in and saved.
            if (f instanceof NewSearchFragment && ((NewSearchFragment) f).getDialog().isShowing()) {
                View dialog = ((NewSearchFragment) f).getDialog().getWindow().getDecorView();
                ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText(keywords);
                // The test waits for two ended passes, the same count poll() waits for, so the
                // store holds the search's listings before the caller reads them.
                awaitPasses(2, () -> dialog.findViewById(R.id.save_button).performClick());
            }
        }
        return activity;
    }

    static EbaySearch currentSearch(EbayStore store) {
        return store.getEbaySearches().get(store.getCurrentSearch());
    }

    static EbaySearch watchSearch(EbayStore store) {
        for (EbaySearch s : store.getEbaySearches()) {
            // Boolean.TRUE.equals also treats a null flag as not a watch search.
            if (Boolean.TRUE.equals(s.getWatchSearch())) return s;
        }
        return null;
    }

    /** The shown listing of a catalog entry (its item id ends in the entry's key). */
    static EbayItem listing(EbaySearch search, int key) {
        // Item ids are built as base + generation * 100 + key, so the last two digits give the
        // key; for example 200000000508 % 100 = 8, which is Hoya.
        for (EbayItem i : search.getBINItemsDisplay()) if (i.getItemID() % 100 == key) return i;
        for (EbayItem i : search.getAUCItemsDisplay()) if (i.getItemID() % 100 == key) return i;
        return null;
    }

    /** Pull to refresh on a search's page, as RecyclerFragment.RefreshSearch(false) sends it (BIN and AUC pass). */
    static void poll(EbayStore store, EbaySearch search) throws InterruptedException {
        Intent poll = new Intent(RuntimeEnvironment.getApplication(), PollServiceClass.class);
        poll.putExtra("SearchNo", store.getEbaySearches().indexOf(search));
        // PollType "RefreshBIN" is what pull to refresh sends, yet the test still waits for two
        // passes.
        poll.putExtra("PollType", "RefreshBIN");
        // UpdateData is called directly rather than starting the service, so the passes run inside
        // the test's wait.
        awaitPasses(2, () -> new PollServiceClass().UpdateData(poll));
    }

    static void pollWatchSearch(EbayStore store) throws InterruptedException {
        poll(store, watchSearch(store));
    }

    /** The parameters the system hands a job service for this job. */
    static JobParameters params(JobInfo job) {
        // JobParameters has no public constructor, so it is built by reflection. Only the job's id
        // and extras are real values; the others are null, 0 or false. The argument types must
        // match the constructor of the Android level Robolectric runs.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(android.os.IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(android.os.PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, null), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
    }

    /** The notification posted under this id, which the system shows: its channel exists. */
    Notification shown(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        assertNotNull("not notified", n);
        // On Android 8 and later, a notification whose channel does not exist is not shown, so a
        // missing channel fails the test here.
        assertNotNull("no channel", n.getChannelId());
        assertNotNull("channel not created", notifications.getNotificationChannel(n.getChannelId()));
        return n;
    }

    static String text(Notification n) {
        // String.valueOf turns a missing text into "null", so an assertion fails with a message
        // rather than a NullPointerException.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static int notificationId(EbayItem item) {
        // The id is the item id without its first four digits; for example "200000000508" becomes
        // "00000508", which parses to 508 and fits in an int.
        return Integer.parseInt(String.valueOf(item.getItemID()).substring(4));
    }

    /** A tap on a watch alert, while another search is current, opens the pager on the Watched Items search. */
    static void tapOpensWatchedItems(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The last saved intent is the one the tap starts; the activity is driven through create,
        // start and resume like a real launch.
        ActivityController<DetailActivityPager> tap = Robolectric.buildActivity(DetailActivityPager.class, intents[intents.length - 1]).create().start().resume();
        assertEquals("Watched Items", ((Toolbar) tap.get().findViewById(R.id.app_bar)).getTitle().toString());
        // A single page means the pager holds only the watched listing, not the source search.
        assertEquals(1, ((ViewPager) tap.get().findViewById(R.id.View_Pager_new)).getAdapter().getCount());
        tap.pause().stop().destroy();
    }

    @Test
    public void detailFabWatchesItemRemindersAndPollsNotifyAndUnwatchCancels() throws Exception {
        // Minute 1 of Hoya's 55-minute listing leaves 54 minutes before it ends.
        toCycleMinute(HOYA_OFFSET, HOYA_CYCLE, 1);
        EbayStore store = EbayStore.get(launchWithSearch("hoya"));
        EbaySearch search = currentSearch(store);
        EbayItem item = listing(search, HOYA_KEY);

        Intent open = new Intent(context, DetailActivityPager.class);
        open.putExtra(DetailFragment.EXTRA_EBAY_ID, item.getItemID());
        open.putExtra("AUCorBIN", "BIN");
        DetailActivityPager detail = Robolectric.buildActivity(DetailActivityPager.class, open).setup().get();
        idle();
        detail.findViewById(R.id.fab).performClick();
        idle();

        EbaySearch watch = watchSearch(store);
        assertEquals("Watched Items", watch.getSearchName());
        assertEquals(item.getItemID(), watch.getBINItemsDisplay().get(0).getItemID());
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reminder job ids are a digit 1, 2 or 3 followed by the tail of the item id; for example
        // the tail "00000508" gives job 100000508 for the first reminder.
        String tail = String.valueOf(item.getItemID()).substring(4);
        JobInfo reminder = jobs.getPendingJob(Integer.parseInt("1" + tail));
        JobInfo end = jobs.getPendingJob(Integer.parseInt("3" + tail));
        assertNotNull(jobs.getPendingJob(Integer.parseInt("2" + tail)));

        // The system runs the reminder jobs.
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        // The service is handed the pending job's own parameters, as the system would run it.
        service.onStartJob(params(reminder));
        assertEquals(search.getSearchName() + " ending in 5 minutes", text(shown(notificationId(item))));
        tapOpensWatchedItems(shown(notificationId(item)));
        service.onStartJob(params(end));
        assertEquals(search.getSearchName() + " has Ended", text(shown(notificationId(item))));

        // Polls of the watch search: the listing runs, then it ends.
        pollWatchSearch(store);
        notifications.cancelAll();
        // From minute 1, advancing 55 minutes reaches minute 56, past the end at minute 55 and
        // before the next listing starts at minute 60.
        EbayStub.advanceClock(HOYA_DURATION * 60000L);
        pollWatchSearch(store);
        Notification ended = shown(notificationId(item));
        assertEquals("Watched item has ended", text(ended));
        assertEquals("Watch item has ended", String.valueOf(ended.tickerText));

        // The FAB again removes the watch and its reminders.
        detail.findViewById(R.id.fab).performClick();
        idle();
        // Pressing the FAB again removes the item from the watch search and cancels its reminder
        // jobs.
        assertTrue(watch.getBINItemsDisplay().isEmpty());
        assertNull(jobs.getPendingJob(reminder.getId()));
        assertNull(jobs.getPendingJob(end.getId()));
    }

    /** Watches the two listings of a "(hoya,canon)" search: the Hoya one has just started, the Canon one runs on past its end. */
    static EbayStore watchHoyaAndCanon() throws InterruptedException {
        // Loops until Hoya is at minute 1 and Canon is at most at minute 160, leaving Canon 70 or
        // more minutes, more than Hoya's 55. Each time Hoya reaches minute 1, Canon has moved on
        // by 60 minutes. At least two of Canon's four positions fall at or below 160, so the loop
        // ends within 240 steps.
        while (cycleMinute(HOYA_OFFSET, HOYA_CYCLE) != 1 || cycleMinute(CANON_OFFSET, CANON_CYCLE) > CANON_DURATION - 70) {
            EbayStub.advanceClock(60000);
        }
        EbayStore store = EbayStore.get(launchWithSearch("(hoya,canon)"));
        EbaySearch search = currentSearch(store);
        new WatchManager().addWatchItem(listing(search, HOYA_KEY), search);
        new WatchManager().addWatchItem(listing(search, CANON_KEY), search);
        // Polls the watch search once, so its display lists hold both watched listings before the
        // tests look them up.
        pollWatchSearch(store);
        return store;
    }

    @Test
    public void endedWatchItemIsNotifiedOnceWhileOthersRun() throws Exception {
        EbayStore store = watchHoyaAndCanon();
        EbayItem hoya = listing(watchSearch(store), HOYA_KEY);

        // The poll after Hoya ends posts the alert; the two later polls, one of them after the
        // store and database helper are rebuilt, must post nothing.
        EbayStub.advanceClock(HOYA_DURATION * 60000L);
        pollWatchSearch(store);
        assertEquals("Watched item has ended", text(shown(notificationId(hoya))));
        notifications.cancelAll();
        EbayStub.advanceClock(60000);
        pollWatchSearch(store);
        TestSupport.restart();
        pollWatchSearch(EbayStore.get(context));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void alertsOfTwoItemsKeepTheirTapsAndAnItemWithoutEndTimeIsWatched() throws Exception {
        // Cancelling with nothing watched must not fail.
        new WatchManager().CancelAllNotifications();
        EbayStore store = watchHoyaAndCanon();
        EbayItem hoya = listing(watchSearch(store), HOYA_KEY), canon = listing(watchSearch(store), CANON_KEY);
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        // Runs the first reminder job of each watched item, so both items have an alert showing.
        for (EbayItem item : new EbayItem[]{hoya, canon}) {
            service.onStartJob(params(jobs.getPendingJob(Integer.parseInt("1" + String.valueOf(item.getItemID()).substring(4)))));
        }
        assertFalse(shadowOf(shown(notificationId(hoya)).contentIntent).isCanceled());
        // Alerts for one item must not cancel the tap intent of another item's alert.
        new NotifyManager().priceChange(hoya);
        new NotifyManager().itemEnded(canon);
        assertFalse(shadowOf(shown(notificationId(hoya)).contentIntent).isCanceled());

        new WatchManager().removeWatchItem(hoya);
        // With an empty end time the item is re-added, and the test checks it still shows in the
        // watch search.
        hoya.setEndTime("");
        new WatchManager().addWatchItem(hoya);
        assertNotNull(listing(watchSearch(store), HOYA_KEY));
    }

    @Test
    public void unwatchingOneItemKeepsTheOthers() throws Exception {
        EbayStore store = watchHoyaAndCanon();
        new WatchManager().removeWatchItem(listing(watchSearch(store), HOYA_KEY));
        pollWatchSearch(store);
        assertEquals(1, watchSearch(store).getBINItemsDisplay().size());
        assertNotNull(listing(watchSearch(store), CANON_KEY));
    }

    @Test
    public void watchPriceChangeIsNotifiedAndKeptAfterRestart() throws Exception {
        // The test starts at minute 1 of the auction, so the bids that come in over the next 20
        // minutes change its price.
        toCycleMinute(NIKKOR_OFFSET, NIKKOR_CYCLE, 1);
        EbayStore store = EbayStore.get(launchWithSearch("nikkor"));
        EbaySearch search = currentSearch(store);
        EbayItem item = listing(search, NIKKOR_KEY);
        String before = item.getPrice();
        new WatchManager().addWatchItem(item, search);
        pollWatchSearch(store);

        // Bids come in as the auction runs; the poll of the source search comes first.
        EbayStub.advanceClock(20 * 60000L);
        poll(store, search);
        pollWatchSearch(store);
        assertEquals("Watched item price has changed", text(shown(notificationId(item))));
        tapOpensWatchedItems(shown(notificationId(item)));
        String after = watchSearch(store).getAUCItemsDisplay().get(0).getPrice();
        // The watched copy must carry the new price, not the one seen when the item was watched.
        assertFalse(before.equals(after));

        // After the rebuild, the watch search is read back from what was saved, so the changed
        // price must still be there.
        TestSupport.restart();
        assertEquals(after, watchSearch(EbayStore.get(context)).getAUCItemsDisplay().get(0).getPrice());
    }
}
