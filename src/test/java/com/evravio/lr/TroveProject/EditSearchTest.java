/*
 * Drives EditSearchPagerActivity, which shows one EditSearchFragmentNew page per saved search. It
 * covers adding, editing, saving, pricing and deleting a search, and the limit on searches. It
 * also checks how a page writes its fields into the search URL when the activity pauses, and that
 * the tutorial drops the pager once it is destroyed. Tests reach the pager from MainActivity's
 * new-search button or build it directly after inserting searches into EbayStore at fixed indexes.
 * They find a page's view through the position in its fragment arguments.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.EditSearchPagerActivity;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.EditSearchFragmentNew;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer's new-search button opens the pager that edits every search. */
@RunWith(RobolectricTestRunner.class)
public class EditSearchTest {
    /**
     * Context from TestSupport.start, used to create searches and reach the store.
     */
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
    }

    /**
     * Runs the main-looper work due now without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are matched by the "Extra Ebay ID" argument rather than by order in the fragment
     * manager. Returns null when no page for that position has been created.
     */
    static View page(EditSearchPagerActivity pager, int position) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditSearchFragmentNew && f.getArguments().getInt("Extra Ebay ID") == position) return f.getView();
        }
        return null;
    }

    @Test
    public void newSearchButtonOpensPagerToAddEditPriceSaveAndDeleteASearch() throws Exception {
        MainActivity main = AppStartTest.launch();
        main.findViewById(R.id.new_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditSearchPagerActivity pager = Robolectric.buildActivity(EditSearchPagerActivity.class, intent).setup().get();
        idle();
        EbayStore store = EbayStore.get(pager);
        ViewPager pages = pager.findViewById(R.id.View_Pager_new);
        int count = store.getEbaySearches().size();
        // Before any change, the pager holds exactly one page per saved search.
        assertEquals(count, pages.getAdapter().getCount());

        shadowOf(pager).clickMenuItem(R.id.menu_item_add_item);
        idle();
        assertEquals(count + 1, pages.getAdapter().getCount());
        // The added search is appended, so its page sits at index count and becomes the current
        // one.
        assertEquals(count, pages.getCurrentItem());
        EbaySearch search = store.getEbaySearches().get(count);

        // Keywords go into the search when their field loses focus; Save rebuilds the pages.
        EditText keywords = page(pager, count).findViewById(R.id.search_editText);
        keywords.requestFocus();
        keywords.setText("canon");
        page(pager, count).findViewById(R.id.name_editText).requestFocus();
        // At this fixed time the stand-in's completed Buy It Now canon listings are three of the EOS 80D and six of the 50mm lens.
        PollingTest.setClock(1700000000000L);
        shadowOf(pager).clickMenuItem(R.id.menu_item_save_item);
        idle();
        assertTrue(search.getSearchUrl(), search.getSearchUrl().contains("_nkw=canon"));

        // The page fetches its search's completed items; their figures show when it opens again.
        long end = System.currentTimeMillis() + 20000;
        while (search.getBINPriceData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        // All nine count (US dollars): 135.22 .. 592.39 give p20 135, mean 287, p80 586; without the first, 135!249!583.
        assertEquals("135!287!586", search.getBINPriceData());
        // Saving again rebuilds the pages, so the new page reads the stored figures.
        shadowOf(pager).clickMenuItem(R.id.menu_item_save_item);
        idle();
        TextView low = page(pager, count).findViewById(R.id.Analysis_BINLow_text);
        // The low field is the first '!'-separated figure behind a pound sign, for example
        // "135!287!586" shows as "£135".
        assertEquals("\u00A3" + search.getBINPriceData().split("!")[0], low.getText().toString());

        shadowOf(pager).clickMenuItem(R.id.menu_item_delete_item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(count, pages.getAdapter().getCount());
        assertFalse(store.getEbaySearches().contains(search));

        // The new-search dialog allows 21 searches; with as many the pager adds none.
        while (store.getEbaySearches().size() < 21) PollingTest.savedSearch(mContext, "canon");
        shadowOf(pager).clickMenuItem(R.id.menu_item_add_item);
        idle();
        // With 21 searches, the add item leaves the count at 21 and shows the limit toast.
        assertEquals(21, store.getEbaySearches().size());
        assertEquals("Search Limit Reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearedKeywordsLeaveTheBareCountryUrlWhenThePagePauses() throws Exception {
        EbaySearch search = new EbaySearch(mContext);
        search.setSearchName("Lenses");
        search.setCountry("United Kingdom");
        search.setSearchUrl("http://www.ebay.co.uk/sch/i.html?_oac=1&_nkw=canon&LH_FS=1");
        // This search goes in at index 1 and the next at index 2, so pages 1 and 2 edit them.
        EbayStore.get(mContext).getEbaySearches().add(1, search);
        // This base URL is longer than 22 characters.
        EbaySearch belgian = new EbaySearch(mContext);
        belgian.setCountry("Belgium(Dutch)");
        belgian.setSearchUrl("http://www.benl.ebay.be/sch/i.html?_oac=1&_nkw=canon&LH_FS=1");
        EbayStore.get(mContext).getEbaySearches().add(2, belgian);
        ActivityController<EditSearchPagerActivity> controller = Robolectric.buildActivity(EditSearchPagerActivity.class).setup();
        idle();
        ((ViewPager) controller.get().findViewById(R.id.View_Pager_new)).setCurrentItem(1);
        idle();

        ((EditText) page(controller.get(), 1).findViewById(R.id.search_editText)).setText("");
        ((EditText) page(controller.get(), 2).findViewById(R.id.search_editText)).setText("");
        controller.pause();
        assertEquals("http://www.ebay.co.uk", search.getSearchUrl());
        assertEquals("http://www.benl.ebay.be", belgian.getSearchUrl());

        // Keywords typed again go behind the search path.
        controller.resume();
        ((EditText) page(controller.get(), 2).findViewById(R.id.search_editText)).setText("nikon");
        controller.pause();
        // With keywords back, the path and _oac=1 return and _nkw=nikon follows them.
        assertTrue(belgian.getSearchUrl(), belgian.getSearchUrl().startsWith("http://www.benl.ebay.be/sch/i.html?_oac=1&_nkw=nikon&"));
    }

    @Test
    public void theTutorialLetsGoOfADestroyedPager() throws Exception {
        ActivityController<EditSearchPagerActivity> controller = Robolectric.buildActivity(EditSearchPagerActivity.class).setup();
        idle();
        // ShowCase.get returns the tutorial, whose EditButton is set while the pager lives.
        assertNotNull(ShowCase.get(mContext, null, false).EditButton);

        controller.pause().stop().destroy();
        // After destroy, the tutorial must hold neither the activity nor its EditButton.
        assertNull(ShowCase.mActivity);
        assertNull(ShowCase.get(mContext, null, false).EditButton);
    }

    @Test
    public void collectionOnlyTurnedOnIsWrittenAsTheValueThePageReadsBack() throws Exception {
        EbaySearch search = new EbaySearch(mContext);
        search.setCountry("United Kingdom");
        search.setSearchUrl("http://www.ebay.co.uk/sch/i.html?_oac=1&_nkw=canon");
        EbayStore.get(mContext).getEbaySearches().add(1, search);
        ActivityController<EditSearchPagerActivity> controller = Robolectric.buildActivity(EditSearchPagerActivity.class).setup();
        idle();

        ((Switch) page(controller.get(), 1).findViewById(R.id.collectionOnly_Switch)).setChecked(true);
        controller.pause();
        assertTrue(search.getSearchUrl(), search.getSearchUrl().contains("&LH_LPickup=2"));
    }
}
