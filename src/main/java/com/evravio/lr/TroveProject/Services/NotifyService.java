/*
 * Runs as a JobScheduler job that posts one alert for a watched item. It takes the item ID, sale
 * type, time left and search name from the job's extras. The tap target and notification ID are
 * built the same way as in NotifyManager, so alerts from both classes for one item replace each
 * other. All work is done inside onStartJob, which returns false so the job ends at once.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

public class NotifyService extends JobService {
    EbayStore mEbayStore;

    public NotifyService() {
        super();
        // The store is reached through the application context because a service's own context is
        // not attached while its constructor runs.
        mEbayStore = EbayStore.get(MyApplication.getAppContext());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        int priority = NotificationCompat.PRIORITY_DEFAULT;
        if (mEbayStore.isHeadsUp()) {
            priority = NotificationCompat.PRIORITY_MAX;
        }

        // The keys must match exactly those the scheduler used, including "BINorAUC" and
        // "remaingTime". A missing long reads as 0 and a missing string reads as null.
        PersistableBundle extras = params.getExtras();

        long itemID = extras.getLong("itemID");
        String AUCorBIN = extras.getString("BINorAUC");
        String remainingTime = extras.getString("remaingTime");
        String SearchName = extras.getString("SearchName");

        // The item ID needs at least four digits, or substring(4) throws. For example,
        // 123456789012 gives ID 56789012, and the rest must fit an int.
        String notificationId = String.valueOf(itemID).substring(4);

        Intent NotifyIntent;

        //MainIntent
        NotifyIntent = new Intent(NotifyService.this, DetailActivityPager.class);
        Intent MainIntent = new Intent(NotifyService.this, MainActivity.class);
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        NotifyIntent.putExtra(DetailFragment.EXTRA_EBAY_ID, itemID);
        NotifyIntent.putExtra("AUCorBIN", AUCorBIN);
        // NotifyManager finds the Watched Items search and makes the app's "Trove" channel.
        NotifyIntent.putExtra("SearchNo", mEbayStore.getEbaySearches().indexOf(new NotifyManager().mWatchSearch));

        // The request code equals the notification ID, so FLAG_CANCEL_CURRENT replaces only the
        // earlier tap target of this item.
        PendingIntent contentIntent = PendingIntent.getActivities(this, Integer.valueOf(notificationId), new Intent[]{MainIntent, NotifyIntent}, PendingIntent.FLAG_CANCEL_CURRENT);

        String notificationMessage = null;
        // Only the exact text "Ended" selects the ended message. Any other value is shown as
        // minutes, so "15" gives "<SearchName> ending in 15 minutes". The time-left extra must be
        // present.
        if (remainingTime.equals("Ended")) {
            notificationMessage = SearchName + " has Ended";
        } else {
            notificationMessage = SearchName + " ending in " + remainingTime + " minutes";
        }

        Notification notification = new NotificationCompat.Builder(this, "Trove")
                .setTicker("New eBay items found")
                .setSmallIcon(R.drawable.trov_notify)
                .setContentTitle("Watched Item Alert")
                .setContentText(notificationMessage)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setSound(Uri.parse(mEbayStore.getRingtoneSound()))
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // This call reuses the item's notification ID, so a reminder for an item already shown
        // updates that alert in place.
        notificationManager.notify(Integer.valueOf(notificationId), notification);

        // Work is done now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Return true to have the job rescheduled.
        return true;
    }
}
