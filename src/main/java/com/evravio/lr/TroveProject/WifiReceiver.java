package com.evravio.lr.TroveProject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evravio.lr.TroveProject.Services.PollServiceClass;

/**
 * Target of JobScheduleManager's backup alarms: runs the poll that the intent's PollType names.
 */
public class WifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new PollServiceClass().UpdateData(intent);
    }
}
