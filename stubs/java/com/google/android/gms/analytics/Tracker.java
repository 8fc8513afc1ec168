// Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served here): there
// is no analytics server, so each hit is written to the log under the tag "Analytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        params.put("tid", mTrackingId);
        if (mScreenName != null) params.put("cd", mScreenName);
        Log.i("Analytics", params.toString());
    }
}
