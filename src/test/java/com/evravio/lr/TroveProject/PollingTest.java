/*
 * Runs PollServiceClass polls against EbayStub, whose catalog repeats on a 6-hour cycle, and
 * checks each EbaySearch's display and buffer lists, the SQLite rows, item statuses, local
 * broadcasts and notifications. Each test moves EbayStub's clock to a chosen point, saves a search
 * the way the new-search dialog would, starts a poll through an intent, and waits until enough
 * SearchEnd broadcasts have arrived. The receiver registered in setUp collects every COPA_MESSAGE
 * into mMessages. Further tests cover postage conversion, the live count, parsing of sparse JSON,
 * and auctions that drop out of the buffer.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.DataSearch.ParseJSON;
import com.evravio.lr.TroveProject.DataSearch.ParseJSONUI;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import ebaystub.EbayStub;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Polls of the stand-in fill the lists and tables, mark changes, broadcast and notify. */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {
    /**
     * Milliseconds in a minute; cycleMinute also counts in this unit.
     */
    static final long MINUTE = 60000;
    Context mContext;
    EbayStore mStore;
    /**
     * Filled by the receiver below and cleared at the start of each poll.
     */
    final List<String> mMessages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
        mStore = EbayStore.get(mContext);
        mStore.setLaunchNew(false);
        // LocalBroadcastManager delivers through the main looper, so messages arrive only while a
        // test idles it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mMessages.add(intent.getStringExtra(PollServiceClass.COPA_MESSAGE));
            }
        }, new IntentFilter(PollServiceClass.COPA_RESULT));
    }

    /** Puts the stand-in's clock at the given time (listing times of the catalog are fixed in UTC). */
    static void setClock(long millis) {
        // advanceClock takes an offset, so the target is reached by adding its difference from
        // EbayStub's current time.
        EbayStub.advanceClock(millis - EbayStub.now());
    }

    /**
     * The first time from ten minutes on that is the given minute of the catalog's 6-hour cycle:
     * ahead of the device's clock, so auctions end after its "now" and before the 1-day end-time filter.
     */
    static long cycleMinute(int minute) {
        // Whole minutes since the epoch, ten minutes past the current device time.
        long from = System.currentTimeMillis() / MINUTE + 10;
        // floorMod gives the 0 to 359 minutes from 'from' to the next wanted cycle minute: if from
        // mod 360 is 300 and minute is 261, floorMod(-39, 360) = 321, and 300 + 321 = 621 lands on
        // minute 261 of the next cycle.
        return (from + Math.floorMod(minute - from, 360)) * MINUTE;
    }

    /** A saved search for the keywords, Buy It Now and auctions, switched on, as the new-search dialog leaves it. */
    static EbaySearch savedSearch(Context context, String keywords) throws Exception {
        EbayStore store = EbayStore.get(context);
        EbaySearch search = new EbaySearch(context);
        search.setSearchName(keywords);
        search.setCountry(store.getCountry());
        // The country's site plus the encoded keywords; camera gives
        // .../sch/i.html?_oac=1&_nkw=camera.
        search.setSearchUrl(store.getCountryObject().getURL() + "/sch/i.html?_oac=1&_nkw=" + URLEncoder.encode(keywords, "UTF-8"));
        search.setSearchUrlBIN(new JSONUrlCreator().getJSONBINUrl(search.getSearchUrl(), search));
        search.setSearchUrlAUC(new JSONUrlCreator().getJSONAUCUrl(search.getSearchUrl(), search), true);
        search.setBINUpdate(true);
        search.setAUCUpdate(true);
        new SQLDatabaseAdapter(context).UpdateSearch(search);
        // Added to the store, because poll passes the search by its store index.
        store.getEbaySearches().add(search);
        return search;
    }

    /** Runs a poll and waits for its passes (one per search and list) to end. */
    void poll(String type, EbaySearch search, int passes) throws InterruptedException {
        mMessages.clear();
        // The intent carries the poll type and the search's store index, and UpdateData is called
        // directly on a new instance.
        Intent intent = new Intent(mContext, PollServiceClass.class);
        intent.putExtra("PollType", type);
        intent.putExtra("SearchNo", mStore.getEbaySearches().indexOf(search));
        new PollServiceClass().UpdateData(intent);
        // Only this poll's SearchEnd messages count, since the list was cleared above; the tests
        // wait for two on Auto and RefreshBIN polls and three on All.
        NewSearchTest.waitFor(() -> mMessages.stream().filter("SearchEnd"::equals).count() >= passes);
    }

    static ArrayList<Long> ids(List<EbayItem> items) {
        // IDs keep list order, so comparing two of these lists also checks order.
        ArrayList<Long> ids = new ArrayList<>();
        for (EbayItem item : items) ids.add(item.getItemID());
        return ids;
    }

    static EbayItem byTitle(List<EbayItem> items, String words) {
        // Returns the first item whose description contains words, or null.
        for (EbayItem item : items) if (item.getDescription().contains(words)) return item;
        return null;
    }

    @Test
    public void pollsFillListsAndTablesMarkChangesBroadcastAndNotify() throws Exception {
        // At minute 261 of the cycle a Nikon D750 auction is 10 minutes old and a Sony a6000 auction 56 minutes.
        setClock(cycleMinute(261));
        mStore.setSearchOn(true);
        EbaySearch search = savedSearch(mContext, "camera");
        // Auto poll of both lists, waiting for two passes.
        poll("Auto", search, 2);
        assertTrue(mMessages.contains("RefreshView"));
        EbayItem nikon = byTitle(search.getAUCItemsDisplay(), "Nikon D750");
        EbayItem sony = byTitle(search.getAUCItemsDisplay(), "Sony Alpha");
        assertTrue(byTitle(search.getBINItemsDisplay(), "Canon EOS 80D") != null && nikon != null && sony != null);
        // After the poll, display and buffer hold the same number of BIN items.
        assertEquals(search.getBINItemsDisplay().size(), search.getBINItemsBuffer().size());
        assertEquals(ids(search.getAUCItemsDisplay()),
                ids(new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "AUC", "Display")));
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the search's ID.
        Notification notification = shadowOf(manager).getNotification(search.getSearchID());
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("unread items"));
        // Cancelled so that the count of zero at the end shows the All poll posted nothing.
        manager.cancelAll();

        // 112 minutes on, the Nikon auction has been listed again and the Sony one has more bids.
        String sonyPrice = sony.getPrice();
        EbayStub.advanceClock(112 * MINUTE);
        poll("All", search, 3);
        assertTrue(mMessages.contains("RefreshView"));
        EbayItem relisted = null;
        for (EbayItem item : search.getAUCItemsDisplay()) {
            // The relisted auction has the same title but a different item ID.
            if (item.getDescription().contains("Nikon D750") && !item.getItemID().equals(nikon.getItemID())) relisted = item;
        }
        assertEquals("New", relisted.getStatus());
        assertFalse(sonyPrice.equals(sony.getPrice()));
        assertTrue(ids(new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "AUC", "Display")).contains(relisted.getItemID()));
        // "All" polls do not notify.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tappingTheNotificationOfOneNewItemOpensThatItem() throws Exception {
        setClock(cycleMinute(261));
        mStore.setSearchOn(true);
        EbaySearch search = savedSearch(mContext, "X100V");
        poll("Auto", search, 2);
        EbayItem item = search.getBINItemsDisplay().get(0);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(search.getSearchID());
        // Of the intents saved in the notification's PendingIntent, the last one carries the item
        // ID.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent detail = intents[intents.length - 1];
        assertEquals(item.getItemID().longValue(), detail.getLongExtra(DetailFragment.EXTRA_EBAY_ID, 0));
        // Another search's single-item notification leaves this one's tap working.
        poll("Auto", savedSearch(mContext, "hoya"), 2);
        assertFalse(shadowOf(notification.contentIntent).isCanceled());

        // The app has gone meanwhile: the tap starts it again with the browser search current.
        TestSupport.restart();
        // The detail activity is built from the saved intent alone after the restart, as a tap
        // would start it.
        ActivityController<DetailActivityPager> controller = Robolectric.buildActivity(DetailActivityPager.class, detail).create().start().resume();
        DetailActivityPager pager = controller.get();
        assertEquals("X100V", ((Toolbar) pager.findViewById(R.id.app_bar)).getTitle().toString());
        // The pager holds only the notified item.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.View_Pager_new)).getAdapter().getCount());
        // Opening the item marks it Read in the store.
        assertEquals("Read", EbayStore.get(mContext).getEbayItem(item.getItemID(), "BIN").getStatus());
        controller.pause().stop().destroy();
    }

    @Test
    public void anItemListedBetweenTwelveAndOneIsNew() throws Exception {
        // Finds 12:30 today, or 12:30 tomorrow when now plus ten minutes is past 12:30, so the
        // target is at least ten minutes ahead of the device time.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.MINUTE, 10);
        if (noon.get(Calendar.HOUR_OF_DAY) > 12 || (noon.get(Calendar.HOUR_OF_DAY) == 12 && noon.get(Calendar.MINUTE) > 30)) {
            noon.add(Calendar.DAY_OF_MONTH, 1);
        }
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // The silicone case is listed every 20 minutes for 18. Listing times are kept as "HH:mm, MMM dd yy"
        // and read back against the last poll's time less 15 minutes: 12:xx must not come out as 00:xx.
        setClock(noon.getTimeInMillis());
        EbaySearch search = savedSearch(mContext, "silicone");
        poll("RefreshBIN", search, 2);
        ArrayList<Long> first = ids(search.getBINItemsDisplay());
        assertFalse(first.isEmpty());

        // 25 minutes exceeds the 20-minute relisting interval, so the buffer gains at least one
        // listing that the first poll did not see.
        EbayStub.advanceClock(25 * MINUTE);
        poll("RefreshBIN", search, 2);
        EbayItem listed = null;
        for (EbayItem item : search.getBINItemsBuffer()) if (!first.contains(item.getItemID())) listed = item;
        assertTrue(listed.getPubDate(), listed.getPubDate().startsWith("12:"));
        EbayItem shown = mStore.getEbayItem(listed.getItemID(), "BIN");
        // The status is read from the store's copy of the item.
        assertTrue(listed.getStatus(), shown != null && shown.getStatus().equals("New"));
    }

    @Test
    public void postageIsConvertedAtTheItemsRateAndNoListedCostKeepsItsMarker() throws Exception {
        setClock(cycleMinute(261));
        EbaySearch search = savedSearch(mContext, "camera");
        poll("RefreshBIN", search, 2);
        // The Canon is listed in pounds with 4.99 postage; the US site converts to dollars.
        EbayItem canon = byTitle(search.getBINItemsDisplay(), "Canon EOS 80D");
        assertEquals("4.99", canon.getPostage());
        assertTrue(canon.getSellerRated());
        // The rate comes from the item's own prices: 100 listed and 125 converted give 1.25, so
        // 4.99 postage should convert to about 6.24, within 0.011 to allow for rounding to cents.
        double rate = Double.parseDouble(canon.getConvertedPrice()) / Double.parseDouble(canon.getPrice());
        assertEquals(4.99 * rate, Double.parseDouble(canon.getConvertedPostage()), 0.011);
        // The Fujifilm's postage is calculated at checkout: no listed cost.
        EbayItem fuji = byTitle(search.getBINItemsDisplay(), "Fujifilm X100V");
        // 0.0001 marks postage with no listed cost, and it is carried over unconverted.
        assertEquals("0.0001", fuji.getPostage());
        assertEquals("0.0001", fuji.getConvertedPostage());
    }

    @Test
    public void theLiveCountReadByTheRescheduleCountsEachSwitchedOnListOnce() throws Exception {
        // One search with both lists switched on; after two launches the live count must still be
        // two, not four.
        savedSearch(mContext, "camera");
        AppStartTest.launch();
        AppStartTest.launch();
        assertEquals(2, mStore.getLiveCount());
    }

    @Test
    public void aListingWithoutPictureShippingOrSellerInfoKeepsItsLaterFields() throws Exception {
        // One auction with only ID, title, URL, price and listing info, and no picture, shipping
        // or seller fields.
        JSONArray items = new JSONArray("[{\"itemId\":[\"200000000101\"],\"title\":[\"Nikon D750\"],"
                + "\"viewItemURL\":[\"https://www.ebay.co.uk/itm/200000000101\"],"
                + "\"sellingStatus\":[{\"currentPrice\":[{\"__value__\":\"350.0\"}]}],\"listingInfo\":[{\"startTime\":"
                + "[\"2024-05-01T10:00:00.000Z\"],\"endTime\":[\"2024-05-08T10:00:00.000Z\"],\"listingType\":[\"Auction\"]}]}]");
        // Both parsers run on the same array, and each must still read the price and listing type
        // that follow the missing fields; execute().get() blocks until the task's result is ready.
        for (EbayItem item : new EbayItem[]{new ParseJSON().execute(items).get().get(0), new ParseJSONUI().execute(items).get().get(0)}) {
            assertEquals("350.0", item.getPrice());
            assertEquals("Auction", item.getAuctionType());
        }
    }

    @Test
    public void anAuctionShownButNoLongerBufferedIsEnded() throws Exception {
        // A fresh search whose buffer is empty, with one auction in its display list.
        EbaySearch search = new EbaySearch(mContext);
        EbayItem item = new EbayItem();
        item.setItemID(21L);
        item.setAuctionType("Auction");
        search.getBINItemsDisplay().add(item);
        // The auction shown is absent from the empty buffer, so ViewUpdate marks it Ended.
        new PollServiceClass().ViewUpdate(search, "BIN");
        assertEquals("Ended", item.getStatus());
    }
}
