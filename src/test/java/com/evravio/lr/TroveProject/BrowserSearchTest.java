/*
 * Tests the browser search, the entry with search id 1, which speed dial action 1 makes current.
 * Typed keywords plus the search button or the keyboard's search action run a BIN poll, and the
 * "favourite" menu item copies the browser search into a new saved search. Static helpers set up
 * an app that has run before, seed saved searches through SQLDatabaseAdapter and EbayStore, open
 * drawers and type into the search bar. Other tests reuse these helpers. setUp calls startUsed
 * before each test, so no first-run dialogs appear.
 */
package com.evravio.lr.TroveProject;

import static com.evravio.lr.TroveProject.FeedTest.idle;
import static com.evravio.lr.TroveProject.FeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.DataSearch.GetAttributeData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The browser search (id 1), its keyword polls and "favourite". */
@RunWith(RobolectricTestRunner.class)
public class BrowserSearchTest {
    /**
     * The store as startUsed leaves it, set up again for each test.
     */
    EbayStore mStore;

    @Before
    public void setUp() throws Exception {
        mStore = startUsed();
    }

    /** An app that has run before: no first-run dialogs. */
    static EbayStore startUsed() throws Exception {
        EbayStore store = EbayStore.get(TestSupport.start());
        // Both first-run flags are persisted with SaveProject before any activity is built.
        store.setLaunchNew(false);
        store.setTrove2Shown(true);
        store.SaveProject();
        return store;
    }

    static MainActivity launch() {
        // setup takes the activity through create, start and resume; idle then lets work started
        // during launch finish before any checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A saved search of the given keywords, there before the app starts. */
    static EbaySearch saveSearch(String name, String url) {
        EbayStore store = EbayStore.get(RuntimeEnvironment.getApplication());
        EbaySearch search = new EbaySearch(RuntimeEnvironment.getApplication());
        search.setSearchName(name);
        search.setSearchUrl(url);
        // The search is written to the database through UpdateSearch and added to the store's
        // list, and the store is then saved, so it is present when the app launches.
        new SQLDatabaseAdapter(RuntimeEnvironment.getApplication()).UpdateSearch(search);
        store.getEbaySearches().add(search);
        store.SaveProject();
        return search;
    }

    /** A tap on row n of the left drawer's search list. */
    static void chooseInDrawer(MainActivity activity, int row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        idle();
        // row is an adapter position in the left drawer's list; the tap itself is done by
        // ResultListTest.tapDrawerRow.
        ResultListTest.tapDrawerRow(activity, row);
    }

    static void openBrowser(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        // The left drawer is opened first, then speed dial action 1 opens the browser.
        CategoryPickerTest.speedDial(activity, 1);
    }

    static EditText typeInSearchBar(MainActivity activity, String keywords) {
        EditText bar = activity.findViewById(R.id.searchbar_edittext);
        // The bar gets focus both on the view and as the activity's current focus through the
        // shadow, then the text is set. Pressing search is left to the caller.
        bar.requestFocus();
        shadowOf(activity).setCurrentFocus(bar);
        bar.setText(keywords);
        return bar;
    }

    @Test
    public void keywordsInTheBrowserPollAndFavouriteSavesTheSearch() throws Exception {
        MainActivity activity = launch();
        // A used store with no saved searches starts on the feed.
        assertTrue(mStore.getFeed());

        // Speed dial "Open Browser" leaves the feed; the browser search is current and its bar drops.
        openBrowser(activity);
        assertFalse(mStore.getFeed());
        Fragment feed = activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        assertFalse(feed != null && feed.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MainFragment").isVisible());
        EbaySearch browser = mStore.getCurrentSearchObject();
        assertEquals(1, browser.getSearchID());
        assertEquals(280, activity.findViewById(R.id.search_layout).getHeight());

        // The search button runs a BIN poll of the typed keywords against the stand-in.
        typeInSearchBar(activity, "canon");
        activity.findViewById(R.id.search_button).performClick();
        // waitFor keeps checking until the BIN list has items, so the test does not depend on when
        // the poll finishes.
        waitFor(() -> !browser.getBINItemsDisplay().isEmpty());
        // The BIN url carries the words as keywords=canon, while the saved copy's url uses
        // _nkw=canon.
        assertTrue(browser.getSearchUrlBIN().contains("keywords=canon"));
        assertTrue(browser.getBINItemsDisplay().get(0).getDescription().toLowerCase().contains("canon"));
        // The right drawer's filters read the aspect histogram into the search.
        new GetAttributeData().GetNames();

        // "favourite" saves a copy as a new saved search, which becomes current.
        int count = mStore.getEbaySearches().size();
        shadowOf(activity).clickMenuItem(R.id.favourite);
        idle();
        assertEquals(count + 1, mStore.getEbaySearches().size());
        // The copy is appended, so its index equals the old count, and that index becomes the
        // current search.
        assertEquals(count, mStore.getCurrentSearch());
        EbaySearch saved = mStore.getCurrentSearchObject();
        assertEquals("canon", saved.getSearchName());
        assertTrue(saved.getSearchUrl().contains("_nkw=canon"));
        assertTrue(browser.getAttributeData().contains("aspectHistogramContainer"));
        // The copy must carry exactly the attribute data of the browser search.
        assertEquals(browser.getAttributeData(), saved.getAttributeData());
        // Its auction polls keep the Finding operation, and its cards are back after a restart.
        assertTrue(new PollServiceClass().UpdateAUCTime(saved).contains("OPERATION-NAME=findItemsAdvanced&"));
        int cards = saved.getBINItemsDisplay().size();
        // After restart the store is fetched again; the search at index count must show as many
        // BIN cards as it did before.
        TestSupport.restart();
        assertEquals(cards, EbayStore.get(activity).getEbaySearches().get(count).getBINItemsDisplay().size());
    }

    @Test
    public void favouriteSavesTheBrowserSearchAfterAnotherWasEdited() throws Exception {
        // The list then holds the browser search and "Lenses", so one favourite should make three.
        saveSearch("Lenses", "http://www.ebay.com/sch/i.html?_oac=1&_nkw=lens");
        MainActivity activity = launch();
        // Another search is chosen and edited in the right drawer, then the browser is opened.
        chooseInDrawer(activity, 0);
        assertEquals("Lenses", mStore.getCurrentSearchObject().getSearchName());
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // Opening and closing the right drawer is the edit of "Lenses" that happens before the
        // browser is opened.
        drawers.openDrawer(Gravity.RIGHT, false);
        drawers.closeDrawer(Gravity.RIGHT, false);
        idle();
        openBrowser(activity);

        EbaySearch browser = mStore.getCurrentSearchObject();
        // onEditorAction with IME_ACTION_SEARCH starts the same BIN poll the search button does.
        typeInSearchBar(activity, "lens").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !browser.getBINItemsDisplay().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.favourite);
        idle();
        // The count rises to three, and the new copy is named after the typed keywords and is
        // current.
        assertEquals(3, mStore.getEbaySearches().size());
        assertEquals("lens", mStore.getCurrentSearchObject().getSearchName());
    }

    @Test
    public void favouriteStopsAtTwentyOneSearches() throws Exception {
        // Searches 2 to 20 make nineteen saved searches; with the browser search the list holds
        // twenty.
        for (int i = 2; i <= 20; i++) {
            saveSearch("Search " + i, "http://www.ebay.com/sch/i.html?_oac=1&_nkw=s" + i);
        }
        MainActivity activity = launch();
        openBrowser(activity);
        shadowOf(activity).clickMenuItem(R.id.favourite);
        idle();
        // The first favourite brings the list to twenty-one.
        assertEquals(21, mStore.getEbaySearches().size());

        // Favourite made the copy current, so the browser is opened again before the second try.
        openBrowser(activity);
        shadowOf(activity).clickMenuItem(R.id.favourite);
        idle();
        // At twenty-one no copy is added, a toast reports the limit, and the browser search (id 1)
        // stays current.
        assertEquals(21, mStore.getEbaySearches().size());
        assertEquals("Search Limit Reached", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mStore.getCurrentSearchObject().getSearchID());
    }
}
