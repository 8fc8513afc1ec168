/*
 * Keeps one special saved search as the user's watch list and schedules up to three reminder jobs
 * for each watched item. Adding an item finds or creates that search, appends the item's id to the
 * keyword list in its auction or buy-it-now URL, stores a copy of the item in the database, then
 * calls setNotification. setNotification parses the item's end time and schedules NotifyService
 * jobs at two reminder offsets before the end and, if enabled, one after it. Removal and
 * cancel-all rebuild the same job ids from the item id in order to cancel them. WatchExist must
 * run first, because it is what loads mWatchSearch from the store.
 */
package com.evravio.lr.TroveProject;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.NotifyService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WatchManager {
    EbayStore mEbayStore;
    JobScheduler mJobScheduler;
    /**
     * The store's search flagged as the watch list, set by WatchExist or CreateSearch; it is null
     * until one of them runs.
     */
    EbaySearch mWatchSearch;
    Context mContext;
    SQLDatabaseAdapter mSQLiteHelper;
    /**
     * Source search set by the two-argument addWatchItem; while set, its name goes into the extras
     * of every later notification from this instance.
     */
    EbaySearch mEbaySearch;

    public WatchManager() {
        mContext = MyApplication.getAppContext();
        mEbayStore = EbayStore.get(mContext);
        mSQLiteHelper = new SQLDatabaseAdapter(mContext);
        mJobScheduler = (JobScheduler)mContext.getSystemService( Context.JOB_SCHEDULER_SERVICE );
    }

    public void setNotification(EbayItem item){
        String NotificationType;
        // Only the exact type "Auction" counts as an auction; any other value is tagged as
        // buy-it-now.
        if(item.getAuctionType().equals("Auction")) {
            NotificationType = "AUC";
        } else {
            NotificationType = "BIN";
        }

        DateFormat formatter = new SimpleDateFormat("HH:mm, MMM dd yy");
        Date targetDate = null;
        try {
            // EndTime must match the pattern above. If it doesn't, no reminders are scheduled.
            targetDate = formatter.parse(item.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Long targetTime = targetDate.getTime();
        Long currentTime = new Date().getTime();
        // Milliseconds until the listed end; negative if the item has already ended.
        Long timeGap = targetTime - currentTime;
        // Job ids: reminder number followed by the item id without its first four digits
        String jobIdSuffix = item.getItemID().toString().substring(4);
        ComponentName mServiceComponent = new ComponentName(mContext, NotifyService.class);
        // Example: item id 123456789012 gives suffix 56789012 and job ids 156789012, 256789012 and
        // 356789012; Integer.valueOf throws NumberFormatException if a suffix is long enough to
        // push these past the int range, and substring throws for ids shorter than four digits.
        JobInfo.Builder builder = new JobInfo.Builder((Integer.valueOf("1"+jobIdSuffix).intValue()) , mServiceComponent);
        PersistableBundle bundle = new PersistableBundle();

        bundle.putLong("itemID", item.getItemID());
        // The reminder's minute count is stored as text under the key remaingTime.
        bundle.putString("remaingTime", mEbayStore.getReminder1().toString());
        bundle.putString("BINorAUC", NotificationType);
        if(mEbaySearch != null) {
            bundle.putString("SearchName", mEbaySearch.getSearchName());
        }

        Integer notice1min = 1000*60;

        timeGap.longValue();
        Integer noticeTime1 = mEbayStore.getReminder1().intValue()*notice1min;
        // Latency and deadline are equal, so the job fires at one moment: with 2 hours left
        // (7,200,000 ms) and a 10-minute reminder (600,000 ms), it runs at 6,600,000 ms, 110
        // minutes from now.
        builder.setOverrideDeadline(timeGap-noticeTime1);
        builder.setMinimumLatency(timeGap - noticeTime1);
        builder.setExtras(bundle);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        mJobScheduler.schedule(builder.build());
        ComponentName mServiceComponent2 = new ComponentName(mContext, NotifyService.class);
        JobInfo.Builder builder2 = new JobInfo.Builder((Integer.valueOf("2"+jobIdSuffix).intValue()) , mServiceComponent2);
        // The same bundle is reused and only remaingTime changes between reminders, so itemID,
        // BINorAUC and SearchName carry over.
        bundle.putLong("itemID", item.getItemID());
        bundle.putString("remaingTime", mEbayStore.getReminder2().toString());
        Integer notice2min = 1000*60;
        Integer noticeTime2 = mEbayStore.getReminder2().intValue()*notice2min;
        builder2.setOverrideDeadline(timeGap-noticeTime2);
        builder2.setMinimumLatency(timeGap - noticeTime2);
        builder2.setExtras(bundle);
        builder2.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder2.setPersisted(true);
        mJobScheduler.schedule(builder2.build());
        ComponentName mServiceComponent3 = new ComponentName(mContext, NotifyService.class);
        JobInfo.Builder builder3 = new JobInfo.Builder((Integer.valueOf("3"+jobIdSuffix).intValue()) , mServiceComponent3);
        bundle.putLong("itemID", item.getItemID());
        bundle.putString("remaingTime", "Ended");
        Integer notice3sec = 1000*30;
        // The third job runs 30 seconds after the end time and is scheduled only when the store's
        // item-ended watch setting is on.
        if(mEbayStore.isItemEndedWatch()) {
            builder3.setOverrideDeadline(timeGap + notice3sec);
            builder3.setMinimumLatency(timeGap + notice3sec);
            builder3.setExtras(bundle);
            builder3.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder3.setPersisted(true);
            mJobScheduler.schedule(builder3.build());
        }
    }

    public void removeWatchItem(EbayItem item){

        // Also loads mWatchSearch; without a watch search, nothing is removed or cancelled.
        if (WatchExist()) {
            if (item.getAuctionType().equals("Auction")) {
                String Url = mWatchSearch.getSearchUrlAUC();
                // Removes ",<id>" from the URL, undoing the insertion made in addWatchItem.
                Url = Url.replace("," + item.getItemID(), "");
                mWatchSearch.setSearchUrlAUC(Url);
            } else {
                String Url = mWatchSearch.getSearchUrlBIN();
                Url = Url.replace("," + item.getItemID(), "");
                mWatchSearch.setSearchUrlBIN(Url);
            }
            mWatchSearch.setSearchChanged(false);
            // Deletes the item from the watch search, then cancels its three reminder jobs by
            // rebuilding their ids the way setNotification built them.
            mEbayStore.DeleteItem(item, mWatchSearch, true);
            String itemid = item.getItemID().toString();
            String jobIdSuffix = itemid.substring(4);
            mJobScheduler.cancel(Integer.valueOf("1"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("2"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("3"+jobIdSuffix));
        }
    }

    public void addWatchItem(EbayItem item, EbaySearch search){
        mEbaySearch = search;
        addWatchItem(item);
    }

    public void addWatchItem(EbayItem item) {

        // WatchExist runs first so that mWatchSearch points at the stored watch search when one
        // exists; otherwise a new one is made and persisted.
        if(!WatchExist()) {
            mWatchSearch = CreateSearch();
        }
        // The watch list holds its own copy, so a poll of the source search can't change its price.
        item = SQLDatabaseAdapter.deepClone(item);

        String ItemID =  "," + item.getItemID();
        if(item.getAuctionType().equals("Auction")) {
            // Inserts before the URL's last character, the closing parenthesis of the keyword
            // list, so keywords=(41797001452) becomes keywords=(41797001452,123456789012).
            String Url = new StringBuilder(mWatchSearch.getSearchUrlAUC()).insert(mWatchSearch.getSearchUrlAUC().length() - 1, ItemID).toString();
            mWatchSearch.setSearchUrlAUC(Url);
            mWatchSearch.getAUCItemsDisplay().add(item);
        } else {
            String Url = new StringBuilder(mWatchSearch.getSearchUrlBIN()).insert(mWatchSearch.getSearchUrlBIN().length() - 1, ItemID).toString();
            mWatchSearch.setSearchUrlBIN(Url);
            mWatchSearch.getBINItemsDisplay().add(item);
        }
        // A new URL flags a changed search, whose items the next poll would clear; the watched items stay.
        mWatchSearch.setSearchChanged(false);
        // The copy is saved under the watch search, then the search row is updated with the new
        // URL, and only after that are reminders scheduled.
        mSQLiteHelper.insertData(item, mWatchSearch, "Display");
        mSQLiteHelper.UpdateSearch(mWatchSearch);
        setNotification(item);
    }

    public EbaySearch CreateSearch(){
    // The new search starts with one fixed keyword inside the parentheses so that item ids can be
    // appended after it; the same URL serves as the general, auction and buy-it-now URL.
    EbaySearch search = new EbaySearch(mContext);
        search.setSearchName("Watched Items");
        search.setSearchName("Watched Items");
        search.setWatchSearch(true);
        String url = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced&SERVICE-VERSION=1.0.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&GLOBAL-ID=EBAY-GB&itemFilter(0).name=LocatedIn&itemFilter(0).value=WorldWide&outputSelector(0)=SellerInfo&outputSelector(1)=PictureURLSuperSize&outputSelector(2)=PictureURLLarge&keywords=(" + "41797001452" + ")";
        search.setSearchUrlBIN(url);
        search.setSearchUrlAUC(url);
        search.setSearchUrl(url);
        // Added to the store's list as well as to the database, so the next WatchExist call finds
        // it.
        mEbayStore.getEbaySearches().add(search);
        mSQLiteHelper.UpdateSearch(search);
        return search;
    }

    /**
     * Returns whether any stored search is the watch list and sets mWatchSearch to the first such
     * search; along the way, a null watch flag is stored as false.
     */
    public Boolean WatchExist(){

        for(EbaySearch search : mEbayStore.getEbaySearches()) {
            if(search.getWatchSearch() == null){
                search.setWatchSearch(false);
            }
            if(search.getWatchSearch()){
                mWatchSearch = search;

                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the three reminder jobs of every item in both the buy-it-now and auction display
     * lists; the items themselves stay on the watch list.
     */
    public void CancelAllNotifications(){
        if (!WatchExist()) return;
        for (EbayItem item : mWatchSearch.getBINItemsDisplay()) {
            String jobIdSuffix = item.getItemID().toString().substring(4);
            mJobScheduler.cancel(Integer.valueOf("1"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("2"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("3"+jobIdSuffix));

        }
        for (EbayItem item : mWatchSearch.getAUCItemsDisplay()) {
            String jobIdSuffix = item.getItemID().toString().substring(4);
            mJobScheduler.cancel(Integer.valueOf("1"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("2"+jobIdSuffix));
            mJobScheduler.cancel(Integer.valueOf("3"+jobIdSuffix));

        }

    }

}
