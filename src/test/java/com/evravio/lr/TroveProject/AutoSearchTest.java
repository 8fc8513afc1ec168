/*
 * Drives auto search on and off end to end and checks what it schedules: two pending jobs, ids 110
 * and 120, plus two backup alarms aimed at WifiReceiver with PollType "Auto*", and a start of
 * ForegroundService. The helpers read Robolectric shadows of JobScheduler, AlarmManager and the
 * started-service queue, so the test can both check the schedule and run a scheduled poll itself.
 * The single test clicks the main fragment's button off and on, then lets job 110 and one alarm
 * poll EbayStub at chosen clock points. It ends with the drawer's stop control, which must clear
 * everything again.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.MainFragment;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.ForegroundService;
import com.evravio.lr.TroveProject.Services.MyService;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** Auto search on and off, the scheduled polls (jobs and backup alarms) and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class AutoSearchTest {
    /**
     * All four fields are filled again in setUp before each test; the three services come from the
     * context that TestSupport.start returns.
     */
    Context context;
    JobScheduler jobs;
    AlarmManager alarms;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // TestSupport.start must run first because the services below are looked up from the
        // context it returns.
        context = TestSupport.start();
        jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The backup alarms that would wake WifiReceiver. */
    List<ScheduledAlarm> backupAlarms() {
        List<ScheduledAlarm> found = new ArrayList<>();
        // getScheduledAlarms lists every alarm still set, and shadowOf(alarm.operation) reads back
        // the Intent saved in each PendingIntent.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Both the target component and the "Auto*" PollType extra must match, so an alarm to
            // WifiReceiver with any other PollType is not counted.
            if (new ComponentName(context, WifiReceiver.class).equals(intent.getComponent())
                    && "Auto*".equals(intent.getStringExtra("PollType"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    void assertScheduled(boolean on) {
        // getPendingJob gives null for an id with no pending job. With on true, both jobs and
        // exactly two alarms must exist; with on false, none of them may.
        assertEquals(on, jobs.getPendingJob(110) != null);
        assertEquals(on, jobs.getPendingJob(120) != null);
        assertEquals(on ? 2 : 0, backupAlarms().size());
    }

    /** The last start of ForegroundService the app asked for, run as the system would. */
    ForegroundService runForegroundService() {
        Intent start = null;
        // getNextStartedService removes each intent it returns, so the loop drains every start
        // made so far and keeps the last one aimed at ForegroundService, skipping other services.
        for (Intent i; (i = shadowOf((Application) context).getNextStartedService()) != null; ) {
            if (new ComponentName(context, ForegroundService.class).equals(i.getComponent())) start = i;
        }
        // The service is built from that intent, and then onCreate and onStartCommand run with
        // flags 0 and startId 1.
        return Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
    }

    static Button onOff(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the button of the first MainFragment attached, or null if there is none.
            if (f instanceof MainFragment) return ((MainFragment) f).mOnOffButton;
        }
        return null;
    }

    @Test
    public void onOffSchedulesPollsThatJobsAndAlarmsRunAndStopTurnsAllOff() throws Exception {
        // Between two listings of the only match: the search starts empty.
        WatchedItemsTest.toCycleMinute(WatchedItemsTest.HOYA_OFFSET, WatchedItemsTest.HOYA_CYCLE, 55);
        MainActivity activity = WatchedItemsTest.launchWithSearch("hoya");
        EbayStore store = EbayStore.get(context);
        EbaySearch search = WatchedItemsTest.currentSearch(store);
        // launchWithSearch leaves the search on, so jobs and alarms are already in place before
        // any click.
        assertTrue(store.isSearchOn());
        assertScheduled(true);
        activity.onBackPressed();
        FeedTest.idle();

        // The first click turns auto search off. Both update flags must clear, the jobs and alarms
        // must be cancelled, and the service it starts must stop itself.
        onOff(activity).performClick();
        FeedTest.idle();
        assertFalse(store.isSearchOn());
        assertFalse(search.getBINUpdate() || search.getAUCUpdate());
        assertScheduled(false);
        ForegroundService service = runForegroundService();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second click turns it back on. Only the BIN flag is checked here, and this time the
        // service posts a foreground notification and keeps running.
        onOff(activity).performClick();
        FeedTest.idle();
        assertTrue(store.isSearchOn());
        assertTrue(search.getBINUpdate());
        assertScheduled(true);
        service = runForegroundService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A new listing starts; the system runs job 110.
        WatchedItemsTest.toCycleMinute(WatchedItemsTest.HOYA_OFFSET, WatchedItemsTest.HOYA_CYCLE, 1);
        // Notifications are cleared first, so the waitFor below only sees one posted by this poll
        // under the search's id.
        notifications.cancelAll();
        // MyService is created directly and handed the parameters of the pending job 110, which is
        // how the system starts a job.
        MyService job = Robolectric.buildService(MyService.class).create().get();
        job.onStartJob(WatchedItemsTest.params(jobs.getPendingJob(110)));
        FeedTest.waitFor(() -> shadowOf(notifications).getNotification(search.getSearchID()) != null);
        // At minute 1 of the cycle exactly one listing exists, so one BIN item shows; its id is
        // kept for comparison with the next poll.
        assertEquals(1, search.getBINItemsDisplay().size());
        Long first = search.getBINItemsDisplay().get(0).getItemID();
        // Running the job must leave both jobs and both alarms in place.
        assertScheduled(true);

        // The next listing starts; the backup alarm goes off and WifiReceiver polls.
        EbayStub.advanceClock(WatchedItemsTest.HOYA_CYCLE * 60000L);
        notifications.cancelAll();
        // fireAlarm sends the first backup alarm's PendingIntent, so WifiReceiver runs the poll.
        shadowOf(alarms).fireAlarm(backupAlarms().get(0));
        FeedTest.waitFor(() -> shadowOf(notifications).getNotification(search.getSearchID()) != null);
        // Passes if any shown item has an id other than first, which means the alarm's poll added
        // a listing.
        assertTrue(search.getBINItemsDisplay().stream().anyMatch(i -> !first.equals(i.getItemID())));

        // The drawer's stop turns every search off.
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so its stop control can be clicked at once.
        drawers.openDrawer(Gravity.LEFT, false);
        FeedTest.idle();
        activity.findViewById(R.id.stop_search).performClick();
        FeedTest.idle();
        assertFalse(store.isSearchOn());
        // Every saved search, not just the current one, must have both update flags off.
        for (EbaySearch s : store.getEbaySearches()) assertFalse(s.getBINUpdate() || s.getAUCUpdate());
        assertScheduled(false);
        // A new replay of the last ForegroundService start must show it stopping itself again.
        assertTrue(shadowOf(runForegroundService()).isStoppedBySelf());
    }
}
