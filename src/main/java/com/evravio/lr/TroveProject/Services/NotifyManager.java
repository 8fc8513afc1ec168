/*
 * Posts watch alerts for eBay items on the app's "Trove" channel. The constructor loads EbayStore
 * and a database adapter, remembers the search flagged as the watch search, and creates the
 * channel if it is missing. priceChange and itemEnded then build the same kind of alert and differ
 * only in their text. Tapping an alert opens DetailActivityPager over MainActivity for that item.
 * The detail screen receives the item ID, its sale type and the watch search's index. When
 * heads-up mode is on in EbayStore, the alert's priority is raised to maximum.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

public class NotifyManager {
    Context mContext;
    EbayStore mEbayStore;
    SQLDatabaseAdapter mSQLiteHelper;
    EbaySearch mWatchSearch;

    public NotifyManager() {
        mContext = MyApplication.getAppContext();
        mEbayStore = EbayStore.get(mContext);
        mSQLiteHelper = new SQLDatabaseAdapter(mContext);
        // Watch alerts open the Watched Items search.
        for (EbaySearch search : mEbayStore.getEbaySearches()) {
            // If several searches are flagged, the last one wins. If none is flagged, mWatchSearch
            // stays null, and indexOf then gives -1 for SearchNo unless the list holds a null
            // entry.
            if (Boolean.TRUE.equals(search.getWatchSearch())) mWatchSearch = search;
        }
        // From API 26 a notification shows only on an existing channel: the app's "Trove" channel.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("Trove") == null) {
            manager.createNotificationChannel(new NotificationChannel("Trove", "Trove", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void priceChange(EbayItem item) {
        // PriorityCompat values only take effect below API 26. From API 26 the importance of the
        // "Trove" channel decides whether a heads-up alert appears.
        int priority = NotificationCompat.PRIORITY_DEFAULT;
        if (mEbayStore.isHeadsUp()) {
            priority = NotificationCompat.PRIORITY_MAX;
        }
        // The notification ID is the item ID's decimal text from the fifth digit on. For example,
        // 123456789012 gives "56789012". Integer.valueOf later needs this remainder to fit an int.
        // One item always maps to one ID, so a newer alert for an item replaces the older one.
        String notificationId = String.valueOf(item.getItemID()).substring(4);
        String AUCorBIN = null;
        // Only the exact value "Auction" maps to "AUC". Any other value, including a different
        // casing, gives "BIN".
        if (item.getAuctionType().equals("Auction")) {
            AUCorBIN = "AUC";
        } else {
            AUCorBIN = "BIN";
        }
        Intent NotifyIntent;


        //MainIntent
        NotifyIntent = new Intent(mContext, DetailActivityPager.class);
        Intent MainIntent = new Intent(mContext, MainActivity.class);
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        NotifyIntent.putExtra(DetailFragment.EXTRA_EBAY_ID, item.getItemID());
        NotifyIntent.putExtra("AUCorBIN", AUCorBIN);
        // This passes the position of the watch search in the store's list, so the detail screen
        // can page within that search.
        NotifyIntent.putExtra("SearchNo", mEbayStore.getEbaySearches().indexOf(mWatchSearch));

        // MainActivity sits under DetailActivityPager, so Back from the detail screen lands on the
        // main screen. The request code is the notification ID, so FLAG_CANCEL_CURRENT cancels
        // only the earlier PendingIntent of this item, whose alert this one replaces.
        PendingIntent contentIntent = PendingIntent.getActivities(mContext, Integer.valueOf(notificationId), new Intent[]{MainIntent, NotifyIntent}, PendingIntent.FLAG_CANCEL_CURRENT);


        // On API 26 and later, the channel's sound and importance apply instead of setSound and
        // setPriority.
        Notification notification = new NotificationCompat.Builder(mContext, "Trove")
                .setTicker("Watch item price has changed")
                .setSmallIcon(R.drawable.trov_notify)
                .setContentTitle("Watch Alert")
                .setContentText("Watched item price has changed")
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setSound(Uri.parse(mEbayStore.getRingtoneSound()))
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an ID that is already shown replaces that notification rather than adding
        // a second one.
        notificationManager.notify(Integer.valueOf(notificationId), notification);
    }

    /**
     * The steps match priceChange, and the notification ID and request code match too. An item's
     * ended alert therefore replaces its price alert, and its PendingIntent cancels the earlier
     * one.
     */
    public void itemEnded(EbayItem item) {
        int priority = NotificationCompat.PRIORITY_DEFAULT;
        if (mEbayStore.isHeadsUp()) {
            priority = NotificationCompat.PRIORITY_MAX;
        }
        String notificationId = String.valueOf(item.getItemID()).substring(4);
        String AUCorBIN = null;
        if (item.getAuctionType().equals("Auction")) {
            AUCorBIN = "AUC";
        } else {
            AUCorBIN = "BIN";
        }
        Intent NotifyIntent;


        //MainIntent
        NotifyIntent = new Intent(mContext, DetailActivityPager.class);
        Intent MainIntent = new Intent(mContext, MainActivity.class);
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        NotifyIntent.putExtra(DetailFragment.EXTRA_EBAY_ID, item.getItemID());
        NotifyIntent.putExtra("AUCorBIN", AUCorBIN);
        NotifyIntent.putExtra("SearchNo", mEbayStore.getEbaySearches().indexOf(mWatchSearch));

        PendingIntent contentIntent = PendingIntent.getActivities(mContext, Integer.valueOf(notificationId), new Intent[]{MainIntent, NotifyIntent}, PendingIntent.FLAG_CANCEL_CURRENT);


        Notification notification = new NotificationCompat.Builder(mContext, "Trove")
                .setTicker("Watch item has ended")
                .setSmallIcon(R.drawable.trov_notify)
                .setContentTitle("Watch Alert")
                .setContentText("Watched item has ended")
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setSound(Uri.parse(mEbayStore.getRingtoneSound()))
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(notificationId), notification);
    }

}
