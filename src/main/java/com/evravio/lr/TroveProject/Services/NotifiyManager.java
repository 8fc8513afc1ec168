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
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

//This class sends notifications for api notifications
public class NotifiyManager 
{
	EbayStore mEbayStore;
	EbaySearch mWatchSearch;
	/**
	 * Field initializers run first, so the context exists when the constructor uses it.
	 */
	Context mContext = MyApplication.getAppContext();
	SQLDatabaseAdapter mSQLiteHelper;//Database helper
	public NotifiyManager()
	{
		mEbayStore = EbayStore.get(mContext);
		mSQLiteHelper = new SQLDatabaseAdapter(mContext);
	}

	/**
	 * Builds an alert that opens the item's detail page above the main screen.
	 */
	public void priceChange(EbayItem mEbayItem)
	{//Function is used to create a notification when an item price change is found via api
		String AUCorBIN;
		int NotifyPriority = NotificationCompat.PRIORITY_DEFAULT;
		
		if(mEbayStore.isHeadsUp())
		{
			NotifyPriority = NotificationCompat.PRIORITY_MAX;
		}

		// Drops the first four characters, e.g. 123456789012 gives id 56789012, and the rest must
		// parse as an int. Each item keeps one id, so a newer alert replaces the older one.
		String itemID = String.valueOf(mEbayItem.getItemID()).substring(4);//Shortened item id is used as the notification id

		// Any type other than exactly "Auction" is treated as buy it now.
		if(mEbayItem.getAuctionType().equals("Auction"))
		{
			AUCorBIN = "AUC";
		}
		else
		{
			AUCorBIN = "BIN";
		}
		
		Intent i = new Intent(mContext, DetailActivityPager.class);//new intent to pass item info to
		Intent backIntent = new Intent(mContext, MainActivity.class);
		// The first intent in the stack needs a new task when started outside an activity.
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(DetailFragment.EXTRA_EBAY_ID, mEbayItem.getItemID());
		i.putExtra("AUCorBIN", AUCorBIN);
		// Back from the detail page returns to the main screen. FLAG_CANCEL_CURRENT makes the new
		// extras take effect; the item's own request code leaves other items' alerts working.
		PendingIntent pi = PendingIntent.getActivities(mContext, Integer.valueOf(itemID), new Intent[]{backIntent, i}, PendingIntent.FLAG_CANCEL_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
		.setTicker("Watch item price has changed")
		.setSmallIcon(R.drawable.trov_notify)
		.setContentTitle("Watch Alert")
		.setContentText("Watched item price has changed")
		.setContentIntent(pi)//Put an intent that starts a new activity at this page
		.setPriority(NotifyPriority)
		.setSound(Uri.parse(mEbayStore.getRingtoneSound()))//Set notification sound
		.setAutoCancel(true);//cancel with single click
		
		Notification notification = builder.build();//notification builder here
		
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(itemID), notification);
	}
	
	/**
	 * Uses the same ids as priceChange, so an ended alert replaces that item's price alert.
	 */
	public void itemEnded(EbayItem mEbayItem)
	{//Used to create an item ended notification when being checked for item price change
		String AUCorBIN;
		int NotifyPriority = NotificationCompat.PRIORITY_DEFAULT;
		
		if(mEbayStore.isHeadsUp())
		{
			NotifyPriority = NotificationCompat.PRIORITY_MAX;
		}

		String itemID = String.valueOf(mEbayItem.getItemID()).substring(4);//Shortened item id is used as the notification id

		if(mEbayItem.getAuctionType().equals("Auction"))
		{
			AUCorBIN = "AUC";
		}
		else
		{
			AUCorBIN = "BIN";
		}
		
		Intent i = new Intent(mContext, DetailActivityPager.class);//new intent to pass item info to
		Intent backIntent = new Intent(mContext, MainActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(DetailFragment.EXTRA_EBAY_ID, mEbayItem.getItemID());
		i.putExtra("AUCorBIN", AUCorBIN);
		PendingIntent pi = PendingIntent.getActivities(mContext, Integer.valueOf(itemID), new Intent[]{backIntent, i}, PendingIntent.FLAG_CANCEL_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
		.setTicker("Watched item has ended")
		.setSmallIcon(R.drawable.trov_notify)
		.setContentTitle("Watch Alert")
		.setContentText("Watched item has ended")
		.setContentIntent(pi)//Put an intent that starts a new activity at this page
		.setPriority(NotifyPriority)
		.setSound(Uri.parse(mEbayStore.getRingtoneSound()))//Set notification sound
		.setAutoCancel(true);//cancel with single click
		
		Notification notification = builder.build();//notification builder here
		
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(itemID), notification);
	}
}
