// Stand-in for Google Analytics' ExceptionReporter (play-services-analytics-impl, not served
// here): sends an exception hit to the tracker, then hands the exception on.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker mTracker;
    private final Thread.UncaughtExceptionHandler mOriginal;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original, Context context) {
        mTracker = tracker;
        mOriginal = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = new HashMap<>();
        hit.put("t", "exception");
        hit.put("exd", throwable.toString());
        hit.put("exf", "1");
        mTracker.send(hit);
        if (mOriginal != null) {
            mOriginal.uncaughtException(thread, throwable);
        }
    }
}
