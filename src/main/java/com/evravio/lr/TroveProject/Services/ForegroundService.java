/*
 * Keeps the app alive as a started foreground service that shows a notification opening
 * MainActivity. onStartCommand chooses the work by the intent's action.
 * ACTION_START_FOREGROUND_SERVICE builds the notification and calls startForeground.
 * ACTION_STOP_FOREGROUND_SERVICE removes the notification and stops the service. Any other action
 * leaves the service as it is. Binding is not offered.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.R;

public class ForegroundService extends Service {

    private final static String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";

    public ForegroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request ends in this exception, so the service can only be used through
        // startService-style calls.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";



    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // A null intent skips the action check entirely, and the service keeps whatever state it
        // already has.
        if(intent!=null){
            String action = intent.getAction();

            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    startForegroundService();

                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                    stopForegroundService();
                    break;
            }

        }

        // The default Service result, START_STICKY on current targets, lets the system restart the
        // service after it is killed. A restart can deliver a null intent, which the check above
        // handles.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Start foreground service.");

        // Create notification default intent.
        Intent intent = new Intent(ForegroundService.this, MainActivity.class);
        // The PendingIntent uses request code 0 and no flags, so later calls with an equal intent
        // get the same PendingIntent back.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                ForegroundService.this,
                0,
                intent,
                0);

        // Create notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this);

        builder.setContentTitle("Trove search running in background");


        builder.setContentText("Tap to open Trove");
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // Build the notification.
        Notification notification = builder.build();



        // From API 26 a notification needs a channel, so the notification is rebuilt on the
        // "Silent" channel. The builder above is used only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "Silent";// The id of the channel.
            CharSequence name = "Silent";// The user-visible name of the channel.
            int importance=NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
            // The channel is created only when it is missing. Once created, its importance is
            // under the user's control rather than the app's.
            if (mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                mNotificationManager.createNotificationChannel(mChannel);
            }


            // IMPORTANCE_LOW, together with no defaults, no sound and no vibration, keeps this
            // ongoing notification quiet.
            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Trove search running in background")
                    .setSmallIcon(R.drawable.trove_launcher_3)
                    .setContentText("Tap to open Trove")
                    .setContentIntent(pendingIntent)
                    .setDefaults(0)
                    .setSound(null)
                    .setVibrate(null)

                    .setAutoCancel(true);

            notification = builder.build();
        }




        // Start foreground service.
        startForeground(1, notification);

    }

    /**
     * stopForeground(true) removes the notification first, and stopSelf then ends the service.
     */
    private void stopForegroundService()
    {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");

        // Stop foreground service and remove the notification.
        stopForeground(true);

        // Stop the foreground service.
        stopSelf();
    }
}
