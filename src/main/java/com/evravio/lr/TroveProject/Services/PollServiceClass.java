/*
 * Polls saved listing searches against a remote JSON search endpoint, merges each result set into
 * a buffer list and a display list per search, stores them in SQL, reports progress by local
 * broadcast and posts notifications. UpdateData reads the poll type and runs UpdateData2 on a
 * GetRSS background task. UpdateData2 checks connectivity, picks which searches to run and queues
 * one Volley GET per search and listing kind, either BIN or AUC. Each successful response stores
 * its JSON on the search and starts a RunTask. RunTask runs RunWatchSearch for watch searches, or
 * RunSearch, which calls BufferUpdate, ViewUpdate, trimming, sorting, saving and Notify in that
 * order. Shared state lives in the EbayStore, the SQL adapter and the PollType and BINTimeStamp
 * fields, and retries are scheduled through JobScheduleManager.
 */
package com.evravio.lr.TroveProject.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.DataSearch.GetItemData;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.ImageManager;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JobScheduleManager;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.VolleySingleton;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-poll state in instance fields, so one instance serves one poll. UpdateData must run
 * first, because UpdateData2 sets the context, broadcaster, adapter and store that every later
 * method uses.
 */
public class PollServiceClass {
    /**
     * Set in UpdateData2; sendResult needs it, so no broadcast can be sent before UpdateData2 has
     * run.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Store returned by EbayStore.get. It holds the search list, the user settings, the network
     * status and the first-error flag that showToast reads.
     */
    EbayStore mEbayStore;
    JobScheduler mJobScheduler;
    /**
     * True only when the poll type arrived as "Auto*". UpdateData2 then rewrites the poll type to
     * "Auto" and logs the call.
     */
    Boolean isAlarmManager;
    SQLDatabaseAdapter mSQLiteHelper;
    /**
     * Server timestamp from the last BIN response, cut to whole seconds. GetJSONData writes it and
     * RunSearch copies it onto BIN searches.
     */
    String BINTimeStamp;
    /**
     * Poll type from the intent: "Auto", "Auto*", "All", or any other value for a single search
     * picked by index. It controls which searches run, whether retries are scheduled and whether
     * notifications are posted.
     */
    String PollType;

    Context mContext;

    /**
     * Kept so UpdateData2 can read the "SearchNo" extra later when it runs a single search.
     */
    Intent intent;


    /**
     * Extra key under which sendResult puts the message text, such as "SearchStart", "SearchEnd"
     * or a toast message.
     */
    public static final String COPA_MESSAGE = "com.controlj.copame.backend.COPAService.COPA_MSG";
    /**
     * Action of every local broadcast this class sends. Receivers must register for this exact
     * string.
     */
    public static final String COPA_RESULT = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";

    private static final String TAG = "Poll Service";

    /**
     * Entry point. get() blocks the caller until UpdateData2 returns. UpdateData2 only queues the
     * network requests, so the caller is released before any results arrive or are processed.
     */
    public void UpdateData(Intent xIntent) {
        intent = xIntent;
        // The intent must carry a PollType extra, because equals is called on it straight away
        // here and in UpdateData2.
        PollType = intent.getStringExtra("PollType");
        Log.d("Reloader", "PSC Started");

        // Pending jobs are cancelled only for an exact "Auto"; an "Auto*" poll leaves them in
        // place. For both, a new job is scheduled later through SetJobScheduler once the poll type
        // has become "Auto".
        if(PollType.equals("Auto")){
            new JobScheduleManager().CancelJobs();

        }

        AnalyticsApplication.get().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Service")
                .setAction("Search Called")
                .build());
        try {

            // execute() queues GetRSS on the AsyncTask executor, and get() waits for
            // doInBackground, which calls UpdateData2. Interruption or an exception inside the
            // task is only logged.
            new GetRSS().execute().get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the GetRSS background thread. It sets up the shared fields and chooses one of four
     * outcomes: no network, connection error, waiting for Wi-Fi, or queued searches.
     */
    public void UpdateData2(){
        Log.d("Reloader", "Update 2 Started");

        // These assignments must come before any sendResult or showToast call, because both
        // methods read fields that are set here.
        mContext = MyApplication.getAppContext();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mSQLiteHelper = new SQLDatabaseAdapter(mContext);
        mEbayStore = EbayStore.get(mContext);

        // "Auto*" is turned into "Auto" here, so every later check in this poll treats it as an
        // automatic poll. This also lets SetJobScheduler schedule the next run.
        if(PollType.equals("Auto*")){
            isAlarmManager = true;
            PollType = "Auto";
            Log.d("Reloader", "Alarm Manager Called");

            //Log Call
            new JobScheduleManager().UpdateLogCall("Alarm Manager 1" );
        }else{
            isAlarmManager = false;
        }
        //Check connection to internet
        if(mEbayStore.getNetworkStatus() == 0) {
            // A re-detected status of 0 is treated as no connection. When the stored status is 0
            // but detection finds a network, none of the later branches run, so this poll queues
            // no search.
            if (mEbayStore.DetectNetworkStatus() == 0) {
                if (mEbayStore.isSearchOn()) {
                    Log.d("Reloader", "No Connection No 1");
                    sendResult("SearchEnd", "RefreshView");

                    showToast("No Connection Detected - Retry Scheduled");
                    //Log Set
                    SetJobScheduler(60, 70, "Connection-Error-1");
                }
            }

        }



        else if (!mEbayStore.isInternetAvailable()) {
            // The retry is scheduled only while searching is switched on; otherwise the poll just
            // ends.
            if (mEbayStore.isSearchOn()) {
                Log.d("Reloader", "No Connection No 2");
                sendResult("SearchEnd", "RefreshView");

                showToast("Connection Error - Retry Scheduled");
                //Log Set
                SetJobScheduler(60, 70, "Connection-Error-2");

            }
        }else if(mEbayStore.isWIFIOnly() && mEbayStore.getNetworkStatus() != 2){
            // When only Wi-Fi is allowed and the network status is not 2, no request is sent and a
            // new check is scheduled 120 to 130 seconds out.
            SetJobScheduler(120, 130, "Waiting WIFI Connection");
            sendResult("SearchEnd", "RefreshView");
            Log.d("Reloader", "WIFI Only");

        } else {

            // Tells listeners that a search has started. Each queued response later sends
            // "SearchEnd" from RunSearch, RunWatchSearch or an error handler.
            sendResult("SearchStart", "RefreshView");

            // Image downloads pause while results are merged. RunSearch switches them back on
            // after it writes the search back to the store.
            mEbayStore.setStopImageDownload(true);
            ArrayList<EbaySearch> mEbaySearches = mEbayStore.getEbaySearches();

            if(PollType.equals("Auto")) {
                if(mEbayStore.isSearchOn()) {
                    // Every search is considered, and only the listing kinds whose update flags
                    // are set are requested. The AUC URL gets a fresh end-time window before each
                    // request.
                    for (EbaySearch xEbaySearch : mEbaySearches) {
                        xEbaySearch = ResetSearch(xEbaySearch);
                        if (xEbaySearch.getBINUpdate()) {
                            GetJSONData(xEbaySearch, "BIN");
                        }
                        if (xEbaySearch.getAUCUpdate()) {
                            xEbaySearch.setSearchUrlAUC(UpdateAUCTime(xEbaySearch));
                            GetJSONData(xEbaySearch, "AUC");
                        }
                    }
                }

                if (mEbayStore.isSearchOn()) {
                    // Sets the next automatic poll. Example: 20 live items raise the floor to 45
                    // seconds; a refresh rate of 40 is at or below that, so the window is 35 to 45
                    // seconds. A rate of 120 gives 120 to 130 seconds.
                    int xTime = 30;
                    if (mEbayStore.getLiveCount() > 15) {
                        xTime = 45;
                    }
                    if (mEbayStore.getRefreshRate() <= xTime) {
                        SetJobScheduler(xTime - 10, xTime, "Success 1");
                    } else {

                        SetJobScheduler(mEbayStore.getRefreshRate(), mEbayStore.getRefreshRate() + 10, "Success 2");
                    }
                }
            }else if(PollType.equals("All")){
                for (EbaySearch xEbaySearch : mEbaySearches) {
                    // Search ID 1 and searches hidden from the feed are skipped. Each remaining
                    // search requests both kinds and sends "SearchEnd" once its requests are
                    // queued, not once they finish.
                    if(xEbaySearch.getSearchID() != 1 && xEbaySearch.getShowInFeed()){
                            xEbaySearch = ResetSearch(xEbaySearch);
                            GetJSONData(xEbaySearch, "BIN");
                            xEbaySearch.setSearchUrlAUC(UpdateAUCTime(xEbaySearch));
                            GetJSONData(xEbaySearch, "AUC");
                            sendResult("SearchEnd", "RefreshView");
                    }
                }
            }

            else{
                // A single search is chosen by its position in the store list, with index 0 when
                // the extra is missing. Type 0 requests BIN only, type 2 requests AUC only, and
                // any other type requests both.
                EbaySearch xEbaySearch = mEbaySearches.get(intent.getIntExtra("SearchNo" ,0));
                xEbaySearch = ResetSearch(xEbaySearch);
                if (xEbaySearch.getSearchType() == 0) {
                    GetJSONData(xEbaySearch, "BIN");

                } else if (xEbaySearch.getSearchType() == 2) {
                    xEbaySearch.setSearchUrlAUC(UpdateAUCTime(xEbaySearch));
                    GetJSONData(xEbaySearch, "AUC");

                } else {
                    GetJSONData(xEbaySearch, "BIN");
                    xEbaySearch.setSearchUrlAUC(UpdateAUCTime(xEbaySearch));
                    GetJSONData(xEbaySearch, "AUC");

                }
            }

        }
    }

    /**
     * Always records the time of this scheduling attempt in the store. The next job is only set
     * and logged for "Auto" or "All" polls, so single-search polls never reschedule.
     */
    public void SetJobScheduler(int xLow, int xLarge, String xLogString){
        // The ints pass through a String only to widen them to long. xStart is used only for the
        // log entry.
        long xStart = Long.parseLong(String.valueOf(xLow));
        long xEnd = Long.parseLong(String.valueOf(xLarge));
        mEbayStore.setUpdateSet(new Date().getTime());
        if(PollType.equals("Auto") || PollType.equals("All")) {
            new JobScheduleManager().SetJobScheduler(xLow, xLarge, xLogString);

            //Log Set
            new JobScheduleManager().UpdateLogSet(xLogString, xStart);
        }
    }

    /**
     * Queues an asynchronous GET for one kind of one search. The listeners run later on the main
     * thread as Volley delivers them, so this method returns before any result exists.
     */
    public void GetJSONData(final EbaySearch xEbaySearch, final String Search){

        String mSearchUrl;
        if(Search.equals("BIN")){
            mSearchUrl = xEbaySearch.getSearchUrlBIN();
        }else{
            mSearchUrl = xEbaySearch.getSearchUrlAUC();
        }

        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();    //Get Instance of VolleySingleton and then getInstance of request queue

        // The same two listeners handle both kinds, and the captured Search value decides which
        // JSON field is written and which parse path RunTask takes.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mSearchUrl, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONArray mJSONArray = new JSONArray();
                String xTimeStamp = "";
                // An error reply is detected by the word "error" near the start of the serialized
                // JSON, in characters 2 to 79.
                if(response.toString().substring(2,80).contains("error") ){
                    String message = "Reset Search";
                    // When the reply has a message array, the text between the opening quote and
                    // the closing bracket is shown. The offset 11 is the length of the marker
                    // searched for, so xStart points at the first character of the message.
                    if(response.toString().contains("message\":[\"")){
                        String xResponse = response.toString();
                        Integer xStart= xResponse.indexOf("message\":[\"") + 11;
                        Integer xFinish = xResponse.indexOf("\"]", xStart);
                        message = xResponse.substring( xStart, xFinish);
                    }

                    showToast("Search Error - " + message);
                    sendResult("SearchEnd", "RefreshView");
                    Log.d("Reloader", "JSON response failed - " + message);


                    //Log Set
                     if (mEbayStore.isSearchOn()) {
                        SetJobScheduler(60, 70, "Connection-Error-4");
                    }
                }
                else {
                    // A good reply re-arms showToast, so the first error after a success is shown
                    // once and repeated errors stay quiet.
                    mEbayStore.isFirstError = true;

                    try {

                        // Timestamp and item array are read from the first element of the response
                        // wrapper. When either is missing, the catch leaves an empty array and an
                        // empty timestamp, so the search is processed with no items.
                        xTimeStamp =  response.getJSONArray("findItemsAdvancedResponse").getJSONObject(0).getString("timestamp");
                        mJSONArray = response.getJSONArray("findItemsAdvancedResponse").getJSONObject(0).getJSONArray("searchResult").getJSONObject(0).getJSONArray("item");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAGIT!!!","Nutting Found in JSON search");
                    }

                    // RunTask is started before the BIN timestamp below is updated. It runs on the
                    // AsyncTask executor, so the order in which the two happen is not fixed.
                    MyTaskParams p = new MyTaskParams(xEbaySearch, Search);


                    if(Search.equals("BIN")) {
                        xEbaySearch.setBINJSONDataNew(mJSONArray);
                        new RunTask().execute(new MyTaskParams[]{p});
                    }else if (Search.equals("AUC")) {
                        xEbaySearch.setAUCJSONDataNew(mJSONArray);

                        new RunTask().execute(new MyTaskParams[]{p});
                    }

                    //  Update Timestamp
                    if (Search.equals("BIN")) {

                        // The timestamp comes as a bracketed string; FormatJSON strips the
                        // brackets, and the last four characters are replaced so the milliseconds
                        // read as zero. Example: "…T12:34:56.789Z" becomes "…T12:34:56.000Z",
                        // which matches the pattern BufferUpdate parses.
                        String xTime = FormatJSON(xTimeStamp);
                        xTimeStamp = xTime.substring(0, xTime.length() - 4) + "000Z";
                        BINTimeStamp = xTimeStamp;
                        Log.d(TAG, "Time StampSet as " + BINTimeStamp);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String xCode = "Null";
                // Network or HTTP failures end the search in the view and mark the connection as
                // bad in the store before a retry is considered.
                sendResult("SearchEnd", "RefreshView");

                showToast("Server Error 2 - amend search or try again later");
                sendResult("ConnectionBad", "RefreshView");
                mEbayStore.setConnectionGood(false);


                if(mEbayStore.isSearchOn()) {
                    if (error.getLocalizedMessage() != null) {
                        xCode = error.getLocalizedMessage();
                    }

                    // Connection failures retry sooner than other errors, after 50 to 60 seconds.
                    // The Volley message, or "Null" when there is none, is added to the log tag.
                    SetJobScheduler(50, 60, "Connection-Error-3-" + xCode);
                }
            }
        });

        // Timeout of 60 seconds with no automatic retries. A failed request goes straight to the
        // error listener, and the job scheduler handles any retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * When the search's settings have changed, its stored rows and all lists are discarded and the
     * old JSON baselines are emptied. The next comparison then treats every returned item as new.
     * Returns the same object it was given.
     */
    public EbaySearch ResetSearch(EbaySearch xEbaySearch){
        if (xEbaySearch.getSearchChanged()) {

            mSQLiteHelper.DeleteAll(xEbaySearch);

            xEbaySearch.setAUCItemsDisplay(new ArrayList<EbayItem>());
            xEbaySearch.setBINItemsDisplay(new ArrayList<EbayItem>());
            xEbaySearch.setAUCItemsBuffer(new ArrayList<EbayItem>());
            xEbaySearch.setBINItemsBuffer(new ArrayList<EbayItem>());

            xEbaySearch.setAUCJSONData(new JSONArray());
            xEbaySearch.setBINJSONData(new JSONArray());
        }
        return xEbaySearch;
    }

    /**
     * Watch searches refresh items already on display and do not add new ones. For each displayed
     * ID, a price change is copied over and may be notified, and an ID missing from the new
     * results marks its item ended.
     */
    public void RunWatchSearch(EbaySearch xEbaySearch, String Search) throws JSONException, ExecutionException, InterruptedException, ParseException {

        JSONArray mJsonData;
        JSONArray mJsonDataNew;
        ArrayList<EbayItem> mItemsDisplay;

        //Check Type, get old JSON and new JSON
        if (Search.equals("BIN")) {
            mJsonData = xEbaySearch.getBINJSONData();
            mJsonDataNew = xEbaySearch.getBINJSONDataNew();
            mItemsDisplay = xEbaySearch.getBINItemsDisplay();
        } else {
            mJsonData = xEbaySearch.getAUCJSONData();
            mJsonDataNew = xEbaySearch.getAUCJSONDataNew();
            mItemsDisplay = xEbaySearch.getAUCItemsDisplay();

        }

        ArrayList<EbayItem> mItemsBufferNew = new ArrayList<>();
        // The old and new JSON are compared as serialized text. Identical results skip all item
        // work, but the last-update time and "SearchEnd" below are still sent.
        if (!mJsonData.toString().equals(mJsonDataNew.toString())) {
            mItemsBufferNew = ParseJSON(mJsonDataNew, Search, xEbaySearch);

            // Both ID lists keep the order of their source lists, so indexOf on an ID gives the
            // matching position in the parsed list or the display list.
            ArrayList<Long> mNewIDArray = getIDArray(mItemsBufferNew);
            ArrayList<Long> mOldIDArray = getIDArray(mItemsDisplay);

            for (Long mLong : mOldIDArray) {
                if (mNewIDArray.contains(mLong)) {
                    Integer xNewPosition = mNewIDArray.indexOf(mLong);
                    String xNewPrice = mItemsBufferNew.get(xNewPosition).getPrice();

                    Integer xOldPosition = mOldIDArray.indexOf(mLong);

                    // Prices are compared as formatted strings, so "12" and "12.5" count as
                    // different while two equal strings never trigger an update.
                    if (!xNewPrice.equals(mItemsDisplay.get(xOldPosition).getPrice())) {

                        try {
                            if (mEbayStore.isPriceChangeWatch()) {
                                // The notification is built from the display item before its price
                                // is overwritten on the lines below.
                                new NotifyManager().priceChange(mItemsDisplay.get(xOldPosition));
                            }
                        } catch (NullPointerException e) {
                            mEbayStore.setPriceChangeWatch(true);
                        }


                        mItemsDisplay.get(xOldPosition).setPrice(xNewPrice);
                        mItemsDisplay.get(xOldPosition).setConvertedPrice(mItemsBufferNew.get(xNewPosition).getConvertedPrice());
                        mSQLiteHelper.UpdateItem(mItemsDisplay.get(xOldPosition), xEbaySearch, "Display");
                    }

                } else if (!mItemsDisplay.get(mOldIDArray.indexOf(mLong)).getStatus().equals("Ended")) {
                    // Items already Ended were notified on an earlier poll.
                    Integer xOldPosition = mOldIDArray.indexOf(mLong);
                    // The item is marked and stored as ended once. Later polls skip it through the
                    // status check above, so the ended notification is not repeated.
                    mItemsDisplay.get(xOldPosition).setStatus("Ended");
                    mSQLiteHelper.UpdateItem(mItemsDisplay.get(xOldPosition), xEbaySearch, "Display");

                    try {

                            if (mEbayStore.isItemEndedWatch()) {
                                // Ended notifications are sent for BIN items only. AUC items are
                                // marked and stored the same way but produce no notification.
                                if (Search.equals("BIN")) {
                                    new NotifyManager().itemEnded(mItemsDisplay.get(xOldPosition));

                                }
                            }
                        }catch (NullPointerException e){
                        mEbayStore.setItemEndedWatch(true);

                    }

                }

            }

            // The new JSON becomes the baseline for the next poll.
            if (Search.equals("BIN")) {
                xEbaySearch.setBINJSONData(mJsonDataNew);
            } else {
                xEbaySearch.setAUCJSONData(mJsonDataNew);
            }

            // The updated search replaces any entry with the same search ID in the store list, so
            // the UI reads the new lists.
            for (int i = 0; i < mEbayStore.getEbaySearches().size(); i++) {
                if (mEbayStore.getEbaySearches().get(i).getSearchID() == xEbaySearch.getSearchID()) {
                    mEbayStore.getEbaySearches().set(i, xEbaySearch);
                }
            }


        }
        // Only the store-wide last-update time is set here, as hours and minutes, and not the
        // per-search time that RunSearch writes.
        Date mDate = new Date();
        DateFormat mDateFormat = new SimpleDateFormat("HH:mm");
        mEbayStore.setLastUpdate(mDateFormat.format(mDate));
        sendResult("SearchEnd", "RefreshView");

    }

    /**
     * Runs on a RunTask thread after a response has stored new JSON. Order matters: BufferUpdate
     * merges JSON into the buffer, ViewUpdate moves buffer items to the display and sets the
     * update and notify flags, and the steps below trim, save, sort, limit, write back and notify.
     */
    public void RunSearch(EbaySearch xEbaySearch, String Search) throws JSONException, ExecutionException, InterruptedException, ParseException {

        sendResult("SearchStart", "RefreshView");

        ArrayList<EbayItem> mDispItem = new ArrayList<>();
        ArrayList<EbayItem> mItemsBuffer = new ArrayList<>();

        // Both flags are cleared first, so after the two merge steps they show only what this run
        // changed.
        xEbaySearch.setUpdate(false);//NoUpdate
        xEbaySearch.setNotify(false);//NoNotify

//  Buffer Update
        xEbaySearch = BufferUpdate(xEbaySearch, Search);
//  View Update
        try {
            // ViewUpdate's ExecutionException and InterruptedException are only logged, so the
            // rest of RunSearch still runs with whatever state the search has at that point.
            xEbaySearch = ViewUpdate(xEbaySearch, Search);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        if(Search.equals("BIN")){
            mItemsBuffer = xEbaySearch.getBINItemsBuffer();
        }else if(Search.equals("AUC")){
            mItemsBuffer = xEbaySearch.getAUCItemsBuffer();
        }

//        Delete Items from buffer
        if (xEbaySearch.isUpdate()) {
            // Items with status "Delete" are set only by ViewUpdate, and ViewUpdate always sets
            // the update flag at the same time, so checking the flag is enough to know whether a
            // trim is needed.
            Log.d(TAG, "Buffer trim start");

            ArrayList<EbayItem> mItems = new ArrayList<>();
            for (int i = 0; i < mItemsBuffer.size(); i++) {
                EbayItem mEbayItem = mItemsBuffer.get(i);
                if(mEbayItem.getStatus().equals("Delete")){
                    mItems.add(mItemsBuffer.get(i));
                }
            }
            // Collecting first and then calling removeAll avoids changing the list while the loop
            // walks it by index.
            mItemsBuffer.removeAll(mItems);
            if(Search.equals("BIN")){
                xEbaySearch.setBINItemsBuffer(mItemsBuffer);
            }else if(Search.equals("AUC")){
                xEbaySearch.setAUCItemsBuffer(mItemsBuffer);
            }

            Log.d(TAG, "Buffer trim end");
        }


        //Update DB
        if (Search.equals("BIN")) {
            mItemsBuffer = xEbaySearch.getBINItemsBuffer();
            mDispItem = xEbaySearch.getBINItemsDisplay();
            // The trimmed buffer is written to the database before the display list is cleaned and
            // limited below.
            mSQLiteHelper.UpdateBuffer(xEbaySearch, "BIN");

        } else if (Search.equals("AUC")) {
            mItemsBuffer = xEbaySearch.getAUCItemsBuffer();
            mDispItem = xEbaySearch.getAUCItemsDisplay();
            mSQLiteHelper.UpdateBuffer(xEbaySearch, "AUC");

        }

        //Update Last Updated
        Date mDate = new Date();
        // The search shows hours, minutes, day and month, while the store shows hours and minutes
        // only.
        DateFormat mDateFormat = new SimpleDateFormat("HH:mm dd/MM");
        xEbaySearch.setLastUpdate(mDateFormat.format(mDate));
        DateFormat mDateSearch = new SimpleDateFormat("HH:mm");
        mEbayStore.setLastUpdate(mDateSearch.format(mDate));

        Log.d(TAG, "Remove Ended Start");

        // Ended items leave the display only when the remove-ended setting is on. The iterator's
        // remove keeps the walk valid while items are taken out.
        if(mEbayStore.isRemoveEnded()) {
            Iterator<EbayItem> mEbayItemIterator = mDispItem.iterator();
            while (mEbayItemIterator.hasNext()) {
                EbayItem mEbayItem = mEbayItemIterator.next();
                if (mEbayItem.getStatus().equals("Ended")) {

                    mEbayItemIterator.remove();
                }

            }
        }
        Log.d(TAG, "Remove Ended Ended");


        //Check For TimeOuts
        mEbayStore.CheckTimeOut();

        Log.d(TAG, "Sort List Start");
        // Sorting comes before the size limit, so the items cut below are the lowest in the sort
        // order.
        mDispItem = mEbayStore.SortEbayItemList(mDispItem, xEbaySearch);
        Log.d(TAG, "Sort List Ended");


        Log.d(TAG, "Trim List Start");

        // The tail is removed until the list fits the results limit, and each removed item is also
        // deleted through the store. Example: limit 50 and 53 items remove the last 3.
        while(mDispItem.size() > mEbayStore.getResultsLimit()){
            mEbayStore.DeleteItem(mDispItem.get(mDispItem.size()-1), xEbaySearch, false);
            mDispItem.remove(mDispItem.size()-1);
        }

        Log.d(TAG, "Sort List Ended");

        if (Search.equals("BIN")) {
            xEbaySearch.setBINItemsDisplay(mDispItem);
            // The BIN timestamp saved with the search is the latest value set by GetJSONData,
            // which BufferUpdate later uses as its cutoff for new items.
            xEbaySearch.setTimeStampBIN(BINTimeStamp);


        } else if (Search.equals("AUC")) {
            xEbaySearch.setAUCItemsDisplay(mDispItem);
        }
        Log.d(TAG, "Set new Search Start");
        // The search is written back into the store by ID before image downloads resume, so
        // downloads work from the current lists.
        for (int i = 0; i < mEbayStore.getEbaySearches().size(); i++) {

            if (mEbayStore.getEbaySearches().get(i).getSearchID() == xEbaySearch.getSearchID()) {
                mEbayStore.getEbaySearches().set(i, xEbaySearch);
            }
        }
        Log.d(TAG, "Set new Search Ended");
        mEbayStore.setStopImageDownload(false);
        //Check if to update search


        Log.d(TAG, "Update Search");
        // "RefreshView" is broadcast only when a merge step changed the display or the buffer. The
        // flag is then cleared again.
        if (xEbaySearch.isUpdate()) {
            sendResult("RefreshView", "RefreshView");
            xEbaySearch.setUpdate(false);//SetNoUpdate
        }
        Log.d(TAG, "Notify");

        //Check if to notify
        if (xEbaySearch.isNotify()) {
            // Notify counts "New" items across both display lists, not only the kind just
            // processed.
            Notify(xEbaySearch);
            xEbaySearch.setNotify(false);//SetNoNotify
        }
        Log.d(TAG, "Search Ended");

        // Project and searches are saved before the final "SearchEnd", so listeners that reload on
        // that message see the stored state.
        mEbayStore.SaveProject();
        mEbayStore.SaveSearches();
        sendResult("SearchEnd", "RefreshView");
    }


    /**
     * Returns item IDs in list order, so a position in the result matches the same position in the
     * list. A null list gives an empty list.
     */
    public ArrayList<Long> getIDArray(ArrayList<EbayItem> xList) {
        ArrayList<Long> mIDArray = new ArrayList<>();
        if (xList != null) {

            for (int i = 0; i < xList.size(); i++) {

                EbayItem xItem = xList.get(i);
                mIDArray.add(xItem.getItemID());
            }
        }
        return mIDArray;
    }

    /**
     * Merges one kind's new JSON into its buffer: missing IDs become "Ended" unless already "Old",
     * unseen IDs are inserted as "New" or "Old" by start time, and known IDs with a new price
     * become "Price Change". The new JSON then becomes the baseline and the changed flag is
     * cleared.
     */
    public EbaySearch BufferUpdate(EbaySearch xEbaySearch, String xSearchType) throws JSONException, ExecutionException, InterruptedException, ParseException {
        Log.d(TAG, "Buffer Started");
        JSONArray mJsonData;
        ArrayList<EbayItem> mItemsBuffer;
        JSONArray mJsonDataNew;

        //Check Type, get old JSON and new JSON
        if (xSearchType.equals("BIN")) {
            mJsonData = xEbaySearch.getBINJSONData();
            mItemsBuffer = xEbaySearch.getBINItemsBuffer();
            mJsonDataNew = xEbaySearch.getBINJSONDataNew();
        } else {
            mJsonData = xEbaySearch.getAUCJSONData();
            mItemsBuffer = xEbaySearch.getAUCItemsBuffer();
            mJsonDataNew = xEbaySearch.getAUCJSONDataNew();

        }

        //Only rebuild the buffer if the JSON has changed
        if (mJsonData == null) {
            // A search with no stored JSON starts from an empty array, so the comparison below has
            // something to compare against.
            mJsonData = new JSONArray();
        }
        if (!mJsonData.equals(mJsonDataNew) || !mJsonDataNew.equals(mJsonData)) {
            Log.d(TAG, "Parse Starter");
            // Parsing happens only inside this block. When the block is skipped, the buffer is
            // saved unchanged with the new JSON.
            ArrayList<EbayItem> mItemsBufferNew = ParseJSON(mJsonDataNew, xSearchType, xEbaySearch);
            Log.d(TAG, "Parse Ended");

            //If No Buffer then Setup new Buffer
            if (mItemsBuffer.size() == 0) {
                // An empty buffer takes the parsed list itself. Every new ID is then already
                // present, so nothing is marked ended or inserted, and the price loop compares
                // each item with itself, which leaves the items as ParseJSON made them.
                mItemsBuffer = mItemsBufferNew;
            }


            //Check For Ended

            ArrayList<Long> mArrayIDBuffer = getIDArray(mItemsBuffer);
            // ID lists are taken once, before any insertion, so later checks compare against the
            // buffer as it was before this merge.
            ArrayList<Long> mArrayIDNew = getIDArray(mItemsBufferNew);

            Log.d(TAG, "Check Ended Items");

            for (int i = 0; i < mArrayIDBuffer.size(); i++) {
                Log.d(TAG, "Buffer Check Ended: " + i + " - " + mArrayIDBuffer.get(i));
                //if item not in new list then mark as ended
                if (!mArrayIDNew.contains(mArrayIDBuffer.get(i))) {
                    Log.d(TAG, "Item not in buffer, get data");

                    //Items marked as old keep their status
                    if (!mItemsBuffer.get(i).getStatus().equals("Old")) {
                        // "Old" items are items seen before and not shown. They keep that status,
                        // so only items still in play are reported as ended.
                        mItemsBuffer.get(i).setStatus("Ended");
                    }


                }
            }


            Log.d(TAG, "Check Ended Items Ended");

            Log.d(TAG, "Check Added Items");
            //Check for new items
            for (int i = 0; i < mArrayIDNew.size(); i++) {
                Log.d(TAG, "Buffer Check Added: " + i);
                // Index i walks the parsed list, and new items are inserted into the buffer at
                // that same index, which keeps the buffer roughly in result order.
                EbayItem mItemNew = mItemsBufferNew.get(i);
                //Make all items to be observed "Auction" for simplicity only
                if(xSearchType.equals("AUC")) {
                    // The only place in this class that sets the type "Auction". ParseJSON's
                    // FormatListingType turns a plain auction type into an empty string, and
                    // ViewUpdate checks for "Auction".
                    mItemNew.setAuctionType("Auction");
                }

                if (!mArrayIDBuffer.contains(mArrayIDNew.get(i))) {
                    Date mDateBIN;
                    // A missing BIN timestamp is replaced by an empty string, which selects the
                    // one-year fallback below. The BIN timestamp is used as the cutoff for AUC
                    // merges too.
                    if(xEbaySearch.getTimeStampBIN() == null){
                        xEbaySearch.setTimeStampBIN("");
                    }
                    if (xEbaySearch.getTimeStampBIN().equals("")) {
                        Date mDate = new Date();
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(mDate);
                        mCalendar.add(Calendar.YEAR, -1);
                        mDateBIN = mCalendar.getTime();
                    } else {
                        String xDate = xEbaySearch.getTimeStampBIN();

                        // The pattern only accepts whole-second timestamps ending in ".000Z",
                        // which is why GetJSONData zeroes the milliseconds before storing them.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date date = formatter.parse(xDate);
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(date);
                        // The cutoff is 15 minutes before the last server timestamp. Example: a
                        // stored time of 10:20 UTC gives 10:05; an item that started at 10:06 is
                        // "New", and one that started at exactly 10:05 is not after the cutoff and
                        // becomes "Old".
                        mCalendar.add(Calendar.MINUTE, -15);
                        mDateBIN = mCalendar.getTime();

                    }

                    String mDateOld = mItemNew.getPubDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, MMM dd yy");
                    // The start date was written by FormatDate in the device's default time zone
                    // and is read back the same way, so the minute-precision instant matches the
                    // server time.
                    Date mDateNew = sdf.parse(mDateOld);


                    //Add new item


                    //If new search then add as normal
                    if(!xEbaySearch.getSearchChanged()) {

                        // Only listings that started after the cutoff are offered as new. Older
                        // unseen listings enter the buffer as "Old", so ViewUpdate never shows
                        // them.
                        if (mDateNew.after(mDateBIN)) {

                            mItemNew.setStatus("New");
                            // A copy is stored, so status changes on the buffer item do not reach
                            // the parsed list.
                            mItemsBuffer.add(i, deepClone(mItemNew));

                        } else {
                            mItemNew.setStatus("Old");
                            mItemsBuffer.add(i, deepClone(mItemsBufferNew.get(i)));


                        }
                    }else{
                        // After a settings change every unseen item counts as new, whatever its
                        // start time.
                        mItemNew.setStatus("New");
                        mItemsBuffer.add(i, deepClone(mItemNew));

                    }


                } else if (mArrayIDBuffer.contains(mArrayIDNew.get(i))) {

                    EbayItem mEbayItemNew = mItemsBufferNew.get(i);

                    Long mItemID = mEbayItemNew.getItemID();
                    String xPrice = mEbayItemNew.getPrice();
                    // The buffer item is found by ID, not by index, because insertions may have
                    // shifted positions.
                    EbayItem mEbayItemBuffer = SearchbyID(mItemID, mItemsBuffer);

                    //Update Price on Change
                    String xPriceSave = mEbayItemBuffer.getPrice();

                    // Only the price, the converted price and the status change on a price update.
                    // Other fields in the buffer copy keep their earlier values.
                    if (!xPrice.equals(xPriceSave)) {
                        mEbayItemBuffer.setPrice(xPrice);
                        mEbayItemBuffer.setConvertedPrice(mEbayItemNew.getConvertedPrice());
                        mEbayItemBuffer.setStatus("Price Change");
                    }

                }
            }

            Log.d(TAG, "Check Added Items Ended");
        }

        if (xSearchType.equals("BIN")) {

            // The new JSON becomes the baseline even when the block above did not run, so the next
            // poll compares against this response.
            xEbaySearch.setBINJSONData(mJsonDataNew);
            xEbaySearch.setBINItemsBuffer(mItemsBuffer);
        } else {
            xEbaySearch.setAUCJSONData(mJsonDataNew);
            xEbaySearch.setAUCItemsBuffer(mItemsBuffer);


        }
        // Clearing the flag here ends the reset that ResetSearch started. On later polls the
        // start-time cutoff applies again.
        xEbaySearch.setSearchChanged(false);
        Log.d(TAG, "Buffer Ended");
        return xEbaySearch;

    }

    /**
     * Linear search that returns the first item with an equal ID, or null when none matches.
     * equals compares the boxed Long values, which == would not do reliably.
     */
    public EbayItem SearchbyID(Long xID, ArrayList<EbayItem> xList) {
        EbayItem mEbayItem = null;
        for (int i = 0; i < xList.size(); i++) {
            EbayItem xItem = xList.get(i);
            if (xItem.getItemID().equals(xID)) {
                mEbayItem = xList.get(i);
                break;
            }

        }
        return mEbayItem;
    }


    /**
     * Copies through EbayItem's copy constructor. How deep the copy goes depends on that
     * constructor.
     */
    public static EbayItem deepClone(EbayItem original) {
        return new EbayItem(original);
    }
    /**
     * Copies each item in order into a list sized to the original.
     */
    public static ArrayList<EbayItem> deepListClone(ArrayList<EbayItem> original) {
        ArrayList<EbayItem> ourList = new ArrayList<EbayItem>(original.size());
        for (EbayItem ebayItem : original ) {
            EbayItem newTargetChild = new EbayItem(ebayItem);
            ourList.add(newTargetChild);
        }
        return ourList;
    }

    /**
     * Moves buffer items into the display list. It marks displayed auction items that left the
     * buffer as ended, filters and inserts "New" buffer items, and copies ended and price-change
     * states to items already shown. Returns the same search with both lists written back.
     */
    public EbaySearch ViewUpdate(EbaySearch xEbaySearch, String xSearchType) throws ExecutionException, InterruptedException, ParseException {
        Log.d(TAG, "View Update Started");

        ArrayList<EbayItem> mItemsBuffer = new ArrayList<>();
        ArrayList<EbayItem> mItemsView = new ArrayList<>();


        //Get the correct Lists from the adapters
        if (xSearchType.equals("BIN")) {
            mItemsBuffer = xEbaySearch.getBINItemsBuffer();
            mItemsView = xEbaySearch.getBINItemsDisplay();
        } else if (xSearchType.equals("AUC")) {
            mItemsBuffer = xEbaySearch.getAUCItemsBuffer();
            mItemsView = xEbaySearch.getAUCItemsDisplay();
        }
        // The buffer IDs are taken once and line up with the buffer by index throughout, since
        // this method never inserts into or removes from the buffer.
        ArrayList<Long> mArrayIDBuffer = getIDArray(mItemsBuffer);
        ArrayList<Long> mArrayIDDisplay = getIDArray(mItemsView);


        //  Feedback Filter Vars
        Double fbDouble;
        // Minimum positive-feedback percentage an item must reach to be shown.
        Double fbPer = xEbaySearch.getFBPer();

        Log.d(TAG, "Check Ended Start");
        for (int i = 0; i < mItemsView.size(); i++) {

            Log.d(TAG, "View Check Ended: " + i);


            //if item not in buffer then auction listings are marked as ended
            if (!mArrayIDBuffer.contains(getIDArray(mItemsView).get(i))) {
                // Items missing from the buffer are marked ended only when they are auctions or
                // belong to an AUC search. Fixed-price items in a BIN search keep their status.
                if (mItemsView.get(i).getAuctionType().equals("Auction")) {
                    mItemsView.get(i).setStatus("Ended");
                }
                if (xSearchType.equals("AUC")) {
                    mItemsView.get(i).setStatus("Ended");
                }
            }
        }
        Log.d(TAG, "Check Ended Finish");

        Log.d(TAG, "Check View New Start");
        //Check for new items
        for (int i = 0; i < mItemsBuffer.size(); i++) {

            Log.d(TAG, "View Add to View: " + i);


            // The display ID list is rebuilt on each pass because items added on earlier passes
            // must count as displayed.
            EbayItem mEbayItem = mItemsBuffer.get(i);

            ArrayList<Long> tArrayIDDisplay = getIDArray(mItemsView);
            if (!tArrayIDDisplay.contains(mArrayIDBuffer.get(i))) {


                //Check if total price including postage is outside the price filter
                boolean isInPriceRange = true;
                // The price window covers price plus postage, and it is checked only when postage
                // is included and both bounds are set. Example: price 10, postage 2.5, window 5 to
                // 12 gives a total of 12.5, which is out of range.
                if (mEbayStore.isIncludePostage()) {

                    if (xEbaySearch.getHighPrice() != null && xEbaySearch.getLowPrice() != null) {
                        isInPriceRange = true;
                        Double mTemp = 0.0;
                        Double mBufPrice = Double.valueOf(mEbayItem.getPrice());

                        // Is P&P cost
                        if (!mEbayItem.getPostage().equals("Free")) {
                            // Postage here is a formatted string. The "0.0001" marker from
                            // ParseJSON parses to a negligible amount.
                            Double mBufPost = Double.valueOf(mEbayItem.getPostage());
                            mTemp = mBufPost;
                        }
                        //mTemp is final cost as double
                        mTemp = mTemp + mBufPrice;

                        //Check price and if in filters
                        if (mTemp < xEbaySearch.getLowPrice() || mTemp > xEbaySearch.getHighPrice()) {
                            //remove it
                            isInPriceRange = false;
                        }
                    }
                }

                //Feedback Score
                fbDouble = Double.parseDouble(mEbayItem.getFBPercentage());


                //Check Local Pickup
                if (xEbaySearch.getLocalPickup() == null) {
                    // A missing local-pickup flag counts as false, so the check below does not
                    // unbox null.
                    xEbaySearch.setLocalPickup(false);
                }

                    // Items already "Old" are skipped entirely. Every branch below that changes
                    // the display sets the item to "Old", "Delete" or "LowFB", so a handled item
                    // is not reconsidered on the next poll.
                    if (!mItemsBuffer.get(i).getStatus().matches("Old")) {
                        // The first matching case wins, so the filters run in this order: ended,
                        // delete, price change, pickup, watchers, feedback, price range, and only
                        // then "New".
                        if (mEbayItem.getStatus().equals("Ended")) {

                            //Set to delete here and remove later
                            mEbayItem.setStatus("Delete");
                            // The update flag tells RunSearch to remove "Delete" items from the
                            // buffer.
                            xEbaySearch.setUpdate(true);

                        } else if (mEbayItem.getStatus().equals("Delete")) {

                            //Do nothing, Cleanup of items to be deleted is done later
                        } else if (mEbayItem.getStatus().equals("Price Change")) {
                            // A price change on an item that was never shown needs no display work
                            // and is marked as handled.
                            mItemsBuffer.get(i).setStatus("Old");
                            //Postage
                        } else if (!mEbayItem.getPostage().equals("0.0001") && xEbaySearch.getLocalPickup()) {
                            // "0.0001" is ParseJSON's marker for no shipping cost or free pickup,
                            // so any real postage value drops the item from a local-pickup search.
                            mEbayItem.setStatus("Old");
                            //Watchers
                        } else if (!mEbayItem.getWatchers().equals("0") && xEbaySearch.getNoWatchers()) {
                            mEbayItem.setStatus("Old");

                            //Check if item is above or below users Feedback criteria
                        } else if (!(fbDouble >= fbPer)) {
                            // Low-feedback items get their own status rather than "Old" and set
                            // the update flag. They are not shown.
                            mEbayItem.setStatus("LowFB");
                            xEbaySearch.setUpdate(true);
                            //Price Filter Check
                        } else if (!isInPriceRange) {
                            mEbayItem.setStatus("Old");

                            //If Status is new then re-add to the Display
                        } else if (mEbayItem.getStatus().equals("New")) {

                            // A copy goes into the display list, so later status changes on the
                            // buffer item do not affect the shown item.
                            EbayItem mBufferItem = deepClone(mEbayItem);
                            mBufferItem.setStatus("New");

                            if (mBufferItem.getAuctionType().equals("Auction") && xEbaySearch.getRemaingTime() != -1){
                                //Insert before the first ended or lower item, otherwise at the top
                                int j = 0;
                                // The walk stops at the first ended item or the first item the new
                                // one ranks above. Reaching the end resets the index to 0.
                                while (j < mItemsView.size() && !mItemsView.get(j).getStatus().equals("Ended") && !mEbayStore.IsHigherThan(mBufferItem, mItemsView.get(j), xEbaySearch, false)) {
                                    j++;
                                }
                                if (j >= mItemsView.size()) {
                                    j = 0;
                                }
                                mItemsView.add(j, mBufferItem);

                            }else{
                                //Insert before the first lower item, otherwise at the end
                                try {
                                    int j = 0;
                                    if (!mItemsView.isEmpty()){
                                        // When no item ranks below the new one, the loop ends with
                                        // j equal to the list size, which appends. An empty list
                                        // leaves j at 0.
                                        for (j = 0; j < mItemsView.size(); j++) {
                                            if (mEbayStore.IsHigherThan(mBufferItem, mItemsView.get(j), xEbaySearch, false)) {
                                                break;
                                            }

                                        }

                                    }

                                    mItemsView.add(j, mBufferItem);
                                }catch (IndexOutOfBoundsException e){
                                    e.printStackTrace();
                                    // If inserting at the computed index fails, the item is placed
                                    // at the top.
                                    mItemsView.add(0, mBufferItem);
                                }

                            }

                            //Save to Display
                            mSQLiteHelper.insertData(mBufferItem, xEbaySearch, "Display");

                            //Update and Notify
                            xEbaySearch.setNotify(true);
                            // Both flags are set, so RunSearch refreshes the view and calls
                            // Notify. The buffer item becomes "Old", so it is not added again.
                            xEbaySearch.setUpdate(true);

                            mItemsBuffer.get(i).setStatus("Old");

                        }

                    }

                    tArrayIDDisplay = getIDArray(mItemsView);

                    //Buffer item exists inside display then we need to ensure the same item is being compared not just the index
            }else if (tArrayIDDisplay.contains(mArrayIDBuffer.get(i))){

                    // The displayed copy is found by ID, because the buffer and display positions
                    // do not match.
                    EbayItem mEbayItemDisplay = SearchbyID(mEbayItem.getItemID(), mItemsView);
                    if (mEbayItem.getStatus().equals("Ended")) {
                        if(mEbayItem.getAuctionType().equals("Auction")){

                            mEbayItemDisplay.setStatus("Ended");

                            // Ended auctions get their display copy refreshed through GetItemData
                            // before it is saved, and the returned item replaces the local
                            // reference.
                            mEbayItemDisplay = new GetItemData().AddItemData(mEbayItemDisplay, false);
                            mSQLiteHelper.UpdateItem(mEbayItemDisplay, xEbaySearch, "Display");
                            xEbaySearch.setUpdate(true);


                        }
                    }else if(mEbayItem.getStatus().equals("Price Change")){
                        // Bid count is copied along with both prices, and the buffer item becomes
                        // "Old", so the same change is not applied twice.
                        mEbayItemDisplay.setPrice(mEbayItem.getPrice());
                        mEbayItemDisplay.setConvertedPrice(mEbayItem.getConvertedPrice());
                        mEbayItemDisplay.setBidCount(mEbayItem.getBidCount());
                        mSQLiteHelper.UpdateItem(mEbayItemDisplay, xEbaySearch, "Display");
                        mEbayItem.setStatus("Old");
                        xEbaySearch.setUpdate(true);
                    }
                }
            }
            Log.d(TAG, "Check View New End");


            // Both lists are written back for the given kind; any value other than "BIN" is
            // treated as AUC here.
            if (xSearchType.equals("BIN")) {
                xEbaySearch.setBINItemsDisplay(mItemsView);
                xEbaySearch.setBINItemsBuffer(mItemsBuffer);
            } else {
                xEbaySearch.setAUCItemsDisplay(mItemsView);
                xEbaySearch.setAUCItemsBuffer(mItemsBuffer);
            }

            Log.d(TAG, "View Update Ended");

            return xEbaySearch;
        }

    /**
     * Every message goes out as one local broadcast with action COPA_RESULT. Null arguments leave
     * out their extra, and receivers tell toasts from view updates by the "UpdateType" extra.
     */
    public void sendResult(String message, String xUpdateType) {
        Intent intent = new Intent(COPA_RESULT);
        if (message != null){
            intent.putExtra(COPA_MESSAGE, message);
        }
        if (xUpdateType != null){
            intent.putExtra("UpdateType", xUpdateType);
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Counts "New" items in both display lists and builds one notification per search, using the
     * search ID as the notification ID so a later result replaces the earlier one. It is posted
     * only for automatic polls, not for "All", and never for search ID 1.
     */
    public void Notify(EbaySearch xEbaySearch) {
            Log.d("Reloader", "Notify!!!");
            //stop image download
            mEbayStore.setStopImageDownload(false);

        // An analytics event is sent on every call, even when no notification is posted in the
        // end.
        AnalyticsApplication.get().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Service")
                .setAction("Result Found")
                .build());

        NotificationManager manager = ( NotificationManager )
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "Trove";
                String CHANNEL_ONE_NAME = "Trove";
                NotificationChannel notificationChannel = null;
                // The channel is created once. Later calls find it by ID and reuse it, because a
                // channel's settings cannot be changed by creating it again.
                if (manager.getNotificationChannel(CHANNEL_ONE_ID) == null) {
                    notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                           CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(notificationChannel);
                }
            }

            long xID = 0;
            String urlImage = "";
            String xLink = "";
            String xAorB = "";

            ArrayList<Integer> arrayList = new ArrayList<>();
            Bitmap myBitmap = null;
            int mCountAll = 0;
            // The loops keep the details of the last "New" item found. AUC items are checked
            // second, so one of them, when present, decides the details.
            for (EbayItem mEbayItem : xEbaySearch.getBINItemsDisplay()) {
                if (mEbayItem.getStatus().equals("New")) {
                    mCountAll++;
                    xID = mEbayItem.getItemID();
                    xLink = mEbayItem.getLink();
                    urlImage = mEbayItem.getImageURL();
                    xAorB = "BIN";
                }
            }
            for (EbayItem mEbayItem : xEbaySearch.getAUCItemsDisplay()) {
                if (mEbayItem.getStatus().equals("New")) {
                    mCountAll++;
                    xID = mEbayItem.getItemID();
                    xLink = mEbayItem.getLink();
                    urlImage = mEbayItem.getImageURL();
                    xAorB = "AUC";
                }
            }
            arrayList.add(mCountAll);


            Intent notificationIntent = new Intent(mContext, MainActivity.class);


            // Default tap action for several items: open the main screen. It is replaced below
            // when exactly one item is new.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                new Intent(mContext, MainActivity.class), 0);

            // Title uses the search name, for example "Matching lamp found".
            String xHead = "Matching " + xEbaySearch.getSearchName() + " found";

        String mBodyText = mCountAll + " unread items";
            // With several new items the body reads, for example, "3 unread items". With exactly
            // one, the item's image is fetched and the tap opens its detail page on top of the
            // main screen.
            if(mCountAll == 1){
                ImageManager mImageManager = new ImageManager(mContext);
                try {

                    // The bitmap is downloaded on this background thread. On failure it stays null
                    // and the notification has no large image.
                    myBitmap = mImageManager.downloadBitmap(urlImage);
                } catch (ExecutionException | InterruptedException ee) {
                    ee.printStackTrace();
                }

                Intent mDetailIntent = new Intent(mContext, DetailActivityPager.class);
                Intent mMainIntent = new Intent(mContext, MainActivity.class);
                mMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // The detail screen gets the item ID, the listing kind and the search's index in
                // the store list.
                mDetailIntent.putExtra(DetailFragment.EXTRA_EBAY_ID, xID);
                mDetailIntent.putExtra("AUCorBIN", xAorB);
                mDetailIntent.putExtra("SearchNo", mEbayStore.getEbaySearches().indexOf(xEbaySearch));
                // The request code is the notification ID, so only this search's earlier
                // PendingIntent, whose notification this one replaces, is cancelled.
                PendingIntent pi = PendingIntent.getActivities(mContext, xEbaySearch.getSearchID(), new Intent[] {
                        mMainIntent, mDetailIntent
                }, PendingIntent.FLAG_CANCEL_CURRENT);

                xLink = xLink.replace("\\", "");

                //Generate Notification text
                String xArticle = "aeiou".indexOf(Character.toLowerCase(xEbaySearch.getSearchName().charAt(0))) >= 0 ? "An " : "A ";
                // The article depends on the first letter of the search name. Example: "apple"
                // gives "An apple has just been listed", while an AUC item gives "Auction for
                // apple is ending soon".
                if(xAorB.equals("BIN")) {
                    mBodyText = xArticle + xEbaySearch.getSearchName() + " has just been listed";
                }else{
                    mBodyText = "Auction for " + xEbaySearch.getSearchName() + " is ending soon";
                }
                contentIntent = pi;


            }

            // A notification is built only when at least one item is new and the poll was not
            // "All"; the inner checks narrow this further to automatic polls.
            if(mCountAll > 0 && !PollType.equals("All")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationCompat.Builder notificationBuilder;

                        // On API 26 and later the builder is tied to the "Trove" channel created
                        // above.
                        notificationBuilder = new NotificationCompat.Builder(mContext, "Trove");
                        Intent notificationIntent1 = new Intent(mContext, MainActivity.class);
                        notificationBuilder.setContentTitle(xHead)
                                .setSmallIcon(R.drawable.trov_notify)
                                .setContentText(mBodyText)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(myBitmap);
                        // Search ID 1 never notifies, and "Auto" or "Auto*" polls are the only
                        // ones that post.
                        if (xEbaySearch.getSearchID() != 1 && PollType.contains("Auto")) {
                            Notification notification = notificationBuilder.build();

                            manager.notify(xEbaySearch.getSearchID(), notification);
                        }

                    } else {

                        // Before API 26 there are no channels.
                        Notification mNoti = new NotificationCompat.Builder(mContext)
                                .setSmallIcon(R.drawable.trov_notify)
                                .setContentTitle(xHead)
                                .setContentText(mBodyText)
                                .setContentIntent(contentIntent)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setLargeIcon(myBitmap)
                                .setAutoCancel(true)
                                .build();

                        // Same posting rule as the channel branch, so both API paths behave alike.
                        if (xEbaySearch.getSearchID() != 1 && PollType.contains("Auto")) {
                            manager.notify(xEbaySearch.getSearchID(), mNoti);
                        }
                    }

            }
    }

    /**
     * Returns the AUC URL with its end-time filter set to now plus the search's remaining minutes,
     * written in UTC. Watch searches, and searches whose remaining time is -1, get the URL back
     * unchanged.
     */
    public String UpdateAUCTime(EbaySearch xEbaySearch){
        String xBaseURL = xEbaySearch.getSearchUrlAUC();
        if (!xEbaySearch.getWatchSearch()) {
            if (xEbaySearch.getRemaingTime() != -1) {

                //add = to 20
                String mTemp = xBaseURL.replace("value20", "value=20");
                // The '=' is added to the "value20" form first, because the value is located by
                // searching for '=' after this offset.
                Integer mPos = mTemp.indexOf("EndTimeTo&itemFilter(") + 28;


                //Current end time filter value in the url
                String mOldEndTime = null;
                // The current filter value runs from just after the next '=' to the next '&'.
                Integer mPos1 = mTemp.indexOf("=", mPos) + 1;
                Integer mPos2 = mTemp.indexOf("&", mPos1);

                mOldEndTime = mTemp.substring(mPos1, mPos2);


                Date mDate = new Date();
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(mDate);
                // Example: a remaining time of 60 minutes at 10:00 UTC gives "…T11:00:00.000Z" in
                // the pattern below.
                mCalendar.add(Calendar.MINUTE, xEbaySearch.getRemaingTime());

                Date date;
                date = mCalendar.getTime();

                //Get a UTC date
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'");
                df.setTimeZone(tz);

                //Replace the end time filter with now plus the remaining time
                xBaseURL = mTemp.replace(mOldEndTime, df.format(date));

            }

        }
        // The returned URL is not stored here. The caller passes it to setSearchUrlAUC before the
        // request is built.
        return xBaseURL;
    }

    /**
     * Turns each item object into an EbayItem. Field values arrive as one-element arrays held as
     * strings, so most of them go through FormatJSON. Returns the items in response order, with
     * local-pickup searches dropping items that have real postage; a null array gives an empty
     * list.
     */
    public ArrayList<EbayItem> ParseJSON (JSONArray mJSONdata, String Search, EbaySearch xEbaySearch){
        ArrayList<EbayItem> mItemsBufferNew = new ArrayList<>();

        if(mJSONdata != null) {
            for (int i = 0; i < mJSONdata.length(); i++) {
                EbayItem mEbayItem = new EbayItem();

                JSONObject mJSONObject = null;

                // A non-object entry leaves mJSONObject null, so the field reads that follow
                // cannot succeed for that entry.
                try {
                    mJSONObject = mJSONdata.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Defaults to the text "false", so Boolean.valueOf below gives false when the
                // field is never read.
                String xSellerRated =  String.valueOf(false);
                String xTempID = "";
                // The item ID is read outside the main try, so it is still set when a later field
                // is missing.
                try {
                    xTempID = mJSONObject.getString("itemId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Values default to empty when missing from the listing
                String xLocation = "";
                String xCondition = "";
                String xBidCount = "";
                String xAucType = "";
                String xImage = "";
                String xTitle = "";
                String xLink = "";
                String xFeedbackScore = "";
                String xFeedbackPer = "";
                String xSellerStar = "";
                String xPubdate = "";
                String xEndDate = "";
                String xWatchers = "";

                    try {
                        // Images are preferred largest first: super size, then large, then
                        // gallery, else empty.
                        if(mJSONObject.has("pictureURLSuperSize")){
                            xImage = mJSONObject.getString("pictureURLSuperSize");
                        }else {
                            if (mJSONObject.has("pictureURLLarge")) {
                                xImage = mJSONObject.getString("pictureURLLarge");
                            } else {
                                if(mJSONObject.has("galleryURL")) {
                                    xImage = mJSONObject.getString("galleryURL");
                                }else{
                                    xImage = "";
                                }
                            }
                        }

                        xTitle = mJSONObject.getString("title");

                        // Bid count is present only for some listings. Otherwise it stays empty
                        // and FormatJSON leaves it empty.
                        if(mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).has("bidCount")) {
                            xBidCount = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getString("bidCount");
                        }else{
                            xBidCount = "";
                        }

                        xLink = mJSONObject.getString("viewItemURL");

                        //    SellerInfo
                        xFeedbackScore = mJSONObject.getJSONArray("sellerInfo").getJSONObject(0).getString("feedbackScore");
                        // The seller user name on the next line is read but not kept. If it is
                        // missing, the exception skips every field after it.
                        xFeedbackPer = mJSONObject.getJSONArray("sellerInfo").getJSONObject(0).getString("positiveFeedbackPercent");
                        mJSONObject.getJSONArray("sellerInfo").getJSONObject(0).getString("sellerUserName");
                        // Star rating and top-rated flag are unwrapped at once. The others are
                        // unwrapped after the try.
                        xSellerStar = FormatJSON(mJSONObject.getJSONArray("sellerInfo").getJSONObject(0).getString("feedbackRatingStar"));

                        //      Get if Top Rated Seller
                        xSellerRated = FormatJSON(mJSONObject.getJSONArray("sellerInfo").getJSONObject(0).getString("topRatedSeller"));
                        //    ListingInfo
                        xPubdate = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getString("startTime");
                        // Start and end times stay bracketed here and are converted by FormatDate
                        // after the try.
                        xEndDate = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getString("endTime");
                        xAucType = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getString("listingType");

                        //      get watchers if available
                        if (mJSONObject.getJSONArray("listingInfo").getJSONObject(0).has("watchCount")){
                            // A watch count that is absent is stored as "0", which is the value
                            // ViewUpdate's no-watchers filter compares against.
                            xWatchers = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getString("watchCount");
                            xWatchers = FormatJSON(xWatchers);
                        }else{
                            xWatchers = "0";
                        }

                        //      get condition
                        if (mJSONObject.has("condition")){
                            if (mJSONObject.getJSONArray("condition").getJSONObject(0).has("conditionDisplayName")){
                                xCondition = mJSONObject.getJSONArray("condition").getJSONObject(0).getString("conditionDisplayName");
                            }else{
                                xCondition = "";
                            }
                        }else {
                            xCondition = "";
                        }

                        //      Get Location
                        xLocation = mJSONObject.getString("location");
                        // Location is unwrapped, "United Kingdom" is shortened to "UK", and a
                        // space is added after each comma.
                        xLocation = FormatJSON(xLocation);
                        xLocation = xLocation.replace("United Kingdom", "UK");

                        xLocation = xLocation.replace(",", ", ");

                        if(xEbaySearch.getLocalPickup() == null){
                            xEbaySearch.setLocalPickup(false);
                        }
                        // The postcode is added only for local-pickup searches. A code that is not
                        // all digits gets a space before its last three characters, and an
                        // all-digit code stays as it is.
                        if(xEbaySearch.getLocalPickup() && mJSONObject.has("postalCode")){
                            String xPostcode = "";
                            xPostcode = FormatJSON(mJSONObject.getString("postalCode"));
                            if(!xPostcode.matches("[0-9]+")){
                                xPostcode = new StringBuilder(xPostcode).insert(xPostcode.length() - 3, " ").toString();
                            }
                            xLocation = xLocation + " (" + xPostcode + ")";
                        }

                        //    Work out Price & Exchange Price
                        String xPrice;
                        String xCurrency;
                        String xExchPrice;
                        String xExchCurrency;
                            if (!Search.equals("AUC")){
                               // At this point the listing type is still the bracketed raw string,
                               // which is why contains is used. BIN-style searches use the
                               // buy-it-now price for auctions with a buy-it-now option, and the
                               // current price otherwise.
                               if (!xAucType.contains("AuctionWithBIN")){
                                   xPrice = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("__value__");
                                   xCurrency = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("@currencyId");
                                   xExchPrice = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("__value__");
                                   xExchCurrency = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("@currencyId");

                               }else{
                                   JSONObject mTemp = mJSONObject.getJSONArray("listingInfo").getJSONObject(0);
                                   xPrice = mTemp.getJSONArray("buyItNowPrice").getJSONObject(0).getString("__value__");
                                   xCurrency = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getJSONArray("buyItNowPrice").getJSONObject(0).getString("@currencyId");
                                   xExchPrice = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getJSONArray("convertedBuyItNowPrice").getJSONObject(0).getString("__value__");
                                   xExchCurrency = mJSONObject.getJSONArray("listingInfo").getJSONObject(0).getJSONArray("convertedBuyItNowPrice").getJSONObject(0).getString("@currencyId");

                               }
                            }else{
                                // AUC searches always take the current bid price and its converted
                                // value.
                                xPrice = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("__value__");
                                xCurrency = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("@currencyId");
                                xExchPrice = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("__value__");
                                xExchCurrency = mJSONObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("@currencyId");

                            }

                        String xPostage;
                        String xExchPost;
                            boolean xHasShippingCost;

                        // Postage is read from the first shipping option. A missing cost becomes
                        // the "0.0001" marker, and an empty cost becomes "0.0" before conversion.
                        xHasShippingCost = mJSONObject.getJSONArray("shippingInfo").getJSONObject(0).has("shippingServiceCost");
                        if(xHasShippingCost){
                            xPostage = mJSONObject.getJSONArray("shippingInfo").getJSONObject(0).getJSONArray("shippingServiceCost").getJSONObject(0).getString("__value__");
                            if(xPostage.equals("")){
                                xPostage = "0.0";
                            }
                            // Converted postage is derived from the price's exchange ratio before
                            // either value is formatted, because GetConvertedPostage needs plain
                            // numeric strings.
                            xExchPost = GetConvertedPostage(xExchPrice, xPrice, xPostage);
                            xPostage = FormatPrice(xPostage);
                            xExchPost = FormatPrice(xExchPost);
                        }else{
                            xPostage = "0.0001";
                            xExchPost = "0.0001";
                        }
                        String xShipPost=  mJSONObject.getJSONArray("shippingInfo").getJSONObject(0).getString("shippingType");

                        // The shipping type is compared in its raw bracketed form. Free pickup
                        // overrides any cost with the "0.0001" marker.
                        if(mJSONObject.getJSONArray("shippingInfo").getJSONObject(0).getString("shippingType").equals("[\"FreePickup\"]")){
                                xPostage = "0.0001";
                                xExchPost = "0.0001";
                        }
                        xPrice = FormatPrice(xPrice);
                        xExchPrice = FormatPrice(xExchPrice);

                        // Currency symbols come from the device's default locale. "US$" is
                        // shortened to "$".
                        Currency mCur1 = Currency.getInstance(xCurrency);
                        xCurrency = mCur1.getSymbol().equals("US$") ? "$" : mCur1.getSymbol();
                        Currency xCur2 = Currency.getInstance(xExchCurrency);
                        xExchCurrency = xCur2.getSymbol().equals("US$") ? "$" : xCur2.getSymbol();

                        mEbayItem.setPrice(xPrice);
                        mEbayItem.setPostage(xPostage);
                        mEbayItem.setCurrency(xCurrency);
                        mEbayItem.setConvertedPrice(xExchPrice);
                        mEbayItem.setConvertedPostage(xExchPost);
                        mEbayItem.setConvertedCurrency(xExchCurrency);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                     // These values are unwrapped after the try, so a field left empty by an
                     // exception stays empty, since FormatJSON returns an empty string unchanged.
                     xBidCount = FormatJSON(xBidCount);
                     xTempID = FormatJSON(xTempID);
                     xTitle = FormatJSON(xTitle);
                     // The listing type is unwrapped and then mapped to display text.
                     xAucType = FormatListingType(FormatJSON(xAucType)); //assign correct localizable string

                    //    Feedback
                     xFeedbackScore = FormatJSON(xFeedbackScore);
                     xFeedbackPer = FormatJSON(xFeedbackPer);
                     //    Link
                     xLink = FormatJSON(xLink);
                     //   condition
                     xCondition = FormatJSON(xCondition);
                     xTitle = xTitle.replace("\\", "");
                     //  start and end time
                     try {
                         // Dates that do not parse keep their unwrapped raw text. The exception is
                         // only logged.
                         xEndDate = FormatDate(FormatJSON(xEndDate));
                         xPubdate = FormatDate(FormatJSON(xPubdate));
                     } catch (ParseException e) {
                         e.printStackTrace();
                     }

                     // Image URLs lose escaping backslashes and have '&' encoded as "%26".
                     if (!xImage.equals("")) {
                        xImage = FormatJSON(xImage);
                        xImage = xImage.replace("\\", "");
                        xImage = xImage.replace("&", "%26");
                    }


                    // Price, postage and currency are set inside the try above. An item whose
                    // parse failed early keeps those fields at whatever EbayItem's constructor
                    // gives.
                    mEbayItem.setItemID(Long.valueOf(xTempID));
                     mEbayItem.setDescription(xTitle);
                     mEbayItem.setLink(xLink);


                     mEbayItem.setFBScore(xFeedbackScore);
                     mEbayItem.setFBPercentage(xFeedbackPer);
                     mEbayItem.setPubDate(xPubdate);
                     mEbayItem.setEndTime(xEndDate);
                     mEbayItem.setImageURL(xImage);
                     mEbayItem.setAuctionType(xAucType);
                     mEbayItem.setBidCount(xBidCount);
                     mEbayItem.setWatchers(xWatchers);
                     mEbayItem.setLocation(xLocation);
                     mEbayItem.setCondition(xCondition);
                     mEbayItem.setSellerRated(Boolean.valueOf(xSellerRated));
                     mEbayItem.setSellerStar(xSellerStar);



                    //Local pickup only searches skip items with postage
                    Boolean xISAdd = true;
                    // The filter depends on a literal parameter in the search URL, and it uses the
                    // postage marker set above.
                    if(xEbaySearch.getSearchUrl().contains("LH_LPickup=2")){
                        if (!mEbayItem.getPostage().equals("0.0001")){
                            xISAdd = false;
                        }
                    }
                    if(xISAdd) {
                        mItemsBufferNew.add(mEbayItem);
                    }
            }
        }

        return mItemsBufferNew;
    }

    /**
     * Removes the first two and last two characters. Example: ["123"] becomes 123. An empty string
     * is returned unchanged.
     */
    public String FormatJSON(String mString){

        //Strip the surrounding [" and "]
        if(!mString.equals("")){
            mString = mString.substring(2, mString.length()-2);
        }

        return mString;
    }

    /**
     * Converts a server time with zero milliseconds, written in UTC, into "HH:mm, MMM dd yy" in
     * the device's default zone. BufferUpdate parses that form back to compare start times.
     */
    public String FormatDate(String mDateRaw) throws ParseException {

        //Original String date format
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        //Parse OriginalString to date object
        Date date = formatter.parse(mDateRaw);
        // The parsed date is also printed to standard output.
        System.out.println(date);

        //Date object to Converted String format
        formatter = new SimpleDateFormat("HH:mm, MMM dd yy");

        return formatter.format(date);
    }

    public String FormatListingType(String mString){
        String xString = "";
        // Maps raw listing types to display text. Any other value, including a plain auction type,
        // becomes an empty string.
        switch(mString){
            case "FixedPrice":
                xString = "Fixed Price";
                break;
            case "Classified":
                xString = "Classified Ad";
                break;
            case "StoreInventory":
                xString = "Store Inventory";
                break;
            case "AuctionWithBIN":
                xString = "Auction with BIN";
                break;
            default:
                xString = "";
                break;

        }
        return xString;
    }

    /**
     * Pads a single decimal digit and drops ".00". Examples: "12.5" becomes "12.50", "12.00"
     * becomes "12", and "12" is unchanged because indexOf returns -1, which makes the length
     * difference 3.
     */
    public String FormatPrice(String mString){
        int mNum = mString.indexOf(".");
        // Length minus the dot's index. A value of 2 means exactly one digit follows the dot.
        int mNum2 = mString.length() - mString.indexOf(".");
        if(mNum2 == 2 ){
            mString = mString + "0";
        }
        //Discard .00
        mString = mString.replace(".00","");

        return mString;
    }

    /**
     * Converts postage with the same rate as the price. Example: price "10.0", converted price
     * "12.0", postage "2.5" gives 2.5 × 1.2 = 3.0, returned as "3.0", which FormatPrice then turns
     * into "3".
     */
    public String GetConvertedPostage(String XExchPrice, String xPrice, String xPostage){

        Float xExch1 = Float.valueOf(XExchPrice);
        Float xExch2 = Float.valueOf(xPrice);

        Float xActPost = Float.valueOf(xPostage);

        Float xActExchPost = xActPost * (xExch1/xExch2);

        // The result is rounded to two places before it is turned into a string.
        return String.valueOf(round(xActExchPost, 2));
    }

    /**
     * Rounds half up through BigDecimal built from the float's shortest decimal text. A non-finite
     * value, as from a zero price, makes BigDecimal throw, and the value is returned unrounded.
     */
    public static float round(float value, int places) {
        try {
            value = new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
        }catch(Exception ex) {

        }
        return value;
    }

    /**
     * Sends the message as a toast broadcast only for the first error since the last good
     * response. The flag is cleared after every call.
     */
    public void showToast(final String xMessage){

        if (mEbayStore.isFirstError) {

            sendResult(xMessage, "Toast");
        }
        mEbayStore.isFirstError = false;

    }


    /**
     * Background wrapper that lets UpdateData run the poll off the calling thread and wait on
     * get(). It returns null, and nothing reads its result.
     */
    public class GetRSS extends AsyncTask<Void, Void ,ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.d("Reloader", "RSS Started");

            // Runs the whole connectivity check and request queueing, then ends. Network replies
            // are handled later by the Volley listeners.
            UpdateData2();

            return null;
        }

        }

    /**
     * Bundles the search and its listing kind, "BIN" or "AUC", for RunTask.
     */
    private static class MyTaskParams {
        EbaySearch tEbaySearch;
        String tSearch;

        MyTaskParams(EbaySearch ebaySearch, String Search) {
            this.tEbaySearch = ebaySearch;
            this.tSearch = Search;
        }
    }

    /**
     * Processes one response off the main thread. AsyncTask.execute uses a single serial executor,
     * so several responses are merged one after another.
     */
    public class RunTask extends AsyncTask<MyTaskParams, Void, Void> {

        protected Void doInBackground(MyTaskParams... params) {
            try {
                // Watch searches only refresh items already shown. All other searches go through
                // the full buffer and view merge. Checked exceptions are logged, which ends
                // processing for that response.
                if(params[0].tEbaySearch.getWatchSearch()){
                    RunWatchSearch(params[0].tEbaySearch, params[0].tSearch);
                }else{
                    RunSearch(params[0].tEbaySearch, params[0].tSearch);
                }
            } catch (JSONException | ExecutionException | InterruptedException | ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
