/*
 * Hands the job library a new DemoSyncJob for every request, whatever tag it asks for.
 */
package com.evravio.lr.TroveProject.Services;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DemoJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        return new DemoSyncJob();
    }
}
