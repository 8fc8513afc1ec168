/*
 * Application subclass that registers itself in a static field before the parent's setup runs and
 * creates a single analytics tracker, named by the package, the first time one is asked for.
 */
package com.evravio.lr.TroveProject;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The Application class named in the manifest: MyApplication plus the analytics tracker.
 */
public class AnalyticsApplication extends MyApplication {
    private static AnalyticsApplication sInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that get() already returns this instance to any code
        // reached during the parent's setup.
        sInstance = this;
        super.onCreate();
    }

    public static AnalyticsApplication get() {
        return sInstance;
    }

    /**
     * Synchronized so that two first calls cannot create two trackers; every later call returns
     * the same one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
