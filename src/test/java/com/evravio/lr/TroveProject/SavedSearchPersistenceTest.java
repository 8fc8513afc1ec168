package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedSearchPersistenceTest {
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
    }

    static EbayItem item(long id, String type, String pubDate) {
        EbayItem item = new EbayItem();
        item.setItemID(id);
        item.setAuctionType(type);
        item.setDescription("Item " + id);
        item.setPubDate(pubDate);
        item.setEndTime(pubDate);
        item.setPrice("12.50");
        return item;
    }

    @Test
    public void savedSearchWithItemsIsBackAfterRestart() throws Exception {
        EbayStore store = EbayStore.get(mContext);
        EbaySearch search = new EbaySearch(mContext);
        search.setSearchName("Lenses");
        search.setSearchUrl("http://www.ebay.co.uk/sch/i.html?_nkw=lens");
        new SQLDatabaseAdapter(mContext).UpdateSearch(search);
        store.getEbaySearches().add(search);
        SQLDatabaseAdapter db = new SQLDatabaseAdapter(mContext);
        db.insertData(item(11, "FixedPrice", "10:00, Dec 01 26"), search, "Display");
        db.insertData(item(12, "FixedPrice", "11:00, Dec 01 26"), search, "Display");
        db.insertData(item(21, "Auction", "09:00, Dec 02 26"), search, "Display");
        store.setLaunchNew(false);
        store.setCountry("United Kingdom");
        store.SaveProject();

        TestSupport.restart();
        EbayStore again = EbayStore.get(mContext);
        assertEquals("United Kingdom", again.getCountry());
        EbaySearch back = null;
        for (EbaySearch s : again.getEbaySearches()) {
            if (s.getSearchID() == search.getSearchID()) back = s;
        }
        assertEquals("Lenses", back.getSearchName());
        assertEquals(search.getSQLTable(), back.getSQLTable());
        assertEquals(2, back.getBINItemsDisplay().size());
        assertEquals(Long.valueOf(12), back.getBINItemsDisplay().get(0).getItemID());
        assertEquals(1, back.getAUCItemsDisplay().size());
        // The browser search is always there, at the front.
        assertEquals(1, again.getEbaySearches().get(0).getSearchID());
    }
}
