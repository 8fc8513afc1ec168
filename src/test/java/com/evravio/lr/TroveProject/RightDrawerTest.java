/*
 * Exercises the right drawer, which edits the search on show, under Robolectric on a 900dp-tall
 * screen. Most tests start with openDrawerOn, which puts a search with a chosen URL into the
 * database and the EbayStore, launches MainActivity, selects that search through the left drawer
 * and opens the right drawer at once. The helpers then act as a user would: row() finds a row in
 * whichever level the drawer's inner frame holds, tap() and open() send touches, type() commits a
 * field and toggle() flips a switch. Assertions read mSearch's main URL, its derived BIN and AUC
 * URLs, its stored fields, or the items a Buy It Now refresh returns.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.DataSearch.GetAttributeData;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragment;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragmentR;
import com.evravio.lr.TroveProject.Fragments.RecyclerFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The right drawer edits the current search and its attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RightDrawerTest {
    /**
     * Base search URL; tests append query parameters to it so the drawer opens on a given state.
     */
    static final String LENS_URL = "http://www.ebay.co.uk/sch/i.html?_nkw=50mm+lens";
    // Rows of the drawer's top level (NavItem.getTopLevel).
    static final int NAME_PRICE = 0, CONDITION = 3, LOCATION = 4, ATTRIBUTES = 5, FILTERS = 6, ADVANCED = 7, QUICK_EDIT = 8, RESET = 10;

    /**
     * Set by TestSupport.start; the helpers reach the EbayStore and the database through it.
     */
    Context mContext;
    /**
     * Set only by launch(), so activity() and every helper built on it need launch() or
     * openDrawerOn() to have run first.
     */
    ActivityController<MainActivity> mController;
    /**
     * Set only by openDrawerOn; tests that call launch() alone leave it null.
     */
    EbaySearch mSearch;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
        // The stand-in relists its two Canon 50mm lenses (catalog keys 5 and 7) every 300 minutes
        // after a gap; step its clock past the gap so they are on sale.
        long minute = (System.currentTimeMillis() + Long.getLong("ebaystub.clockOffsetMs", 0L)) / 60000 % 300;
        // The minute within the 300-minute cycle comes from wall-clock time plus the
        // ebaystub.clockOffsetMs property; inside the gap the clock moves 15 minutes on, so minute
        // 298 becomes 313 % 300 = 13, and minute 5 becomes 20.
        if (minute < 10 || minute >= 296) EbayStub.advanceClock(15 * 60000L);
    }

    /**
     * Runs every task queued on the main looper, so posted UI work has run before the next step
     * reads views or data.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app (not for the first time): it opens on the feed. */
    void launch() {
        EbayStore store = EbayStore.get(mContext);
        // The flags are saved before buildActivity(...).setup() takes the activity through create,
        // start and resume, so startup already sees them.
        store.setLaunchNew(false);
        store.setTrove2Shown(true);
        store.setCountry("United Kingdom");
        store.SaveProject();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /** Launches the app with a saved search, picks it in the left drawer and opens the right drawer. */
    void openDrawerOn(String url) {
        EbayStore store = EbayStore.get(mContext);
        mSearch = new EbaySearch(mContext);
        mSearch.setSearchName("Lenses");
        mSearch.setSearchUrl(url);
        // The search goes into both the database and the store's in-memory list, so the two agree
        // on it.
        new SQLDatabaseAdapter(mContext).UpdateSearch(mSearch);
        store.getEbaySearches().add(mSearch);
        launch();
        NavigationDrawerFragment left = (NavigationDrawerFragment) activity().getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The left drawer's positions run one behind the store's list, whose index 0 holds the
        // browser search; here the search sits at index 1, so position 0 is clicked.
        left.ItemClicker(null, store.getEbaySearches().indexOf(mSearch) - 1);
        idle();
        // Opened without animation and then idled, so the drawer's rows are laid out before any
        // row() lookup.
        drawers().openDrawer(Gravity.RIGHT, false);
        idle();
    }

    MainActivity activity() {
        return mController.get();
    }

    DrawerLayout drawers() {
        return activity().findViewById(R.id.drawer_layout);
    }

    NavigationDrawerFragmentR rightDrawer() {
        return (NavigationDrawerFragmentR) activity().getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer_right);
    }

    /** A row of the drawer level on show, or null when it is not laid out. */
    View row(int position) {
        // The level on show is whatever fragment sits in the child frameLayout; moving between
        // levels swaps it, so each call looks the list up afresh.
        RecyclerView list = rightDrawer().getChildFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.listView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is not bound: past the adapter's end or outside the
        // laid-out area.
        return holder == null ? null : holder.itemView;
    }

    View row(String name) {
        // The scan stops at the first unbound position, so a name below the laid-out rows ends in
        // the AssertionError.
        for (int i = 0; row(i) != null; i++) {
            if (((TextView) row(i).findViewById(R.id.name_textview)).getText().toString().equals(name)) return row(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger's tap in the middle of the view. */
    void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own frame, since the events go straight to the view rather
        // than through a parent.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN by 50 ms at the same point, a short press that counts as a click, not a
        // long press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    void open(int position) {
        tap(row(position));
    }

    /** Types into a row's field and moves on, which commits it. */
    void type(int position, String text) {
        EditText input = row(position).findViewById(R.id.input_text);
        // Focus is taken first so that the clearFocus below is a real loss of focus, the moment
        // the field commits.
        input.requestFocus();
        input.setText(text);
        input.clearFocus();
        idle();
    }

    Switch toggle(View row) {
        Switch s = row.findViewById(R.id.switch_switch);
        s.performClick();
        idle();
        return s;
    }

    void closeDrawer() {
        drawers().closeDrawer(Gravity.RIGHT, false);
        idle();
    }

    /** Pulls to refresh the Buy It Now tab and waits for its cards. */
    ArrayList<EbayItem> refreshBuyItNow() throws InterruptedException {
        for (Fragment f : activity().getSupportFragmentManager().getFragments()) {
            // Only the fragment whose "param1" argument is "BIN" refreshes; the Auction list is
            // left as it was.
            if (f instanceof RecyclerFragment && "BIN".equals(f.getArguments().getString("param1"))) {
                ((RecyclerFragment) f).RefreshSearch(false);
            }
        }
        // Waits at most 300 × 50 ms, about 15 seconds, idling the main looper on each pass so
        // posted results are delivered; stops as soon as the Buy It Now list has an item.
        for (int i = 0; i < 300 && mSearch.getBINItemsDisplay().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(mSearch.getBINItemsDisplay().isEmpty());
        return mSearch.getBINItemsDisplay();
    }

    @Test
    public void editedPriceIsInTheFindingUrlsAndTheNextPoll() throws Exception {
        openDrawerOn(LENS_URL);
        open(NAME_PRICE);
        // Row 2 of the name-and-price level is the maximum price; the derived URLs are checked
        // only after the drawer closes.
        type(2, "150");
        closeDrawer();

        // The \1 back-reference makes name and value share one index, as in
        // itemFilter(2).name=MaxPrice&itemFilter(2).value=150&, and the trailing & rules out a
        // value such as 1500.
        assertTrue(mSearch.getSearchUrlBIN(), mSearch.getSearchUrlBIN().matches(".*itemFilter\\((\\d+)\\)\\.name=MaxPrice&itemFilter\\(\\1\\)\\.value=150&.*"));
        assertTrue(mSearch.getSearchUrlAUC(), mSearch.getSearchUrlAUC().contains(".name=MaxPrice&"));
        for (EbayItem item : refreshBuyItNow()) {
            assertTrue(item.getDescription() + " " + item.getPrice(), Double.parseDouble(item.getPrice()) <= 150);
        }
        // After a restart the search at index 1, behind the browser search, has the same BIN URL,
        // so the edited price was stored.
        TestSupport.restart();
        assertEquals(mSearch.getSearchUrlBIN(), EbayStore.get(mContext).getEbaySearches().get(1).getSearchUrlBIN());
    }

    @Test
    public void tickedAttributeValueFiltersThePoll() throws Exception {
        openDrawerOn(LENS_URL);
        open(ATTRIBUTES);
        tap(row("Brand"));
        assertTrue(toggle(row("Canon")).isChecked());
        closeDrawer();

        // The ticked value becomes aspect filter 0 of the BIN URL, and every refreshed item's
        // description starts with it.
        assertTrue(mSearch.getSearchUrlBIN(), mSearch.getSearchUrlBIN().contains("&aspectFilter(0).aspectName=Brand&aspectFilter(0).aspectValueName=Canon&"));
        for (EbayItem item : refreshBuyItNow()) {
            assertTrue(item.getDescription(), item.getDescription().startsWith("Canon "));
        }
    }

    @Test
    public void attributeCheckKeepsKnownValuesOnce() {
        // Brand holds three values joined by encoded bars (%7C) and Farbe one doubly encoded
        // value; the attribute data set below reports only one Brand value and the Farbe value.
        openDrawerOn(LENS_URL + "&Brand=Sony%7CPentax%7CCanon&Farbe=Gr%25C3%25BCn");
        mSearch.setAttributeData("{\"findItemsAdvancedResponse\":[{\"aspectHistogramContainer\":[{\"aspect\":["
                + "{\"@name\":\"Brand\",\"valueHistogram\":[{\"@valueName\":\"Canon\",\"count\":\"2\"}]},"
                + "{\"@name\":\"Farbe\",\"valueHistogram\":[{\"@valueName\":\"Gr\u00fcn\",\"count\":\"1\"}]}]}]}]}");
        open(ATTRIBUTES);
        // Opening the attributes level rewrites the URL: Brand keeps only the value the data
        // reports and moves after Farbe, whose encoding is unchanged.
        assertEquals(LENS_URL + "&Farbe=Gr%25C3%25BCn&Brand=Canon", mSearch.getSearchUrl());
        tap(row("Farbe"));
        assertFalse(toggle(row("Gr\u00fcn")).isChecked());
        // Unticking the only Farbe value drops that parameter altogether.
        assertEquals(LENS_URL + "&Brand=Canon", mSearch.getSearchUrl());
    }

    @Test
    public void attributeCheckKeepsTheFiltersWhenTheDownloadFails() throws Exception {
        openDrawerOn(LENS_URL + "&Brand=Canon");
        // With EbayStub stopped the attribute download cannot succeed, and the URL, filter
        // included, must come out unchanged.
        EbayStub.stop();
        CategoryPickerTest.within(() -> { new GetAttributeData().checkAttributes(); return null; });
        assertEquals(LENS_URL + "&Brand=Canon", mSearch.getSearchUrl());
    }

    @Test
    public void resetRowAnswersATap() {
        openDrawerOn(LENS_URL + "&_udhi=150");
        // The reset row acts on the tap itself instead of opening a level; the URL left has empty
        // keywords and no price limit.
        tap(row(RESET));
        assertEquals("http://www.ebay.co.uk/sch/i.html?_oac=1&_nkw=", mSearch.getSearchUrl());
    }

    @Test
    public void advancedRowsAreSavedAndShown() {
        openDrawerOn(LENS_URL);
        open(ADVANCED);
        // Rows 0 to 3 of the advanced level go into the search as each field commits: feedback
        // percentage, feedback score, the _sabdhi parameter and the misspell word.
        type(0, "98.5");
        type(1, "50");
        type(2, "3");
        type(3, "lens");
        assertEquals(98.5, mSearch.getFBPer(), 0);
        assertEquals(50, mSearch.getFBScore());
        // The parameter must end the URL or be followed by &, so _sabdhi=30 would not match.
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().matches(".*&_sabdhi=3(&.*|$)"));
        assertEquals("lens", mSearch.getMisspell());
        // Back returns to the top level; reopening the advanced level must show the stored
        // misspell word again.
        activity().onBackPressed();
        idle();
        open(ADVANCED);
        assertEquals("lens", ((EditText) row(3).findViewById(R.id.input_text)).getText().toString());
        closeDrawer();
        assertTrue(mSearch.getSearchUrlBIN(), mSearch.getSearchUrlBIN().matches(".*itemFilter\\((\\d+)\\)\\.name=FeedbackScoreMin&itemFilter\\(\\1\\)\\.value=50&.*"));
    }

    @Test
    public void misspellTakesKeywordsWithAClosingBracketFirst() {
        openDrawerOn(LENS_URL + "+%3A%29+%28canon%29");
        open(ADVANCED);
        type(3, "lens");
        assertEquals("lens", mSearch.getMisspell());
        // The keywords already hold an encoded closing bracket before an opening one; that part
        // stays as it was, and a bracketed group of variants of "lens" is added.
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().contains("_nkw=50mm+lens+%3A%29+") && mSearch.getSearchUrl().contains("+%28ens%2C+llens%2C+"));
    }

    @Test
    public void noReserveStaysInTheKeywordsOnlyAndCollectionOnlyIsTwo() {
        openDrawerOn(LENS_URL);
        open(FILTERS);
        toggle(row("No Reserve"));
        toggle(row("Collection Only"));
        // Collection Only is written as LH_LPickup=2.
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().contains("&LH_LPickup=2"));
        activity().onBackPressed();
        idle();
        open(NAME_PRICE);
        type(1, "20");
        type(0, "50mm lens");
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().matches(".*_udlo=20(&.*|$)"));
        // Retyping the keywords in row 0 keeps the quoted No Reserve phrase after them, and row 1
        // sets the minimum price.
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().contains("_nkw=50mm+lens+%22No+Reserve%22"));
    }

    @Test
    public void onlyTheChosenRadiusIsTicked() {
        // The URL sets a postcode, a 5-mile radius and _fspt=1; row 1 of the location level lists
        // the radii, one switch each.
        openDrawerOn(LENS_URL + "&_stpos=SW1A1AA&_sadis=5&_fspt=1");
        open(LOCATION);
        open(1);
        int ticked = 0;
        for (int i = 0; row(i) != null; i++) {
            if (((Switch) row(i).findViewById(R.id.switch_switch)).isChecked()) ticked++;
        }
        assertTrue(((Switch) row("5 miles").findViewById(R.id.switch_switch)).isChecked());
        // Exactly one switch may be on, the one for the URL's radius.
        assertEquals(1, ticked);

        // The drawer offers the radii of the new-search dialog, so Quick Edit shows and saves the one chosen.
        toggle(row("20 miles"));
        // Two backs leave the radius list and then the location level.
        activity().onBackPressed();
        activity().onBackPressed();
        idle();
        open(QUICK_EDIT);
        // The Quick Edit dialog's spinner must show the radius just picked in the drawer, and
        // saving writes it into _sadis.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("20 miles", ((Spinner) dialog.findViewById(R.id.distance_spinner)).getSelectedItem());
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        assertTrue(mSearch.getSearchUrl(), mSearch.getSearchUrl().matches(".*&_sadis=20(&.*|$)"));
    }

    @Test
    public void anyConditionClearsTheConditions() {
        openDrawerOn(LENS_URL + "&LH_ItemCondition=1000");
        open(CONDITION);
        toggle(row("Any"));
        closeDrawer();
        // After Any, no encoded value separator remains in the URL and the BIN URL has no
        // condition filter.
        assertFalse(mSearch.getSearchUrl(), mSearch.getSearchUrl().contains("%7C"));
        assertFalse(mSearch.getSearchUrlBIN(), mSearch.getSearchUrlBIN().contains("Condition"));
    }

    @Test
    public void nameBoxShowsTheSearchNameOutsideTheFeed() {
        launch();
        // Back leaves the feed, so the right drawer shows the current search, whose name box reads
        // "Browser".
        activity().onBackPressed();
        idle();
        drawers().openDrawer(Gravity.RIGHT, false);
        idle();
        assertFalse(EbayStore.get(mContext).getFeed());
        assertEquals("Browser", ((EditText) activity().findViewById(R.id.search_name_edittext)).getText().toString());
    }

    @Test
    public void setUpTiesTheToggleToTheDrawer() {
        launch();
        Toolbar bar = new Toolbar(activity());
        // setUp is called again with a fresh toolbar, which gets a DrawerArrowDrawable as its
        // icon; opening the drawer drives its progress to 1.
        rightDrawer().setUp(R.id.fragment_navigation_drawer_right, drawers(), bar);
        idle();
        DrawerArrowDrawable arrow = (DrawerArrowDrawable) bar.getNavigationIcon();
        drawers().openDrawer(Gravity.RIGHT, false);
        assertEquals(1f, arrow.getProgress(), 0f);
    }
}
