/*
 * Opens an item link tapped from a notification. It reads the "ItemURL" extra, sends an analytics
 * event labelled with that URL, and starts an ACTION_VIEW activity for it.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.evravio.lr.TroveProject.AnalyticsApplication;

public class NotificationService extends IntentService {
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String EbayItemURL = intent.getStringExtra("ItemURL");
        //Google Analytics
        AnalyticsApplication.get().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Activity")
                .setAction("Item Viewed from Notification")
                .setLabel(EbayItemURL)
                .build());

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(EbayItemURL));
        // A service has no task of its own, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
