/*
 * Drives MainActivity's left drawer under Robolectric after a launch with a saved camera search.
 * It checks the drawer's buttons, the long-press popup menu on search rows, the speed dial, the
 * settings, help and battery shortcuts, and the first-run tooltip, and that each action reaches
 * both the in-memory EbayStore and the tables read through SQLDatabaseAdapter. Static helpers open
 * the drawer, find views, read the latest popup window and press rows, and helpers from FeedTest,
 * CategoryPickerTest and NewSearchTest supply the launch, idling and dialog steps. The last test
 * checks that a deleted search's table comes back empty for the next search that takes it.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Activities.HelpActivity;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.SetPreferenceActivity;
import com.evravio.lr.TroveProject.Adapters.RVAdapter;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The left drawer's buttons, long-press menu, speed dial, rows and first-run tooltips. */
@RunWith(RobolectricTestRunner.class)
public class LeftDrawerTest {
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
    }

    static MainActivity openDrawer(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        FeedTest.idle();
        return activity;
    }

    /**
     * Depth-first search from root, root included, returning the first view of the type or null if
     * there is none; used to reach the rename dialog's EditText without knowing its id.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static String popupText() {
        // Text of the first child of the most recently shown popup window; the drawer's tooltip is
        // read this way.
        return ((TextView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)).getText().toString();
    }

    /** Presses and holds the drawer row of the store index, then picks the popup menu's action. */
    static void longPressMenu(MainActivity activity, int index, String action) {
        RecyclerView list = activity.findViewById(R.id.drawerList);
        // Drawer row 0 shows store search 1, so the row for store index n is child n - 1; only
        // rows attached to the RecyclerView can be reached.
        View row = list.getChildAt(index - 1);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent and no UP follows; a second of looper time lets the long-press
        // timeout fire and show the popup menu.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks every menu entry whose text equals action; an action that is not in the menu does
        // nothing.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(action)) menu.getChildAt(i).performClick();
        }
        FeedTest.idle();
    }

    static Intent started(MainActivity activity, int viewId) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
        // the next started activity in order.
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerMarksReadRenamesOpensScreensClearsAndDeletes() throws Exception {
        // The launch leaves two searches in the store, and index 1 is the camera search the drawer
        // acts on.
        MainActivity activity = FeedTest.launchWithSearch("camera");
        EbayStore store = EbayStore.get(activity);
        EbaySearch search = store.getEbaySearches().get(1);

        // First run: opening the drawer shows its tooltips.
        openDrawer(activity);
        assertEquals("Long Click to Edit", popupText());
        // Showing the tooltip is recorded in the store as one tooltip seen.
        assertEquals(1, store.getToolTips());

        // Mark all read; the drawer shows the time of the last poll.
        activity.findViewById(R.id.mark_as_read).performClick();
        // Mark as read stamps the last-update time, replacing the initial NA, and the drawer label
        // shows it.
        assertFalse(store.getLastUpdate().equals("NA"));
        assertEquals("Last Update: " + store.getLastUpdate(), ((TextView) activity.findViewById(R.id.lastUpdate_textView)).getText().toString());
        for (EbayItem item : new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "BIN", "Display")) {
            assertEquals("Read", item.getStatus());
        }
        // countNew over both lists must drop to zero along with the saved rows' status.
        assertEquals(0, search.countNew("AUC") + search.countNew("BIN"));

        longPressMenu(activity, 1, "Rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Lenses");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FeedTest.idle();
        assertEquals("Lenses", search.getSearchName());
        assertEquals("Lenses", ((TextView) ((RecyclerView) activity.findViewById(R.id.drawerList)).getChildAt(0)
                .findViewById(R.id.lisText_textview)).getText().toString());

        assertEquals(SetPreferenceActivity.class.getName(), started(activity, R.id.SettingTableRow).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), started(activity, R.id.HelpTableRow).getComponent().getClassName());
        // The battery row starts two activities, the settings list and then the request, which are
        // read from the queue in that order.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started(activity, R.id.BatteryTableRow).getAction());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Speed dial "New Search" offers a new search.
        CategoryPickerTest.speedDial(activity, 2);
        assertEquals("", ((EditText) FeedTest.shownNewSearch(activity).getDialog().findViewById(R.id.searchinput_edittext)).getText().toString());
        // Cancelled so that no further search is added before the clear and delete below.
        FeedTest.shownNewSearch(activity).getDialog().findViewById(R.id.cancel_button).performClick();
        FeedTest.idle();

        openDrawer(activity);
        activity.findViewById(R.id.clear_all).performClick();
        // Clear all empties both displayed lists and the saved Display rows.
        assertTrue(search.getBINItemsDisplay().isEmpty() && search.getAUCItemsDisplay().isEmpty());
        assertTrue(new SQLDatabaseAdapter(mContext).getAllEbayItems(search, "BIN", "Display").isEmpty());

        longPressMenu(activity, 1, "Delete");
        // Delete removes the search from the store and from every row getSearchData returns.
        assertFalse(store.getEbaySearches().contains(search));
        for (EbaySearch saved : new SQLDatabaseAdapter(mContext).getSearchData()) {
            assertTrue(saved.getSearchID() != search.getSearchID());
        }
    }

    @Test
    public void fabOpensANewSearch() throws Exception {
        // A time when Sony's listings are up, both Buy It Now and auction.
        NewSearchTest.fixClock();
        MainActivity activity = FeedTest.launchWithSearch("camera");
        openDrawer(activity).findViewById(R.id.fab2).performClick();
        FeedTest.idle();
        EbaySearch saved = FeedTest.saveNewSearch(activity, "sony");
        // The launch's two searches plus the new one make three.
        assertEquals(3, EbayStore.get(activity).getEbaySearches().size());
        assertTrue(saved.getSearchUrl().contains("_nkw=sony"));
        // Drawer row 0 shows search 1, so deleting that row removes search 1.
        List<EbaySearch> searches = new ArrayList<>(EbayStore.get(activity).getEbaySearches());
        // Works on a copy; delete(0) removes row 0, which is store search 1, leaving search 0 and
        // the new search.
        new RVAdapter(activity, searches).delete(0);
        assertEquals(Arrays.asList(EbayStore.get(activity).getEbaySearches().get(0), saved), searches);
    }

    @Test
    public void deletedSearchLeavesNoBufferToTheNextSearchInItsTable() throws Exception {
        MainActivity activity = FeedTest.launchWithSearch("camera");
        EbaySearch deleted = EbayStore.get(activity).getEbaySearches().get(1);
        // The camera search's table holds Buffer rows before the delete, so an empty buffer later
        // shows that the delete cleared them.
        assertFalse(new SQLDatabaseAdapter(mContext).getAllEbayItems(deleted, "BIN", "Buffer").isEmpty());
        openDrawer(activity);
        longPressMenu(activity, 1, "Delete");

        // A search made later (a favourite, a page added in the editor) takes the freed table.
        EbaySearch next = new EbaySearch(mContext);
        // The new search takes the very table the deleted search released.
        assertEquals(deleted.getSQLTable(), next.getSQLTable());
        new SQLDatabaseAdapter(mContext).UpdateSearch(next);

        // After the restart the search is looked up again in the store by ID; back stays null, and
        // the asserts throw, if it was not reloaded.
        TestSupport.restart();
        EbaySearch back = null;
        for (EbaySearch search : EbayStore.get(mContext).getEbaySearches()) {
            if (search.getSearchID() == next.getSearchID()) back = search;
        }
        assertTrue(back.getBINItemsBuffer().isEmpty());
        assertTrue(back.getAUCItemsBuffer().isEmpty());
    }
}
