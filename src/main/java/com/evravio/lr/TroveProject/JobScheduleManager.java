/*
 * Schedules a background poll as two staggered jobs that run MyService, plus two backup broadcast
 * alarms to WifiReceiver. Devices before Lollipop get two tagged job requests instead.
 * SetJobScheduler calls CancelJobs first, and CancelJobs rebuilds the same job IDs, intent and
 * request codes so its cancel calls match what was scheduled. The two log methods read EbayStore's
 * search log, append one time-stamped line and write it back. UpdateLogCall also uses the
 * update-start timestamp stored there.
 */
package com.evravio.lr.TroveProject;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.MyService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobScheduleManager  {
    /**
     * Application context read once at construction and used by every method for system services
     * and the store.
     */
    Context mContext = MyApplication.getAppContext();


    /**
     * Schedules two staggered jobs and two backup alarms.
     * Old jobs and alarms are cancelled first, so repeated calls replace them instead of stacking.
     */
    public void SetJobScheduler(int delaySeconds, int deadlineSeconds, String tag){
        CancelJobs();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            long jobDelay = (long) delaySeconds;
            // setUpdateCurrent(true) makes a new request replace a pending one with the same tag,
            // so repeated "First" and "Second" requests do not pile up.
            new JobRequest.Builder("First")
                    .setExact(jobDelay*1000L)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
            // The second request fires 30 s after the first: delaySeconds 60 gives 60000 ms and
            // 90000 ms.
            new JobRequest.Builder("Second")
                    .setExact(jobDelay*1000L + 30000L)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();

        } else {
            ComponentName component = new ComponentName(mContext, MyService.class);
            // CancelJobs cancels by the IDs 110 and 120, so they must stay in step with these.
            JobInfo.Builder builder = new JobInfo.Builder(110, component);
            JobInfo.Builder builder2 = new JobInfo.Builder(120, component);

            // The multiplication is int arithmetic, so deadlineSeconds and delaySeconds must stay
            // below 2147483 to avoid overflow.
            builder.setOverrideDeadline(deadlineSeconds*1000);
            builder.setMinimumLatency(delaySeconds*1000);
            // Any connection is required, but the override deadline lets the job run at the
            // deadline even with no network. Persisting keeps it across reboots, which the
            // platform allows only with the boot-completed permission.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler)mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());

            // The second job is shifted 20 s at both ends: delaySeconds 60 and deadlineSeconds 120
            // give latency 80000 ms and deadline 140000 ms.
            builder2.setOverrideDeadline((deadlineSeconds + 20)*1000);
            builder2.setMinimumLatency((delaySeconds + 20)*1000);
            builder2.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder2.setPersisted(true);
            JobScheduler jobScheduler2 = (JobScheduler)mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler2.schedule(builder2.build());

        }

        // Backup alarms fire 300 s after the job deadline and again 300 s later: deadlineSeconds
        // 120 gives now+420000 ms and now+720000 ms.
        long timerDelay = (deadlineSeconds+300) * 1000;

        Intent intent = new Intent(mContext, WifiReceiver.class);
        intent.putExtra("PollType","Auto*");

        // Request codes 0 and 1 keep the two PendingIntents apart although the intent is the same.
        // With one code, the second alarm would replace the first.
        PendingIntent backupAlarm1 = PendingIntent.getBroadcast(mContext, 0, intent ,0);
        PendingIntent backupAlarm2 = PendingIntent.getBroadcast(mContext, 1, intent ,0);

        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);


        // From Marshmallow, setExactAndAllowWhileIdle lets the alarms fire during Doze; older
        // releases use set, which the system may deliver late.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timerDelay), backupAlarm1);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timerDelay + 300000L), backupAlarm2);
        } else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timerDelay), backupAlarm1);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timerDelay + 300000L), backupAlarm2);
        }


        Log.d("Reloader", tag + " - JM Job Service Set to start in: " + (deadlineSeconds*1000));
    }

    public void CancelJobs(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler)mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(110);
            jobScheduler.cancel(120);
        }
        // The same target class and request codes 0 and 1 yield PendingIntents equal to those set
        // in SetJobScheduler, which AlarmManager.cancel needs to find them. Extras take no part in
        // that match.
        Intent intent = new Intent(mContext, WifiReceiver.class);
        intent.putExtra("PollType","Auto*");

        PendingIntent backupAlarm1 = PendingIntent.getBroadcast(mContext, 0, intent ,0);
        PendingIntent backupAlarm2 = PendingIntent.getBroadcast(mContext, 1, intent ,0);

        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(backupAlarm1);
        alarmManager.cancel(backupAlarm2);
    }

    public void UpdateLogSet(String callerType, long delay) {
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        EbayStore ebayStore = EbayStore.get(mContext);

        // Appends a line such as "14:05: Auto - Next in: 300s" after a newline. No trimming
        // happens here, unlike UpdateLogCall.
        String update = sdf.format(new Date()) + ": " + callerType + " - Next in: " + String.valueOf(delay) + "s";
        update = ebayStore.getSearchLog() + "\n" + update;

        ebayStore.setSearchLog(update);
    }

    public void UpdateLogCall(String callerType) {
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        EbayStore ebayStore = EbayStore.get(mContext);

        // A stored 0 means no start time yet, so the first call records now and reports 0 s.
        if (ebayStore.getUpdateSet() == 0) {
            ebayStore.setUpdateSet(new Date().getTime());
        }
        Long timeStart = ebayStore.getUpdateSet();
        Long timeNow = new Date().getTime();
        // Each time is cut to whole seconds before subtracting: start 1999 ms and now 3001 ms give
        // 3 - 1 = 2 s.
        long timeDiff = (timeNow/1000)-(timeStart/1000);

        String update = sdf.format(timeNow);
        update += ": " + callerType + " Started after " + timeDiff + "s";
        update = ebayStore.getSearchLog() + "\n" + update;
        // Keep the log bounded by trimming to the most recent 80000 characters
        if (update.length() > 90000){
            update = update.substring(update.length() - 80000);
        }

        ebayStore.setSearchLog(update);
    }
}
