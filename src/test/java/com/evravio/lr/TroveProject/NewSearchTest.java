/*
 * Exercises NewSearchFragment's dialog from a first-run launch: typing keywords and prices,
 * pressing save, then checking the EbaySearch held in memory and in the database, its website and
 * Finding-API URLs, and the items the automatic poll brings in. Static helpers fix EbayStub's
 * clock, idle the main looper, wait for background results and find the showing dialog, and other
 * test classes reuse them. The last test fills the store up to its item tables and expects the
 * dialog to refuse one more search.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The new-search dialog saves a search, switches it on and polls the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchTest {
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
        fixClock();
    }

    /** Puts the stand-in's clock where the listings the tests look for are up. */
    static void fixClock() {
        // Minute 261 is where the camera listings are up; cycleMinute turns it into a future time.
        PollingTest.setClock(PollingTest.cycleMinute(261));
    }

    /** Runs what is due on the main looper, and the next frames (layout of lists). */
    static void idle() {
        // Advances the looper's clock by 50 ms, running every task posted within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Drives the main looper until the condition holds: polls answer on Volley's and AsyncTask's threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 30 s, so the test fails instead of spinning forever if the
        // condition never holds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            // Real sleep gives the worker threads time to deliver before the next idle.
            Thread.sleep(20);
        }
        // A final idle runs the UI work that the results posted.
        idle();
    }

    /** First run: the second dialog is closed and the welcome button opens the new-search dialog. */
    static MainActivity firstRun() {
        MainActivity activity = AppStartTest.launch();
        AppStartTest.dialogWith(R.id.close).findViewById(R.id.close).performClick();
        AppStartTest.dialogWith(R.id.getstarted_button).findViewById(R.id.getstarted_button).performClick();
        idle();
        return activity;
    }

    static View newSearchDialog(MainActivity activity) {
        // Returns the decor view of the first NewSearchFragment whose dialog is showing, or null;
        // dismissed fragments still held by the manager are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewSearchFragment && ((NewSearchFragment) f).getDialog().isShowing()) {
                return ((NewSearchFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Names the search and types its keywords into the shown dialog, saves, and waits for the Auto poll's cards. */
    static EbaySearch save(MainActivity activity, String keywords) throws InterruptedException {
        // Expects a showing dialog; if there is none, dialog is null and the next line throws.
        View dialog = newSearchDialog(activity);
        ((TextView) dialog.findViewById(R.id.searchname_edittext)).setText(keywords);
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText(keywords);
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        EbayStore store = EbayStore.get(activity);
        // The saved search becomes the store's current search, which the wait below watches.
        EbaySearch search = store.getCurrentSearchObject();
        // Both lists must fill, so a poll that returns only one kind keeps this waiting until the
        // timeout.
        waitFor(() -> !search.getBINItemsDisplay().isEmpty() && !search.getAUCItemsDisplay().isEmpty());
        return search;
    }

    @Test
    public void dialogSavesSearchSwitchesItOnAndPolls() throws Exception {
        MainActivity activity = firstRun();
        View dialog = newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.lowprice_edittext)).setText("100");
        ((EditText) dialog.findViewById(R.id.highprice_edittext)).setText("1500");
        EbaySearch search = save(activity, "camera");

        EbayStore store = EbayStore.get(activity);
        // One search existed before the save, so the store now holds two.
        assertEquals(2, store.getEbaySearches().size());
        assertTrue(store.isSearchOn());
        assertTrue(search.getBINUpdate() && search.getAUCUpdate());
        String url = search.getSearchUrl();
        // LH_FS=0 appears although no free-shipping choice was made.
        assertTrue(url, url.contains("_nkw=camera") && url.contains("_udlo=100") && url.contains("_udhi=1500") && url.contains("LH_FS=0"));
        // For this search MaxPrice sits at itemFilter index 3.
        assertTrue(search.getSearchUrlBIN(), search.getSearchUrlBIN().contains("keywords=camera") && search.getSearchUrlBIN().contains("MaxPrice&itemFilter(3).value=1500"));
        assertTrue(search.getSearchUrlAUC(), search.getSearchUrlAUC().contains("keywords=camera")
                && search.getSearchUrlAUC().contains("EndTimeTo"));
        EbaySearch row = null;
        // The stored row is found by ID and must hold the same name and URLs as the object in
        // memory.
        for (EbaySearch s : new SQLDatabaseAdapter(mContext).getSearchData()) {
            if (s.getSearchID() == search.getSearchID()) row = s;
        }
        assertEquals("camera", row.getSearchName());
        assertEquals(url, row.getSearchUrl());
        assertEquals(search.getSearchUrlBIN(), row.getSearchUrlBIN());

        // The Auto poll brought the stand-in's matching listings within the price bounds.
        for (EbayItem item : search.getBINItemsDisplay()) {
            assertTrue(item.getDescription(), item.getDescription().toLowerCase().contains("camera"));
            // The bound is checked on the converted price, so listings in other currencies are
            // held to it too.
            assertTrue(item.getPrice(), Double.parseDouble(item.getConvertedPrice()) <= 1500);
        }
        assertEquals(search.getBINItemsDisplay().size(),
                new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "BIN", "Display").size());
    }

    @Test
    public void unnamedSearchTakesItsKeywordsAndKeepsZeroBidAndItsSellerSwitchTurnsOff() throws Exception {
        MainActivity activity = firstRun();
        View dialog = newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText("camera");
        ((Switch) dialog.findViewById(R.id.zerobid_switch)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.ratedseller_switch)).setChecked(true);
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        EbaySearch search = EbayStore.get(activity).getCurrentSearchObject();
        assertEquals("camera", search.getSearchName());
        // With no name typed, the keywords name the search, and the zero-bid switch puts _sabdhi=0
        // in the URL.
        assertTrue(search.getSearchUrl(), search.getSearchUrl().contains("_sabdhi=0"));

        // newInstance(1) reopens the dialog for store index 1, the search just saved, so the
        // switch change below edits that search.
        NewSearchFragment.newInstance(1).show(activity.getSupportFragmentManager(), "");
        idle();
        dialog = newSearchDialog(activity);
        ((Switch) dialog.findViewById(R.id.ratedseller_switch)).setChecked(false);
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        // Turning the rated-seller switch off brings the search's feedback score back to 0.
        assertEquals(0, search.getFBScore());
    }

    @Test
    public void aNewSearchIsRefusedOnceThereAreAsManySearchesAsItemTables() throws Exception {
        EbayStore store = EbayStore.get(mContext);
        // Twenty searches beside the one already stored bring the store to 21, and the last one
        // takes SQLTable21.
        for (int i = 1; i < 21; i++) {
            EbaySearch search = new EbaySearch(mContext);
            search.setSearchName("Search " + i);
            new SQLDatabaseAdapter(mContext).UpdateSearch(search);
            store.getEbaySearches().add(search);
        }
        assertEquals("SQLTable21", store.getEbaySearches().get(20).getSQLTable());
        MainActivity activity = firstRun();
        View dialog = newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText("lens");
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        // With 21 searches the save is refused with a toast, and the store keeps its size.
        assertEquals("Search limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals(21, store.getEbaySearches().size());
    }
}
