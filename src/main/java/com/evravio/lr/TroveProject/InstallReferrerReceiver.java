/*
 * Handles an install-referrer broadcast. It parses the "referrer" extra as &-separated,
 * URL-encoded key=value pairs and sends two analytics events, one with the parsed map and one with
 * the raw string. It then maps utm_source to a short code and appends that code to the stored user
 * tag. Any exception stops the remaining steps and is ignored.
 */
package com.evravio.lr.TroveProject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evravio.lr.TroveProject.Items.EbayStore;

import java.net.URLDecoder;
import java.util.HashMap;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        HashMap<String, String> params = new HashMap<>();

        try {

            if (intent.hasExtra("referrer")) {
                String referrer = intent.getStringExtra("referrer");
                String[] keyValuePairs = referrer.split("&");
                for (String keyValue : keyValuePairs) {
                    String[] entry = keyValue.split("=");
                    // A pair with no "=" makes entry[1] throw, and the outer catch ends
                    // processing, so no events are sent and no tag is appended. A duplicate key
                    // keeps its last value. Text after a second "=" is dropped.
                    params.put(URLDecoder.decode(entry[0]), URLDecoder.decode(entry[1]));
                }


                // referrer analytics
                Tracker t = AnalyticsApplication.get().getDefaultTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Campaign Tracker")
                        .setAction("Campaign 1")
                        .setLabel(params.toString())
                        .build());
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Campaign Tracker")
                        .setAction("Campaign 2")
                        .setLabel(intent.getStringExtra("referrer"))
                        .build());

                String source = params.get("utm_source");

                // referrer tag
                if (source != null) {
                    // The mapping works in two steps: the first switch turns a known source into
                    // an index, and the second turns the index into a code. Example: "google-play"
                    // gives 0 and then "GP", while "not set" and "(not set)" both give "FB". An
                    // unlisted source leaves the index at -1, so the original text is appended
                    // unchanged.
                    int index = -1;
                    switch (source) {
                        case "google-play":
                            index = 0;
                            break;
                        case "not set":
                            index = 1;
                            break;
                        case "none":
                            index = 2;
                            break;
                        case "google":
                            index = 3;
                            break;
                        case "(not set)":
                            index = 4;
                            break;
                    }

                    switch (index) {
                        case 0:
                            source = "GP";
                            break;
                        case 1:
                            source = "FB";
                            break;
                        case 2:
                            source = "O";
                            break;
                        case 3:
                            source = "G";
                            break;
                        case 4:
                            source = "FB";
                            break;
                    }

                    EbayStore store = EbayStore.get(MyApplication.getAppContext());
                    // Example: the tag "U1" with source "google" becomes "U1-G". Each received
                    // referrer appends again, and SaveProject stores the result.
                    store.setUserTag(store.getUserTag() + "-" + source);
                    store.SaveProject();
                }
            }
        } catch (Exception e) {

        }
    }

}
