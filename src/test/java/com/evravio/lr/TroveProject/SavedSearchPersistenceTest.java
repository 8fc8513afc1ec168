/*
 * Saves a search with a postcode through the new-search dialog, marks the Buy It Now tab read and
 * records the item ids of both lists, then restarts the app and launches it again. The assertions
 * compare the reloaded store's postcode, search flag and search list with what was saved, and
 * check that a tap in the drawer brings back the saved cards.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** After a restart the searches, settings and items are back. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchPersistenceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        NewSearchTest.fixClock();
    }

    @Test
    public void savedSearchSettingsAndItemsAreBackAfterRestart() throws Exception {
        MainActivity activity = NewSearchTest.firstRun();
        View dialog = NewSearchTest.newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.post_textview)).setText("sw1a 1aa");
        EbaySearch search = NewSearchTest.save(activity, "camera");
        // Marking the tab read before the ids are taken lets the reload be checked for read status
        // as well.
        ResultListTest.menu(activity, R.id.all_as_read);
        ArrayList<Long> bin = PollingTest.ids(search.getBINItemsDisplay());
        ArrayList<Long> auc = PollingTest.ids(search.getAUCItemsDisplay());

        TestSupport.restart();
        // The count of shown dialogs must not change across the second launch, so it opens no
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = AppStartTest.launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        EbayStore store = EbayStore.get(again);
        // Typed as "sw1a 1aa", the postcode comes back upper-cased.
        assertEquals("SW1A 1AA", store.getPostalCode());
        assertTrue(store.isSearchOn());
        // The browser search is always there, at the front; the saved search follows with its lists.
        assertEquals(1, store.getEbaySearches().get(0).getSearchID());
        EbaySearch back = store.getEbaySearches().get(1);
        assertEquals(search.getSearchID(), back.getSearchID());
        assertEquals("camera", back.getSearchName());
        assertEquals(search.getSearchUrl(), back.getSearchUrl());
        assertEquals(search.getSearchUrlBIN(), back.getSearchUrlBIN());
        assertTrue(back.getBINUpdate() && back.getAUCUpdate());
        assertEquals(bin, PollingTest.ids(back.getBINItemsDisplay()));
        assertEquals(auc, PollingTest.ids(back.getAUCItemsDisplay()));
        for (EbayItem item : back.getBINItemsDisplay()) assertEquals("Read", item.getStatus());

        // The drawer shows it; a tap brings its cards.
        ResultListTest.tapDrawerRow(again, 0);
        // Page 0 is the Buy It Now list, which must hold as many cards as ids were saved.
        RecyclerView list = ResultListTest.list(again, 0);
        assertEquals(bin.size(), list.getAdapter().getItemCount());
    }
}
