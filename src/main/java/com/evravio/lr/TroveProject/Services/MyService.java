/*
 * Handles JobScheduler jobs according to their job ID. Jobs 110 and 120 cancel the scheduled jobs
 * through JobScheduleManager, log their ID there and run an "Auto" poll through
 * PollServiceClass.UpdateData. Any other ID is logged in the EbayStore search log as 123456. All
 * work runs inside onStartJob on the main thread, so it returns false and the job ends at once.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JobScheduleManager;
import com.evravio.lr.TroveProject.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyService extends JobService {
    Context mContext;
    EbayStore mEbayStore;
    String mTAG = "Poll Service";
    int jobID;

    @Override
    public boolean onStartJob(final JobParameters params) {
        jobID = params.getJobId();
        mContext = MyApplication.getAppContext();
        mEbayStore = EbayStore.get(this);
        // Only these two IDs start a poll. Cancelling comes first, so the jobs scheduled by
        // JobScheduleManager are cleared before the poll runs.
        if (jobID == 110 || jobID == 120) {
            new JobScheduleManager().CancelJobs();
            new JobScheduleManager().UpdateLogCall(String.valueOf(jobID));
            Log.d("Reloader", "Start Service");
            Intent mIntent = new Intent(this, PollServiceNew.class);
            mIntent.putExtra("PollType", "Auto");
            PollServiceClass mPollServiceClass = new PollServiceClass();
            mPollServiceClass.UpdateData(mIntent);
        } else {
            // Other IDs are overwritten with 123456 before UpdateLog runs, so the log cannot tell
            // them apart.
            jobID = 123456;
            UpdateLog();
        }

        // Return true if your service needs to process the work (on a separate thread).
        // Return false if there's no work to be done for this job.
        return false;
    }

    /**
     * This is the same log update as in DemoSyncJob: zero counts as unset, whole seconds are
     * shown, and the log is trimmed to 80 000 characters once it passes 90 000. The line is
     * labelled with jobID instead of a tag.
     */
    private void UpdateLog() {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        if (mEbayStore.getUpdateSet() == 0) {
            mEbayStore.setUpdateSet(new Date().getTime());
        }

        Long UpdateLastRan = mEbayStore.getUpdateSet();
        Long currentTime = new Date().getTime();
        long seconds = (currentTime / 1000) - (UpdateLastRan / 1000);

        String LogString = dateFormat.format(currentTime) + ": " + jobID + " Started after " + "\t\t" + seconds + "s";

        String SearchLog = mEbayStore.getSearchLog();
        SearchLog = SearchLog + "\n" + LogString;
        if (SearchLog.length() > 90000) {
            SearchLog = SearchLog.substring(SearchLog.length() - 80000);

        }
        mEbayStore.setSearchLog(SearchLog);
    }

    /**
     * The system calls this only for a job that is still running. Because onStartJob returns
     * false, no job is still running when this could be called.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Return true to have the job rescheduled.
        return true;
    }
}
