/*
 * Declares the poll IntentService along with COPA_RESULT and COPA_MESSAGE, the broadcast action
 * and extra key that PriceAnalysis uses for its local broadcasts. onHandleIntent does nothing with
 * the intents it receives.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

public class PollServiceNew extends IntentService {
    /* Log Cat Tag */
    private static final String TAG = "Poll Service";
    /**
     * Receivers of the PriceAnalysis broadcast must filter on this exact action string.
     */
    public static final String COPA_RESULT = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";
    /**
     * This is the extra key under which PriceAnalysis puts its message text.
     */
    public static final String COPA_MESSAGE = "com.controlj.copame.backend.COPAService.COPA_MSG";
    LocalBroadcastManager mLocalBroadcastManager;
    EbayStore mEbayStore;
    Context mContext;
    SQLDatabaseAdapter mSQLiteHelper;
    String BINTimeStamp;
    Boolean isAlarmManager;
    String PollType;



    public PollServiceNew() {
        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
