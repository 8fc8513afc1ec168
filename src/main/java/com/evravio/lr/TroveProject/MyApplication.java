package com.evravio.lr.TroveProject;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evravio.lr.TroveProject.Services.DemoJobCreator;

/**
 * The app's Application: keeps the application context for the classes that have none, and
 * registers the job creator for the android-job requests of JobScheduleManager.
 */
public class MyApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        JobManager.create(this).addJobCreator(new DemoJobCreator());
    }

    public static Context getAppContext() {
        return sContext;
    }
}
