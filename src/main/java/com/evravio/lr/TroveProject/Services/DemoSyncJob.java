/*
 * Runs one automatic search cycle when the job library starts a job. It clears every job the
 * library has pending and adds a timed line to the search log kept in EbayStore. It then sends an
 * analytics event and calls PollServiceClass.UpdateData with an intent marked as an "Auto" poll.
 * The job always reports success.
 */
package com.evravio.lr.TroveProject.Services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DemoSyncJob extends Job {

    /**
     * Within this class this constant serves only as the logcat tag, not as the tag of a scheduled
     * job.
     */
    public static final String TAG = "job_demo_tag";
    Context mContext;
    EbayStore mEbayStore;
    String SearchTAG;

    @Override
    protected Result onRunJob(Params params) {


        mContext = MyApplication.getAppContext();
        // This must be set before UpdateLog runs, because the log line includes it.
        SearchTAG = params.getTag();
        // Every job the library holds is cancelled here, including any further schedule of this
        // one, so this run leaves nothing pending in the library.
        JobManager.instance().cancelAll();

        mEbayStore = EbayStore.get(mContext);
        UpdateLog();


        Log.d(TAG, "Service Timer Called New!!!");
        Log.d("Reloader", "Start Service");
        AnalyticsApplication.get().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Service")
                .setAction("Search Called")
                .build());
        Intent mIntent = new Intent(mContext, PollServiceNew.class);
        mIntent.putExtra("PollType", "Auto");
        PollServiceClass mPollServiceClass = new PollServiceClass();
        mPollServiceClass.UpdateData(mIntent);
        return Result.SUCCESS;
    }

    private void UpdateLog() {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // A stored time of zero counts as unset. It is set to now, so the first log line reports
        // 0s.
        if (mEbayStore.getUpdateSet() == 0) {
            mEbayStore.setUpdateSet(new Date().getTime());
        }

        Long UpdateLastRan = mEbayStore.getUpdateSet();
        Long currentTime = new Date().getTime();
        // Both times are cut to whole seconds before subtracting, so 10 999 ms and 12 001 ms give
        // 12 - 10 = 2 s. The start point is the stored time, which this method only writes when it
        // is zero.
        long seconds = (currentTime / 1000) - (UpdateLastRan / 1000);

        String LogString = dateFormat.format(currentTime) + ": " + SearchTAG + " Started after " + "\t\t" + seconds + "s";

        String SearchLog = mEbayStore.getSearchLog();
        SearchLog = SearchLog + "\n" + LogString;
        // Once the log passes 90 000 characters, only its last 80 000 are kept. Trimming therefore
        // happens in steps of at least 10 000 characters rather than on every append.
        if (SearchLog.length() > 90000) {
            SearchLog = SearchLog.substring(SearchLog.length() - 80000);

        }
        mEbayStore.setSearchLog(SearchLog);
    }
}
