/*
 * Tests DetailActivityPager, which pages through the shown BIN items of the current search.
 * openFromCard taps the matching card in the BIN result list, takes the Intent that the tap starts
 * and builds the pager from it. page finds the DetailFragment showing an item, and stored reads
 * the item back through SQLDatabaseAdapter. The tests cover read marking, details and pictures,
 * the go-to-site intent and deletion with and without a hidden item. A last test checks that
 * GetURLData and GetURLData2 return nothing for a host that cannot be reached.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Adapters.RVMainAdapter;
import com.evravio.lr.TroveProject.DataSearch.GetURLData;
import com.evravio.lr.TroveProject.DataSearch.GetURLData2;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The item detail pager over the shown items of the current search. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagerTest {
    /**
     * The context from TestSupport.start, used for the database reads in stored.
     */
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
    }

    /** The pager as a tap on the result card of the given item opens it. */
    static DetailActivityPager openFromCard(MainActivity main, EbayItem item) {
        RecyclerView cards = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The BIN result list is the fragment whose "param1" argument is "BIN"; if several
            // match, the last one is used.
            if (f.getArguments() != null && "BIN".equals(f.getArguments().getString("param1"))) cards = f.getView().findViewById(R.id.RecyclerView);
        }
        cards.measure(0, 0);
        // The list is measured and laid out at 1000 × 4000 so its rows exist as children; only
        // rows laid out here can be tapped.
        cards.layout(0, 0, 1000, 4000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // The card is found by comparing the adapter's id at child index i with the item's id.
            if (((RVMainAdapter) cards.getAdapter()).GetIDFromPosition(i).equals(item.getItemID())) cards.getChildAt(i).performClick();
        }
        // The shadow records the Intent started by the tap instead of launching it, and the pager
        // is then built from that Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // DetailFragment asks for a layout on every layout of its app bar, so frames run for a bounded time.
        ShadowChoreographer.setPaused(true);
        DetailActivityPager pager = Robolectric.buildActivity(DetailActivityPager.class, intent).setup().get();
        // With frames paused, idleFor runs the main looper for 100 ms of simulated time instead of
        // until it is idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return pager;
    }

    static View page(DetailActivityPager pager, EbayItem item) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            // A page matches on its EXTRA_EBAY_ID argument; fragments without a view are skipped.
            if (f.getArguments().getLong(DetailFragment.EXTRA_EBAY_ID) == item.getItemID() && f.getView() != null) return f.getView();
        }
        return null;
    }

    EbayItem stored(EbaySearch search, EbayItem item) throws Exception {
        // Reads the search's BIN items with "Display" from the database; null means the item is
        // not stored.
        for (EbayItem e : new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "BIN", "Display")) {
            if (e.getItemID().equals(item.getItemID())) return e;
        }
        return null;
    }

    @Test
    public void pagerSwipesMarksReadShowsDetailsGoesToSiteAndDeletes() throws Exception {
        MainActivity main = FeedTest.launchWithSearch("camera");
        EbaySearch search = EbayStore.get(main).getCurrentSearchObject();
        EbayItem first = search.getBINItemsDisplay().get(0);
        EbayItem second = search.getBINItemsDisplay().get(1);
        DetailActivityPager pager = openFromCard(main, first);
        ViewPager viewPager = pager.findViewById(R.id.View_Pager_new);
        assertEquals(0, viewPager.getCurrentItem());
        // Opening the pager must already mark the first item read in the database.
        assertEquals("Read", stored(search, first).getStatus());

        // A swipe shows the next item, which becomes read.
        viewPager.setCurrentItem(1);
        FeedTest.idle();
        // The second item must be marked read both in memory and in the database.
        assertEquals("Read", second.getStatus());
        assertEquals("Read", stored(search, second).getStatus());

        // Details and item specifics come from GetSingleItem; the pictures fill the image pager.
        View page = page(pager, second);
        assertFalse(second.getItemDescription().isEmpty());
        assertEquals(second.getItemDescription(), ((TextView) page.findViewById(R.id.textView_description)).getText().toString());
        ListView specifics = page.findViewById(R.id.attribute_list_view);
        // One specifics row for each name split on ", ", so "Brand, Model" would give two rows.
        assertEquals(second.getAttribteNames().split(", ").length, specifics.getAdapter().getCount());
        assertFalse(second.getAttribteNames().isEmpty());
        // The image pager is the first child of the viewPager container.
        ViewPager images = (ViewPager) ((ViewGroup) page.findViewById(R.id.viewPager)).getChildAt(0);
        // One image page for each gallery entry split on ","; three urls would give three pages.
        assertEquals(second.getGallery().split(",").length, images.getAdapter().getCount());

        // "Go to site" opens the listing.
        page.findViewById(R.id.go_to_site_button).performClick();
        Intent site = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The link has its backslashes removed before parsing, and the intent's data must equal
        // that url.
        assertEquals(Uri.parse(second.getLink().replace("\\", "")), site.getData());

        // Delete removes the shown item; the pager then holds one page fewer.
        int pages = viewPager.getAdapter().getCount();
        shadowOf(pager).clickMenuItem(R.id.menu_item_delete_item);
        // The delete's effects get 500 ms of simulated looper time before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(search.getBINItemsDisplay().contains(second));
        // The item must be gone from memory, from the database and from the pager's adapter.
        assertEquals(null, stored(search, second));
        assertEquals(pages - 1, viewPager.getAdapter().getCount());
    }

    @Test
    public void deleteTakesTheShownItemWhileAFilterHidesOthers() throws Exception {
        MainActivity main = FeedTest.launchWithSearch("camera");
        EbaySearch search = EbayStore.get(main).getCurrentSearchObject();
        EbayItem hidden = search.getBINItemsDisplay().get(0);
        EbayItem shown = search.getBINItemsDisplay().get(1);
        // The first item is hidden before the pager opens, so the tapped item is page 0.
        hidden.setDisplay(false);
        DetailActivityPager pager = openFromCard(main, shown);
        ViewPager viewPager = pager.findViewById(R.id.View_Pager_new);
        int pages = viewPager.getAdapter().getCount();
        assertEquals(0, viewPager.getCurrentItem());

        shadowOf(pager).clickMenuItem(R.id.menu_item_delete_item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Delete takes the page on screen, and the hidden item stays in the search's list.
        assertTrue(search.getBINItemsDisplay().contains(hidden));
        assertFalse(search.getBINItemsDisplay().contains(shown));
        assertEquals(pages - 1, viewPager.getAdapter().getCount());
    }

    @Test
    public void failedDownloadsReturnNoLines() throws Exception {
        // .invalid is a reserved top-level domain, so the host cannot resolve.
        String url = "http://nowhere.invalid/";
        // Each download runs inside within, so one that hangs fails after ten seconds instead of
        // stalling the test.
        assertTrue(CategoryPickerTest.within(() -> new GetURLData().ReturnURLData(url)).isEmpty());
        assertTrue(CategoryPickerTest.within(() -> new GetURLData().ReturnURLDataFG(url)).isEmpty());
        assertTrue(CategoryPickerTest.within(() -> new GetURLData2().ReturnURLData(url)).isEmpty());
    }
}
