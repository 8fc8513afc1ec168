/*
 * Drives WebViewActivity as the editor of a saved search's page. It covers opening the editor from
 * the right drawer, going back in its history, loading an item's affiliate link on a long press of
 * Set, and taking a results page as the search on a click. Each helper-built test saves a search
 * through BrowserSearchTest, marks index 1 current, and builds the activity with no intent, so the
 * activity edits that current search. Tests check the outcome in the stored EbaySearch, the toast
 * and whether the activity finishes.
 */
package com.evravio.lr.TroveProject;

import static com.evravio.lr.TroveProject.FeedTest.idle;
import static com.evravio.lr.TroveProject.BrowserSearchTest.saveSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.WebViewActivity;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * "Edit in Ebay" opens the search's page in WebViewActivity; "set" takes the page as the
 * search. The WebView loads nothing here: the pages a user goes to are put in its history.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInEbayTest {
    /**
     * An http results URL with keywords "lens". Tests where Set is rejected or never clicked
     * expect it unchanged in the store, and the first test expects it to load as https.
     */
    static final String LENS = "http://www.ebay.com/sch/i.html?_oac=1&_nkw=lens";
    /**
     * The store after BrowserSearchTest.startUsed, shared by the tests to read the current search.
     */
    EbayStore mStore;

    @Before
    public void setUp() throws Exception {
        mStore = BrowserSearchTest.startUsed();
    }

    static WebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The edit page of the current search, opened as the right drawer and the edit page do. */
    ActivityController<WebViewActivity> openEditPage(String url) {
        saveSearch("Lenses", url);
        // The activity gets no intent, so the search it edits is whichever one is current when it
        // is built.
        mStore.setCurrentSearch(1);
        return Robolectric.buildActivity(WebViewActivity.class).setup();
    }

    @Test
    public void editInEbayTakesThePageAsTheSearch() throws Exception {
        EbaySearch lenses = saveSearch("Lenses", LENS);
        MainActivity main = BrowserSearchTest.launch();
        BrowserSearchTest.chooseInDrawer(main, 0);

        // Right drawer "Edit in Ebay" opens the search's page.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT, false);
        idle();
        RecyclerView menu = main.findViewById(R.id.listView);
        // Row 9 may lie below the visible rows; scrolling and idling lets RecyclerView bind it, so
        // the view holder lookup below is not null.
        menu.scrollToPosition(9);
        idle();
        menu.findViewHolderForAdapterPosition(9).itemView.performClick();
        // The click only records an intent; the test builds WebViewActivity from that intent
        // itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = webView(web);
        // The saved http URL comes back loaded as https, with the query unchanged.
        assertEquals("https://www.ebay.com/sch/i.html?_oac=1&_nkw=lens", shadowOf(page).getLastLoadedUrl());

        // Back goes back in the page history.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("https://www.ebay.com/sch/i.html?_nkw=canon");
        web.onBackPressed();
        assertEquals("https://www.ebay.com/sch/i.html?_oac=1&_nkw=lens", page.getUrl());
        assertFalse(web.isFinishing());

        // A long press on an item's page loads its affiliate link.
        shadowOf(page).pushEntryToHistory("https://www.ebay.com/itm/Canon-EF-50mm-Lens/200000000105");
        // The current page is an item page; the long press builds a rover link whose tail is that
        // item number, 200000000105.
        web.findViewById(R.id.set_url_button).performLongClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://rover.ebay.com/rover/"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&item=200000000105"));

        // "Set" takes a results page in another category as the search and goes up to the main screen.
        shadowOf(page).pushEntryToHistory("https://www.ebay.com/sch/i.html?_nkw=canon+lens&_sacat=3343");
        web.findViewById(R.id.set_url_button).performClick();
        // The https page is stored as http. Its keywords canon+lens and _sacat 3343 reappear in
        // the Buy It Now URL as keywords and categoryId, while the name the user gave stays
        // "Lenses".
        assertEquals("http://www.ebay.com/sch/i.html?_nkw=canon+lens&_sacat=3343", lenses.getSearchUrl());
        assertTrue(lenses.getSearchUrlBIN().contains("&keywords=canon+lens&categoryId=3343&"));
        assertTrue(lenses.getSearchUrlAUC().contains("&categoryId=3343&"));
        assertEquals(Integer.valueOf(3343), lenses.getCategoryCodeInt());
        assertEquals("Lenses", lenses.getCategoryName());
        // It goes up to MainActivity, which Robolectric does not record, and finishes.
        assertTrue(web.isFinishing());
    }

    @Test
    public void aLongPressOnSetOnlyLoadsTheAffiliateLink() {
        WebViewActivity web = openEditPage(LENS).get();
        shadowOf(webView(web)).pushEntryToHistory("https://www.ebay.com/sch/i.html?_nkw=canon");
        View set = web.findViewById(R.id.set_url_button);
        long now = SystemClock.uptimeMillis();
        // Real down and up events are sent one second apart, unlike performLongClick. The up after
        // the long press is therefore delivered, and the test can see that no click on Set
        // follows.
        set.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        set.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().startsWith("http://rover.ebay.com/rover/"));
        // No click follows: "set" would take the page, or say "Invalid Search".
        assertNull(ShadowToast.getLatestToast());
        assertEquals(LENS, mStore.getCurrentSearchObject().getSearchUrl());
    }

    @Test
    public void setTakesThePageWhenItsCategoryCannotBeLookedUp() {
        WebViewActivity web = openEditPage(LENS).get();
        shadowOf(webView(web)).pushEntryToHistory("https://www.ebay.com/sch/i.html?_nkw=canon+lens&_sacat=3343");
        // With EbayStub stopped, the category lookup cannot answer; Set must still store the page
        // URL and finish.
        EbayStub.stop();
        web.findViewById(R.id.set_url_button).performClick();
        assertEquals("http://www.ebay.com/sch/i.html?_nkw=canon+lens&_sacat=3343", mStore.getCurrentSearchObject().getSearchUrl());
        assertTrue(web.isFinishing());
    }

    @Test
    public void anHttpsPageOfTheSearchLoadsAsItIs() {
        WebViewActivity web = openEditPage("https://www.ebay.com/sch/i.html?_nkw=lens").get();
        assertEquals("https://www.ebay.com/sch/i.html?_nkw=lens", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void thePageLivesThroughPauseAndResume() {
        ActivityController<WebViewActivity> controller = openEditPage(LENS);
        WebView page = webView(controller.get());
        // A pause and resume must keep the WebView; it is destroyed only when the activity is
        // destroyed.
        controller.pause().resume();
        assertFalse(shadowOf(page).wasDestroyCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void aPageWithoutKeywordsIsNotTakenAsTheSearch() {
        WebViewActivity web = openEditPage(LENS).get();
        // This category page carries no _nkw keywords, so Set refuses it and the stored URL stays
        // LENS.
        shadowOf(webView(web)).pushEntryToHistory("https://www.ebay.com/b/Lenses/3343");
        web.findViewById(R.id.set_url_button).performClick();
        assertEquals("Invalid Search", ShadowToast.getTextOfLatestToast());
        assertEquals(LENS, mStore.getCurrentSearchObject().getSearchUrl());
        assertFalse(web.isFinishing());
    }
}
